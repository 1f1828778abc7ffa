/*
 * Checks the screen layouts against their view bindings, and the gender screen's click wiring. The
 * first test inflates each binding and builds the error and options views, so a layout missing an
 * id fails during construction. The second test records the boolean each gender card reports.
 */
package com.zenrania.headcreation.screens.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;

import androidx.constraintlayout.widget.ConstraintLayout;
import org.robolectric.RuntimeEnvironment;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.databinding.HeadCreationViewBinding;
import com.zenrania.headcreation.databinding.ScreenCameraBinding;
import com.zenrania.headcreation.databinding.ScreenFinalBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class HeadScreenViewsTest {

    /**
     * The library theme is applied so the layouts' theme attributes resolve during inflation.
     */
    private final Context context = new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), R.style.HeadCreationTheme);

    /** Each binding throws "Missing required view" when its layout lacks one of its ids. */
    @Test
    public void layoutsHoldEveryViewTheirBindingsRead() {
        LayoutInflater inflater = LayoutInflater.from(context);
        HeadCreationViewBinding head = HeadCreationViewBinding.inflate(inflater, new ConstraintLayout(context));
        // The error page ids exist only after this stub is inflated, so they are looked up
        // afterwards.
        head.errorViewStub.inflate();
        assertNotNull(head.getRoot().findViewById(R.id.error_page));
        assertNotNull(head.getRoot().findViewById(R.id.error_text_two));
        assertNotNull(ScreenCameraBinding.inflate(inflater).rootLayout);
        assertNotNull(ScreenFinalBinding.inflate(inflater).textView);
        new ScreenErrorView(context, (byte) 0).setTheme(true);
        new HeadOptionsView(context, (byte) 0);
    }

    @Test
    public void genderCardsSendMaleTrueAndFemaleFalse() {
        ScreenGenderView view = new ScreenGenderView(context, (byte) 0);
        List<Boolean> chosen = new ArrayList<>();
        // The listener is a Kotlin function type returning Unit, so the Java lambda must return
        // Unit.INSTANCE.
        view.setGenderClickListener(isMale -> {
            chosen.add(isMale);
            return Unit.INSTANCE;
        });
        // The clock is moved one second before each click, so the two clicks are a second apart on
        // Robolectric's clock.
        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        view.getBinding().s2Male.performClick();
        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        view.getBinding().s2Female.performClick();
        // The order of the list shows the male card was handled first, then the female card.
        assertEquals(List.of(true, false), chosen);
    }
}
