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

/**
 * Applies the Tamil rule file. Symbols only replace the key code, and labels take the full rule
 * text.
 */
public class TamilInputRules extends DynamicRules{

    private String inputText = "";
    private Context context;
    private List<Key> keys;
    private MainKeyboardView keyboardView;
    private Keyboard keyboardHolder;
    private String languageCode;

    public TamilInputRules(Context context) {
        loadRules(context);
    }

    // Shares the instance slot of DynamicRules with the other rule sets
    public static TamilInputRules getInstance(Context context) {
        // An instance of any other class in the shared slot is replaced, so switching between rule
        // sets rebuilds the instance and reloads the file each time.
        if (instance == null)
            instance = new TamilInputRules(context);
        else if (!(instance instanceof TamilInputRules))
            instance = new TamilInputRules(context);
        else
            loadRules(context);
        return (TamilInputRules) instance;
    }

    public static void loadRules(Context context) {

        // 1. Get the raw xml file as an inputstream
        InputStream source = context.getResources().openRawResource(R.raw.dynamic_rules_tamil_india);

        // 2. Create a new document from the above stream
        try {
            // On a parse failure the error is only logged and the document keeps its previous
            // value, possibly null. A null document makes applyPatterns change nothing.
            DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = documentBuilder.parse(source);
            DynamicRules.setDocument(document);
        } catch (Exception e) {
            DebugLog.logError("exception", e.getMessage() + "");
        } finally {
            try {
                source.close();
            } catch (Exception e) {
                DebugLog.logError("exception", e.getMessage() + "");
            }
        }
    }

    /**
     * Setup the rule application with the required inputs
     *
     * @param inputText text the rules are applied to
     */
    public TamilInputRules setup(String inputText, Context context, List<Key> keys, Keyboard keyboardHolder, MainKeyboardView keyboardView, String languageCode) {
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
        // languageCode selects the branch, and "ta" and "ta_LK" both use the Tamil table.
        setLanguageRules(languageCode , context, inputText);
    }

    @Override
    public void applyResult(ArrayList<String> inputs,int[] indices, RuleOutput output) {
        //set the outputs to the keys
        try {
            HashMap<Integer, String> textByKey = output.textByKey;
            HashMap<Integer, String> symbolByKey = output.symbolByKey;
            for (Map.Entry<Integer, String> key : textByKey.entrySet()) {
                keys.get(key.getKey()).setLabel(key.getValue());
            }
            for (Map.Entry<Integer, String> key : symbolByKey.entrySet()) {
                // Only the first code point is used. An empty symbol throws, and the catch then
                // skips the remaining keys and updateKeys.
                this.keys.get(key.getKey()).setCode(key.getValue().codePointAt(0));
                keyboardView.invalidateKey(this.keys.get(key.getKey()));
            }
            keyboardHolder.updateKeys(this.keys);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

}
