/*
 * An ArrayList of PopTextModelItem whose Object-taking remove, contains, indexOf and lastIndexOf
 * check the argument's type first and hand items to typed helpers that call ArrayList's own
 * methods. Any other argument, including null, gives false or -1 without searching, even if the
 * list holds a null entry.
 */
package com.quadarix.bobbleapp.poptext.model;

import java.util.ArrayList;

public final class PopTextModelList extends ArrayList<PopTextModelItem> {
    /**
     * Overrides only remove(Object); remove(int) is still ArrayList's. removeItem calls
     * super.remove, so it does not loop back into this override.
     */
    public final boolean remove(Object obj) {
        return !(obj instanceof PopTextModelItem) ? false : removeItem((PopTextModelItem) obj);
    }

    public boolean removeItem(PopTextModelItem item) {
        return super.remove(item);
    }

    /**
     * Calls super.size() directly. Because size() below routes here, calling size() from getSize
     * would recurse.
     */
    public int getSize() {
        return super.size();
    }

    public boolean containsItem(PopTextModelItem item) {
        return super.contains(item);
    }

    public int indexOfItem(PopTextModelItem item) {
        return super.indexOf(item);
    }

    public int lastIndexOfItem(PopTextModelItem item) {
        return super.lastIndexOf(item);
    }

    public final boolean contains(Object obj) {
        if (obj instanceof PopTextModelItem) {
            return containsItem((PopTextModelItem) obj);
        }
        return false;
    }

    public final int indexOf(Object obj) {
        if (obj instanceof PopTextModelItem) {
            return indexOfItem((PopTextModelItem) obj);
        } else {
            return -1;
        }
    }

    public final int lastIndexOf(Object obj) {
        if (obj instanceof PopTextModelItem) {
            return lastIndexOfItem((PopTextModelItem) obj);
        } else {
            return -1;
        }
    }

    public final int size() {
        return getSize();
    }
}
