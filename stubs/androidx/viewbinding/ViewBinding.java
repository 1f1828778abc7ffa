package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for the view binding library's interface (not served by the registries here): a
 * generated binding hands out the root view of its layout.
 */
public interface ViewBinding {

    View getRoot();
}
