/*
 * Turns a keyboard XML resource into positioned Key objects and answers lookups on them. build
 * picks the resource from the layout name and the element of the id, falls back to the bundled
 * QWERTY or symbols file when the named one is missing, and hands the parser to parse. parse first
 * collects raw attribute strings row by row and only then computes pixel geometry. updateKeys
 * replaces the key list and drops the cached ProximityInfo, so getProximityInfo rebuilds it from
 * the new keys.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.quadarix.bobbleapp.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The keys of one keyboard of a layout, placed for a given size. Built from res/xml/keyboard_NAME.xml:
 * a Keyboard element (horizontalGap, verticalGap in percent) with Row elements holding Key
 * elements (label, code, text, moreKeys, type = normal|functional|spacebar|action|empty, width in
 * percent of the keyboard width, default 10). A key without code sends its label's first code
 * point. Rows narrower than the keyboard are centred.
 */
public class Keyboard {
    public static final String DEFAULT_LAYOUT = "qwerty";
    public static final String SYMBOLS_LAYOUT = "symbols";

    public final KeyboardId id;
    public final String layoutName;
    public final int occupiedWidth;
    public final int occupiedHeight;
    public final int mostCommonKeyWidth;
    public final int mostCommonKeyHeight;
    private List<Key> keys;
    private ProximityInfo proximityInfo;

    private Keyboard(KeyboardId id, String layoutName, int width, int height, int keyWidth, int keyHeight, List<Key> keys) {
        this.id = id;
        this.layoutName = layoutName;
        this.occupiedWidth = width;
        this.occupiedHeight = height;
        this.mostCommonKeyWidth = keyWidth;
        this.mostCommonKeyHeight = keyHeight;
        this.keys = keys;
    }

    /** A copy sharing the source's keys; with no source, an empty keyboard of no layout. */
    protected Keyboard(Keyboard source) {
        // The copy holds the same list object and the same Key objects, so a key changed through
        // one keyboard shows in both; updateKeys on one gives only that one a new list.
        this(source == null ? null : source.id, source == null ? null : source.layoutName,
                source == null ? 0 : source.occupiedWidth, source == null ? 0 : source.occupiedHeight,
                source == null ? 0 : source.mostCommonKeyWidth, source == null ? 0 : source.mostCommonKeyHeight,
                source == null ? new ArrayList<Key>() : source.keys);
    }

    /**
     * Builds the keyboard of id for a layout: the symbols keyboard for ELEMENT_SYMBOLS, otherwise
     * the layout's alphabet (the plain QWERTY one when the layout has no key file), upper-cased for
     * ELEMENT_ALPHABET_SHIFTED.
     */
    public static Keyboard build(Context context, KeyboardId id, String layoutName, int width, int height) {
        String name = id.elementId == KeyboardId.ELEMENT_SYMBOLS ? SYMBOLS_LAYOUT
                : (layoutName == null ? DEFAULT_LAYOUT : layoutName);
        // getIdentifier returns 0 when no such resource exists; Locale.ROOT keeps the lower-casing
        // independent of the device language.
        int resId = context.getResources().getIdentifier("keyboard_" + name.toLowerCase(Locale.ROOT), "xml", context.getPackageName());
        if (resId == 0) {
            // The name is reset as well, so layoutName reports the file actually loaded.
            name = id.elementId == KeyboardId.ELEMENT_SYMBOLS ? SYMBOLS_LAYOUT : DEFAULT_LAYOUT;
            resId = id.elementId == KeyboardId.ELEMENT_SYMBOLS ? R.xml.keyboard_symbols : R.xml.keyboard_qwerty;
        }
        XmlResourceParser parser = context.getResources().getXml(resId);
        try {
            return parse(parser, id, name, width, height);
        } catch (XmlPullParserException | IOException e) {
            // Parse errors become an unchecked exception; the finally block still closes the
            // parser.
            throw new IllegalStateException("Bad keyboard file " + name, e);
        } finally {
            parser.close();
        }
    }

