/*
 * A Kotlin one-argument function object that ScreenGenderView receives as its gender callback.
 * Each call logs a gender_selected action, passes the boolean choice to the screen's listener,
 * then tells the listener the screen is finished, and returns Unit.
 */
package com.zenrania.headcreation.screens;

import com.zenrania.headcreation.analytics.HeadCreationAnalytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class GenderClickListener extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final GenderScreen genderScreen;

    public GenderClickListener(GenderScreen genderScreen) {
        // An arity of 1 matches Function1.
        super(1);
        this.genderScreen = genderScreen;
    }

    @Override
    public final Unit invoke(Boolean selection) {
        boolean value = selection.booleanValue();
        HeadCreationAnalytics.logProcessActionTaken("head_creation_gender_selection", "gender_selected");
        // The gender is passed on before the screen is finished.
        this.genderScreen.getListener().onGenderSelected(value);
        this.genderScreen.getListener().onScreenFinished();
        return Unit.INSTANCE;
    }
}
