package com.minevan.soundsampler;

/**
 * Posted 600 ms after a press in edit mode, in place of the long press that the button's touch
 * listener consumes.
 */
class DeferredDragStarter implements Runnable {
    final SoundButton button;

    DeferredDragStarter(SoundButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.performLongClick();
    }
}
