/*
 * Works out, on a background thread, what text and symbol each keyboard key should show, based on
 * the text typed so far. It does this with regex rules from a shared XML document. A subclass
 * loads that document through setDocument. It then calls setLanguageRules or transliterate, which
 * picks a list of input strings and matching key indices for a language and hands them to
 * applyPatterns. applyPatterns tests each input against every "pattern" element. It sends the
 * per-key maps in a RuleOutput to the subclass's applyResult on the Android main thread. If a new
 * pass starts, the earlier pending one is dropped.
 */
package com.quadarix.bobbleapp.languages.rules;

import android.content.Context;

import com.quadarix.bobbleapp.util.DebugLog;
import app.helpers.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Subclasses supply the rule document and applyResult. This class owns the matching and the
 * threading.
 */
public abstract class DynamicRules {
    /**
     * One slot shared by every subclass that reads DynamicRules.instance. A getInstance that
     * replaces it with its own type discards the previous rule set.
     */
    public static DynamicRules instance;
    public String language = "";
    /**
     * Static, so all rule sets read one document. Whichever loadRules last succeeded decides which
     * rules every later pass uses.
     */
    public static Document document;

    /**
     * Handle for the newest pass. It is replaced in onSubscribe, so at most one pass stays
     * subscribed.
     */
    private Disposable pendingPass;

    public static void setDocument(Document _document) {
        DynamicRules.document = _document;
    }

    public DynamicRules() {
    }

