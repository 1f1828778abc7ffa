/*
 * Builds the age-group options view lazily on the first show and reuses it afterwards. Each show
 * logs the screen with the pending head's id and rebuilds the option data only when the pending
 * gender has changed since the previous show. It then sets the shared header's title, back button
 * and loading state. A selection is reported to the listener as an age group, followed by
 * onScreenFinished.
 */
package com.zenrania.headcreation.screens;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.analytics.HeadCreationAnalytics;
import com.zenrania.headcreation.custom.HeadCreationView;
import com.zenrania.headcreation.model.HeadOptionsData;
import com.zenrania.headcreation.model.headResponse.HeadResponse;
import com.zenrania.headcreation.screens.view.HeadOptionsView;

import java.util.Objects;

import kotlin.Unit;

/**
 * Shows age-group options in a four-column grid. Picking one sets the age group and finishes
 * the screen.
 */
public final class AgeGroupScreen extends BaseScreen {
    private final AppCompatActivity activity;
    private final HeadCreationView headCreationView;
    public final ScreenListener listener;
    private final boolean darkTheme;
    private HeadOptionsView headOptionsView;
    /**
     * Boxed so that it starts as null, which never equals the boxed isMale, forcing the data to be
     * set on the first show.
     */
    private Boolean lastIsMale;

    public AgeGroupScreen(AppCompatActivity context,
                          HeadCreationView headCreationView,
                          ScreenListener listener,
                          boolean darkTheme) {
        super(context, headCreationView, listener, darkTheme);

        this.activity = context;
        this.headCreationView = headCreationView;
        this.listener = listener;
        this.darkTheme = darkTheme;
    }

    @Override
    public void show() {
        String id;
        HeadResponse head = listener.getPendingHead().getHeadResponse();
        // Any missing link in the chain yields an empty id instead of a NullPointerException.
        if (head == null || head.getHead() == null || head.getHead().getId() == null) {
            id = "";
        } else {
            id = head.getHead().getId();
        }
        logScreenWithId("head_creation_agegroup_selection", id);

        if (headOptionsView == null) {
            HeadOptionsView optionsView = new HeadOptionsView(activity, (byte) 0);
            headOptionsView = optionsView;
            optionsView.initAdapter(darkTheme, true);
            headOptionsView.setLayoutManager(new GridLayoutManager(activity, 4));
            // The age group is passed to the listener before onScreenFinished, so it is already
            // stored when the screen reports finished.
            headOptionsView.setOptionSelectedListener((optionId, unused) -> {
                listener.onAgeGroupSelected(optionId);
                HeadCreationAnalytics.logProcessActionTaken("head_creation_agegroup_selection", "agegroup_selected");
                listener.onScreenFinished();
                return Unit.INSTANCE;
            });
        }
        // Any gender value other than exactly "male", including null, is treated as not male.
        boolean isMale = Objects.equals(listener.getPendingHead().getGender(), "male");
        // Example: on the first show with gender "male", lastIsMale is null, so the data is built
        // and lastIsMale becomes true; a later show with the same gender skips the rebuild, while
        // a switch to another gender rebuilds with isMale false.
        if (!Objects.equals(isMale, lastIsMale)) {
            lastIsMale = isMale;
            headOptionsView.setData(HeadOptionsData.Companion.createAgeData(activity, isMale, darkTheme));
        }

        headCreationView.setTitleText(R.string.screen_title_age);
        headCreationView.showBackButton();
        headCreationView.hidePreviewLoading();
    }

    @Override
    public void hide() {
    }

    @Override
    public View getView() {
        // Null until show has run once.
        return headOptionsView;
    }

    @Override
    public AppCompatActivity getContext() {
        return activity;
    }

    @Override
    public HeadCreationView getHeadCreationView() {
        return headCreationView;
    }

    @Override
    public ScreenListener getListener() {
        return listener;
    }

    @Override
    public boolean isDarkTheme() {
        return darkTheme;
    }
}
