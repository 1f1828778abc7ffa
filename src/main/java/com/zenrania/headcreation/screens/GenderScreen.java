/*
 * Lets the user pick a gender for the pending head. show logs the landing with the head id when
 * one is known, sets the title, shows the back button and clears the preview loader. The first
 * time, it also builds a themed ScreenGenderView whose click callback is GenderClickListener. The
 * view is kept for the life of the screen, and hide does nothing, so a choice is acted on only
 * through that callback.
 */
package com.zenrania.headcreation.screens;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.custom.HeadCreationView;
import com.zenrania.headcreation.model.headResponse.Head;
import com.zenrania.headcreation.model.headResponse.HeadResponse;
import com.zenrania.headcreation.screens.view.ScreenGenderView;

import kotlin.jvm.internal.Intrinsics;

public final class GenderScreen extends BaseScreen {
    /**
     * Null until the first show; getView throws if it is asked for the view before then.
     */
    private ScreenGenderView genderView;

    public GenderScreen(AppCompatActivity context, HeadCreationView headCreationView,
            ScreenListener listener, boolean darkTheme) {
        super(context, headCreationView, listener, darkTheme);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(headCreationView, "headCreationView");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
    }

    @Override
    public final void show() {
        ScreenGenderView screenGenderView;
        Head head;
        String headId;

        HeadResponse headResponse = getListener().getPendingHead().getHeadResponse();
        // The chained assignments stop at the first null, so a missing response, head or id all
        // fall back to an empty id and the log call never gets null.
        if (headResponse == null || (head = headResponse.getHead()) == null || (headId = head.getId()) == null) {
            headId = "";
        }
        BaseScreen.logScreenWithId("head_creation_gender_selection", headId);
        getHeadCreationView().setTitleText(R.string.screen_title_gender);
        // Unlike the processing, error and final screens, this screen offers back navigation.
        getHeadCreationView().showBackButton();
        getHeadCreationView().hidePreviewLoading();
        // The theme and click listener are set once, when the view is first created.
        if (this.genderView == null) {
            this.genderView = new ScreenGenderView(getContext(), (byte) 0);
            screenGenderView = this.genderView;
            if (screenGenderView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("genderView");
                throw null;
            }
            screenGenderView.setTheme(isDarkTheme());
            screenGenderView = this.genderView;
            if (screenGenderView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("genderView");
                throw null;
            }
            screenGenderView.setGenderClickListener(new GenderClickListener(this));
        }
    }


    @Override
    public final void hide() {
    }

    @Override
    public final View getView() {
        ScreenGenderView screenGenderView = this.genderView;
        if (screenGenderView != null) {
            return screenGenderView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("genderView");
        throw null;
    }
}
