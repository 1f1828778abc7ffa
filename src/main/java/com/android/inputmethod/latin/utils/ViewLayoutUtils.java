package com.android.inputmethod.latin.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** Changes one layout parameter of a window or view, only when it differs. */
public final class ViewLayoutUtils {
    private ViewLayoutUtils() {
    }

    public static void updateLayoutHeightOf(Window window, int layoutHeight) {
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null && params.height != layoutHeight) {
            params.height = layoutHeight;
            window.setAttributes(params);
        }
    }

    public static void updateLayoutHeightOf(View view, int layoutHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height != layoutHeight) {
            params.height = layoutHeight;
            view.setLayoutParams(params);
        }
    }

    /** Sets the gravity of a view laid out in a LinearLayout or FrameLayout; other parents have none. */
    public static void updateLayoutGravityOf(View view, int layoutGravity) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
            if (lp.gravity != layoutGravity) {
                lp.gravity = layoutGravity;
                view.setLayoutParams(lp);
            }
        } else if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;
            if (lp.gravity != layoutGravity) {
                lp.gravity = layoutGravity;
                view.setLayoutParams(lp);
            }
        }
    }
}
