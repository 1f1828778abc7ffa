/*
 * Error callback for the head-creation request started in HeadCreationActivity.onImageSelected. If
 * the activity's current screen is the ProcessingScreen, it resets that screen, the same step the
 * success callback takes. It then passes the throwable to the SDK log under the activity's tag.
 */
package com.zenrania.headcreation.activity;

import com.zenrania.headcreation.screens.ProcessingScreen;
import com.zenrania.headcreation.sdk.HeadCreationSDK;

import io.reactivex.functions.Consumer;

public final class HeadCreationActivity$ErrorConsumer<T> implements Consumer {
    public final HeadCreationActivity headCreationActivity;

    public HeadCreationActivity$ErrorConsumer(HeadCreationActivity headCreationActivity) {
        super();
        this.headCreationActivity = headCreationActivity;
    }

    @Override
    public final void accept(Object t) {
        // The subscription sends only throwables to this consumer, so the cast holds.
        Throwable t2 = (Throwable) t;

        if (HeadCreationActivity.getCurrentScreen(this.headCreationActivity) instanceof ProcessingScreen && HeadCreationActivity.getCurrentScreen(this.headCreationActivity) != null) {
            HeadCreationActivity.getCurrentScreen(this.headCreationActivity).onReset();
        }
        HeadCreationSDK.log("HeadCreationActivity", "Error in creating head", t2);
    }
}
