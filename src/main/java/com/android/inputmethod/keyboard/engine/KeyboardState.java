package com.android.inputmethod.keyboard.engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Transliteration rules: an ordered list of (input pattern, optional context pattern, replacement).
 * The first rule whose input pattern matches the end of the input, and whose context pattern (if
 * any) matches the end of the recently typed text, replaces that end of the input; with no rule the
 * input stays as it is. Rules come as JSON: {"patterns": [[input, replacement] or [input, context,
 * replacement], ...], "maxKeyLength": n, "contextLength": n}.
 */
public final class KeyboardState {
    private final List<Pattern> inputs = new ArrayList<>();
    private final List<Pattern> contexts = new ArrayList<>();
    private final List<String> replacements = new ArrayList<>();
    private final int maxInputLength;
    private final int maxContextLength;

    public KeyboardState(JSONObject rules) throws JSONException {
        JSONArray patterns = rules.getJSONArray("patterns");
        for (int i = 0; i < patterns.length(); i++) {
            JSONArray rule = patterns.getJSONArray(i);
            boolean withContext = rule.length() > 2;
            inputs.add(Pattern.compile("(?:" + rule.getString(0) + ")$"));
            contexts.add(withContext ? Pattern.compile("(?:" + rule.getString(1) + ")$") : null);
            replacements.add(rule.getString(withContext ? 2 : 1));
        }
        maxInputLength = rules.optInt("maxKeyLength", 1);
        maxContextLength = rules.optInt("contextLength", 0);
    }

    public int getMaxInputLength() {
        return maxInputLength;
    }

    public int getMaxContextLength() {
        return maxContextLength;
    }

    /** Rewrites the end of input by the first rule that applies, given the recent text. */
    public String transliterateWithContext(String input, String context, boolean altGr) {
        for (int i = 0; i < inputs.size(); i++) {
            Matcher matcher = inputs.get(i).matcher(input);
            if (!matcher.find()) {
                continue;
            }
            Pattern contextPattern = contexts.get(i);
            if (contextPattern != null && (context == null || !contextPattern.matcher(context).find())) {
                continue;
            }
            StringBuffer out = new StringBuffer();
            matcher.appendReplacement(out, replacements.get(i));
            matcher.appendTail(out);
            return out.toString();
        }
        return input;
    }

    /**
     * Transliterates a whole typed text as if typed one character at a time after context: each
     * character is added to the output and the last maxInputLength + 1 characters are rewritten.
     */
    public String transliterate(String input, String context) {
        StringBuilder output = new StringBuilder();
        String recent = context == null ? "" : context;
        for (int i = 0; i < input.length(); ) {
            int end = i + Character.charCount(input.codePointAt(i));
            output.append(input, i, end);
            int start = Math.max(0, output.length() - maxInputLength - 1);
            String window = output.substring(start);
            output.replace(start, output.length(), transliterateWithContext(window, recent, false));
            recent += input.substring(i, end);
            if (recent.length() > maxContextLength) {
                recent = recent.substring(recent.length() - maxContextLength);
            }
            i = end;
        }
        return output.toString();
    }
}
