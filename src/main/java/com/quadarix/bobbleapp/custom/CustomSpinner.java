/*
 * Extends AppCompatSpinner with two flags. userSelected turns true on any touch or click and stays
 * true until setUserSelected clears it, so listeners can tell picks made by the user from ones set
 * in code. updateOnSameSelection makes both setSelection overloads call the item-selected listener
 * themselves when the position does not change, because the spinner only reports changed
 * selections.
 */
package com.quadarix.bobbleapp.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that tells a selection made by the user (after a touch) from one set in code, and
 * that can report a selection of the item already selected.
 */
public class CustomSpinner extends AppCompatSpinner {

    /**
     * Set by touch and click but never reset here; a listener that wants only the user's picks
     * should check it and then clear it.
     */
    private boolean userSelected = false;
    private boolean updateOnSameSelection = false;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        userSelected = true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        userSelected = true;
        return super.performClick();
    }

    @Override
    public void setSelection(int position) {
        // Taken before the super call, because super moves the selected position and the
        // comparison would then always be true. E.g. with 2 selected and the flag on,
        // setSelection(2) calls onItemSelected with position 2.
        boolean sameSelection = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelection && updateOnSameSelection && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean sameSelection = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelection && updateOnSameSelection && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    public boolean isUserSelected() {
        return userSelected;
    }

    public void setUserSelected(boolean userSelected) {
        this.userSelected = userSelected;
    }

    public void setUpdateOnSameSelection(boolean updateOnSameSelection) {
        this.updateOnSameSelection = updateOnSameSelection;
    }
}
