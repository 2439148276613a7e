/*
 * Spinner adapter for button colours in which entries can be greyed out and made unselectable. Any
 * entry whose raw text contains ":False" is disabled and shown without that marker, in grey on a
 * transparent background. Enabled entries get black text on a fixed colour chosen by position. The
 * closed spinner and the drop-down rows are built the same way.
 */
package com.minevan.soundsampler;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class ColorSpinnerAdapter extends ArrayAdapter<String> {
    final ButtonSettings settings;
    /**
     * Raw item strings that may carry the ":False" marker. Every lookup here reads this list
     * rather than the adapter's own objects, so the two lists must line up by position.
     */
    final List items;

    ColorSpinnerAdapter(ButtonSettings settings, Context context, int textViewResourceId, List objects, List items) {
        super(context, textViewResourceId, objects);
        this.settings = settings;
        this.items = items;
    }

    @Override
    public boolean isEnabled(int position) {
        return !((String) items.get(position)).contains(":False");
    }

    public boolean areAllItemsEnabled()
    {
        return false;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row is reused as it is; only a null convertView inflates a fresh
            // colorspinner layout.
            convertView = vi.inflate(R.layout.colorspinner, null);
        }
        TextView tv = (TextView)convertView.findViewById(R.id.text1);
        // The marker is removed only for display; isEnabled still checks the raw string.
        tv.setText(((String) items.get(position)).replace(":False",""));

        // Each branch sets both text colour and background, so a recycled row keeps neither
        // from its previous use. The enabled text is the layout's black.
        if(!isEnabled(position))
        {
            tv.setTextColor(Color.GRAY);
            tv.setBackgroundColor(Color.TRANSPARENT);
        }
        else {
            tv.setTextColor(Color.BLACK);
            // Positions 0 to 4 each get a fixed colour, and any later position falls back to
            // white.
            int color = Color.WHITE;
            if (position == 0) {
                color = Color.parseColor("#00C800");
            } else if (position == 1) {
                color = Color.parseColor("#00ACE6");
            } else if (position == 2) {
                color = Color.parseColor("#FF0000");
            } else if (position == 3) {
                color = Color.parseColor("#FFFF00");
            } else if (position == 4) {
                color = Color.parseColor("#ff751a");
            }
            tv.setBackgroundColor(color);
        }

        return convertView;
    }

    /**
     * Builds the open drop-down rows with the same marker stripping and colouring as getView, so
     * both views agree.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.colorspinner, null);
        }
        TextView tv = (TextView)convertView.findViewById(R.id.text1);
        tv.setText(((String) items.get(position)).replace(":False",""));

        if(!isEnabled(position))
        {
            tv.setTextColor(Color.GRAY);
            tv.setBackgroundColor(Color.TRANSPARENT);
        }
        else {
            tv.setTextColor(Color.BLACK);
            int color = Color.WHITE;
            if (position == 0) {
                color = Color.parseColor("#00C800");
            } else if (position == 1) {
                color = Color.parseColor("#00ACE6");
            } else if (position == 2) {
                color = Color.parseColor("#FF0000");
            } else if (position == 3) {
                color = Color.parseColor("#FFFF00");
            } else if (position == 4) {
                color = Color.parseColor("#ff751a");
            }
            tv.setBackgroundColor(color);
        }

        return convertView;
    }
}
