/*
 * Holds the four values every screen constructor takes: the hosting activity, the shared
 * HeadCreationView, the ScreenListener and the dark-theme flag. It also has one public field per
 * screen type. The constructor stores those values after null-checking the first three, and the
 * screen fields start null. A single static Marker instance is created when the class loads.
 */
package com.zenrania.headcreation.screens;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrania.headcreation.custom.HeadCreationView;

import kotlin.jvm.internal.Intrinsics;

public final class ScreenCoordinator {
    public static final Marker marker = new Marker((byte) 0);
    public final AppCompatActivity context;
    public final HeadCreationView headCreationView;
    public final ScreenListener listener;
    public final boolean darkTheme;
    public AgeGroupScreen ageGroupScreen;
    public CameraScreen cameraScreen;
    public RelationScreen relationScreen;
    public ProcessingScreen processingScreen;
    public FinalScreen finalScreen;
    public ErrorScreen errorScreen;
    public GenderScreen genderScreen;

    public ScreenCoordinator(AppCompatActivity context, HeadCreationView headCreationView,
            ScreenListener listener, boolean darkTheme) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(headCreationView, "headCreationView");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.context = context;
        this.headCreationView = headCreationView;
        this.listener = listener;
        this.darkTheme = darkTheme;
    }

    /**
     * Marker has no state; its byte constructor ignores the argument and delegates to the private
     * one.
     */
    public static final class Marker {
        private Marker() {
        }

        public Marker(byte ignored) {
            this();
        }
    }
}
