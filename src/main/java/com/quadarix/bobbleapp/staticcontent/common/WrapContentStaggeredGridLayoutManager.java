/*
 * A RecyclerView staggered grid layout manager that logs an IndexOutOfBoundsException thrown
 * during child layout instead of letting it propagate.
 */
package com.quadarix.bobbleapp.staticcontent.common;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quadarix.bobbleapp.util.DebugLog;

public final class WrapContentStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public WrapContentStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // An out-of-range error from the parent layout is caught and logged here, and the pass
            // ends without rethrowing.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            DebugLog.logException(e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false turns off predictive item animations for this manager.
        return false;
    }
}
