/*
 * Success callback for the head-creation request from HeadCreationActivity.onImageSelected. It
 * ignores the emitted value and, if the activity's current screen is the ProcessingScreen, resets
 * it, matching the error callback.
 */
package com.zenrania.headcreation.activity;

import com.zenrania.headcreation.screens.ProcessingScreen;

import io.reactivex.functions.Consumer;

public final class HeadCreationActivity$SuccessConsumer<T> implements Consumer {
    public final HeadCreationActivity headCreationActivity;

    public HeadCreationActivity$SuccessConsumer(HeadCreationActivity headCreationActivity) {
        super();
        this.headCreationActivity = headCreationActivity;
    }

    @Override
    public final void accept(Object t) {
        // Nothing from the response is stored here, so this consumer only affects the screen.
        if (HeadCreationActivity.getCurrentScreen(this.headCreationActivity) instanceof ProcessingScreen && HeadCreationActivity.getCurrentScreen(this.headCreationActivity) != null) {
            HeadCreationActivity.getCurrentScreen(this.headCreationActivity).onReset();
        }
    }
}
