package com.android.inputmethod.keyboard.clipboard.overlay;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * The one overlay layer shown above the keyboard panels (e.g. a hint over the quick replies).
 * Hiding it takes it out of its parent.
 */
public class OverlayManager {
    private static WeakReference<View> overlayLayer;

    public static void setOverlayLayer(View layer) {
        overlayLayer = new WeakReference<>(layer);
    }

    public static void hideOverlayLayer() {
        View layer = overlayLayer != null ? overlayLayer.get() : null;
        if (layer != null && layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        overlayLayer = null;
    }
}
