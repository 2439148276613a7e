/*
 * Lets the user reorder sound buttons by dragging. A button shows a pressed background while a
 * drag hovers over it. A drop moves the button at MainActivity.selectedIndex to the target's place
 * in the shared list, then renumbers and saves every button and refreshes the UI.
 */
package com.minevan.soundsampler;

import android.view.DragEvent;
import android.view.View;

class ReorderDragListener implements View.OnDragListener {
    MainActivity activity;

    public ReorderDragListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        int action = event.getAction();
        switch (action) {

            // Answering true to ACTION_DRAG_STARTED is what keeps this view receiving the later
            // events of the drag.
            case DragEvent.ACTION_DRAG_STARTED:
            case DragEvent.ACTION_DRAG_LOCATION:
                // do nothing
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                ((SoundButton) v).setPressedBackground();
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                ((SoundButton) v).setNormalBackground();
                return true;
            case DragEvent.ACTION_DROP:
                try
                {
                    int i = 0;
                    MainActivity.lastIndex = ((SoundButton)v).buttonId;
                    if (MainActivity.selectedIndex != MainActivity.lastIndex) {
                        // Moving up: the copy is inserted at the target first, which pushes the
                        // original one place down. For example, from 3 to 1: insert at 1, then
                        // remove index 4.
                        if (MainActivity.lastIndex < MainActivity.selectedIndex) {
                            MainActivity.buttons.add(MainActivity.lastIndex, MainActivity.buttons.get(MainActivity.selectedIndex));
                            MainActivity.buttons.remove(MainActivity.selectedIndex + 1);
                        } else {
                            // Moving down: inserting after the target leaves the original's index
                            // unchanged. For example, from 1 to 3: insert at 4, then remove 1,
                            // which leaves the button at 3.
                            MainActivity.buttons.add(MainActivity.lastIndex + 1, MainActivity.buttons.get(MainActivity.selectedIndex));
                            MainActivity.buttons.remove(MainActivity.selectedIndex);
                        }

                        {
                            // Ids are rewritten to follow the new list order, and each button is
                            // saved with its new id.
                            for (SoundButton button : MainActivity.buttons) {
                                button.buttonId = i;
                                button.saveSettings();
                                i++;
                            }
                        }

                        activity.refreshUi();
                    }
                    break;
                }
                catch(Exception ex)
                {
                    break;
                }

            case DragEvent.ACTION_DRAG_ENDED:
                ((SoundButton) v).setNormalBackground();
                event.getResult();
                return true;

            default:
                return false;
        }
        return true;
    }
}
