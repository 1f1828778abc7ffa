/*
 * Fills the onboarding language adapter with layouts 601 and 602 and shows it in a three-column
 * grid. It then taps the button in the second cell and checks how the ids split into selected and
 * unselected. The item count of three for two layouts shows the adapter adds one item beyond the
 * supplied layouts.
 */
package com.quadarix.bobbleapp.onboarding;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The onboarding grid of language buttons: one button per supplied layout plus the add item. */
@RunWith(RobolectricTestRunner.class)
public class LanguageButtonAdapterTest {

    @Test
    public void suppliedLanguagesAreShownAndATappedOneCountsAsSelected() {
        LanguageButtonAdapter adapter = new LanguageButtonAdapter();
        adapter.setLanguages(List.of(new LayoutsModel(601), new LayoutsModel(602)));
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new GridLayoutManager(RuntimeEnvironment.getApplication(), 3));
        recyclerView.setAdapter(adapter);
        // A RecyclerView creates no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition would return null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);

        // Position 1 holds the second supplied layout, id 602.
        recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.language_button_view).performClick();

        assertEquals(3, adapter.getItemCount());
        assertEquals(List.of(602L), adapter.getSelectedIds());
        assertEquals(List.of(601L), adapter.getUnselectedIds());
    }
}
