/*
 * Shows the keyboard personalization screen as a RecyclerView of switch and spinner rows and turns
 * each user change into a stored preference, a settings broadcast, a toast and an analytics event.
 * onCreateView fills the shared fields and builds the adapter, and onResume then rebuilds the row
 * list from the stored values, so the adapter exists before any rows are loaded. The adapter
 * reports taps back through onSwitchToggled and onSpinnerSelected, which pick the handler for the
 * row's SettingType. onDestroy nulls the shared fields, so no handler or reload may run after it.
 */
package com.quadarix.bobbleapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.settings.IntentPreference;
import com.android.inputmethod.keyboard.settings.PreferenceAdapter;
import com.android.inputmethod.keyboard.settings.PreferenceItem;
import com.android.inputmethod.keyboard.settings.PreferenceItem.SettingType;
import com.android.inputmethod.keyboard.settings.SpinnerPreference;
import com.android.inputmethod.keyboard.settings.SwitchPreference;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.listeners.ActionCallback;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.DirtySettingPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.DialogUtils;
import com.quadarix.bobbleapp.util.PrefsHelper;
import com.quadarix.bobbleapp.util.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the PreferenceAdapter as the PreferenceListener, so every row interaction
 * on this screen returns through the three callback methods below.
 */
public class SettingsKeyboardPersonalization extends Fragment implements PreferenceAdapter.PreferenceListener {

    /**
     * Receives the two changes that need more than a preference write. This fragment assigns the
     * KeyboardController singleton to it in onCreateView.
     */
    public interface SettingsListener {
        void onAutoCorrectToggled(Context context, boolean enabled);
        void onHeightSelected(String height);
    }

    /**
     * Set from getActivity() in onCreateView and used for inflating, toasts, string lookups and
     * sendBroadcast.
     */
    private Context context;
    private SettingsListener listener;
    private RecyclerView recyclerView;
    private PreferenceAdapter adapter;
    private FrameLayout container;
    /**
     * Holds the emoji_number flag. It is read with a default of true when building rows and is
     * written directly in onEmojiBarChanged, unlike the other switches, which go through
     * PrefsHelper.
     */
    private SharedPreferences prefs;

    /**
     * Holds the selected keyboard height mode and the user-selected auto-correct mode.
     */
    private AppPrefs2 bobblePrefs;


    private Intent intent = new Intent();

    /**
     * Rebuilt on every resume; the order of the adds fixes each row's adapter position, which the
     * handlers later pass back as pos.
     */
    public List<PreferenceItem> settingItems = new ArrayList<>();

    /**
     * Clears the list before adding so that repeated resumes do not duplicate rows. Each row's
     * initial state is read fresh from storage. It needs adapter and prefs to be set, so it only
     * works between onCreateView and clearReferences.
     */
    private void loadSettingItems() {
        settingItems.clear();
        settingItems.add(new SwitchPreference(SettingType.SETTING_KEY_BORDER,
                R.drawable.ic_border,
                getString(R.string.key_border),
                PrefsHelper.getBooleanPref("keyBorderEnabled")));
        settingItems.add(new SwitchPreference(SettingType.SETTING_TOP_KEYS,
                R.drawable.ic_topkeys,
                getString(R.string.topkeys),
                PrefsHelper.getBooleanPref("topKeyEnabled")));
        settingItems.add(new SwitchPreference(SettingType.SETTING_KEY_POPUP,
                R.drawable.ic_key_popup,
                getString(R.string.keypopup),
                PrefsHelper.getBooleanPref("keyPopupEnabled")));
        settingItems.add(new SwitchPreference(SettingType.SETTING_AUTO_CORRECT,
                R.drawable.ic_autocorrect,
                getString(R.string.autocorrect),
                PrefsHelper.getBooleanPref("autoCorrectMode")));
        settingItems.add(new SpinnerPreference(SettingType.SETTING_HEIGHT,
                R.drawable.ic_height,
                getString(R.string.height),
                getHeightOptions(),
                getHeightIndex()));
        settingItems.add(new SwitchPreference(SettingType.SETTING_SOUND,
                R.drawable.ic_sound,
                getString(R.string.sound),
                PrefsHelper.getBooleanPref("keySound")));
        settingItems.add(new SpinnerPreference(SettingType.SETTING_VIBRATION,
                R.drawable.ic_vibration,
                getString(R.string.vibration),
                new String[] {
                        getString(R.string.off),
                        getString(R.string.default_vibration),
                        getString(R.string.custom),
                },
                getVibrationIndex()));
        settingItems.add(new SwitchPreference(SettingType.SETTING_EMOJI_NUMBER_ROW,
                R.drawable.ic_emojinumber_row, getString(R.string.emojinumberrow),
                prefs.getBoolean("emoji_number", true)));
        adapter.setPreferences(settingItems);
    }

