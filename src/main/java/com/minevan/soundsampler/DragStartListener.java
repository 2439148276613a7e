package com.minevan.soundsampler;

import android.content.ClipData;
import android.view.View;

/**
 * Long-click listener of a button: starts dragging it. The ReorderDragListener of the button it is
 * dropped on moves it there.
 */
class DragStartListener implements View.OnLongClickListener {
    final SoundButton button;
    final View view;

    DragStartListener(SoundButton button, View view) {
        this.button = button;
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        MainActivity.selectedIndex = button.buttonId;
        view.startDrag(ClipData.newPlainText("button", String.valueOf(button.buttonId)), new BackgroundDragShadowBuilder(view), button, 0);
        return true;
    }
}
