package com.android.inputmethod.keyboard.veve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.TransliterationSession;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.adsearch.AdSearchLayoutTest;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.LocalServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(LocalServerRunner.class)
public class QuickSearchViewTest {

    private static List<String> rows(QuickSearchView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        RecyclerView list = view.findViewById(R.id.rv_smart_search);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.iconTextView)).getText().toString());
        }
        return titles;
    }

    @Test
    public void typedQueryShowsTheServersWebSearchSuggestions() throws Exception {
        // Five local apps fill the strip (the Appnext stand-in serves none); none starts with "t".
        AdSearchLayoutTest.storeAdList("Cricket Live", "Music Box", "News Now", "ShareChat", "Weather Now");
        // Smart search runs only for a language that names a category file.
        LayoutsModel layout = ActiveLanguages.getInstance().getCurrentLayout();
        layout.setAppnextBrowserCategoryDictionaryURI("categories/browser_en.txt");
        ActiveLanguages.getInstance().setLayouts(new ArrayList<>(List.of(layout)), false);

        List<String> committed = new ArrayList<>();
        TransliterationSession composer = new TransliterationSession();
        QuickSearchView view = new QuickSearchView(RuntimeEnvironment.getApplication(), "com.android.chrome", "", composer, committed::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.getVisibility());

        view.onTextChanged("t", composer);
        assertTrue(LocalServerRunner.await(() -> rows(view).size() == 3));
        // suggestions.json phrases holding "t", in the server's order, three at most.
        assertEquals(List.of("weather today", "weather chennai", "cricket score"), rows(view));
    }
}
