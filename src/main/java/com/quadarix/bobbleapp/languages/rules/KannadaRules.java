/*
 * Applies XML-defined rules to keyboard keys for the language code "kn". getInstance keeps one
 * static instance and builds a new one when the stored instance reports another language; the
 * constructor loads the rules. loadRules parses a raw resource into a DOM document and hands it to
 * setDocument. setup fills the fields that apply and applyResult read: apply sends the text to
 * setLanguageRules, and applyResult writes labels and key codes by index.
 */
package com.quadarix.bobbleapp.languages.rules;

import android.content.Context;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class KannadaRules extends DynamicRules {

    private String inputText="";
    private Context context;
    private List<Key> keys;
    private Keyboard keyboard;
    private MainKeyboardView keyboardView;
    private String languageTag;


    /**
     * The public constructor loads rules, so each call reparses the resource even if it is never
     * stored as the static instance.
     */
    public KannadaRules(Context context){
        loadRules(context);
    }

    public static KannadaRules getInstance(Context context){
        // The shared instance is replaced when it holds another language's rules.
        if(instance == null){
            instance = new KannadaRules(context);
        }
        else if(!instance.language.equals("kn")){
            instance = new KannadaRules(context);
        }
        return (KannadaRules)instance;
    }


    public static void loadRules(Context context){
        InputStream is = context.getResources().openRawResource(R.raw.dynamic_rules_kannada_india);
        try {
            // Any exception while parsing is logged, and setDocument is skipped for this load.
            setDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is));
        } catch (Exception e) {
            DebugLog.logError("exception", "" + e.getMessage());
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                DebugLog.logError("exception", "" + e.getMessage());
            }
        }
    }



    /**
     * Returns this so the caller can chain setup(...).apply().
     */
    public KannadaRules setup(String inputText, Context context, List<Key> keys, Keyboard keyboard, MainKeyboardView keyboardView, String languageTag) {
        this.inputText=inputText;
        this.context=context;
        this.keys=keys;
        this.keyboardView=keyboardView;
        this.keyboard=keyboard;
        this.languageTag=languageTag;
        return this;
    }

    public void apply() {
        setLanguageRules(languageTag, context, inputText);
    }

    @Override
    public void applyResult(ArrayList<String> inputs, int[] indices, RuleOutput output) {
        try {
            HashMap<Integer, String> texts = output.textByKey;
            HashMap<Integer, String> codePoints = output.symbolByKey;
            // Keys are addressed by position in the list from setup; an absent or out-of-range
            // index throws IndexOutOfBoundsException into the catch below.
            for (Map.Entry<Integer, String> stringIntegerEntry : texts.entrySet()) {
                keys.get(stringIntegerEntry.getKey()).setLabel(stringIntegerEntry.getValue());
            }
            for (Map.Entry<Integer, String> stringIntegerEntry : codePoints.entrySet()) {
                // Only the first code point of each string is used: "ab" gives 97, and an empty
                // string throws.
                keys.get(stringIntegerEntry.getKey()).setCode(stringIntegerEntry.getValue().codePointAt(0));
                // Only keys whose code changed get invalidateKey.
                keyboardView.invalidateKey(keys.get(stringIntegerEntry.getKey()));
            }
            keyboard.updateKeys(keys);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
