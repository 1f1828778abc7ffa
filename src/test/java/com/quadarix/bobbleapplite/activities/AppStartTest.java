package com.quadarix.bobbleapplite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import app.carousel.view.Carousel;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.languages.data.layouts.LayoutsRepository;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapplite.R;
import com.quadarix.bobbleapplite.costants.Constants;
import com.quadarix.bobbleapplite.prefrences.AppPreferences;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * The companion app's start as the launcher runs it: the splash routes by the keyboard's state and
 * the onboarded flag, and the layout screen stores the chosen layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static {
        // The app's start may call its servers: point every host at the local stand-in.
        try {
            System.setProperty("local.server.url", StandInServer.start(0, Paths.get("stubs/server-data")).baseUrl());
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Enables the app's keyboard in the system (and selects it when asked). */
    private static void enableKeyboard(boolean select) {
        InputMethodInfo ime = new InputMethodInfo(app().getPackageName(), CustomRegionalIME.class.getName(), "Keyboard", null);
        shadowOf((InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Collections.singletonList(ime));
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, ime.getId());
        if (select) {
            Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
        }
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static Class<?> next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : classOf(intent.getComponent());
    }

    private static Class<?> classOf(ComponentName component) {
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void splashLeadsToTheEducationScreenWhileTheKeyboardIsNotEnabled() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(KeyboardEducationActivity.class, classOf(intent.getComponent()));
        assertTrue(intent.getBooleanExtra(Constants.INSTANCE.getFROM_SPLASH(), false));
        // The splash leaves the back stack, so back from the next screen does not land on it.
        assertTrue(splash.isFinishing());

        // Enabled but not selected, even onboarded: still the education screen.
        enableKeyboard(false);
        AppPreferences.getInstance().isUserOnboarded().put(true);
        assertEquals(KeyboardEducationActivity.class, next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
    }

    @Test
    public void splashLeadsHomeOnceTheKeyboardIsSelectedAndTheUserOnboarded() {
        enableKeyboard(true);
        // Selected but not onboarded: the education screen, which sends on to the layout choice.
        assertEquals(KeyboardEducationActivity.class, next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        KeyboardEducationActivity education = Robolectric.buildActivity(KeyboardEducationActivity.class).setup().get();
        assertEquals(LayoutSelectionActivity.class, next(education));
        assertTrue(education.isFinishing());

        AppPreferences.getInstance().isUserOnboarded().put(true);
        Intent home = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(MainActivity.class, classOf(home.getComponent()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ViewGroup container = main.findViewById(R.id.crousel_container);
        assertTrue(container.getChildAt(0) instanceof Carousel);
        // The keyboard is selected, so home does not send the user back to the education screen.
        assertNull(next(main));
    }

    @Test
    public void addingTwoLayoutsStoresThemEnabledAndMarksTheUserOnboarded() throws Exception {
        LayoutsRepository layouts = LayoutsRepository.getInstance();
        // The app's start seeds the languages in the background: Tamil (6) has a native and a
        // transliteration layout, the native one chosen by default.
        settle(() -> layouts.getLayoutsForLanguage(6).size() == 2);
        LayoutSelectionActivity activity = Robolectric.buildActivity(LayoutSelectionActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(com.quadarix.bobbleapp.R.id.layouts_recycler);
        settle(() -> list.getChildCount() == 2);

        List<Long> tamil = ids(layouts.getLayoutsForLanguage(6));
        assertFalse(ids(layouts.getEnabledLayouts()).containsAll(tamil));
        // The user turns on the row that is off, so both layouts are chosen, and adds them.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ToggleButton toggle = row.findViewById(com.quadarix.bobbleapp.R.id.layout_toggle_btn);
            if (!toggle.isChecked()) {
                row.performClick();
            }
            assertTrue(toggle.isChecked());
        }
        activity.findViewById(com.quadarix.bobbleapp.R.id.btn_add).performClick();

        // The keyboard's own onboarded flag is written once both layouts are stored enabled.
        SharedPreferences userPrefs = BobbleApp.getInstance().getSharedPreferences("ai_user_prefs", Context.MODE_PRIVATE);
        settle(() -> userPrefs.getBoolean("is_user_onboarded", false));
        assertTrue(ids(layouts.getEnabledLayouts()).containsAll(tamil));
        assertTrue(AppPreferences.getInstance().isUserOnboarded().get());
        assertEquals(MainActivity.class, next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingALayoutsToggleFlipsIt() throws Exception {
        settle(() -> LayoutsRepository.getInstance().getLayoutsForLanguage(6).size() == 2);
        LayoutSelectionActivity activity = Robolectric.buildActivity(LayoutSelectionActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(com.quadarix.bobbleapp.R.id.layouts_recycler);
        settle(() -> list.getChildCount() == 2);
        ToggleButton toggle = list.getChildAt(0).findViewById(com.quadarix.bobbleapp.R.id.layout_toggle_btn);
        if (toggle.isChecked()) {
            toggle = list.getChildAt(1).findViewById(com.quadarix.bobbleapp.R.id.layout_toggle_btn);
        }
        boolean before = toggle.isChecked();

        // A finger's tap on the toggle itself: down, then up.
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));

        assertEquals(!before, toggle.isChecked());
    }

    private static List<Long> ids(List<LayoutsModel> models) {
        List<Long> ids = new ArrayList<>();
        for (LayoutsModel model : models) {
            ids.add(model.getId());
        }
        return ids;
    }
}
