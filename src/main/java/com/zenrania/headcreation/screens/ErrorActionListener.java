/*
 * Connects the error view's two buttons to the error screen's listener. Each tap is logged under
 * the error-screen analytics name before it acts: "later" closes the flow through onClose, and
 * "try again" navigates back.
 */
package com.zenrania.headcreation.screens;

import com.zenrania.headcreation.analytics.HeadCreationAnalytics;

public final class ErrorActionListener implements com.zenrania.headcreation.screens.view.ErrorActionListener {
    public final ErrorScreen errorScreen;

    public ErrorActionListener(ErrorScreen errorScreen) {
        this.errorScreen = errorScreen;
    }

    @Override
    public final void onLaterClicked() {
        HeadCreationAnalytics.logProcessActionTaken("head_creation_error_screen", "later");
        errorScreen.listener.onClose();
    }

    @Override
    public final void onTryAgainClicked() {
        HeadCreationAnalytics.logProcessActionTaken("head_creation_error_screen", "try_now");
        // Goes back as the back key does, but false leaves out the back-press analytics.
        errorScreen.listener.onNavigateBack(false);
    }
}