    /**
     * Sets language even when the code matches no branch. In that case no pass runs and no keys
     * change. Codes are compared ignoring case, but applyPatterns compares "si_LK" exactly.
     */
    public void setLanguageRules(String language, Context context, String inputText) {
        this.language = language;

        ArrayList<String> inputs;
        if (language.equalsIgnoreCase("ml")) {
            // indices[i] is the key slot for the i-th input, so this array must have at least as
            // many entries as inputs. A shorter array makes applyPatterns throw inside the pass,
            // and onError logs it.
            int[] inputNumber = {5, 6, 7, 8, 9, 10, 16, 17, 18, 19, 20, 21, 32};
            inputs = new ArrayList<>();
            inputs.add("അ");
            inputs.add("ആ");
            inputs.add("ഇ");
            inputs.add("ഈ");
            inputs.add("ഉ");
            AppUtils.addFourStrings(inputs, "ഊ", "എ", "ഏ", "ഐ");
            AppUtils.addFourStrings(inputs, "ഒ", "ഓ", "ഔ", "ഋ");
            applyPatterns(inputs, inputText, inputNumber, language);
        } else if (language.equalsIgnoreCase("te")) {
            int[] inputNumber = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 20};
            inputs = new ArrayList<>();
            inputs.add("అ");
            inputs.add("ఆ");
            inputs.add("ఇ");
            inputs.add("ఈ");
            inputs.add("ఉ");
            AppUtils.addFourStrings(inputs, "ఊ", "ఋ", "ౠ", "ఎ");
            AppUtils.addFourStrings(inputs, "ఏ", "ఐ", "ఒ", "ఓ");
            AppUtils.addFourStrings(inputs, "ఔ", "ం", "ః", "్");
            applyPatterns(inputs, inputText, inputNumber, language);
        } else if (language.equalsIgnoreCase("gu")) {
            int[] inputNumber = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
            inputs = new ArrayList<>();
            inputs.add("અ");
            inputs.add("આ");
            inputs.add("ઇ");
            inputs.add("ઈ");
            inputs.add("ઉ");
            AppUtils.addFourStrings(inputs, "ઊ", "એ", "ઐ", "ઓ");
            AppUtils.addFourStrings(inputs, "ઔ", "અં", "અઃ", "ઋ");
            inputs.add("ઍ");
            inputs.add("ઑ");
            applyPatterns(inputs, inputText, inputNumber, language);
        } else if (language.equalsIgnoreCase("bn")) {
            int[] inputNumber = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 47};
            ArrayList<String> inputs1 = new ArrayList<>();
            inputs1.add("অ");
            inputs1.add("আ");
            inputs1.add("ই");
            inputs1.add("ঈ");
            inputs1.add("উ");
            AppUtils.addFourStrings(inputs1, "ঊ", "এ", "ঐ", "ও");
            inputs1.add("ঔ");
            inputs1.add("ঋ");
            applyPatterns(inputs1, inputText, inputNumber, language);
        } else if (language.equalsIgnoreCase("pa")) {
            int[] inputNumber = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 18, 19, 29, 45, 46, 47, 48};
            ArrayList<String> inputs1 = new ArrayList<>();
            inputs1.add("ਅ");
            inputs1.add("ਆ");
            inputs1.add("ਇ");
            inputs1.add("ਈ");
            inputs1.add("ਉ");
            AppUtils.addFourStrings(inputs1, "ਊ", "ਏ", "ਐ", "ਓ");
            AppUtils.addFourStrings(inputs1, "ਔ", "ੰ", "ਂ", "ੱ");
            AppUtils.addFourStrings(inputs1, "੍ਰ", "੍ਹ", "੍", "਼");
            applyPatterns(inputs1, inputText, inputNumber, language);
        } else if (language.equalsIgnoreCase("or")) {
            int[] inputNumber = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 48};
            ArrayList<String> inputs1 = new ArrayList<>();
            inputs1.add("ଅ");
            inputs1.add("ଆ");
            inputs1.add("ଇ");
            inputs1.add("ଈ");
            inputs1.add("ଉ");
            AppUtils.addFourStrings(inputs1, "ଊ", "ଋ", "ଏ", "ଐ");
            inputs1.add("ଓ");
            inputs1.add("୍");
            applyPatterns(inputs1, inputText, inputNumber, language);
        } else if (language.equalsIgnoreCase("kn")) {
            int[] inputNumber = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
            inputs = new ArrayList<>();
            inputs.add("ಅ");
            inputs.add("ಆ");
            inputs.add("ಇ");
            inputs.add("ಈ");
            inputs.add("ಉ");
            AppUtils.addFourStrings(inputs, "ಊ", "ಋ", "ಎ", "ಏ");
            AppUtils.addFourStrings(inputs, "ಐ", "ಒ", "ಓ", "ಔ");
            inputs.add("ಂ");
            applyPatterns(inputs, inputText, inputNumber, language);
        } else if (language.equalsIgnoreCase("ta") || language.equalsIgnoreCase("ta_LK")) {
            int[] inputNumber = {0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 28, 29};
            inputs = new ArrayList<>();
            inputs.add("அ");
            inputs.add("ஆ");
            inputs.add("இ");
            inputs.add("ஈ");
            inputs.add("உ");
            AppUtils.addFourStrings(inputs, "ஊ", "எ", "ஏ", "ஐ");
            inputs.add("ஒ");
            inputs.add("ஓ");
            inputs.add("ஔ");
            applyPatterns(inputs, inputText, inputNumber, language);

        } else if (language.equalsIgnoreCase("as")) {
            int[] inputNumber = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 48};
            inputs = new ArrayList<>();
            inputs.add("অ");
            inputs.add("আ");
            inputs.add("ই");
            inputs.add("ঈ");
            inputs.add("উ");
            AppUtils.addFourStrings(inputs, "ঊ", "এ", "ঐ", "ও");
            inputs.add("ঔ");
            inputs.add("ঋ");
            applyPatterns(inputs, inputText, inputNumber, language);
        } else if (language.equalsIgnoreCase("mni")) {
            int[] inputNumber = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 47};
            inputs = new ArrayList<>();
            inputs.add("অ");
            inputs.add("আ");
            inputs.add("ই");
            inputs.add("ঈ");
            inputs.add("উ");
            AppUtils.addFourStrings(inputs, "ঊ", "এ", "ঐ", "ও");
            inputs.add("ঔ");
            inputs.add("ঋ");
            applyPatterns(inputs, inputText, inputNumber, language);
        } else if (language.equalsIgnoreCase("si_LK")) {
            // The Sinhala branch is the only one whose inputs include multi-character sequences
            // that applyPatterns treats specially.
            int[] inputNumber = {0, 1, 2, 3, 10, 11, 12, 13, 20, 21, 22, 23, 30, 31, 32, 33, 40};
            inputs = new ArrayList<>();
            inputs.add("උ");
            inputs.add("අ");
            inputs.add("ඇ");
            inputs.add("ඔ");
            inputs.add("ඌ");
            // The escaped sequences on these lines are the same values the si_LK branch in
            // applyPatterns compares the rule's right part against before carrying a character
            // over.
            AppUtils.addFourStrings(inputs, "ආ", "ඈ", "එ", String.valueOf('\u0dca'));
            AppUtils.addFourStrings(inputs, "ඉ", "ඍ", "\u0dca\u200d\u0dbb", "ං");
            AppUtils.addFourStrings(inputs, "ඊ", "ඖ", "\u0dca\u200d\u0dba", "ඓ");
            applyPatterns(inputs, inputText, inputNumber, language);
        }
    }

    /**
     * Chooses among four Devanagari input sets from the language code. Any code other than doi,
     * sat, sa or kok falls through to the last set. The original code, not "hi", is what
     * applyPatterns receives.
     */
    public void transliterate(String language, Context context, String inputText) {
        // language is overwritten with "hi" whatever code is passed. A getInstance that checks
        // language for its own code will therefore not reuse this instance afterwards.
        this.language = "hi";
        ArrayList<String> inputs;
        int[] inputNumber;
        if (language.equalsIgnoreCase("doi") || language.equalsIgnoreCase("sat")) {
            inputNumber = new int[]{7, 8, 9, 17, 18, 19, 27, 28, 29, 37, 38, 39, 45, 46, 47, 48};
            inputs = new ArrayList<>();
            inputs.add("अ");
            inputs.add("ऊ");
            inputs.add("ए");
            inputs.add("आ");
            inputs.add("ऋ");
            AppUtils.addFourStrings(inputs, "ऐ", "इ", "ऋ", "ओ");
            AppUtils.addFourStrings(inputs, "ई", "ऌ", "औ", "्");
            inputs.add("़");
            inputs.add("ं");
            inputs.add("उ");
            applyPatterns(inputs, inputText, inputNumber, language);
        } else if (language.equalsIgnoreCase("sa")) {
            inputNumber = new int[]{7, 8, 9, 17, 18, 19, 27, 28, 29, 37, 38, 39, 46, 47, 48};
            inputs = new ArrayList<>();
            inputs.add("अ");
            inputs.add("उ");
            inputs.add("ए");
            inputs.add("आ");
            inputs.add("ऊ");
            AppUtils.addFourStrings(inputs, "ऐ", "इ", "ऋ", "ओ");
            AppUtils.addFourStrings(inputs, "ई", "ऌ", "औ", "ं");
            inputs.add("ः");
            inputs.add("्");
            applyPatterns(inputs, inputText, inputNumber, language);
        } else if (language.equalsIgnoreCase("kok")) {
            inputNumber = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 19, 28, 29, 47, 48};
            inputs = new ArrayList<>();
            inputs.add("अ");
            inputs.add("आ");
            inputs.add("इ");
            inputs.add("ई");
            inputs.add("उ");
            AppUtils.addFourStrings(inputs, "ऊ", "ए", "ऐ", "ओ");
            AppUtils.addFourStrings(inputs, "औ", "ऌ", "़", "ं");
            inputs.add("ऋ");
            inputs.add("्");
            applyPatterns(inputs, inputText, inputNumber, language);
        } else {
            // Default set, used for every code that none of the branches above matched.
            inputNumber = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 18, 19, 47, 48};
            inputs = new ArrayList<>();
            inputs.add("अ");
            inputs.add("आ");
            inputs.add("इ");
            inputs.add("ई");
            inputs.add("उ");
            AppUtils.addFourStrings(inputs, "ऊ", "ए", "ऐ", "ओ");
            AppUtils.addFourStrings(inputs, "औ", "़", "ं", "ऋ");
            inputs.add("्");
            applyPatterns(inputs, inputText, inputNumber, language);
        }
    }

    /**
     * Builds three maps keyed by the key index indices[i]. textByKey holds the new label,
     * symbolByKey the new key symbol, and indexByKey marks keys where a si_LK rule consumed the
     * last typed character. The document's pattern order decides which rule wins for each input.
     */
    public void applyPatterns(final ArrayList<String> inputs, final String text, final int[] indices, final String language) {

        Callable<RuleOutput> callable = new Callable<RuleOutput>() {
            @Override
            public RuleOutput call() {
                final HashMap<Integer, String> textByKey = new HashMap<>();
                final HashMap<Integer, String> symbolByKey = new HashMap<>();
                final HashMap<Integer, Integer> indexByKey = new HashMap<>();
                // Leading whitespace is stripped here, and a null text becomes "". Later length
                // checks use this string, whose trailing whitespace is still present.
                final String updatedText = trimLeadingSpaces(DynamicRules.this, text);
                RuleOutput ruleOutput = new RuleOutput();
                // With no document loaded, all three maps stay empty, so applyResult changes no
                // key.
                if (document != null) {
                    NodeList nodeList = document.getElementsByTagName("pattern");
                    for (int i = 0; i < inputs.size(); i++) {
                        // Nothing typed: every key shows its plain input both as label and as
                        // symbol, and no rule is tried.
                        if (updatedText.isEmpty()) {
                            textByKey.put(indices[i], inputs.get(i));
                            symbolByKey.put(indices[i], inputs.get(i));
                            continue;
                        }

                        // Patterns are tried in document order. The first one accepted below ends
                        // the loop for this input.
                        for (int index = 0; index < nodeList.getLength(); index++) {
                            NamedNodeMap attributes = nodeList.item(index).getAttributes();
                            String regex = attributes.getNamedItem("input").getTextContent();
                            String output = attributes.getNamedItem("replacement").getTextContent();

                            // Each rule is recompiled for every input. An invalid regex or a
                            // missing attribute throws, which ends the whole pass through onError.
                            Pattern p = Pattern.compile(regex);
                            // The candidate string is the trimmed, lower-cased text followed by
                            // this key's input. A rule fires only if it matches somewhere in that
                            // joined string.
                            Matcher m = p.matcher(updatedText.trim().toLowerCase() + inputs.get(i));
                            if (m.find()) {
                                // A plain string test, not a regex one: the rule's source must
                                // literally end with this input, which ties each rule to the key
                                // it belongs to.
                                if (regex.endsWith(inputs.get(i))) {
                                    int line_start = (m.start());
                                    int input_start;
                                    // For si_LK the input's full length is subtracted. Other
                                    // languages subtract 1, since they assume a single-character
                                    // input.
                                    if (language.equals("si_LK"))
                                        input_start = m.end() - inputs.get(i).length();
                                    else
                                        input_start = m.end() - 1;
                                    // Accepts only matches that end where the input was appended.
                                    // Take text "ab" with input "x": the joined string is "abx",
                                    // m.end() is 3, and input_start is 2, which equals the length.
                                    // The +1 case covers two-character inputs such as "અં": the
                                    // joined string is "ab" plus 2 chars, m.end() is 4, and 4-1
                                    // gives 3.
                                    if ((input_start == updatedText.length()) || (input_start == (updatedText.length() + 1))) {
                                        // The part of the typed text from the match start onward.
                                        // This tail is what the replacement is joined to.
                                        String modified_text = updatedText.substring(line_start);
                                        if (language.equals("si_LK")) {
                                            // si_LK rules carry an extra input_text attribute that
                                            // overrides the replacement chosen above.
                                            String inputValue = attributes.getNamedItem("input_text").getTextContent();
                                            // A blank input_text gives the key an empty
                                            // replacement and a single-space tail. Later,
                                            // symbolByKey receives that space, which applyResult
                                            // treats as blank.
                                            if (inputValue.trim().isEmpty()) {
                                                modified_text = " ";
                                                output = "";
                                            } else {
                                                // The context class sits between two DEL characters, the replacement follows the second one
                                                String left = "", right = inputValue;
                                                int leftIndex = inputValue.indexOf('\u007F');
                                                int rightIndex = inputValue.lastIndexOf('\u007F');
                                                if ((leftIndex != -1) && (rightIndex != -1) && (leftIndex != rightIndex)) {
                                                    left = inputValue.substring(leftIndex + 1, rightIndex);
                                                    right = inputValue.substring(rightIndex + 1);
                                                }
                                                // No context class, so the replacement is simply the
                                                // right part.
                                                if (left.isEmpty()) {
                                                    output = right;
                                                } else if (!modified_text.isEmpty() && String.valueOf(modified_text.charAt(modified_text.length() - 1)).matches(left)) {
                                                    // Only when the rule's replacement equals the right
                                                    // part is the last character consumed. Otherwise the
                                                    // output keeps the rule's replacement unchanged.
                                                    if (output.equals(right) && modified_text.length() >= 1) {
                                                        // For these two joined sequences, the consumed
                                                        // character is carried into the output so it is not
                                                        // lost from the label.
                                                        if ((right.equals("\u0dca\u200d\u0dbb")) || (right.equals("\u0dca\u200d\u0dba")))
                                                            output = AppUtils.startBuilder(output).append(modified_text.charAt(modified_text.length() - 1)).toString();

                                                        // Removes the consumed character from the tail. The
                                                        // mark set next tells applyResult that this key's
                                                        // rule index is 1.
                                                        modified_text = modified_text.substring(0, modified_text.length() - 1);
                                                        indexByKey.put(indices[i], 1);
                                                    }
                                                }
                                            }
                                        }
                                        // Every language except ml uses this joined label. ml keys
                                        // show only the replacement.
                                        String text = AppUtils.concat(modified_text, output);
                                        if (language.equalsIgnoreCase("ml")) {
                                            textByKey.put(indices[i], output);
                                        } else
                                            textByKey.put(indices[i], text);

                                        int outputLength = output.length();
                                        // An empty replacement leaves the tail itself as the
                                        // symbol. This also happens for si_LK blank rules, since
                                        // this check runs before the si_LK one below.
                                        if (outputLength == 0) {
                                            symbolByKey.put(indices[i], modified_text);
                                            break;
                                        }
                                        // si_LK keeps a replacement of any length as the symbol,
                                        // which is how multi-character sequences reach
                                        // applyResult.
                                        if (language.equals("si_LK")) {
                                            symbolByKey.put(indices[i], output);
                                            break;
                                        }
                                        // Other languages get a symbol only for a one-character
                                        // replacement. The substring returns that same character.
                                        // Longer replacements leave symbolByKey without this key,
                                        // so the key's symbol is not changed.
                                        if (outputLength == 1) {
                                            output = output.substring(outputLength - 1, outputLength);
                                            symbolByKey.put(indices[i], output);
                                        }
                                        // Leaving here also skips the fallback below, even when
                                        // the accepted rule was the last pattern.
                                        break;
                                    }
                                }
                            }
                            // No pattern applied: the key keeps its plain input
                            if (index == nodeList.getLength() - 1) {
                                // Reached only when the last pattern is tried without a break. An
                                // empty pattern list leaves this key out of both maps.
                                textByKey.put(indices[i], inputs.get(i));
                                symbolByKey.put(indices[i], inputs.get(i));
                            }
                        }
                    }
                }
                ruleOutput.symbolByKey = symbolByKey;
                ruleOutput.textByKey = textByKey;
                ruleOutput.indexByKey = indexByKey;
                return ruleOutput;
            }
        };


        // The matching runs on the io scheduler, and the result is delivered on the main thread,
        // where applyResult touches views.
        Single.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RuleOutput>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposing the earlier pass means an older, slower result cannot
                        // overwrite keys set from newer text.
                        if (pendingPass != null)
                            pendingPass.dispose();
                        pendingPass = d;
                    }

                    @Override
                    public void onSuccess(RuleOutput ruleOutput) {
                        // Passes the same inputs and indices that built the maps, so subclasses
                        // can visit every key of the pass, not only the changed ones.
                        applyResult(inputs, indices, ruleOutput);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed pass only logs, and the keys keep what the previous pass set.
                        DebugLog.logException(e);
                    }
                });
    }

    /**
     * Called on the main thread with maps whose keys are values from indices.
     */
    public abstract void applyResult(ArrayList<String> inputs, int[] indices, RuleOutput ruleOutput);


    /**
     * Static entry point used inside the callable. It routes through an instance only to reach the
     * private helper.
     */
    public static String trimLeadingSpaces(DynamicRules dynamicRules, String s) {
        return dynamicRules.stripLeadingWhitespace(s);
    }

    private String stripLeadingWhitespace(String s) {
        try {
            if (s != null) {
                // Removes only leading whitespace, so "  ab " becomes "ab ".
                String output = s.replaceAll("^\\s+", "");
                if (output != null)
                    return output;
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        // Null input, or an exception while replacing, yields "" instead of null.
        return "";
    }

}
