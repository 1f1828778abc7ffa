/*
 * Mirrors the keys of a keyboard view as virtual accessibility nodes. A node id is simply the
 * key's position in the current keyboard's key list, and View.NO_ID stands for the host view
 * itself. Accessibility services read node info from createAccessibilityNodeInfo and drive keys
 * through performAction. The hover helper calls onHoverEnterTo and onHoverExitFrom as touch
 * exploration moves. All outgoing events go through sendEvent, which rebuilds the key from its
 * node id. The focused and hovered node ids are the only state kept between calls.
 */
package com.android.inputmethod.accessibility;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardView;

import java.util.List;

/**
 * Exposes each key of the keyboard view as a virtual accessibility node (its index in the
 * keyboard's key list), with the key's label as text, its place on screen, and click and long click
 * actions that go through the hover helper.
 */
public final class KeyboardNodeProvider<KV extends KeyboardView> extends AccessibilityNodeProviderCompat {
    private final KV view;
    private final KeyboardHoverHelper<KV> hoverHelper;
    /**
     * Scratch array reused by each node build to receive the view's on-screen x and y.
     */
    private final int[] location = new int[2];
    /**
     * Taken from the view at construction. Whoever changes the view's keyboard must also call
     * setKeyboard, or node ids will index the old key list.
     */
    private Keyboard keyboard;
    private int focusedNode = View.NO_ID;
    private int hoveredNode = View.NO_ID;

    public KeyboardNodeProvider(KV view, KeyboardHoverHelper<KV> hoverHelper) {
        this.view = view;
        this.hoverHelper = hoverHelper;
        this.keyboard = view.getKeyboard();
    }

    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
    }

    private int nodeOf(Key key) {
        // Returns -1 both when there is no keyboard and when the key is not in the list, because
        // indexOf gives -1 and View.NO_ID is -1. Such a key therefore maps to the host id, and
        // sendEvent sends nothing for it.
        return keyboard == null ? View.NO_ID : keyboard.getKeys().indexOf(key);
    }

    private Key keyOf(int node) {
        // Any id outside the key list, including View.NO_ID, gives null. Callers read that as no
        // such node.
        if (keyboard == null || node < 0 || node >= keyboard.getKeys().size()) {
            return null;
        }
        return keyboard.getKeys().get(node);
    }

    private static String textOf(Key key) {
        // Uses the label when present, otherwise the output text, so keys without a label are
        // still read out.
        return key.getLabel() != null ? key.getLabel() : key.getOutputText();
    }

    @Override
    public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
        // The host node lists every key that is not a spacer as a child. Spacers still keep their
        // index, so child ids can have gaps.
        if (virtualViewId == View.NO_ID) {
            AccessibilityNodeInfoCompat root = AccessibilityNodeInfoCompat.obtain(view);
            ViewCompat.onInitializeAccessibilityNodeInfo(view, root);
            if (keyboard != null) {
                List<Key> keys = keyboard.getKeys();
                for (int i = 0; i < keys.size(); i++) {
                    if (!keys.get(i).isSpacer()) {
                        root.addChild(view, i);
                    }
                }
            }
            return root;
        }
        Key key = keyOf(virtualViewId);
        // Returns null for an id with no key, which happens after the keyboard has shrunk or been
        // cleared.
        if (key == null) {
            return null;
        }
        AccessibilityNodeInfoCompat info = AccessibilityNodeInfoCompat.obtain();
        info.setPackageName(view.getContext().getPackageName());
        info.setClassName(key.getClass().getName());
        info.setText(textOf(key));
        info.setSource(view, virtualViewId);
        info.setParent(view);
        // Example: a hit box with left edge 10 and a left padding of 4 gives 14 in the parent.
        // With the view at screen x 100, that becomes 114 on screen.
        Rect bounds = new Rect(key.getHitBox());
        bounds.offset(view.getPaddingLeft(), view.getPaddingTop());
        info.setBoundsInParent(bounds);
        view.getLocationOnScreen(location);
        bounds.offset(location[0], location[1]);
        info.setBoundsInScreen(bounds);
        info.setEnabled(true);
        info.setVisibleToUser(true);
        info.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
        info.addAction(AccessibilityNodeInfoCompat.ACTION_LONG_CLICK);
        info.setAccessibilityFocused(virtualViewId == focusedNode);
        // Only the focused node offers to clear focus. Every other key offers to take focus.
        info.addAction(virtualViewId == focusedNode ? AccessibilityNodeInfoCompat.ACTION_CLEAR_ACCESSIBILITY_FOCUS
                : AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS);
        return info;
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        Key key = keyOf(virtualViewId);
        // Ids with no key fail the action without touching any state.
        return key != null && performActionForKey(key, action);
    }

    /** Clicks and long clicks on the key, and moves the accessibility focus to or from it. */
    public boolean performActionForKey(Key key, int action) {
        // Focus and clear only record the node id. Click goes through the hover helper's enter
        // events, and long click through the helper's long-press path. Each of these four actions
        // also sends a matching event. Any other action returns false.
        int node = nodeOf(key);
        switch (action) {
            case AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS:
                focusedNode = node;
                sendEvent(node, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                return true;
            case AccessibilityNodeInfoCompat.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
                focusedNode = View.NO_ID;
                sendEvent(node, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                return true;
            case AccessibilityNodeInfoCompat.ACTION_CLICK:
                hoverHelper.sendHoverEnterEvents(key);
                sendEvent(node, AccessibilityEvent.TYPE_VIEW_CLICKED);
                return true;
            case AccessibilityNodeInfoCompat.ACTION_LONG_CLICK:
                hoverHelper.performLongClickOn(key);
                sendEvent(node, AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
                return true;
            default:
                return false;
        }
    }

    public void onHoverEnterTo(Key key) {
        hoveredNode = nodeOf(key);
        sendEvent(hoveredNode, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    public void onHoverExitFrom(Key key) {
        int node = nodeOf(key);
        // Clears the hovered id only when leaving that same key, so a late exit from an earlier
        // key does not wipe out a newer hover.
        if (node == hoveredNode) {
            hoveredNode = View.NO_ID;
        }
        sendEvent(node, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
    }

    private void sendEvent(int node, int eventType) {
        Key key = keyOf(node);
        // Nothing is sent for an unknown node, or while the view is not attached to a parent that
        // could pass the event on.
        if (key == null || view.getParent() == null) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        event.setPackageName(view.getContext().getPackageName());
        event.setClassName(key.getClass().getName());
        event.setContentDescription(textOf(key));
        event.setEnabled(true);
        event.setSource(view, node);
        view.getParent().requestSendAccessibilityEvent(view, event);
    }
}
