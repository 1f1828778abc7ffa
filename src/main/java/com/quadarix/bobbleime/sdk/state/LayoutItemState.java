/*
 * Holds one row of the layout selection screen: a fixed id and model plus a selected flag that the
 * screen toggles.
 */
package com.quadarix.bobbleime.sdk.state;

import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.Objects;

public final class LayoutItemState {
    private final long id;
    private final LayoutsModel layoutsModel;
    private boolean selected;

    public LayoutItemState(long id, LayoutsModel layoutsModel, boolean selected) {
        this.id = id;
        this.layoutsModel = layoutsModel;
        this.selected = selected;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof LayoutItemState) {
                LayoutItemState layoutItemState = (LayoutItemState) obj;
                // Equal only when id, model and selected flag all match, so the same layout with a
                // different flag counts as a different value.
                if (this.id == layoutItemState.id && Objects.equals(this.layoutsModel, layoutItemState.layoutsModel) && this.selected == layoutItemState.selected) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final long getId() {
        return this.id;
    }

    public final LayoutsModel getLayoutsModel() {
        return this.layoutsModel;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    @Override
    public int hashCode() {
        long id = this.id;
        LayoutsModel layoutsModel = this.layoutsModel;
        // Mixes the same three fields as equals. The id folds to (int)(id ^ id >>> 32), so id 5
        // with a null model and selected true gives (5*31 + 0)*31 + 1 = 4806. Because selected is
        // part of the hash, setSelected changes the hash of an item already stored.
        return (((((int) (id ^ (id >>> 32))) * 31) + (layoutsModel != null ? layoutsModel.hashCode() : 0)) * 31) + (this.selected ? 1 : 0);
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "LayoutItemState(id=" + this.id + ", layoutsModel=" + this.layoutsModel + ", selectedState=" + this.selected + ')';
    }
}
