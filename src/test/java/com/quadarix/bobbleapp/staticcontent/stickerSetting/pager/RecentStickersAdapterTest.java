/*
 * Creates the recent-stickers adapter with one sticker and then swaps in two through
 * updateStickers. It creates and binds a holder by hand at position 1 and clicks its item view,
 * with no RecyclerView involved. The callback records what it receives, so the test shows that the
 * update replaced the list and that a click passes on the sticker bound at that position.
 */
package com.quadarix.bobbleapp.staticcontent.stickerSetting.pager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.staticcontent.stickers.model.RecentStickersModel1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecentStickersAdapterTest {

    @Test
    public void tappingACellHandsThatRecentStickerToThePanel() {
        Context context = RuntimeEnvironment.getApplication();
        RecentStickersModel1 first = new RecentStickersModel1("s1", 1, "http://127.0.0.1/1.png", 7, 10, 10);
        RecentStickersModel1 second = new RecentStickersModel1("s2", 2, "http://127.0.0.1/2.png", 7, 10, 10);
        final List<RecentStickersModel1> picked = new ArrayList<>();
        RecentStickersAdapter adapter = new RecentStickersAdapter(context, Arrays.asList(first), new RecentStickersAdapter.Callback() {
            @Override
            public void onRecentStickerSelected(RecentStickersModel1 sticker) {
                picked.add(sticker);
            }

            @Override
            public void onTagSelected(String query) {
            }
        }, true);
        // Position 1, bound below, exists only after this replaces the one-item list given to the
        // constructor.
        adapter.updateStickers(Arrays.asList(first, second));

        FrameLayout parent = new FrameLayout(context);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder((RecentStickersAdapter.RecentViewHolder) holder, 1);
        holder.itemView.performClick();

        assertEquals(2, adapter.getItemCount());
        // Only the second sticker was handed on, so the click used the bound position rather than
        // the first item.
        assertEquals(Arrays.asList(second), picked);
    }
}
