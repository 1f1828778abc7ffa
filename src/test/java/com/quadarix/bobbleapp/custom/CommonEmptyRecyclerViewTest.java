/*
 * Checks that CommonEmptyRecyclerView counts header rows as empty, showing its empty view and
 * hiding itself while the adapter holds no rows beyond the header. The adapter's count is changed
 * by hand, and each change is followed by the matching notify call, because the list reacts to
 * adapter notifications rather than polling the count.
 */
package com.quadarix.bobbleapp.custom;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonEmptyRecyclerViewTest {

    /**
     * A minimal adapter whose row count the test sets directly; every row is a blank view.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Read by getItemCount, so a change takes effect only at the next notify or query.
         */
        int count;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void emptyViewShowsWhileOnlyHeaderRowsRemain() {
        Context context = RuntimeEnvironment.getApplication();
        CommonEmptyRecyclerView list = new CommonEmptyRecyclerView(context);
        View emptyView = new View(context);
        Rows rows = new Rows();
        // One row, and the header size below makes that one row a header, so the list holds no
        // content.
        rows.count = 1;
        list.setAdapter(rows);
        list.setHeaderSize(1);
        // The visibility is already decided when the empty view is set, with the adapter and
        // header size in place before it.
        list.setEmptyView(emptyView);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        rows.count = 3;
        // Without this notification the list would not see the two new rows; 3 rows minus 1 header
        // leaves 2 content rows, so the list shows.
        rows.notifyItemRangeInserted(1, 2);
        assertEquals(View.GONE, emptyView.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        rows.count = 1;
        // Back to the header row alone, so the empty view shows again.
        rows.notifyItemRangeRemoved(1, 2);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
    }
}
