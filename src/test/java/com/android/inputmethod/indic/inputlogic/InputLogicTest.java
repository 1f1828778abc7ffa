package com.android.inputmethod.indic.inputlogic;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.android.inputmethod.indic.SuggestionInfo;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InputLogicTest {

    static {
        try {
            System.setProperty("local.server.url", StandInServer.start(0, Paths.get("stubs/server-data")).baseUrl());
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Keys "h", "e", "l" typed into a text field: the English word list offers "hello" first after
     * the typed word (the correction auto-correct would make), and picking it from the strip commits "hello ".
     */
    @Test
    public void typedPrefixSuggestsHelloAndPickingItCommitsIt() throws Exception {
        CustomRegionalIME ime = Robolectric.buildService(CustomRegionalIME.class).create().get();
        ime.onCreateInputView();
        EditText field = new EditText(ime);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.chat";
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        ime.onStartInputView(editorInfo, false);

        // The dictionaries of the field's language load on a worker.
        long end = System.currentTimeMillis() + 5000;
        while (!ime.isValidWord("hello") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        for (char c : "hel".toCharArray()) {
            ime.onCodeInput(c, -1, -1, false);
        }
        // Suggestions are updated from the keyboard's handler.
        ShadowLooper.idleMainLooper();
        SuggestionInfo suggestions = ime.getInputLogic().suggestions;
        assertEquals("hel", field.getText().toString());
        assertEquals("hello", suggestions.getWord(1));

        ime.pickSuggestionManually(suggestions.getInfo(1), 1);
        ShadowLooper.idleMainLooper();
        assertEquals("hello ", field.getText().toString());
    }
}