    private static Keyboard parse(XmlPullParser parser, KeyboardId id, String name, int width, int height)
            throws XmlPullParserException, IOException {
        float hGapPercent = 0f;
        float vGapPercent = 0f;
        // Attributes are gathered before any placement because rowHeight needs the total row
        // count.
        List<List<String[]>> rows = new ArrayList<>();
        List<String[]> row = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case "Keyboard":
                    hGapPercent = parseFloat(parser.getAttributeValue(null, "horizontalGap"), 0f);
                    vGapPercent = parseFloat(parser.getAttributeValue(null, "verticalGap"), 0f);
                    break;
                case "Row":
                    row = new ArrayList<>();
                    rows.add(row);
                    break;
                case "Key":
                    // Array order is label, code, text, moreKeys, type, width; the placement loop
                    // reads these indices. A Key element must come after a Row element, since row
                    // is null until the first Row.
                    row.add(new String[]{parser.getAttributeValue(null, "label"), parser.getAttributeValue(null, "code"),
                            parser.getAttributeValue(null, "text"), parser.getAttributeValue(null, "moreKeys"),
                            parser.getAttributeValue(null, "type"), parser.getAttributeValue(null, "width")});
                    break;
                default:
                    break;
            }
        }
        boolean shifted = id.isAlphabetShifted();
        // Gaps are percentages of the keyboard size: width 1080 with horizontalGap 1 gives
        // round(10.8) = 11 px.
        int hGap = Math.round(width * hGapPercent / 100f);
        int vGap = Math.round(height * vGapPercent / 100f);
        // Integer division: height 400 over 3 rows gives 133 px rows and leaves 1 px unused at the
        // bottom.
        int rowHeight = rows.isEmpty() ? 0 : height / rows.size();
        // Assumes the default 10% key width rather than measuring the keys: 1080 px wide with an
        // 11 px gap gives 97.
        int keyWidth = Math.round(width * 0.1f) - hGap;
        List<Key> keys = new ArrayList<>();
        for (int r = 0; r < rows.size(); r++) {
            List<String[]> keysOfRow = rows.get(r);
            float rowPercent = 0f;
            for (String[] a : keysOfRow) {
                rowPercent += parseFloat(a[5], 10f);
            }
            // Centring: keys summing to 90% give left = 1080 * 10 / 200 = 54, half of the unused
            // 10%.
            float left = width * (100f - rowPercent) / 200f;
            int top = r * rowHeight;
            for (String[] a : keysOfRow) {
                // Slots and left stay floats and are rounded per key, so rounding errors do not
                // build up along the row.
                float slot = width * parseFloat(a[5], 10f) / 100f;
                int type = typeOf(a[4]);
                String label = a[0];
                // The code attribute is a decimal integer; a non-numeric value throws
                // NumberFormatException, which build does not catch. A key with neither code nor
                // label sends 0.
                int code = a[1] != null ? Integer.parseInt(a[1])
                        : (label != null && !label.isEmpty() ? label.codePointAt(0) : 0);
                // Only normal keys whose label is one code point change case; functional keys and
                // multi-character labels keep theirs.
                if (shifted && type == Key.BACKGROUND_TYPE_NORMAL && label != null
                        && label.codePointCount(0, label.length()) == 1) {
                    label = label.toUpperCase(Locale.ROOT);
                    code = Character.toUpperCase(code);
                }
                // Half the gap goes on each side: a 108 px slot with an 11 px gap gives a key
                // starting 5 px into the slot and 97 px wide, while the hit box takes in the gaps.
                Key key = new Key(label, 0, code, a[2], null, 0, type, Math.round(left) + hGap / 2,
                        top + vGap / 2, Math.round(slot) - hGap, rowHeight - vGap, hGap, vGap);
                key.setMoreKeys(a[3]);
                keys.add(key);
                left += slot;
            }
        }
        return new Keyboard(id, name, width, height, keyWidth, rowHeight - vGap, keys);
    }

    private static float parseFloat(String value, float fallback) {
        // A malformed number throws NumberFormatException.
        return value == null ? fallback : Float.parseFloat(value);
    }

    private static int typeOf(String type) {
        // A missing or unknown type gives a normal key.
        if (type == null) {
            return Key.BACKGROUND_TYPE_NORMAL;
        }
        switch (type) {
            case "functional":
                return Key.BACKGROUND_TYPE_FUNCTIONAL;
            case "spacebar":
                return Key.BACKGROUND_TYPE_SPACEBAR;
            case "action":
                return Key.BACKGROUND_TYPE_ACTION;
            case "empty":
                return Key.BACKGROUND_TYPE_EMPTY;
            default:
                return Key.BACKGROUND_TYPE_NORMAL;
        }
    }

    public List<Key> getKeys() {
        // The view is read-only but the Key objects in it can still be changed; a view taken
        // before updateKeys keeps showing the old list.
        return Collections.unmodifiableList(keys);
    }

    /** Takes the given keys, whose labels and codes a script's rules may have changed. */
    public void updateKeys(List<Key> newKeys) {
        // Copied so that later changes to the caller's list do not reach this keyboard; clearing
        // proximityInfo makes the next getProximityInfo call rebuild it.
        keys = new ArrayList<>(newKeys);
        proximityInfo = null;
    }

    /** The first key sending code, or null. */
    public Key getKey(int code) {
        // Linear scan in layout order, so when two keys share a code the earlier one wins.
        for (Key key : keys) {
            if (key.hasCode(code)) {
                return key;
            }
        }
        return null;
    }

    /**
     * The centre of the key of each code point as x, y pairs (CodePointArrays layout); letters are
     * looked up in lower case, and code points with no key get -1, -1.
     */
    public int[] getCoordinates(int[] codePoints) {
        int[] coordinates = new int[codePoints.length * 2];
        for (int i = 0; i < codePoints.length; i++) {
            // The lower-case form is tried first, then the code point as given: 'A' on an
            // unshifted keyboard finds the 'a' key.
            Key key = getKey(Character.toLowerCase(codePoints[i]));
            if (key == null) {
                key = getKey(codePoints[i]);
            }
            // Integer centre: a key at x 5 that is 97 px wide gives 5 + 48 = 53.
            coordinates[2 * i] = key == null ? -1 : key.getX() + key.getWidth() / 2;
            coordinates[2 * i + 1] = key == null ? -1 : key.getY() + key.getHeight() / 2;
        }
        return coordinates;
    }

    public ProximityInfo getProximityInfo() {
        if (proximityInfo == null) {
            // Built lazily from the current keys and cached until updateKeys clears it.
            proximityInfo = new ProximityInfo(keys, mostCommonKeyWidth);
        }
        return proximityInfo;
    }

    @Override
    public String toString() {
        return "Keyboard{" + layoutName + ", " + id + "}";
    }
}
