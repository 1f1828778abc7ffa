/*
 * Exercises MainKeyboardView on its own, without the input method service. setUp builds a qwerty
 * alphabet keyboard sized 1000 by 400 and attaches a listener that logs each press, code and
 * release callback as a string in events, so the tests compare an ordered log. Touches go straight
 * into onTouchEvent as synthetic MotionEvents: a single pointer through tap, and two pointers
 * through twoFingers. The asserts read both the log and the keyboard's key geometry.
 */
package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainKeyboardViewTest {
    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty log.
     */
    private final List<String> events = new ArrayList<>();
    private Context context;
    private MainKeyboardView view;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        view = new MainKeyboardView(context, null);
        view.setKeyboard(build(KeyboardId.ELEMENT_ALPHABET));
        view.setKeyboardActionListener(new KeyboardActionListener.Adapter() {
            @Override
            public void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer) {
                events.add("press " + primaryCode);
            }

            @Override
            public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
                events.add("code " + primaryCode);
            }

            @Override
            public void onReleaseKey(int primaryCode, boolean withSliding, int repeatCount) {
                events.add("release " + primaryCode);
            }
        });
    }

    private Keyboard build(int elementId) {
        return Keyboard.build(context, new KeyboardId(elementId, KeyboardId.MODE_TEXT), "qwerty", 1000, 400);
    }

    private void tap(Key key) {
        // The touch aims at the key's centre, away from the edges where a neighbouring key could
        // be detected.
        int x = key.getX() + key.getWidth() / 2;
        int y = key.getY() + key.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.onTouchEvent(down);
        view.onTouchEvent(up);
        // The events go back to the pool only after the view has handled both of them.
        down.recycle();
        up.recycle();
    }

    @Test
    public void buildsTheQwertyKeyboardForTheLayout() {
        Keyboard keyboard = view.getKeyboard();
        assertEquals("qwerty", keyboard.layoutName);
        assertTrue(keyboard.id.isAlphabetKeyboard());
        assertEquals("q", keyboard.getKeys().get(0).getLabel());
        assertEquals("?123", keyboard.getKey(Key.CODE_SWITCH_ALPHA_SYMBOL).getLabel());
        // The nine keys of the middle row are centred: "a" starts half a key in, on the second row.
        Key a = keyboard.getKey('a');
        assertEquals(55, a.getX());
        assertEquals(106, a.getY());
        // A point one pixel inside the key's top-left corner is still detected as the same key.
        assertEquals(a, view.getKeyDetector().detectHitKey(a.getX() + 1, a.getY() + 1));
    }

    @Test
    public void tapOnAReachesTheListenerAsCode97() {
        tap(view.getKeyboard().getKey('a'));

        // 97 is the character code of 'a'. One tap logs the three callbacks in this order.
        assertEquals(List.of("press 97", "code 97", "release 97"), events);
    }

    /** One event of a two-finger rollover: pointer 0 on the first point, pointer 1 on the second. */
    private static MotionEvent twoFingers(int action, int[] first, int[] second) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        int[][] points = {first, second};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1 match their array indexes, so the first point is pointer 0 and
            // the second is pointer 1.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        // The arguments after the coordinates are meta state 0, button state 0, x and y precision
        // 1, then device id, edge flags, source and flags, all 0.
        return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void whileTheFirstFingerRestsAndMovesTheSecondFingersKeyIsTyped() {
        Key a = view.getKeyboard().getKey('a');
        Key g = view.getKeyboard().getKey('g');
        int[] onA = {a.getX() + a.getWidth() / 2, a.getY() + a.getHeight() / 2};
        int[] onG = {g.getX() + g.getWidth() / 2, g.getY() + g.getHeight() / 2};
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, onA[0], onA[1], 0));
        // The pointer index 1 is shifted into the action, so this POINTER_DOWN reports the second
        // finger landing on 'g'.
        view.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), onA, onG));
        // The first finger moves only 2 px, so it stays inside 'a'.
        view.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, new int[]{onA[0] + 2, onA[1]}, onG));
        view.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), onA, onG));

        // Only code events are kept. Exactly 'a' (97) then 'g' (103) must be typed, with 'a'
        // committed even though its finger never lifts.
        assertEquals(List.of("code 97", "code 103"), events.stream().filter(e -> e.startsWith("code")).collect(Collectors.toList()));
    }

    @Test
    public void shiftAndSymbolsKeysSendTheirCodesAndHaveTheirKeyboards() {
        // The keyboard controller switches keyboards on these codes.
        tap(view.getKeyboard().getKey(Key.CODE_SHIFT));
        // Each tap logs press, code and release, so the codes of the first, second and third taps
        // are at indexes 1, 4 and 7.
        tap(view.getKeyboard().getKey(Key.CODE_SWITCH_ALPHA_SYMBOL));
        assertEquals("code " + Key.CODE_SHIFT, events.get(1));
        assertEquals("code " + Key.CODE_SWITCH_ALPHA_SYMBOL, events.get(4));

        // The view does not switch keyboards itself, so the test sets the shifted keyboard
        // directly.
        view.setKeyboard(build(KeyboardId.ELEMENT_ALPHABET_SHIFTED));
        assertTrue(view.getKeyboard().id.isAlphabetShifted());
        tap(view.getKeyboard().getKey('A'));
        // 65 is the character code of 'A'.
        assertEquals("code 65", events.get(7));

        view.setKeyboard(build(KeyboardId.ELEMENT_SYMBOLS));
        // Index 11 is the twelfth key of the symbols layout.
        assertEquals("#", view.getKeyboard().getKeys().get(11).getLabel());
    }
}
