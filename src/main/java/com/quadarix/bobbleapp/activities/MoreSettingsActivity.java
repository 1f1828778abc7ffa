/*
 * Shows the typing settings screen as a set of check boxes, each bound to one key in the app's
 * shared preferences. onCreate loads each stored value into its box before attaching the
 * listeners, so the initial state causes no writes. After that, onCheckedChanged handles each
 * toggle: it commits the new value, marks that key dirty in DirtySettingPrefs, logs an analytics
 * event and, for six of the nine boxes, broadcasts a settings-changed intent. The word-suggestions
 * box governs two others, hiding the contact-suggestion row and forcing word predictions off and
 * disabled, and tapping the text-replacement row opens KeyboardTextReplacementActivity.
 */
package com.quadarix.bobbleapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.inputmethod.indic.settings.EmojiBarController;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.DirtySettingPrefs;
import com.quadarix.bobbleapp.util.AppConstants2;

/*
    Responsible for handling Typing Settings
 */
public class MoreSettingsActivity extends BobbleKeyboardBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RelativeLayout textReplacementLayout;
    private Context context;
    private AppPrefs2 bobblePrefs;
    private CheckBox stickerSuggestionsCheckBox;

    /**
     * Of these boxes, wordSuggestionsCheckBox controls both contactSuggestionsLayout and the
     * enabled and checked state of wordPredictionsCheckBox.
     */
    private CheckBox wordSuggestionsCheckBox;
    private CheckBox contactSuggestionCheckBox;
    private CheckBox autoSpellingCheckBox;
    private CheckBox capitalizationCheckBox;
    private CheckBox doubleSpaceCheckBox;
    private CheckBox gestureDeleteCheckBox;
    private CheckBox gestureCursorCheckBox;
    private CheckBox wordPredictionsCheckBox;
    private RelativeLayout stickerSuggestionsLayout;
    private RelativeLayout contactSuggestionsLayout;
    private RelativeLayout wordPredictionsLayout;
    private View divider;
    private TextView iluText;
    private TextView stickerSuggestionsTitle;
    private TextView headerText;
    private Toolbar toolbar;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A fresh editor is made on each call and each branch puts a single key, so a toggle
        // writes only its own preference.
        SharedPreferences sp = AppPrefs2.getBobblePreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        // The action is built locally and the intent carries no extras, so a receiver learns only
        // that some keyboard setting changed, not which one.
        final String SETTINGS_CHANGED = "com.settings.changed";

        Intent settingsChangedIntent = new Intent();
        settingsChangedIntent.setAction(SETTINGS_CHANGED);

        // Dispatch is by reference equality with the fields set in onCreate; a view that matches
        // none of them falls through and nothing is stored or logged.
        if (buttonView == stickerSuggestionsCheckBox) {

            editor.putBoolean("pref_show_sticker_suggestions", isChecked);
            // commit() writes synchronously, so the value is already stored before the dirty mark
            // and the broadcast that follow.
            editor.commit();
            // Every branch uses the same pair: markDirty for the changed key, then apply() on
            // DirtySettingPrefs.
            DirtySettingPrefs.getInstance().markDirty("pref_show_sticker_suggestions");
            DirtySettingPrefs.getInstance().apply();
            sendBroadcast(settingsChangedIntent);
            // The event carries the new state as "true" or "false" and a Unix time in seconds,
            // taken from milliseconds divided by 1000.
            EventLogger2.getInstance().logEventLegacy("Keyboard settings screen", "Typing",
                    "sticker_suggestions", String.valueOf(isChecked), System.currentTimeMillis() / 1000L,
                    AppConstants2.ItemCount.THREE);

        } else if (buttonView == wordSuggestionsCheckBox) {
            editor.putBoolean("show_suggestions", isChecked);
            editor.commit();
            DirtySettingPrefs.getInstance().markDirty("show_suggestions");
            DirtySettingPrefs.getInstance().apply();
            EventLogger2.getInstance().logEventLegacy("Keyboard settings screen", "Typing",
                    "word_suggestion", String.valueOf(isChecked), System.currentTimeMillis() / 1000L,
                    AppConstants2.ItemCount.THREE);
            sendBroadcast(settingsChangedIntent);
            // Turning suggestions on shows the contact row again and reloads both dependent boxes;
            // any setChecked that changes a box fires this same listener, which writes that value
            // back, logs it and may broadcast again.
            if (isChecked) {
                contactSuggestionsLayout.setVisibility(View.VISIBLE);
                sp = AppPrefs2.getBobblePreferences(this);
                contactSuggestionCheckBox.setChecked(sp.getBoolean("pref_key_use_contacts_dict", true));
                wordPredictionsCheckBox.setEnabled(true);
                wordPredictionsCheckBox.setChecked(sp.getBoolean("next_word_prediction", true));
            } else {
                // Because the listener is attached, forcing a checked predictions box to false
                // runs the next_word_prediction branch and stores false. So with predictions on,
                // switching suggestions off and then on again leaves predictions stored and shown
                // as false.
                contactSuggestionsLayout.setVisibility(View.GONE);
                wordPredictionsCheckBox.setChecked(false);
                wordPredictionsCheckBox.setEnabled(false);
            }
        } else if (buttonView == contactSuggestionCheckBox) {

            editor.putBoolean("pref_key_use_contacts_dict", isChecked);
            editor.commit();
            DirtySettingPrefs.getInstance().markDirty("pref_key_use_contacts_dict");
            DirtySettingPrefs.getInstance().apply();
            EventLogger2.getInstance().logEventLegacy("Keyboard settings screen", "Typing",
                    "contact_suggestion", String.valueOf(isChecked), System.currentTimeMillis() / 1000L,
                    AppConstants2.ItemCount.THREE);
            sendBroadcast(settingsChangedIntent);
        } else if (buttonView == autoSpellingCheckBox) {

            // This key holds a threshold index as a string, "1" when checked and "0" when not,
            // rather than a boolean like the other keys.
            editor.putString("auto_correction_threshold", isChecked ? "1" : "0");
            editor.commit();
            DirtySettingPrefs.getInstance().markDirty("auto_correction_threshold");
            DirtySettingPrefs.getInstance().apply();

            // The isNotAutoCorrectPrefDirty flag is set to false on every change of this box,
            // including the changes onResume makes.
            BobbleApp.getInstance().getBobblePrefs().isNotAutoCorrectPrefDirty().put(false);

            EventLogger2.getInstance().logEventLegacy("Keyboard settings screen", "Typing",
                    "spelling_correction", String.valueOf(isChecked), System.currentTimeMillis() / 1000L,
                    AppConstants2.ItemCount.THREE);
            sendBroadcast(settingsChangedIntent);
        } else if (buttonView == capitalizationCheckBox) {

            editor.putBoolean("auto_cap", isChecked);
            editor.commit();
            DirtySettingPrefs.getInstance().markDirty("auto_cap");
            DirtySettingPrefs.getInstance().apply();
            EventLogger2.getInstance().logEventLegacy("Keyboard settings screen", "Typing",
                    "auto_capitalization", String.valueOf(isChecked), System.currentTimeMillis() / 1000L,
                    AppConstants2.ItemCount.THREE);
            sendBroadcast(settingsChangedIntent);
        } else if (buttonView == doubleSpaceCheckBox) {

            editor.putBoolean("pref_key_use_double_space_period", isChecked);
            editor.commit();
            DirtySettingPrefs.getInstance().markDirty("pref_key_use_double_space_period");
            DirtySettingPrefs.getInstance().apply();
            EventLogger2.getInstance().logEventLegacy("Keyboard settings screen", "Typing",
                    "double_space", String.valueOf(isChecked), System.currentTimeMillis() / 1000L,
                    AppConstants2.ItemCount.THREE);
            sendBroadcast(settingsChangedIntent);
        } else if (buttonView == gestureDeleteCheckBox) {
            // This branch and the gesture-cursor branch below send no settings broadcast, unlike
            // the branches above.
            editor.putBoolean("pref_key_gesture_delete", isChecked);
            editor.commit();
            DirtySettingPrefs.getInstance().markDirty("pref_key_gesture_delete");
            DirtySettingPrefs.getInstance().apply();
            EventLogger2.getInstance().logEventLegacy("Keyboard settings screen", "Typing",
                    "gesture_delete", String.valueOf(isChecked), System.currentTimeMillis() / 1000L,
                    AppConstants2.ItemCount.THREE);
        } else if (buttonView == gestureCursorCheckBox) {
            editor.putBoolean("pref_key_gesture_cursor_control", isChecked);
            editor.commit();
            DirtySettingPrefs.getInstance().markDirty("pref_key_gesture_cursor_control");
            DirtySettingPrefs.getInstance().apply();
            EventLogger2.getInstance().logEventLegacy("Keyboard settings screen", "Typing",
                    "gesture_cursor_control", String.valueOf(isChecked), System.currentTimeMillis() / 1000L,
                    AppConstants2.ItemCount.THREE);
        } else if (buttonView == wordPredictionsCheckBox) {

            // Besides user taps, this branch runs whenever the word-suggestions branch forces the
            // box off or reloads it with a different value.
            editor.putBoolean("next_word_prediction", isChecked);
            editor.commit();
            DirtySettingPrefs.getInstance().markDirty("next_word_prediction");
            DirtySettingPrefs.getInstance().apply();
            EventLogger2.getInstance().logEventLegacy("Keyboard settings screen", "Typing",
                    "word_predictions", String.valueOf(isChecked), System.currentTimeMillis() / 1000L,
                    AppConstants2.ItemCount.THREE);
        }

    }

    @Override
    public void onClick(View v) {
        // The text-replacement row is the only view given this listener in onCreate, so any click
        // routed here opens text replacement.
        final Intent textReplacementIntent = new Intent(this, KeyboardTextReplacementActivity.class);
        startActivity(textReplacementIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_typing);
        headerText = findViewById(R.id.tv_header);
        toolbar = findViewById(R.id.toolbar);

        // The default of true in each read below applies to a key that was never written, so on
        // first run these boxes start checked.
        SharedPreferences sp = AppPrefs2.getBobblePreferences(this);
        stickerSuggestionsCheckBox = (CheckBox) findViewById(R.id.stickerSuggestionsCheck);
        wordSuggestionsCheckBox = (CheckBox) findViewById(R.id.wordsuggestionscheck);
        contactSuggestionCheckBox = (CheckBox) findViewById(R.id.contactsuggestioncheck);
        autoSpellingCheckBox = (CheckBox) findViewById(R.id.autospellingcheck);
        capitalizationCheckBox = (CheckBox) findViewById(R.id.capitilizationcheck);
        doubleSpaceCheckBox = (CheckBox) findViewById(R.id.doublespacecheck);
        gestureDeleteCheckBox = (CheckBox) findViewById(R.id.gestureDeleteCheck);
        gestureCursorCheckBox = (CheckBox) findViewById(R.id.gestureCursorCheck);
        wordPredictionsCheckBox = (CheckBox) findViewById(R.id.wordPredictionsCheck);
        contactSuggestionsLayout = (RelativeLayout) findViewById(R.id.contactsuggestionsLayout);
        textReplacementLayout = findViewById(R.id.textreplacementLayout);
        TextView personalDictionaryText = (TextView) findViewById(R.id.personaldictionary);
        personalDictionaryText.setText(getString(R.string.personal_dictionary));
        TextView textReplacementText = (TextView) findViewById(R.id.textreplacementtext);
        textReplacementText.setText(getString(R.string.text_replacement_shortcut));
        iluText = (TextView) findViewById(R.id.ilu);
        iluText.setText(getString(R.string.ilu));
        stickerSuggestionsTitle = (TextView) findViewById(R.id.stickerSuggestions);
        stickerSuggestionsTitle.setText(getString(R.string.sticker_suggestions));
        TextView stickerSuggestionsTextView = (TextView) findViewById(R.id.stickerSuggestionsText);
        stickerSuggestionsTextView.setText(getString(R.string.suggest_sticker_while_typing));
        TextView wordSuggestionsTitle = (TextView) findViewById(R.id.wordsuggestions);
        wordSuggestionsTitle.setText(getString(R.string.word_suggestions));
        TextView wordSuggestionsTextView = (TextView) findViewById(R.id.wordsuggestionstext);
        wordSuggestionsTextView.setText(getString(R.string.show_word_suggestions));
        TextView contactSuggestionsTextView = (TextView) findViewById(R.id.contactsuggestionstext);
        contactSuggestionsTextView.setText(getString(R.string.show_contact_suggestions));
        TextView autoSpellingTextView = (TextView) findViewById(R.id.autospellingtext);
        autoSpellingTextView.setText(getString(R.string.auto_spelling_correction));
        TextView wordPredictionTextView = (TextView) findViewById(R.id.wordPredictionsText);
        wordPredictionTextView.setText(getString(R.string.word_predictions_text));
        TextView fasterTypingTextView = (TextView) findViewById(R.id.fastertyping);
        fasterTypingTextView.setText(getString(R.string.faster_typing));
        TextView gestureDeleteTextView = (TextView) findViewById(R.id.gestureDeleteText);
        gestureDeleteTextView.setText(getString(R.string.enable_gesture_delete1));
        TextView gestureCursorTextView = (TextView) findViewById(R.id.gestureCursorText);
        gestureCursorTextView.setText(getString(R.string.enable_gesture_cursor1));
        TextView capitalizationTextView = (TextView) findViewById(R.id.capitilizationtext);
        capitalizationTextView.setText(getString(R.string.auto_capitalize));
        TextView doubleSpaceTextView = (TextView) findViewById(R.id.doublespacetext);
        doubleSpaceTextView.setText(getString(R.string.double_space_for_fullstop));
        stickerSuggestionsLayout = findViewById(R.id.stickerSuggestionsLayout);
        divider = findViewById(R.id.divider2);
        wordPredictionsLayout = findViewById(R.id.wordPredictionsLayout);
        // The sticker title, divider and row are hidden, but the box is still loaded and given the
        // listener, so its preference keeps its stored value.
        stickerSuggestionsTitle.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        stickerSuggestionsLayout.setVisibility(View.GONE);
        stickerSuggestionsCheckBox.setChecked(sp.getBoolean("pref_show_sticker_suggestions", true));
        wordSuggestionsCheckBox.setChecked(sp.getBoolean("show_suggestions", true));

        // The box has just been set from show_suggestions, so this applies the same dependency as
        // the listener: the contact and prediction values load only when suggestions are on.
        // Otherwise the contact row is hidden and predictions are shown off and disabled, and
        // since no listener is attached yet, that forced false is not stored.
        if (wordSuggestionsCheckBox.isChecked()) {
            contactSuggestionCheckBox.setChecked(sp.getBoolean("pref_key_use_contacts_dict", true));
            wordPredictionsCheckBox.setChecked(sp.getBoolean("next_word_prediction", true));
        } else {
            contactSuggestionsLayout.setVisibility(View.GONE);
            wordPredictionsCheckBox.setChecked(false);
            wordPredictionsCheckBox.setEnabled(false);
        }

        String autoCorrectionThreshold = sp.getString("auto_correction_threshold",
                getString(R.string.auto_correction_threshold_mode_index_modest));
        capitalizationCheckBox.setChecked(sp.getBoolean("auto_cap", true));
        doubleSpaceCheckBox.setChecked(sp.getBoolean("pref_key_use_double_space_period", true));
        gestureDeleteCheckBox.setChecked(sp.getBoolean("pref_key_gesture_delete", true));
        gestureCursorCheckBox.setChecked(sp.getBoolean("pref_key_gesture_cursor_control", true));

        // These four keys are marked dirty on each screen open even when nothing has changed, then
        // applied once.
        DirtySettingPrefs.getInstance().markDirty("auto_cap");
        DirtySettingPrefs.getInstance().markDirty("pref_key_use_double_space_period");
        DirtySettingPrefs.getInstance().markDirty("pref_key_gesture_delete");
        DirtySettingPrefs.getInstance().markDirty("pref_key_gesture_cursor_control");

        DirtySettingPrefs.getInstance().apply();

        // Listeners are attached only after every box holds its stored value; attached earlier,
        // each setChecked above that changed a box would trigger a write, a dirty mark, a log
        // event and possibly a broadcast.
        stickerSuggestionsCheckBox.setOnCheckedChangeListener(this);
        wordSuggestionsCheckBox.setOnCheckedChangeListener(this);
        contactSuggestionCheckBox.setOnCheckedChangeListener(this);
        autoSpellingCheckBox.setOnCheckedChangeListener(this);
        capitalizationCheckBox.setOnCheckedChangeListener(this);
        doubleSpaceCheckBox.setOnCheckedChangeListener(this);
        gestureDeleteCheckBox.setOnCheckedChangeListener(this);
        gestureCursorCheckBox.setOnCheckedChangeListener(this);
        wordPredictionsCheckBox.setOnCheckedChangeListener(this);
        textReplacementLayout.setOnClickListener(this);
        context = this;
        bobblePrefs = BobbleApp.getInstance().getBobblePrefs();
    }

    /**
     * The box is unchecked only when the stored auto-correct setting is the string of the "off" threshold mode. A
     * null or any other value checks it. The listener is attached by now, so a state change here
     * runs onCheckedChanged and is stored and logged like a user toggle.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (EmojiBarController.getInstance().getAutoCorrectSetting() != null && EmojiBarController.getInstance().getAutoCorrectSetting().equals(getString(R.string.auto_correction_threshold_mode_index_off))) {
            autoSpellingCheckBox.setChecked(false);
        } else {
            autoSpellingCheckBox.setChecked(true);
        }
        headerText.setText(getResources().getString(R.string.more_settings_keyboard));
        // The toolbar is made the action bar on each resume, with a back arrow whose navigation
        // click finishes the activity.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
