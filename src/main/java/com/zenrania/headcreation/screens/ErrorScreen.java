/*
 * Shows the failure reached while creating a head. On show it builds a themed ScreenErrorView
 * wired to ErrorActionListener the first time, reads the pending head's error from the listener,
 * and logs it. It then branches on the error type: a HeadException keeps the photo preview and
 * labels face-detection failures, while any other error hides the preview and shows a full-page
 * error that is inflated once from a stub. Both branches end by calling the listener's onComplete.
 * The listener field is public so ErrorActionListener can reach it.
 */
package com.zenrania.headcreation.screens;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.analytics.HeadCreationAnalytics;
import com.zenrania.headcreation.custom.HeadCreationView;
import com.zenrania.headcreation.exception2.FaceNotFoundException;
import com.zenrania.headcreation.exception2.HeadException;
import com.zenrania.headcreation.exception2.MultipleHeadsException;
import com.zenrania.headcreation.exception2.NoInternetException;
import com.zenrania.headcreation.screens.view.ScreenErrorView;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorScreen extends BaseScreen {

    private final AppCompatActivity context;
    private final HeadCreationView headCreationView;
    public final ScreenListener listener;
    private final boolean darkTheme;
    /**
     * Created on the first show and reused afterwards; getView throws if it is called before any
     * show.
     */
    private ScreenErrorView errorView;
    /**
     * Holds the last error taken from the pending head, and stays null until a show finds one.
     */
    public Throwable error;

    /**
     * Keeps its own copies of the four arguments as well as passing them up; show reads the
     * listener, the head-creation view and the theme through these fields.
     */
    public ErrorScreen(AppCompatActivity context, HeadCreationView headCreationView,
            ScreenListener listener, boolean darkTheme) {
        super(context, headCreationView, listener, darkTheme);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(headCreationView, "headCreationView");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.context = context;
        this.headCreationView = headCreationView;
        this.listener = listener;
        this.darkTheme = darkTheme;
    }

    @Override
    public final void show() {
        ScreenErrorView screenErrorView;
        logScreen("");
        getHeadCreationView().setTitleText(R.string.error_found);
        getHeadCreationView().hideBackButton();
        // The theme and the click listener are attached only when the view is first created.
        if (errorView == null) {
            errorView = new ScreenErrorView(getContext(), (byte) 0);
            screenErrorView = errorView;
            if (screenErrorView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("screenErrorView");
                throw null;
            }
            screenErrorView.setTheme(this.darkTheme);
            screenErrorView = errorView;
            if (screenErrorView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("screenErrorView");
                throw null;
            }
            screenErrorView.setErrorActionListener(new ErrorActionListener(this));
        }
        Throwable pendingError = this.listener.getPendingHead().getError();
        // With no pending error, nothing is logged or shown and onComplete is not called, but the
        // error view already exists, so getView still works.
        if (pendingError == null) {
            return;
        }
        error = pendingError;
        if (error != null) {
            String localizedMessage = error.getLocalizedMessage();
            String message;
            // Falls back to an empty message when the throwable has no localized message, so the
            // analytics call always gets a non-null string.
            if (localizedMessage == null) {
                message = "";
            } else {
                message = localizedMessage;
            }
            HeadCreationAnalytics.logLandedWithError("head_creation_error_screen", message);
            // For a HeadException, the raw photo is put back into the preview when its URI is
            // known, and the error view's own text is made visible.
            if (error instanceof HeadException) {
                Uri rawFileURI = this.listener.getPendingHead().getRawFileURI();
                if (rawFileURI != null) {
                    this.headCreationView.setPreviewImage(rawFileURI);
                }
                screenErrorView = errorView;
                if (screenErrorView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("screenErrorView");
                    throw null;
                }
                screenErrorView.getBinding().errorText.setVisibility(View.VISIBLE);
                // Re-reads the error from the pending head. Only face-not-found and multiple-heads
                // stop the preview's loading state with a message; other HeadException subclasses
                // leave the preview as it was.
                pendingError = listener.getPendingHead().getError();
                if (pendingError != null) {
                    if (pendingError instanceof FaceNotFoundException) {
                        this.headCreationView.setPreviewLoading(false, Integer.valueOf(R.string.no_face_detected));
                    } else if (pendingError instanceof MultipleHeadsException) {
                        this.headCreationView.setPreviewLoading(false, Integer.valueOf(R.string.multi_face_detected));
                    }
                }
            } else {
                // Any other error hides the preview container, keeping its layout space, and
                // switches to the full-page error inside HeadCreationView.
                FrameLayout previewContainer = headCreationView.binding.previewContainer;
                previewContainer.setVisibility(View.INVISIBLE);
                ViewStub errorViewStub = headCreationView.binding.errorViewStub;
                // The stub loses its parent once inflated, so the error page is built only once
                if (errorViewStub.getParent() != null) {
                    // Inflating replaces the stub in the hierarchy, and the new page is then
                    // looked up by its id and stored on the view for later shows.
                    headCreationView.binding.errorViewStub.inflate();
                    ConstraintLayout errorPage = (ConstraintLayout) headCreationView.binding.getRoot().findViewById(R.id.error_page);
                    headCreationView.errorView = errorPage;
                    TextView errorTextOne;
                    if (errorPage != null) {
                        errorTextOne = (TextView) errorPage.findViewById(R.id.error_text_one);
                    } else {
                        errorTextOne = null;
                    }
                    ViewGroup inflatedPage = headCreationView.errorView;
                    TextView errorTextTwo;
                    if (inflatedPage != null) {
                        errorTextTwo = (TextView) inflatedPage.findViewById(R.id.error_text_two);
                    } else {
                        errorTextTwo = null;
                    }
                    // The text colours follow HeadCreationView's own darkTheme flag, not this
                    // screen's, and are set only on the first inflation.
                    if (headCreationView.darkTheme) {
                        if (errorTextOne != null) {
                            errorTextOne.setTextColor(ContextCompat.getColor(headCreationView.getContext(), R.color.white));
                        }
                        if (errorTextTwo != null) {
                            errorTextTwo.setTextColor(ContextCompat.getColor(headCreationView.getContext(), R.color.SeventyPercentWhite));
                        }
                    } else {
                        if (errorTextOne != null) {
                            errorTextOne.setTextColor(ContextCompat.getColor(headCreationView.getContext(), R.color.black));
                        }
                        if (errorTextTwo != null) {
                            errorTextTwo.setTextColor(ContextCompat.getColor(headCreationView.getContext(), R.color.black_opacity));
                        }
                    }
                }
                ViewGroup shownPage = headCreationView.errorView;
                if (shownPage != null) {
                    shownPage.setVisibility(View.VISIBLE);
                }
                // NoInternetException gets the connection title and hint; every other error that
                // is not a HeadException gets the server-down pair.
                if (error instanceof NoInternetException) {
                    headCreationView.showErrorText(R.string.slow_or_no_internet_connection, R.string.please_check_your_internet_settings);
                } else {
                    headCreationView.showErrorText(R.string.server_is_down, R.string.please_try_again_later);
                }
                screenErrorView = errorView;
                if (screenErrorView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("screenErrorView");
                    throw null;
                }
                // The screen's own error text is hidden because the full page carries the message,
                // and the preview loading indicator is cleared.
                screenErrorView.getBinding().errorText.setVisibility(View.INVISIBLE);
                this.headCreationView.hidePreviewLoading();
            }
            // Reached from both branches, but only when a pending error was found.
            this.listener.onComplete();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("error");
        throw null;
    }


    /**
     * Does nothing, so the error page and the preview changes made by show stay in place.
     */
    @Override
    public final void hide() {
    }


    @Override
    public final View getView() {
        ScreenErrorView screenErrorView = errorView;
        if (screenErrorView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("screenErrorView");
            throw null;
        }
        return screenErrorView;
    }

    @Override
    public final AppCompatActivity getContext() {
        return context;
    }

    @Override
    public final HeadCreationView getHeadCreationView() {
        return headCreationView;
    }

    @Override
    public final ScreenListener getListener() {
        return listener;
    }

    @Override
    public final boolean isDarkTheme() {
        return darkTheme;
    }
}
