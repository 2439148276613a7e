/*
 * Renders rows of a file browser list. Each row shows an entry's name, with a folder icon for
 * directories, an arrow for the "../" parent entry and no icon otherwise. Any failure while
 * filling a row is swallowed and the view is returned as it stands.
 */
package com.minevan.soundsampler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

class FileListAdapter extends ArrayAdapter<FileEntry> {
    Context context;
    public FileListAdapter(Context context, int textViewResourceId, List<FileEntry> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        View v = convertView;
        try {
            FileEntry i = getItem(position);

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (v == null) {
                v = vi.inflate(R.layout.row, null);
            }

            if (i != null) {
                TextView text = (TextView) v.findViewById(R.id.rowtext);
                ImageView image = (ImageView) v.findViewById(R.id.rowimage);

                text.setText(i.name);

                if (i.directory == true) {
                    image.setImageResource(R.drawable.folder);
                } else {
                    // The image must be cleared because rows are recycled, or a file row could
                    // keep a folder icon from an earlier use.
                    image.setImageDrawable(null);
                }

                // This check comes after the directory branch, so the arrow replaces whatever icon
                // that branch set.
                if (i.name.equals("../")) {
                    image.setImageResource(R.drawable.arrow);
                }
            }
        } catch (Exception ex) {
        }

        return v;
    }
}