    /**
     * Returns localized labels: three when KeyboardPrefs reports not enabled and seven otherwise.
     * Each label must stay at the same index as its stored value in getHeightValues, because
     * getHeightIndex matches on the value list and the spinner shows this list.
     */
    private String[] getHeightOptions() {
        if(!KeyboardPrefs.getInstance().isEnabled()) {
            return new String[]{
                    getString(R.string.short_val),
                    getString(R.string.normal_val),
                    getString(R.string.tall)
            };
        } else {
            return new String[]{
                    getString(R.string.extra_short_val),
                    getString(R.string.mid_short_val),
                    getString(R.string.short_val),
                    getString(R.string.normal_val),
                    getString(R.string.mid_tall),
                    getString(R.string.tall),
                    getString(R.string.extra_tall)
            };
        }
    }

    /**
     * Gives the stored height mode strings in the same order as getHeightOptions, so an index in
     * one list names the same height in the other.
     */
    private String[] getHeightValues() {
        if (!KeyboardPrefs.getInstance().isEnabled()) {
            return new String[]{
                    "short",
                    "normal",
                    "tall"
            };
        } else {
            return new String[]{
                    "extra_short",
                    "mid_short",
                    "short",
                    "normal",
                    "mid_tall",
                    "tall",
                    "extra_tall"
            };
        }
    }

    /**
     * Walks the value list for the current mode and returns its position, ignoring case. For
     * example, a stored "tall" with the three-value list gives 2. A stored "mid_tall" with the
     * three-value list, or any unknown value, matches nothing and falls back to 0, the shortest
     * option.
     */
    private int getHeightIndex() {
        String selectedHeight = bobblePrefs.getKeyboardSelectedHeightMode().get();
        String[] heightValues = getHeightValues();
        int i = 0;
        for (String height : heightValues) {
            if(height.equalsIgnoreCase(selectedHeight)) {
                return i;
            }
            i++;
        }
        return 0;
    }

    /**
     * Maps the stored vibration mode to the spinner order off, default, custom. Null, empty, "off"
     * or any unrecognized value all give 0, so the spinner shows off.
     */
    private int getVibrationIndex() {
        String vibrationMode = PrefsHelper.getStringPref("vibrationMode");
        if (!TextUtils.isEmpty(vibrationMode)) {
            switch (vibrationMode) {
                case "default":
                    return 1;
                case "custom":
                    return 2;
            }
        }
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The listener, context and both preference objects are assigned before createView, because
     * createView inflates with this context and the row loading in onResume reads the preferences.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listener = KeyboardController.getInstance();
        context = getActivity();
        prefs = AppPrefs2.getBobblePreferences(context);
        bobblePrefs = BobbleApp.getInstance().getBobblePrefs();
        return createView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super so the base Fragment teardown finishes before the fields it never uses
        // are dropped.
        clearReferences();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on each resume rather than once keeps the switches and spinners in line with
        // what is currently stored whenever the screen becomes visible again.
        loadSettingItems();
    }

    /**
     * Compares the chosen label with the same localized strings used to build the spinner,
     * ignoring case. A label that matches none of them gives an empty string, which the switch in
     * onVibrationChosen ignores, so nothing is saved.
     */
    private String vibrationLabelToMode(String settingLabel) {
        if (settingLabel.equalsIgnoreCase(getString(R.string.off))) {
            return "off";
        }
        if (settingLabel.equalsIgnoreCase(getString(R.string.default_vibration))) {
            return "default";
        }
        if (settingLabel.equalsIgnoreCase(getString(R.string.custom))) {
            return "custom";
        }
        return "";
    }

