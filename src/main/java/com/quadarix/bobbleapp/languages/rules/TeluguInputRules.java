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
 * Keeps its own instance field, which hides DynamicRules.instance. Loading its file empties the
 * shared slot, so the next rule set from that slot loads its own file again.
 */
public class TeluguInputRules extends DynamicRules{

    private static TeluguInputRules instance;
    private String inputText = "";
    private Context context;
    private List<Key> keys;
    private MainKeyboardView keyboardView;
    private Keyboard keyboardHolder;

    /**
     * Private, so getInstance is the only way to get a Telugu rule set.
     */
    private TeluguInputRules(Context context){
        loadRules(context);
    }

    public static TeluguInputRules getInstance(Context context){
        // Reuse needs language "te", which is set only after applyRules. A reused instance reloads
        // the file, since the shared document may have been replaced by a rule set loaded later.
        if (instance == null)
            instance = new TeluguInputRules(context);
        else if(!instance.language.equals("te"))
            instance = new TeluguInputRules(context);
        else
            loadRules(context);
        return instance;
    }

    public static void loadRules(Context context){

        // 1. Get the raw xml file as an inputstream
        InputStream source = context.getResources().openRawResource(R.raw.dynamic_rules_telugu_india);

        // 2. Create a new document from the above stream
        try{
            DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = documentBuilder.parse(source);
            DynamicRules.setDocument(document);
            DynamicRules.instance = null;
        }catch (Exception e){
            DebugLog.logError("exception", e.getMessage()+"");
        }finally{
            try{
                source.close();
            }catch (Exception ignored){
            }
        }
    }

    /**
     * Setup the rule application with the required inputs
     * @param inputText text the rules are applied to
     */
    public TeluguInputRules setup(String inputText, Context context, List<Key> keys , Keyboard keyboardHolder  , MainKeyboardView keyboardView){
        this.inputText = inputText;
        this.context = context;
        this.keys = keys;
        this.keyboardView = keyboardView;
        this.keyboardHolder = keyboardHolder;
        return this;
    }

    /**
     * Takes the final key input list , input text for the rules, and applies the rule output to setup the keyboard
     */
    public void applyRules(){
        // The language code is fixed here, which is why setup takes no code.
        setLanguageRules("te" , context , inputText);
    }

    @Override
    public void applyResult(ArrayList<String> inputs,int[] indices, RuleOutput output) {
        //set the outputs to the keys
        try{
            HashMap<Integer, String> textByKey = output.textByKey;
            HashMap<Integer, String> symbolByKey = output.symbolByKey;
            for (Map.Entry<Integer, String> key : textByKey.entrySet()) {
                keys.get(key.getKey()).setLabel(key.getValue());
            }
            for (Map.Entry<Integer, String> key : symbolByKey.entrySet()) {
                // Only the first code point is used. An empty symbol throws and the catch skips
                // the remaining keys and updateKeys.
                this.keys.get(key.getKey()).setCode(key.getValue().codePointAt(0));
                keyboardView.invalidateKey(this.keys.get(key.getKey()));
            }
            keyboardHolder.updateKeys(this.keys);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

}
