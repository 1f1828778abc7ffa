package com.android.inputmethod.indic.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.indic.InputState;
import com.android.inputmethod.indic.prefs.PrefsInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EmojiRowSettingTest {

    @After
    public void tearDown() {
        PrefsInitializer.init(null);
    }

    @Test
    public void emojiRowSettingIsStoredInTheAppStoreAndBlocksTheEmojiTapRow() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences appStore = context.getSharedPreferences("app_store_given", Context.MODE_PRIVATE);
        PrefsInitializer.init(appStore);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        EmojiBarController holder = EmojiBarController.getInstance();
        holder.init(context, Locale.US, new InputState(editorInfo, false, "pkg"));
        assertTrue(holder.isEmojiRowEnabled());
        assertFalse(holder.getCurrent().emojiOptions.blockEmojiClickForMode);

        holder.setEmojiRowEnabled(false);

        assertFalse(appStore.getBoolean("emoji_number", true));
        assertFalse(holder.getCurrent().emojiConfig.showEmojiRow);
        assertTrue(holder.getCurrent().emojiOptions.blockEmojiClickForMode);
    }

    @Test
    public void addressFieldsAreNotGeneralTextAndNameTheirVariation() {
        EditorInfo url = new EditorInfo();
        url.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
        InputState urlState = new InputState(url, false, "pkg");
        assertFalse(urlState.isGeneralTextInput);
        assertEquals("TYPE_TEXT_VARIATION_URI", urlState.inputTypeVariation);

        EditorInfo web = new EditorInfo();
        web.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT;
        InputState webState = new InputState(web, false, "pkg");
        assertTrue(webState.isGeneralTextInput);
        assertEquals("TYPE_TEXT_VARIATION_WEB_EDIT_TEXT", webState.inputTypeVariation);
    }
}
