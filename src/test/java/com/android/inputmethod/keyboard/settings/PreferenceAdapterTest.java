/*
 * Checks that PreferenceAdapter binds each of its four row kinds and how it reports user actions.
 * A RecyclerView in a real activity is measured and laid out at a fixed size so that every row
 * gets a view, then the rows are read and acted on. The anonymous listener stores each call in the
 * calls list, which lets the test check their number, order and arguments. The switch callback
 * records the item's own value along with the new one, which shows that the listener runs before
 * the item stores the change.
 */
package com.android.inputmethod.keyboard.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.custom.CustomSpinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PreferenceAdapterTest {

    /**
     * Each entry is one listener call, with its kind as the first element, kept in the order the
     * calls arrived.
     */
    private final List<Object[]> calls = new ArrayList<>();

    @Test
    public void bindsEachRowKindAndReportsSwitchBeforeStoringIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);

        SwitchPreference border = new SwitchPreference(PreferenceItem.SettingType.SETTING_KEY_BORDER,
                R.drawable.ic_border, "Key border", false);
        List<PreferenceItem> items = new ArrayList<>();
        items.add(new CategoryPreference(PreferenceItem.SettingType.CATEGORY_KEYBOARD, 0, "Keyboard"));
        items.add(new IntentPreference(PreferenceItem.SettingType.SETTING_THEME, R.drawable.ic_themes, "Themes", false));
        items.add(new SpinnerPreference(PreferenceItem.SettingType.SETTING_HEIGHT, R.drawable.ic_height, "Height",
                new String[] {"Short", "Normal", "Tall"}, 1));
        items.add(border);

        PreferenceAdapter adapter = new PreferenceAdapter(activity, new PreferenceAdapter.PreferenceListener() {
            @Override
            public void onIntentClicked(IntentPreference intent, int position) {
                calls.add(new Object[] {"intent", intent, position});
            }

            @Override
            public void onSpinnerSelected(SpinnerPreference spinner, String selectedItem, int selectedIndex, int preferencePosition) {
                // The test expects no spinner call at all, so binding with an initial selection
                // must not report one.
                calls.add(new Object[] {"spinner", selectedItem});
            }

            @Override
            public void onSwitchToggled(SwitchPreference switchPreference, boolean checked, int position) {
                // The item still holds the old value while the listener runs.
                calls.add(new Object[] {"switch", switchPreference.isChecked(), checked, position});
            }
        });
        list.setAdapter(adapter);
        adapter.setPreferences(items);
        // An exact 1080 by 1920 measure and a layout make the RecyclerView create its rows. All
        // four fit, so child index equals item position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Runs anything the adapter or the layout posted before the rows are read.
        ShadowLooper.idleMainLooper();

        assertEquals("Keyboard", ((TextView) list.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        // The Themes row, built with false, shows no arrow button.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.arrowButton).getVisibility());
        CustomSpinner spinner = list.getChildAt(2).findViewById(R.id.spinner);
        assertEquals("Normal", spinner.getSelectedItem());

        // A click on the row reports the IntentPreference with its position, 1.
        list.getChildAt(1).performClick();
        ((SwitchCompat) list.getChildAt(3).findViewById(R.id.switchButton)).setChecked(true);

        assertEquals(2, calls.size());
        assertEquals("intent", calls.get(0)[0]);
        assertSame(items.get(1), calls.get(0)[1]);
        assertEquals(1, calls.get(0)[2]);
        assertEquals("switch", calls.get(1)[0]);
        // The item still read false inside the callback, while the callback was given true and
        // position 3.
        assertFalse((Boolean) calls.get(1)[1]);
        assertTrue((Boolean) calls.get(1)[2]);
        assertEquals(3, calls.get(1)[3]);
        // After the callback, the new value is stored on the item.
        assertTrue(border.isChecked());
    }
}
