package com.minevan.soundsampler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of the main screen's grid: its views are the sound buttons themselves, in list order.
 */
class ButtonAdapter extends BaseAdapter {
    final MainActivity activity;

    ButtonAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return MainActivity.buttons.size();
    }

    @Override
    public Object getItem(int position) {
        return MainActivity.buttons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return MainActivity.buttons.get(position);
    }
}
