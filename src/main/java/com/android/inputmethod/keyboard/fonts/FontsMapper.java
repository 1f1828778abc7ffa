package com.android.inputmethod.keyboard.fonts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps plain Latin letters (and some digits) to the Unicode characters of a named text font, and
 * back. Each font has an id (the one kept by settings sync and head creation); "Basic" (0) is the
 * plain text. Characters a font has no form for pass through unchanged.
 */
public class FontsMapper {

    public static final String BASIC = "Basic";

    private static FontsMapper instance;

    private final Map<String, Integer> fontIds = new LinkedHashMap<>();
    private final Map<String, Map<Integer, String>> forward = new HashMap<>();
    private final Map<String, Map<Integer, Integer>> reverse = new HashMap<>();
    private final Map<String, Boolean> reversed = new HashMap<>();

    public static synchronized FontsMapper getInstance() {
        if (instance == null) {
            instance = new FontsMapper();
        }
        return instance;
    }

    private FontsMapper() {
        fontIds.put(BASIC, 0);
        // Circled letters and digits.
        Map<Integer, String> babyLove = new HashMap<>();
        putRange(babyLove, 'A', 26, 0x24B6);
        putRange(babyLove, 'a', 26, 0x24D0);
        putRange(babyLove, '1', 9, 0x2460);
        babyLove.put((int) '0', cp(0x24EA));
        add("Baby Love", 1, babyLove, false);
        // Squared capitals; lower case takes the same forms.
        Map<Integer, String> loveSquare = new HashMap<>();
        putRange(loveSquare, 'a', 26, 0x1F130);
        putRange(loveSquare, 'A', 26, 0x1F130);
        add("Love Square", 2, loveSquare, false);
        // Upside down: each character turned, and the text read backwards.
        Map<Integer, String> flip = new HashMap<>();
        putChars(flip, "ABCDEFGHIJKLMNOPQRSTUVWXYZ", "∀ᗺƆᗡƎℲ⅁HIſʞ˥WNOԀΌᴚS⊥∩ΛMX⅄Z");
        putChars(flip, "abcdefghijklmnopqrstuvwxyz", "ɐqɔpǝɟƃɥᴉɾʞlɯuodbɹsʇnʌʍxʎz");
        putChars(flip, "1234567890.?!,'", "ƖᄅƐㄣϛ9ㄥ860˙¿¡',");
        add("Flip Me", 3, flip, true);
        // Mathematical bold script.
        Map<Integer, String> bold = new HashMap<>();
        putRange(bold, 'A', 26, 0x1D4D0);
        putRange(bold, 'a', 26, 0x1D4EA);
        add("Handwriting (Bold)", 27, bold, false);
        // Mathematical script; the letters that Unicode had before that block stay in Letterlike Symbols.
        Map<Integer, String> light = new HashMap<>();
        putRange(light, 'A', 26, 0x1D49C);
        putRange(light, 'a', 26, 0x1D4B6);
        putChars(light, "BEFHILMRego", "ℬℰℱℋℐℒℳℛℯℊℴ");
        add("Handwriting (Light)", 28, light, false);
        // Mathematical Fraktur, with the same kind of exceptions.
        Map<Integer, String> gothic = new HashMap<>();
        putRange(gothic, 'A', 26, 0x1D504);
        putRange(gothic, 'a', 26, 0x1D51E);
        putChars(gothic, "CHIRZ", "ℭℌℑℜℨ");
        add("Gothic", 29, gothic, false);
        // Parenthesized small letters and digits.
        Map<Integer, String> cuddle = new HashMap<>();
        putRange(cuddle, 'A', 26, 0x249C);
        putRange(cuddle, 'a', 26, 0x249C);
        putRange(cuddle, '1', 9, 0x2474);
        add("Cuddle", 30, cuddle, false);
    }

    private static String cp(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    private static void putRange(Map<Integer, String> map, char first, int count, int target) {
        for (int i = 0; i < count; i++) {
            map.put(first + i, cp(target + i));
        }
    }

    private static void putChars(Map<Integer, String> map, String from, String to) {
        int[] targets = to.codePoints().toArray();
        for (int i = 0; i < from.length(); i++) {
            map.put((int) from.charAt(i), cp(targets[i]));
        }
    }

    // Upper case is entered first, so where two letters share a form the lower case one is restored.
    private void add(String name, int id, Map<Integer, String> map, boolean readBackwards) {
        fontIds.put(name, id);
        forward.put(name, map);
        reversed.put(name, readBackwards);
        Map<Integer, Integer> back = new HashMap<>();
        List<Integer> keys = new ArrayList<>(map.keySet());
        keys.sort(null);
        for (int key : keys) {
            back.put(map.get(key).codePointAt(0), key);
        }
        reverse.put(name, back);
    }

    /** Font names in id order, "Basic" first. */
    public List<String> getFontNames() {
        List<String> names = new ArrayList<>(fontIds.keySet());
        names.sort((a, b) -> fontIds.get(a) - fontIds.get(b));
        return names;
    }

    /** The id of a font name; 0 (Basic) for a name this mapper does not know. */
    public int getFontId(String fontName) {
        Integer id = fontName == null ? null : fontIds.get(fontName);
        return id == null ? 0 : id;
    }

    /** The name of a font id; "Basic" for an id this mapper does not know. */
    public String getFontName(int fontId) {
        for (Map.Entry<String, Integer> entry : fontIds.entrySet()) {
            if (entry.getValue() == fontId) {
                return entry.getKey();
            }
        }
        return BASIC;
    }

    /** Text written in the named font. */
    public String applyFont(CharSequence text, String fontName) {
        if (text == null) {
            return null;
        }
        Map<Integer, String> map = fontName == null ? null : forward.get(fontName);
        if (map == null) {
            return text.toString();
        }
        StringBuilder out = new StringBuilder();
        text.toString().codePoints().forEach(c -> {
            String mapped = map.get(c);
            out.append(mapped != null ? mapped : cp(c));
        });
        return Boolean.TRUE.equals(reversed.get(fontName)) ? reverseCodePoints(out.toString()) : out.toString();
    }

    /** Text written in the font with this id (head creation keeps fonts by id). */
    public String mapText(String text, int fontId) {
        return applyFont(text, getFontName(fontId));
    }

    /** Plain text back from text written in the named font. */
    public String revert(CharSequence text, String fontName) {
        if (text == null) {
            return null;
        }
        Map<Integer, Integer> back = fontName == null ? null : reverse.get(fontName);
        if (back == null) {
            return text.toString();
        }
        String source = Boolean.TRUE.equals(reversed.get(fontName)) ? reverseCodePoints(text.toString()) : text.toString();
        StringBuilder out = new StringBuilder();
        source.codePoints().forEach(c -> {
            Integer plain = back.get(c);
            out.appendCodePoint(plain != null ? plain : c);
        });
        return out.toString();
    }

    private static String reverseCodePoints(String text) {
        int[] points = text.codePoints().toArray();
        StringBuilder out = new StringBuilder();
        for (int i = points.length - 1; i >= 0; i--) {
            out.appendCodePoint(points[i]);
        }
        return out.toString();
    }
}
