/*
 * Shows a waiting message while the head is processed, and drives the shared circular progress bar
 * to 100 over a timeout read from HeadPreferences. When that animation ends, the end callback
 * registered on the bar calls the listener's onScreenFinished, which moves the flow on. hide hides
 * the bar and detaches that callback, so a late finish no longer advances the flow. onReset hides
 * the bar, drops the running animator and ends it. The text view is built once and is what getView
 * returns.
 */
package com.zenrania.headcreation.screens;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.custom.CircularProgressBar;
import com.zenrania.headcreation.custom.ProgressAnimatorEndListener;
import com.zenrania.headcreation.custom.HeadCreationView;
import com.zenrania.headcreation.model.headResponse.Head;
import com.zenrania.headcreation.model.headResponse.HeadResponse;
import com.zenrania.headcreation.prefs.HeadPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class ProcessingScreen extends BaseScreen {

    private final AppCompatActivity context;
    private final HeadCreationView headCreationView;
    public final ScreenListener listener;
    private final boolean darkTheme;
    /**
     * Built on the first show; getView throws if it is called earlier.
     */
    private TextView processingText;

    public ProcessingScreen(AppCompatActivity context, HeadCreationView headCreationView,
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
        TextView textView;
        Head head;
        String headId;

        HeadResponse headResponse = getListener().getPendingHead().getHeadResponse();
        if (headResponse == null || (head = headResponse.getHead()) == null || (headId = head.getId()) == null) {
            headId = "";
        }
        BaseScreen.logScreenWithId("head_creation_processing_screen", headId);
        if (this.processingText == null) {
            this.processingText = new TextView(context);
            // setTextAppearance(int) without a Context exists only from API 23 on, so older
            // devices keep the default style and get only the text, gravity and colour set below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textView = this.processingText;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("processingTextView");
                    throw null;
                }
                textView.setTextAppearance(R.style.ProcessingText);
            }
            textView = this.processingText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("processingTextView");
                throw null;
            }
            textView.setText(R.string.preview_loading);
            textView.setGravity(Gravity.CENTER);
            // Sixty-percent white on a dark theme, sixty-percent black otherwise.
            int colorRes = darkTheme ? R.color.sixty_percent_white : R.color.sixty_percent_black;
            textView.setTextColor(ContextCompat.getColor(context, colorRes));
        }

        headCreationView.setTitleText(R.string.screen_title_processing);
        headCreationView.hidePreviewLoading();
        headCreationView.hideBackButton();
        // Used as the animation length in milliseconds, the unit ObjectAnimator.setDuration
        // expects.
        long timeout = HeadPreferences.getLoadingScreenTimeout();
        CircularProgressBar.AnimationEndListener animationEndListener = new CircularProgressBar.AnimationEndListener() {
            @Override
            public final void onAnimationFinished() {
                ProcessingScreen.this.listener.onScreenFinished();
            }
        };
        View progressView = headCreationView.binding.circularProgressBar;
        progressView.setVisibility(View.VISIBLE);
        CircularProgressBar progressBar = headCreationView.binding.circularProgressBar;
        // An animator left over from an earlier show is ended before a new one replaces it; end()
        // jumps to the final value and notifies that animator's listeners.
        ObjectAnimator runningAnimator = progressBar.progressAnimator;
        if (runningAnimator != null) {
            runningAnimator.end();
        }
        progressBar.animationEndListener = animationEndListener;
        (progressBar.progressAnimator = ObjectAnimator.ofFloat(progressBar, "progress", new float[]{100.0F})).setDuration(timeout);
        progressBar.progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressBar.progressAnimator.addListener(new ProgressAnimatorEndListener(progressBar));
        progressBar.progressAnimator.start();
    }

    @Override
    public final void hide() {
        View progressView = headCreationView.binding.circularProgressBar;
        progressView.setVisibility(View.GONE);
        // With the callback removed, the animation can still run to its end without calling
        // onScreenFinished.
        headCreationView.binding.circularProgressBar.animationEndListener = null;
    }

    @Override
    public final View getView() {
        TextView textView = this.processingText;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("processingTextView");
        throw null;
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

    /**
     * Clears the bar's animator reference before ending it, so a later show finds no old animator
     * to end.
     */
    @Override
    public final void onReset() {
        View progressView = headCreationView.binding.circularProgressBar;
        progressView.setVisibility(View.GONE);
        CircularProgressBar progressBar = headCreationView.binding.circularProgressBar;
        ObjectAnimator runningAnimator = progressBar.progressAnimator;
        if (runningAnimator != null) {
            progressBar.progressAnimator = null;
            runningAnimator.end();
        }
    }
}
