/*
 * Holds a MyAppsAdapter, an index and one of its view holders in final fields set only by the
 * constructor.
 */
package app.keyboard.key;

import com.android.inputmethod.keyboard.appnext.adapter.MyAppsAdapter;

public final class KeyInfo {
    public final MyAppsAdapter key;
    public final int index;
    public final MyAppsAdapter.MyAppsViewHolder keyType;

    public KeyInfo(MyAppsAdapter key, int index, MyAppsAdapter.MyAppsViewHolder keyType) {
        this.key = key;
        this.index = index;
        this.keyType = keyType;
    }
}
