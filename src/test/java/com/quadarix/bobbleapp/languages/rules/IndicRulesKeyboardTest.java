package com.quadarix.bobbleapp.languages.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quadarix.bobbleapp.services.BobbleKeyboardServiceTest;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(LocalServerRunner.class)
public class IndicRulesKeyboardTest {

    @After
    public void backToEnglish() {
        ActiveLanguages languages = ActiveLanguages.getInstance();
        languages.setLayouts(Collections.singletonList(languages.createDefaultLayout()), false);
    }

    @Test
    public void composingKaOnTheHindiLayoutRelabelsTheVowelKeysAsTheRuleFileSays() throws Exception {
        LayoutsModel hindi = new LayoutsModel();
        hindi.setId(701);
        hindi.setType("native");
        hindi.setIdentifier("hi_IN_native");
        hindi.setLanguageCode("hi");
        hindi.setLanguageLocale("hi_IN");
        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        ActiveLanguages.getInstance().setLayouts(Collections.singletonList(hindi), false);
        service.setInputView(service.onCreateInputView());
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = "com.example.editor";
        service.onCreateInputMethodInterface().startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();

        MainKeyboardView view = KeyboardController.getInstance().getMainKeyboardView();
        Key aa = view.getKeyboard().getKeys().get(1);
        assertEquals("आ", aa.getLabel());
        BobbleKeyboardServiceTest.tap(view, view.getKeyboard().getKeys().get(10));
        // hi_varnmala_rules: after a consonant the AA key shows the joined syllable and types the sign.
        assertTrue(LocalServerRunner.await(() -> "का".equals(aa.getLabel())));
        assertEquals("ि", String.valueOf((char) view.getKeyboard().getKeys().get(2).getCode()));
        BobbleKeyboardServiceTest.tap(view, aa);
        assertEquals("का", editText.getText().toString());
    }
}
