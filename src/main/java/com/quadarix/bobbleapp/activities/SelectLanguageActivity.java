/*
 * Lets the user pick voice-input languages from a RecyclerView list and reports the outcome to the
 * keyboard by broadcast. onCreate reads two flags from the launching intent and builds the list,
 * and the adapter's selection callback greys out and disables Done whenever nothing is selected.
 * Done, Cancel and back each write a load_mic_view extra into the shared resultIntent and end the
 * activity. onDestroy then adds the action and the caller's field_id and sends that one intent.
 */
package com.quadarix.bobbleapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.speechToTextIme.SelectableLanguage;
import com.quadarix.bobbleapp.speechToTextIme.VoiceInputLayout;
import com.quadarix.bobbleapp.speechToTextIme.VoiceLanguageChooserAdapter;
import com.quadarix.bobbleapp.util.DebugLog;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Displays language selection screen for voice input languages
 */
public final class SelectLanguageActivity extends BobbleKeyboardBaseActivity {
    /**
     * Defaults to true both here and when the launching intent lacks the extra; it decides which
     * branch the Done handler takes.
     */
    private boolean isFromKeyboardSwitch = true;
    /**
     * Filled in across the activity's life and sent only in onDestroy; whichever handler last
     * writes load_mic_view sets the value the receiver gets.
     */
    private final Intent resultIntent = new Intent();
    private boolean shouldOpenMicView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mic_language_chooser);

        isFromKeyboardSwitch = getIntent().getBooleanExtra("isFromKeyboardSwitch", true);
        shouldOpenMicView = getIntent().getBooleanExtra("should_open_mic_view", false);
        setupLanguageChooser();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The extra is added after super.onBackPressed, which normally finishes the activity;
        // onDestroy runs later, so the extra still reaches the broadcast and carries the caller's
        // should_open_mic_view unchanged.
        resultIntent.putExtra("load_mic_view", shouldOpenMicView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resultIntent.setAction("com.quadarix.bobbleapp.Action.openKeyboard");
        if (getIntent() != null) {
            // field_id falls back to -1 when the launching intent does not carry it.
            resultIntent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
        }
        sendBroadcast(resultIntent);
    }

    private final void setupLanguageChooser() {
        ((TextView) findCachedView(R.id.textCancelVoiceLanguagesChooser)).setTextColor(Color.GRAY);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerViewVoiceLanguagesChooser);
        recyclerView.setLayoutManager(layoutManager);
        final VoiceLanguageChooserAdapter adapter = new VoiceLanguageChooserAdapter(this);
        adapter.setListener(new VoiceLanguageChooserAdapter.OnSelectionChangedListener() {
            @Override
            public final void onSelectionChanged(View itemView, SelectableLanguage languageItem, LinkedHashMap<Integer, SelectableLanguage> selectedLanguages) {
                // An empty selection map greys out and disables Done, and a non-empty one restores
                // the primary colour; Cancel is enabled in both cases.
                if (selectedLanguages.keySet().size() == 0) {
                    ((TextView) findCachedView(R.id.textDoneVoiceLanguagesChooser)).setTextColor(Color.GRAY);
                    TextView textView = (TextView) findCachedView(R.id.textDoneVoiceLanguagesChooser);
                    textView.setEnabled(false);
                    TextView cancelTextView = (TextView) findCachedView(R.id.textCancelVoiceLanguagesChooser);
                    cancelTextView.setEnabled(true);
                    return;
                }
                ((TextView) findCachedView(R.id.textDoneVoiceLanguagesChooser))
                        .setTextColor(androidx.core.content.ContextCompat.getColor(SelectLanguageActivity.this, R.color.colorPrimary));
                TextView textView2 = (TextView) findCachedView(R.id.textDoneVoiceLanguagesChooser);
                textView2.setEnabled(true);
                TextView cancelTextView2 = (TextView) findCachedView(R.id.textCancelVoiceLanguagesChooser);
                cancelTextView2.setEnabled(true);
            }
        });
        RecyclerView recyclerView2 = (RecyclerView) findCachedView(R.id.recyclerViewVoiceLanguagesChooser);
        recyclerView2.setAdapter(adapter);
        ((TextView) findCachedView(R.id.textDoneVoiceLanguagesChooser)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // When the screen was not opened from a keyboard switch, Done saves with false and
                // pushes the selected languages straight into the VoiceInputLayout singleton,
                // stopping listening and showing its idle UI. When it was, Done saves with true
                // and records that the chooser has been used.
                if (!SelectLanguageActivity.this.isFromKeyboardSwitch) {
                    adapter.saveSelection(false);
                    VoiceInputLayout.INSTANCE.stopListening();
                    VoiceInputLayout.INSTANCE.applyTheme(SelectLanguageActivity.this);
                    VoiceInputLayout.INSTANCE.updateLanguages(adapter.getSelectedLanguages());
                    VoiceInputLayout.INSTANCE.showIdleUi();
                } else {
                    adapter.saveSelection(true);
                    KeyboardPrefs keyboardPrefs = KeyboardPrefs.getInstance();
                    // The check means apply() runs only on the first use; later uses skip the
                    // write.
                    if (!keyboardPrefs.isMicLanguageChooserUsed()) {
                        KeyboardPrefs.getInstance().setMicLanguageChooserUsed(true);
                        KeyboardPrefs.getInstance().apply();
                    }
                }
                // Done always asks for the mic view to be loaded, whatever should_open_mic_view
                // said.
                SelectLanguageActivity.getResultIntent(SelectLanguageActivity.this).putExtra("load_mic_view", true);
                SelectLanguageActivity.this.finish();
            }
        });
        ((TextView) findCachedView(R.id.textCancelVoiceLanguagesChooser)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // A failure to log the cancel event is caught and recorded so it cannot stop the
                // screen from closing.
                try {
                    EventLogger2.getInstance().logEventWithTimestamp("Voice input screen", "Voice language list cancel", "voice_language_list_cancel",
                            "", System.currentTimeMillis() / 1000L);
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                KeyboardPrefs keyboardPrefs = KeyboardPrefs.getInstance();
                if (!keyboardPrefs.isMicLanguageChooserUsed()) {
                    KeyboardPrefs.getInstance().setMicLanguageChooserUsed(true);
                    KeyboardPrefs.getInstance().apply();
                }
                // Cancel hands back the caller's own should_open_mic_view, whereas Done always
                // sends true.
                SelectLanguageActivity.getResultIntent(SelectLanguageActivity.this).putExtra("load_mic_view", SelectLanguageActivity.this.shouldOpenMicView);
                SelectLanguageActivity.this.finish();
            }
        });
    }

    private HashMap viewCache;

    /**
     * Looks each view up once and keeps it by id. A lookup that found nothing stores null, which
     * reads as a miss, so findViewById is tried again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) (this.viewCache.get(Integer.valueOf(id)));

        if (view != null) {
            return view;
        } else {
            View foundView = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), foundView);
            return foundView;
        }
    }
    public static final boolean isFromKeyboardSwitch(SelectLanguageActivity activity) {
        return activity.isFromKeyboardSwitch;
    }

    /**
     * Static accessor that the Done and Cancel handlers use to reach the private resultIntent.
     */
    public static final Intent getResultIntent(SelectLanguageActivity activity) {
        return activity.resultIntent;
    }

    public static final boolean shouldOpenMicView(SelectLanguageActivity activity) {
        return activity.shouldOpenMicView;
    }
}
