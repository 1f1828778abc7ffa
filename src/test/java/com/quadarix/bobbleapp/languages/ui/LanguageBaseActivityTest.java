/*
 * Checks that typing into the language search box filters the settings list, running against the
 * local server. The test waits for seeding and a forced layout fetch before it opens the activity.
 * The helpers lay the list out at a fixed size and collect the text of every visible TextView
 * beneath it, so the assertions read the names a user would see.
 */
package com.quadarix.bobbleapp.languages.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.languages.LanguageLayoutUpdater;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.languages.data.layouts.LayoutsRepository;
import com.quadarix.bobbleapp.util.LocalServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The language settings screen over the languages the local server lists. */
@RunWith(LocalServerRunner.class)
// A sandbox of their own: these tests change the layouts table the other tests read.
@Config(instrumentedPackages = "com.quadarix.bobbleapp.languages")
public class LanguageBaseActivityTest {

    /**
     * Walks the tree depth-first. Visibility is checked only on the TextView itself, not on its
     * parents.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static List<String> shown(RecyclerView list) {
        // Rows bind only during layout, so each call measures and lays out again at a fixed 1080
        // by 5000 pixels to pick up adapter changes such as the search filter.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        texts(list, out);
        return out;
    }

    @Test
    public void typingHinInTheSearchBarLeavesOnlyHindi() throws Exception {
        // Layouts are fetched only after seeding, and the activity opens only once language id 3
        // has layouts.
        assertTrue(LocalServerRunner.await(() -> LanguagePrefs.getInstance().isLanguageSeeded()));
        LanguageLayoutUpdater.getInstance().fetchLayouts(true, false);
        assertTrue(LocalServerRunner.await(() -> !LayoutsRepository.getInstance().getLayoutsForLanguage(3).isEmpty()));
        LanguageBaseActivity activity = Robolectric.buildActivity(LanguageBaseActivity.class).setup().get();
        // The fragment tag gives the fragment's root, the list, its own id.
        RecyclerView list = activity.findViewById(R.id.languageBaseFragment);
        // Rows load asynchronously, so the test polls until a name appears rather than reading the
        // list once.
        assertTrue(LocalServerRunner.await(() -> shown(list).contains("Tamil")));
        assertTrue(shown(list).contains("Hindi"));

        activity.findViewById(R.id.searchIcon).performClick();
        ((EditText) activity.findViewById(R.id.mLanguageSearchEdit)).setText("hin");
        // Runs queued main-thread work so the filter started by setText has been applied before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> names = shown(list);
        assertTrue(names.toString(), names.contains("Hindi"));
        assertEquals(names.toString(), false, names.contains("Tamil") || names.contains("English"));
    }
}
