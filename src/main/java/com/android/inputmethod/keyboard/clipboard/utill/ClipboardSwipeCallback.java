/*
 * Handles swipe gestures on clipboard and phrase rows in a RecyclerView through ItemTouchHelper.
 * Clip rows can swipe only right, phrase rows whose view type is 1 can swipe both ways, and every
 * other holder gets no movement flags. A finished swipe is passed to OnSwipeListener with the
 * holder, direction and adapter position, except on a clip row whose undo view is showing. The
 * select, clear and draw steps act on each holder's foregroundView instead of the whole item view,
 * so only that layer moves while whatever sits behind it stays in place.
 */
package com.android.inputmethod.keyboard.clipboard.utill;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;
import com.android.inputmethod.keyboard.clipboard.ui.ClipViewHolder;
import com.android.inputmethod.keyboard.clipboard.ui.PhraseViewHolder;

import java.util.ArrayList;

public class ClipboardSwipeCallback extends ItemTouchHelper.Callback {

    private OnSwipeListener listener;

    public ClipboardSwipeCallback(OnSwipeListener listener, ArrayList<PhraseModel> wordItems) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags are 0 here and below, so these rows can be swiped but never dragged to
        // reorder.
        if (viewHolder instanceof ClipViewHolder)
            return makeMovementFlags(0, ItemTouchHelper.RIGHT);

        else if (viewHolder instanceof PhraseViewHolder) {
            PhraseViewHolder phraseViewHolder = (PhraseViewHolder) viewHolder;
            // Phrase rows of any other view type fall through to 0, so they take no swipe at all.
            if (phraseViewHolder.getViewType() == 1) {
                return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }
        }
        // A value of 0 tells ItemTouchHelper the row allows neither drag nor swipe.
        return 0;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // getMovementFlags grants no drag directions, so a gesture never starts a drag that would
        // reach this method.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // A clip row already showing its undo view is not reported again, so a second swipe on it
        // does nothing.
        if ((viewHolder instanceof ClipViewHolder && ((ClipViewHolder) viewHolder).undoView.getVisibility() != View.VISIBLE)
                || viewHolder instanceof PhraseViewHolder && ((PhraseViewHolder) viewHolder).getViewType() == 1 ) {
            // The position is read when the swipe ends; it can be RecyclerView.NO_POSITION if the
            // holder is no longer bound to an item.
            listener.onSwipe(viewHolder, direction, viewHolder.getAdapterPosition());
        }
    }
    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // Handing the foreground view to the default UI util makes selection effects apply to that
        // layer only.
        if (viewHolder instanceof ClipViewHolder) {
            View foregroundView = ((ClipViewHolder) viewHolder).foregroundView;
            getDefaultUIUtil().onSelected(foregroundView);
        }
        if (viewHolder instanceof PhraseViewHolder) {
            PhraseViewHolder phraseViewHolder = (PhraseViewHolder) viewHolder;
            if (phraseViewHolder.getViewType() == 1) {
                View foregroundView = phraseViewHolder.foregroundView;
                getDefaultUIUtil().onSelected(foregroundView);
            }
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Resets the foreground layer after a swipe or cancel, so a recycled holder does not keep
        // a leftover offset.
        if (viewHolder instanceof ClipViewHolder) {
            View foregroundView = ((ClipViewHolder) viewHolder).foregroundView;
            getDefaultUIUtil().clearView(foregroundView);
        }
        if (viewHolder instanceof PhraseViewHolder) {
            PhraseViewHolder phraseViewHolder = (PhraseViewHolder) viewHolder;
            if (phraseViewHolder.getViewType() == 1) {
                View foregroundView = phraseViewHolder.foregroundView;
                getDefaultUIUtil().clearView(foregroundView);
            }
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof ClipViewHolder) {
            View foregroundView = ((ClipViewHolder) viewHolder).foregroundView;
            getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
        }
        // Phrase rows of other view types are not drawn here, which matches their having no swipe
        // flags.
        if (viewHolder instanceof PhraseViewHolder) {
            PhraseViewHolder phraseViewHolder = (PhraseViewHolder) viewHolder;
            if (phraseViewHolder.getViewType() == 1) {
                View foregroundView = phraseViewHolder.foregroundView;
                // The horizontal offset is cut to a quarter, so a 200 px finger movement shifts
                // the foreground only 50 px.
                getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX / 4, dY, actionState, isCurrentlyActive);
            }
        }
    }

    /**
     * Implemented by the owner of the list, which decides what a swipe in each direction does.
     */
    public interface OnSwipeListener {
        void onSwipe(RecyclerView.ViewHolder viewHolder, int direction, int adapterPosition);
    }
}
