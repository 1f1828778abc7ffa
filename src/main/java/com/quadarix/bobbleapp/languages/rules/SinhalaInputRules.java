/*
 * Sinhala rule set. It loads its XML rules into the shared document when built. setup stores the
 * typed text, the keys and the views. applyRules runs a pass for the stored language code. When
 * the pass finishes, applyResult writes labels, rule indices and symbols onto the keys, then
 * redraws and updates the keyboard. setup must come before applyRules. Otherwise keys is null, and
 * applyResult fails into its catch and only logs.
 */
package com.quadarix.bobbleapp.languages.rules;

import android.content.Context;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.DebugLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class SinhalaInputRules extends DynamicRules {

    private String inputText = "";
    private Context context;
    private List<Key> keys;
    private MainKeyboardView keyboardView;
    private Keyboard keyboardHolder;
    private String languageCode;

    public SinhalaInputRules(Context context) {
        // Each construction re-parses the Sinhala rules and replaces the shared document.
        loadRules(context);
    }

    // Shares the instance slot of DynamicRules with the other rule sets
    public static SinhalaInputRules getInstance(Context context) {
        // Reuse needs language to equal "si_LK" exactly, which only a pass started for that code
        // sets. A reused instance does not reload its file, so it runs on whatever document was
        // loaded last.
        if (instance == null)
            instance = new SinhalaInputRules(context);
        else if (!instance.language.equals("si_LK"))
            instance = new SinhalaInputRules(context);
        return (SinhalaInputRules) instance;
    }

    public static void loadRules(Context context) {

        // 1. Get the raw xml file as an inputstream
        InputStream source = context.getResources().openRawResource(R.raw.dynamic_rules_sinhala);

        // 2. Create a new document from the above stream
        try {
            // A parse failure is only logged and leaves the previously loaded document in place.
            DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = documentBuilder.parse(source);
            DynamicRules.setDocument(document);
        } catch (Exception e) {
            DebugLog.logError("exception", e.getMessage() + "");
        } finally {
            try {
                // The stream is closed whether parsing succeeded or not. A close failure is
                // ignored.
                source.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Setup the rule application with the required inputs
     *
     * @param inputText text the rules are applied to
     */
    public SinhalaInputRules setup(String inputText, Context context, List<Key> keys, Keyboard keyboardHolder, MainKeyboardView keyboardView, String languageCode) {
        // Keeps references to the caller's key list. applyResult later changes those same Key
        // objects.
        this.inputText = inputText;
        this.context = context;
        this.keys = keys;
        this.keyboardView = keyboardView;
        this.keyboardHolder = keyboardHolder;
        this.languageCode = languageCode;
        return this;
    }

    /**
     * Takes the final key input list , input text for the rules, and applies the rule output to setup the keyboard
     */
    public void applyRules() {
        // languageCode picks the branch in setLanguageRules. A code no branch knows starts no
        // pass.
        setLanguageRules(languageCode, context, inputText);
    }

    @Override
    public void applyResult(ArrayList<String> inputs, int[] indices, RuleOutput output) {
        //set the outputs to the keys
        try {
            HashMap<Integer, String> textByKey = output.textByKey;
            HashMap<Integer, String> symbolByKey = output.symbolByKey;
            HashMap<Integer, Integer> indexByKey = output.indexByKey;
            for (Map.Entry<Integer, String> key : textByKey.entrySet()) {
                keys.get(key.getKey()).setLabel(key.getValue());
            }
            // Every key in indices gets a rule index. It is the mapped value, normally 1, for keys
            // where a rule consumed a character, and 0 for all others, so marks from an earlier
            // pass are cleared.
            if (indexByKey != null) {
                for (int key : indices) {
                    Key k = keys.get(key);
                    if (indexByKey.containsKey(key)) {
                        Integer index = indexByKey.get(key);
                        k.setRuleIndex(index == null ? 0 : index);
                    } else {
                        k.setRuleIndex(0);
                    }
                }
            }
            for (Map.Entry<Integer, String> key : symbolByKey.entrySet()) {
                // A blank symbol, including the single space from a blank si_LK rule, clears the
                // key's symbol.
                if (key.getValue().trim().isEmpty()) {
                    this.keys.get(key.getKey()).clearSymbol();
                } else {
                    // Multi-character symbols are set as text. A single character becomes the
                    // key's code via its code point.
                    if (key.getValue().length() > 1) {
                        this.keys.get(key.getKey()).setSymbolText(key.getValue());
                    } else {
                        this.keys.get(key.getKey()).setCode(key.getValue().codePointAt(0));
                    }
                }
                // Only keys whose symbol changed are redrawn here. Label-only changes rely on
                // updateKeys.
                keyboardView.invalidateKey(this.keys.get(key.getKey()));
            }
            keyboardHolder.updateKeys(this.keys);
        } catch (Exception e) {
            // Any failure, such as an index beyond the key list, stops the remaining updates and
            // is only logged.
            DebugLog.logException(e);
        }
    }
}