    /**
     * Inflates without a parent and installs a vertical LinearLayoutManager. The adapter starts
     * empty until loadSettingItems supplies rows.
     */
    public View createView() {
        container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.keyboard_menu_options, null);
        recyclerView = container.findViewById(R.id.settingsRecyclerView);
        adapter = new PreferenceAdapter(context, this);
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        return container;
    }

    /**
     * Both branches follow the same order: toast, write keySound, clear the PrefsHelper cache
     * after the write, log with a seconds timestamp (milliseconds divided by 1000), then broadcast
     * com.settings.changed with no extras.
     */
    private void onSoundChanged(boolean isOn) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        if (!isOn) {
            Toast.makeText(context, R.string.key_sound_off, Toast.LENGTH_SHORT).show();
            PrefsHelper.putBoolean("keySound", false, false);
            PrefsHelper.clearPrefCache();
            EventLogger2.getInstance().logEventLegacy("kb_personalisation_screen","Sound setting option tapped", "sound_setting_option_tapped","off",System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
            context.sendBroadcast(intent);
        } else {
            Toast.makeText(context, R.string.key_sound_on, Toast.LENGTH_SHORT).show();
            PrefsHelper.putBoolean("keySound", true, false);
            PrefsHelper.clearPrefCache();
            EventLogger2.getInstance().logEventLegacy("kb_personalisation_screen","Sound setting option tapped", "sound_setting_option_tapped","on",System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Writes emoji_number through the editor with apply and broadcasts com.settings.changed with a
     * hideEmoji extra set from the branch taken.
     */
    private void onEmojiBarChanged(boolean isOn) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        if (!isOn) {
            prefsEditor.putBoolean("emoji_number", false);
            prefsEditor.apply();
            EventLogger2.getInstance().logEventLegacy("kb_personalisation_screen","Emoji bar setting option tapped", "emoji_bar_setting_option_tapped","off",System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
            intent.putExtra("hideEmoji", false);
            context.sendBroadcast(intent);
            Toast.makeText(context, R.string.emoji_bar_off, Toast.LENGTH_SHORT).show();
        } else {
            prefsEditor.putBoolean("emoji_number", true);
            prefsEditor.apply();
            EventLogger2.getInstance().logEventLegacy("kb_personalisation_screen","Emoji bar setting option tapped", "emoji_bar_setting_option_tapped","on",System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
            intent.putExtra("hideEmoji", true);
            context.sendBroadcast(intent);
            Toast.makeText(context, R.string.emoji_bar_on, Toast.LENGTH_SHORT).show();
        }

        // Runs after either branch, so every toggle marks emoji_number dirty whichever way it
        // went.
        DirtySettingPrefs.getInstance().markDirty("emoji_number");
        DirtySettingPrefs.getInstance().apply();
    }

    /**
     * Called from onDestroy. Afterwards the adapter, prefs and bobblePrefs are null, and
     * onAutoCorrectChanged and onHeightChanged skip the listener through their null checks.
     */
    public void clearReferences() {
        container = null;
        adapter = null;
        recyclerView = null;
        listener = null;
        prefs = null;
        bobblePrefs = null;
    }

    /**
     * Converts a localized label back to a stored height value, ignoring case. The normal label
     * and any unmatched text both fall through to "normal", so an unexpected label is stored as
     * normal rather than rejected.
     */
    private String heightLabelToValue(String settingLabel) {
        if (settingLabel.equalsIgnoreCase(getString(R.string.extra_short_val))) {
            return "extra_short";
        }
        if (settingLabel.equalsIgnoreCase(getString(R.string.mid_short_val))) {
            return "mid_short";
        }
        if (settingLabel.equalsIgnoreCase(getString(R.string.short_val))) {
            return "short";
        }
        if (settingLabel.equalsIgnoreCase(getString(R.string.mid_tall))) {
            return "mid_tall";
        }
        if (settingLabel.equalsIgnoreCase(getString(R.string.tall))) {
            return "tall";
        }
        if (settingLabel.equalsIgnoreCase(getString(R.string.extra_tall))) {
            return "extra_tall";
        }
        return "normal";
    }

    /**
     * The off and default choices broadcast first, then store the mode, then move the spinner to
     * index. The custom choice logs the tap at once but stores nothing until the dialog reports a
     * duration.
     */
    private void onVibrationChosen(final SpinnerPreference spinnerPreference, String vibrationLabel, int index, final int pos) {
        final String vibrationMode = vibrationLabelToMode(vibrationLabel);
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");

        switch (vibrationMode) {
            case "off":
                context.sendBroadcast(intent);
                PrefsHelper.putString("vibrationMode", vibrationMode, false);
                PrefsHelper.clearPrefCache();
                Toast.makeText(context, R.string.vibration_turned_off, Toast.LENGTH_SHORT).show();
                EventLogger2.getInstance().logEventLegacy("kb_personalisation_screen", "Vibration setting option tapped", "vibration_setting_option_tapped", "off", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
                spinnerPreference.setSelectedIndex(index);
                adapter.updatePreference(pos, spinnerPreference, false);
                break;
            case "default":
                context.sendBroadcast(intent);
                PrefsHelper.putString("vibrationMode", vibrationMode, false);
                PrefsHelper.clearPrefCache();
                Toast.makeText(context, R.string.default_vibration_enabled, Toast.LENGTH_SHORT).show();
                EventLogger2.getInstance().logEventLegacy("kb_personalisation_screen", "Vibration setting option tapped", "vibration_setting_option_tapped", "default", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
                spinnerPreference.setSelectedIndex(index);
                adapter.updatePreference(pos, spinnerPreference, false);
                break;
            case "custom":
                EventLogger2.getInstance().logEventLegacy("kb_personalisation_screen", "Vibration setting option tapped", "vibration_setting_option_tapped", "custom", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
                // The anonymous callback captures spinnerPreference, vibrationMode, index and pos,
                // which must stay effectively final. If the dialog closes without a value,
                // onDismissed only refreshes the row, passing true instead of false, and the
                // stored mode is left as it was.
                DialogUtils.showCustomVibrationDialog(context, new ActionCallback() {
                    @Override
                    public void onItemDismissed(int seconds) {
                        // The custom mode and its duration are written together here, so "custom"
                        // is only stored once a duration exists.
                        PrefsHelper.putString("vibrationMode", vibrationMode, false);
                        PrefsHelper.putInt("customVibrationDuration", seconds, false);
                        PrefsHelper.clearPrefCache();
                        Toast.makeText(context, R.string.custom_vibration_enabled, Toast.LENGTH_SHORT).show();
                        EventLogger2.getInstance().logEventLegacy("kb_personalisation_screen", "Vibration setting value chosen", "vibration_setting_value_chosen", String.valueOf(seconds), System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);

                        spinnerPreference.setSelectedIndex(index);

                        adapter.updatePreference(pos, spinnerPreference, false);
                    }
                    @Override
                    public void onDismissed() {
                        adapter.updatePreference(pos, spinnerPreference, true);
                    }
                });
                break;
        }
    }

    /**
     * Uses the com.settings.update action with a com.settings.name extra naming the changed key,
     * instead of the plain com.settings.changed broadcast used by most handlers.
     */
    private void onTopKeysChanged(boolean isOn){
        Intent intent = new Intent();
        intent.setAction("com.settings.update");
        intent.putExtra("com.settings.name","topKeyEnabled");
        if (!isOn) {
            Toast.makeText(context, context.getString(R.string.top_keys_off), Toast.LENGTH_SHORT).show();
            PrefsHelper.putBoolean("topKeyEnabled", false, false);
            PrefsHelper.clearPrefCache();
            EventLogger2.getInstance().logEventLegacy("kb_personalisation_screen","Top Key setting option tapped", "top_key_setting_option_tapped","off",System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
            context.sendBroadcast(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.top_keys_on), Toast.LENGTH_SHORT).show();
            PrefsHelper.putBoolean("topKeyEnabled", true, false);
            PrefsHelper.clearPrefCache();
            EventLogger2.getInstance().logEventLegacy("kb_personalisation_screen","Top Key setting option tapped", "top_key_setting_option_tapped","on",System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Informs the listener before storing. The stored correction mode is the light threshold
     * string when on and the off string when off, alongside the autoCorrectMode boolean that
     * loadSettingItems reads.
     */
    private void onAutoCorrectChanged(boolean isOn) {
        if (listener != null) {
            listener.onAutoCorrectToggled(context, isOn);
        }
        // Save user selected correction mode
        String correctionMode = isOn ? getString(R.string.auto_correction_threshold_mode_light) : getString(R.string.auto_correction_threshold_mode_off);
        bobblePrefs.getUserSelectedAutoCorrectMode().set(correctionMode);
        PrefsHelper.putBoolean("autoCorrectMode", isOn, false);
        PrefsHelper.clearPrefCache();
    }

    /**
     * Dispatches on the row's SettingType. pos is not needed here because switch rows are not
     * refreshed from this side. A switch type not listed falls through and does nothing.
     */
    @Override
    public void onSwitchToggled(SwitchPreference switchPreference, boolean isOn, int pos) {
        SettingType type = switchPreference.getType();
        switch (type) {
            case SETTING_AUTO_CORRECT:
                onAutoCorrectChanged(isOn);
                break;
            case SETTING_KEY_BORDER:
                onKeyBorderChanged(isOn);
                break;
            case SETTING_EMOJI_NUMBER_ROW:
                onEmojiBarChanged(isOn);
                break;
            case SETTING_KEY_POPUP:
                onKeyPopupChanged(isOn);
                break;
            case SETTING_TOP_KEYS:
                onTopKeysChanged(isOn);
                break;
            case SETTING_SOUND:
                onSoundChanged(isOn);
                break;
        }
    }

    @Override
    public void onIntentClicked(IntentPreference intentPreference, int pos) {

    }

    @Override
    public void onSpinnerSelected(SpinnerPreference spinnerPreference, String selectedString, int selectedIndex, int pos) {
        // Ignores a reselection of the current index so that no toast, broadcast or event is
        // repeated. Vibration index 2 (custom) is the exception. For example, with custom already
        // selected, choosing custom again still reaches onVibrationChosen and reopens the duration
        // dialog.
        if (spinnerPreference.getSelectedIndex() == selectedIndex && !(spinnerPreference.getType() == SettingType.SETTING_VIBRATION && selectedIndex == 2)) {
            return;
        }
        switch (spinnerPreference.getType()) {
            case SETTING_HEIGHT:
                // The height is stored and broadcast before the spinner's index and the adapter
                // row are updated.
                onHeightChanged(selectedString);
                spinnerPreference.setSelectedIndex(selectedIndex);
                adapter.updatePreference(pos, spinnerPreference, false);
                break;
            case SETTING_VIBRATION:
                // The spinner is not updated here. onVibrationChosen does that itself, and for
                // custom only after the dialog returns.
                onVibrationChosen(spinnerPreference, selectedString, selectedIndex, pos);
                break;
        }
    }

    /**
     * Besides storing keyPopupEnabled and broadcasting, it sets the value directly on the
     * KeyboardController singleton after the broadcast.
     */
    private void onKeyPopupChanged(boolean isOn){
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        if (!isOn) {
            Toast.makeText(context, R.string.key_popup_off, Toast.LENGTH_SHORT).show();
            PrefsHelper.putBoolean("keyPopupEnabled", false, false);
            PrefsHelper.clearPrefCache();
            EventLogger2.getInstance().logEventLegacy("kb_personalisation_screen","Key Popup setting option tapped", "key_popup_setting_option_tapped","off",System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
            context.sendBroadcast(intent);
            KeyboardController.getInstance().setKeyPopupEnabled(false);
        } else {
            Toast.makeText(context, R.string.key_popup_on, Toast.LENGTH_SHORT).show();
            PrefsHelper.putBoolean("keyPopupEnabled", true, false);
            PrefsHelper.clearPrefCache();
            EventLogger2.getInstance().logEventLegacy("kb_personalisation_screen","Key Popup setting option tapped", "key_popup_setting_option_tapped","on",System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
            context.sendBroadcast(intent);
            KeyboardController.getInstance().setKeyPopupEnabled(true);
        }
    }

    /**
     * Stores the value form of the label, shows a toast that joins the label and the selected
     * string with a space, broadcasts com.settings.changed, marks pref_keyboard_height dirty, logs
     * the value and finally passes the value, not the label, to the listener.
     */
    private void onHeightChanged(String heightStr) {
        String heightMode = heightLabelToValue(heightStr);
        bobblePrefs.getKeyboardSelectedHeightMode().set(heightMode);
        ToastManager.getInstance().showToast(String.format("%s %s", heightStr, getString(R.string.selected)));

        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        context.sendBroadcast(intent);

        // Mark keyboard height dirty
        DirtySettingPrefs.getInstance().markDirty("pref_keyboard_height");
        DirtySettingPrefs.getInstance().apply();

        EventLogger2.getInstance().logEventLegacy("kb_personalisation_screen","Height setting option tapped", "Height_setting_option_tapped",heightMode,System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
        if (listener != null) {
            listener.onHeightSelected(heightMode);
        }
    }

    /**
     * The second setAction replaces the first, so this broadcast goes out as com.settings.update
     * with the keyBorderEnabled name extra, the same form as onTopKeysChanged.
     */
    private void onKeyBorderChanged (boolean isOn) {
        Intent intent = new Intent();
        intent.setAction("com.settings.changed");
        intent.setAction("com.settings.update");
        intent.putExtra("com.settings.name","keyBorderEnabled");
        if (!isOn) {
            Toast.makeText(context, context.getString(R.string.key_border_off), Toast.LENGTH_SHORT).show();
            PrefsHelper.putBoolean("keyBorderEnabled", false, false);
            PrefsHelper.clearPrefCache();
            EventLogger2.getInstance().logEventLegacy("kb_personalisation_screen","Key Border setting option tapped", "key_border_setting_option_tapped","off",System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
            context.sendBroadcast(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.key_border_on), Toast.LENGTH_SHORT).show();
            PrefsHelper.putBoolean("keyBorderEnabled", true, false);
            PrefsHelper.clearPrefCache();
            EventLogger2.getInstance().logEventLegacy("kb_personalisation_screen","Key Border setting option tapped", "key_border_setting_option_tapped","on",System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
            context.sendBroadcast(intent);
        }
    }
}
