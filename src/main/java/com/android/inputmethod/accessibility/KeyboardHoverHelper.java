package com.android.inputmethod.accessibility;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyDetector;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardView;

/**
 * Maps touch-exploration hover events on a keyboard view to pressed and released key states,
 * node-provider focus and simulated taps. The constructor installs it as the view's accessibility
 * delegate.
 */
public class KeyboardHoverHelper<KV extends KeyboardView> extends AccessibilityDelegateCompat {
    private static final String tag = "d";
    public final KeyDetector keyDetector;
    private Keyboard keyboardState;
    private com.android.inputmethod.keyboard.Key hoveredKey;
    private KeyboardNodeProvider<KV> nodeProvider;
    public final KV view;

    public KeyboardHoverHelper(KV view, KeyDetector keyDetector) {
        this.view = view;
        this.keyDetector = keyDetector;
        ViewCompat.setAccessibilityDelegate(view, this);
    }

    public void setKeyboardState(Keyboard state) {
        // A null layout is ignored and the previous one stays. A provider that already exists is
        // updated before the field is replaced.
        if (state != null) {
            KeyboardNodeProvider<KV> nodeProvider = this.nodeProvider;
            if (nodeProvider != null) {
                nodeProvider.setKeyboard(state);
            }
            this.keyboardState = state;
        }
    }

    public final void setHoveredKey(com.android.inputmethod.keyboard.Key key) {
        this.hoveredKey = key;
    }

    public KeyboardNodeProvider<KV> ensureNodeProvider() {
        // The provider is created lazily on first use and is reused afterwards.
        if (this.nodeProvider == null) {
            this.nodeProvider = new KeyboardNodeProvider<>(this.view, this);
        }
        return this.nodeProvider;
    }

    public void onHoverMove(MotionEvent event) {
        Key oldKey = getHoveredKey();
        Key newHoveredKey = getKeyAt(event);
        // Only a change of key releases the old key and presses the new one; moving within the
        // same key keeps it pressed.
        if (newHoveredKey != oldKey) {
            if (oldKey != null) {
                exitKey(oldKey);
            }
            if (newHoveredKey != null) {
                enterKey(newHoveredKey);
            }
        }
        if (newHoveredKey != null) {
            // Overridable hook called on every move over a key; it does nothing here.
            onKeyExited(newHoveredKey);
        }
        setHoveredKey(newHoveredKey);
    }

    // Lifting the finger over a key releases the hover and simulates a tap on that key.
    public void onHoverExit(MotionEvent event) {
        Key oldHoveredKey = getHoveredKey();
        if (oldHoveredKey != null) {
            exitKey(oldHoveredKey);
        }
        Key newHoveredKey = getKeyAt(event);
        if (newHoveredKey != null) {
            // The tap is simulated while the key is still pressed, and the key is released
            // afterwards.
            sendHoverEnterEvents(newHoveredKey);
            exitKey(newHoveredKey);
        }
        setHoveredKey(null);
    }

    public void onKeyExited(Key key) {
    }

    public void exitKey(Key key) {
        key.onReleased();
        this.view.invalidateKey(key);
        ensureNodeProvider().onHoverExitFrom(key);
    }

    @Override
    public KeyboardNodeProvider<KV> getAccessibilityNodeProvider(View host) {
        return getNodeProvider(host);
    }

    public final Key getHoveredKey() {
        return this.hoveredKey;
    }

    public boolean onHoverEvent(MotionEvent event) {
        String str = "Unknown hover event: ";
        StringBuilder sb;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_HOVER_MOVE:
                onHoverMove(event);
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
                onHoverEnter(event);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                onHoverExit(event);
                break;
            default:
                getClass().getSimpleName();
                sb = new StringBuilder(str);
                sb.append(event);
                break;
        }
        // Every hover event is reported as consumed, including unrecognised actions.
        return true;
    }

    public final Keyboard getKeyboardState() {
        return this.keyboardState;
    }

    public void onHoverEnter(MotionEvent event) {
        Key newHoveredKey = getKeyAt(event);
        if (newHoveredKey != null) {
            enterKey(newHoveredKey);
        }
        setHoveredKey(newHoveredKey);
    }

    public void announceResource(int resId) {
        // Resource id 0 is never valid, so it means there is nothing to announce.
        if (resId != 0) {
            announce(this.view.getContext().getString(resId));
        }
    }

    public void announce(String announce) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        this.view.onInitializeAccessibilityEvent(event);
        event.getText().add(announce);
        // Drops any description copied from the view, so the event carries only the added text.
        event.setContentDescription(null);
        ViewParent parent = this.view.getParent();
        if (parent != null) {
            parent.requestSendAccessibilityEvent(this.view, event);
        }
    }

    // Sends a down followed by an up touch event at the key's center.
    public void sendHoverEnterEvents(com.android.inputmethod.keyboard.Key key) {
        sendTouchEvent(MotionEvent.ACTION_DOWN, key);
        sendTouchEvent(MotionEvent.ACTION_UP, key);
    }

    public void enterKey(com.android.inputmethod.keyboard.Key key) {
        key.onPressed();
        this.view.invalidateKey(key);
        KeyboardNodeProvider<KV> provider = ensureNodeProvider();
        provider.onHoverEnterTo(key);
        provider.performActionForKey(key, AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS);
    }

    public KeyboardNodeProvider<KV> getNodeProvider(View host) {
        return ensureNodeProvider();
    }

    public final com.android.inputmethod.keyboard.Key getKeyAt(MotionEvent event) {
        int pointerIndex = event.getActionIndex();
        // Uses the pointer of the current action, with its coordinates truncated to whole pixels.
        return this.keyDetector.detectHitKey((int) event.getX(pointerIndex), (int) event.getY(pointerIndex));
    }

    private void sendTouchEvent(int action, com.android.inputmethod.keyboard.Key key) {
        int x = key.getHitBox().centerX();
        int y = key.getHitBox().centerY();
        long time = SystemClock.uptimeMillis();
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP, and the metastate is 0. The event goes
        // straight to onTouchEvent and is recycled right after, so the view must not keep it.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        this.view.onTouchEvent(event);
        event.recycle();
    }

    public void performLongClickOn(Key key) {
    }
}
