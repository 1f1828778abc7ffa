package com.android.inputmethod.indic.suggestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.view.inputmethod.EditorInfoCompat;

import com.quadarix.bobbleapp.services.BobbleKeyboardServiceTest;
import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.bigmoji.NetworkApi;
import com.quadarix.bobbleapp.poptext.PopTextPrefs;
import com.quadarix.bobbleapp.prefs.AppPrefs;
import com.quadarix.bobbleapp.poptext2.PopTextState;
import com.quadarix.bobbleapp.poptext2.PopTextUtil;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Pop text on the running keyboard: in a trusted chat app whose editor takes images, typing a
 * whitelisted phrase shows the pop-text bubble in the suggestion strip, and a tap on it commits the
 * saved WebP file to the editor.
 */
@RunWith(LocalServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopTextStripTest {
    private static final String CHAT = "com.google.android.apps.messaging";

    @After
    public void tearDown() {
        RxJavaPlugins.setComputationSchedulerHandler(null);
        PopTextUtil.Companion.setPrimaryTemplate(null);
        PopTextUtil.Companion.setSecondaryTemplate(null);
        PopTextUtil.Companion.setTypeface(null);
        PopTextUtil.Companion.setUseDefault(false);
    }

    @Test
    public void typingAWhitelistedPhraseShowsTheBubbleAndATapCommitsAWebpFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServerRunner.acceptPrivacy(app);
        // The chat app is installed and takes shared images.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.name = CHAT + ".Share";
        chat.activityInfo.packageName = CHAT;
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = CHAT;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), chat);
        // The settings switch on, not changed by the user, the kill switch letting it run.
        PopTextPrefs prefs = PopTextPrefs.INSTANCE;
        SharedPreferences sp = prefs.getPrefs();
        prefs.setPopTextEnabled(sp, true);
        prefs.setPopTextSettingChanged(sp, false);
        prefs.setKillSwitchEnabled(sp, true);
        PopTextState.INSTANCE.reloadFlags();
        // The styles the stand-in server hands out (stubs/server-data/pop_text_styles.json).
        NetworkApi.getPopTextStyles(app);
        assertTrue(LocalServerRunner.await(() -> !PopTextState.INSTANCE.getSharedModels().isEmpty()));

        CustomRegionalIME service = Robolectric.buildService(CustomRegionalIME.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The strip's typing chain (its subscription and its 100 ms pause) runs on this clock, not
        // in real time: the keys go in one burst, and the bubble comes after the keyboard's own
        // suggestion update and layout, as it does for a user who stops typing.
        TestScheduler typingPause = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> typingPause);
        View inputView = service.onCreateInputView();
        service.setInputView(inputView);
        // Laid out in a window, as the system shows the keyboard (see TopBarTest.startKeyboard).
        ((ViewGroup) inputView.getParent()).removeView(inputView);
        Robolectric.setupActivity(Activity.class).setContentView(inputView);
        EditText editText = new EditText(app);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        editorInfo.packageName = CHAT;
        List<InputContentInfo> committed = new ArrayList<>();
        InputConnection connection = new InputConnectionWrapper(editText.onCreateInputConnection(editorInfo), false) {
            @Override
            public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
                committed.add(info);
                return true;
            }
        };
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/png"});
        service.onCreateInputMethodInterface().startInput(connection, editorInfo);
        service.onStartInputView(editorInfo, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LocalServerRunner.await(() -> PopTextUtil.Companion.getPrimaryTemplate() != null));

        MainKeyboardView keyboardView = KeyboardController.getInstance().getMainKeyboardView();
        for (char c : "vanakkam".toCharArray()) {
            BobbleKeyboardServiceTest.tap(keyboardView, keyboardView.getKeyboard().getKey(c));
            typingPause.triggerActions();
        }
        assertEquals("vanakkam", editText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        typingPause.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        RxJavaPlugins.setComputationSchedulerHandler(null);
        ImageView bubble = inputView.findViewById(R.id.iv_popText);
        assertTrue(LocalServerRunner.await(() -> bubble.getDrawable() != null));
        assertTrue(bubble.isShown());
        // The typed keyword picks its own style.
        assertTrue(PopTextUtil.Companion.getSecondaryTemplate().getKeywords().contains("vanakkam"));

        bubble.performClick();
        assertTrue(LocalServerRunner.await(() -> !committed.isEmpty()));
        Uri shared = committed.get(0).getContentUri();
        File file = new File(AppPrefs.getInstance().getPrivateDirectory() + "/popText", shared.getLastPathSegment());
        byte[] header = new byte[12];
        try (InputStream in = new FileInputStream(file)) {
            assertEquals(12, in.read(header));
        }
        assertEquals("RIFF", new String(header, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WEBP", new String(header, 8, 4, StandardCharsets.US_ASCII));
        // Given straight to the editor of the installed app: no share sheet opens.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
