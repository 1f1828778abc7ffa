/*
 * Shows the keyboard settings screen as a RecyclerView list and saves each change the user makes.
 * loadSettingItems builds the rows from stored preferences on an io thread and hands them to the
 * PreferenceAdapter on the main thread. The adapter reports taps through the PreferenceListener
 * callbacks, which route on the row's SettingType to a handler. Most handlers write the value,
 * broadcast ACTION_KEYBOARD_SETTINGS_CHANGED, show a toast and log an event. onCreateView must set
 * context, prefs, bobblePrefs and listener before any handler runs. resultIntent collects extras
 * from the feedback and tell-a-friend rows and is broadcast in onDestroy, after which releaseViews
 * nulls the view and preference fields.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.settings.CategoryPreference;
import com.android.inputmethod.keyboard.settings.IntentPreference;
import com.android.inputmethod.keyboard.settings.PreferenceAdapter;
import com.android.inputmethod.keyboard.settings.PreferenceItem;
import com.android.inputmethod.keyboard.settings.SpinnerPreference;
import com.android.inputmethod.keyboard.settings.SwitchPreference;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.KeyboardPersonalizationActivity;
import com.quadarix.bobbleapp.activities.MoreSettingsActivity;
import com.quadarix.bobbleapp.activities.ThemeActivity;
import com.quadarix.bobbleapp.customisation.CustomiseBase;
import com.quadarix.bobbleapp.customisation.TopBarAnalytics;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.listeners.ActionCallback;
import com.quadarix.bobbleapp.listeners.ConfirmDialogListener;
import com.quadarix.bobbleapp.poptext.PopTextPrefs;
import com.quadarix.bobbleapp.poptext2.PopTextAnalytics;
import com.quadarix.bobbleapp.poptext2.PopTextState;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.DirtySettingPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.DialogUtils;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.PrefsHelper;
import com.quadarix.bobbleapp.util.ToastManager;
import com.quadarix.bobbleime.sdk.BobbleIMESDK;
import com.quadarix.bobbleime.sdk.activity.SelectLayoutActivity;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Registers itself as the adapter's PreferenceListener, so every row tap enters through
 * onIntentClicked, onSwitchToggled or onSpinnerSelected.
 */
public class SettingsFragment extends Fragment implements PreferenceAdapter.PreferenceListener {

    private Context context;
    private RecyclerView recyclerView;
    private FrameLayout menuFrame;
    /**
     * Gathers extras across taps and is sent only once, in onDestroy, under the open-keyboard
     * action.
     */
    private Intent resultIntent = new Intent();
    /**
     * Holds the KeyboardController singleton from onCreateView and becomes null in releaseViews,
     * so every call on it is null-checked.
     */
    private SettingsCallback listener;
    /**
     * The preference file that stores the emoji number row flag, read in buildSettingItems and
     * written in setEmojiNumberRowEnabled.
     */
    private SharedPreferences prefs;
    private AppPrefs2 bobblePrefs;
    private PreferenceAdapter adapter;
    /**
     * Mirrors the last list delivered by loadSettingItems and stays empty if the load fails.
     */
    public List<PreferenceItem> settingItems = new ArrayList<>();
    /**
     * Set in onSubscribe so onDestroy can cancel a load that is still running.
     */
    private Disposable disposable;

    private static final String EXTRA_INVITE_FRIEND = "invite_friend";
    /**
     * Sent after a setting is written, so anything listening for this action picks up the new
     * value.
     */
    private static final String ACTION_KEYBOARD_SETTINGS_CHANGED = "com.settings.changed";

    public interface SettingsCallback {
        void onHeightSelected(String height);
        void onAutoCorrectChanged(Context context, boolean enable);
        void onFeedbackRequested();
    }

    /**
     * The key order must match getHeightLabels entry for entry, because a spinner index chosen in
     * the labels is turned back into a key in getHeightIndex. Both methods check the same
     * KeyboardPrefs flag to pick seven entries or three.
     */
    private String[] getHeightKeys() {
        return KeyboardPrefs.getInstance().isEnabled()
                ? new String[] {"extra_short", "mid_short", "short", "normal", "mid_tall", "tall", "extra_tall"}
                : new String[] {"short", "normal", "tall"};
    }

    private String[] getHeightLabels() {
        return KeyboardPrefs.getInstance().isEnabled()
                ? new String[] {
                getString(R.string.extra_short_val),
                getString(R.string.mid_short_val),
                getString(R.string.short_val),
                getString(R.string.normal_val),
                getString(R.string.mid_tall),
                getString(R.string.tall),
                getString(R.string.extra_tall)
        }
                : new String[] {
                getString(R.string.short_val),
                getString(R.string.normal_val),
                getString(R.string.tall)
        };
    }

    /**
     * Compares without case and returns the first match's position in the current key list.
     * Example: a saved "Tall" in the three-key list returns 2. A saved "mid_tall" while the flag
     * is off matches nothing and returns 0, so the spinner shows the first label.
     */
    private int getHeightIndex() {
        String savedHeight = bobblePrefs.getKeyboardSelectedHeightMode().get();
        String[] keys = getHeightKeys();
        int index = 0;
        for (String key : keys) {
            if (key.equalsIgnoreCase(savedHeight)) return index;
            index++;
        }
        return 0;
    }

    /**
     * Maps the stored mode to the vibration spinner order: off 0, default 1, custom 2. An empty,
     * missing or unknown value also gives 0.
     */
    private int getVibrationIndex() {
        String saved = PrefsHelper.getStringPref("vibrationMode");
        if (!TextUtils.isEmpty(saved)) {
            switch (saved) {
                case "default": return 1;
                case "custom": return 2;
            }
        }
        return 0;
    }

    /**
     * Opens the layout picker in a new, cleared task, with "finish_on_add" passed to the picker.
     * The analytics event is logged after the launch.
     */
    private void openLanguageSelection() {
        Intent intent = new Intent(context, SelectLayoutActivity.class);
        intent.putExtra("finish_on_add", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        EventLogger2.getInstance().logEventLegacy("Keyboard settings inapp", "Language option tapped",
                "language_option_tapped", "", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
    }

    /**
     * Checks privacy acceptance first. If it is missing, shows a popup and returns without
     * launching. A positive answer calls this method again, but only while the host activity is
     * alive, so the check runs once more before ThemeActivity starts.
     */
    private void openThemes() {
        if (!BobbleUtils.isPrivacyAccepted()) {
            DialogUtils.showPopup(context, "Keyboard settings inapp", new ConfirmDialogListener() {
                @Override
                public void onPositiveButtonClick() {
                    if (getActivity() != null && !getActivity().isFinishing()) openThemes();
                }

                @Override
                public void onNegativeButtonClick() {
                    ToastManager.getInstance().showToast(R.string.accept_privacy_policy_to_continue);
                }
            });
            return;
        }

        Intent intent = new Intent(context, ThemeActivity.class);
        startActivity(intent);

        // The tap counter grows only when the gate has passed and the theme screen has actually
        // started.
        int themeTapped = bobblePrefs.getNumberOfTimeUserTapOfThemeButton().get();
        bobblePrefs.getNumberOfTimeUserTapOfThemeButton().put(++themeTapped);

        EventLogger2.getInstance().logEventLegacy("Keyboard settings inapp", "Themes option tapped",
                "themes_option_tapped", "", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
    }

    /**
     * setFlags replaces all flags with CLEAR_TASK and addFlags then adds NEW_TASK, so the launch
     * carries both, as in openLanguageSelection.
     */
    private void openMoreSettings() {
        Intent intent = new Intent(context, MoreSettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        EventLogger2.getInstance().logEventLegacy("Keyboard settings inapp", "Bobble settings",
                "bobble_settings_clicked", "", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
    }

    /**
     * Sets the invite flag to false and copies the host's "field_id" extra, which defaults to -1.
     * It then finishes the host; resultIntent goes out when onDestroy broadcasts it.
     */
    private void openFeedback() {
        resultIntent.putExtra(EXTRA_INVITE_FRIEND, false);
        if (getActivity() != null) {
            resultIntent.putExtra("field_id", getActivity().getIntent().getIntExtra("field_id", -1));
            getActivity().finish();
        }
        // The listener is told about feedback even when there is no activity to finish.
        if (listener != null) listener.onFeedbackRequested();

        EventLogger2.getInstance().logEventLegacy("Keyboard settings inapp", "Feedback",
                "bobble_feedback_clicked", "", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
    }

    /**
     * Like openFeedback but sets the invite flag to true and copies no field_id; only the
     * broadcast in onDestroy carries it on.
     */
    private void openTellAFriend() {
        resultIntent.putExtra(EXTRA_INVITE_FRIEND, true);
        if (getActivity() != null) getActivity().finish();

        EventLogger2.getInstance().logEventLegacy("Keyboard settings inapp", "Tell a friend",
                "tell_a_friend_setting_screen", "", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
    }

    private void openCustomise() {
        TopBarAnalytics.logCustomizeClicked();
        startActivity(new Intent(getContext(), CustomiseBase.class));
    }

    /**
     * Runs on an io thread through loadSettingItems, and the order of the adds is the order of the
     * rows on screen. Category headers pass -1 where other rows pass a drawable. The emoji row
     * defaults to true when its key is absent, while the other switches read through PrefsHelper.
     */
    private List buildSettingItems() {
        List<PreferenceItem> preferItems = new ArrayList<>();
        preferItems.clear();

        preferItems.add(new CategoryPreference(PreferenceItem.SettingType.CATEGORY_GENERAL, -1, getString(R.string.general)));
        preferItems.add(new IntentPreference(PreferenceItem.SettingType.SETTING_LANGUAGES, R.drawable.ic_languages, getString(R.string.add_more_languages), true));
        preferItems.add(new IntentPreference(PreferenceItem.SettingType.SETTING_THEME, R.drawable.ic_themes, getString(R.string.select_themes), true));
        preferItems.add(new IntentPreference(PreferenceItem.SettingType.CUSTOMISE_TOPBAR, R.drawable.ic_customisation_setting, getString(R.string.customise_top_bar), true));

        preferItems.add(new CategoryPreference(PreferenceItem.SettingType.CATEGORY_KEYBOARD, -1, getString(R.string.keyboard)));
        // The labels and the selected index come from the same KeyboardPrefs flag, so the index
        // always falls within the label array.
        preferItems.add(new SpinnerPreference(PreferenceItem.SettingType.SETTING_HEIGHT, R.drawable.ic_height, getString(R.string.height), getHeightLabels(), getHeightIndex()));
        // The label order off, default, custom must stay in step with getVibrationIndex and with
        // the index-2 check in onSpinnerSelected.
        preferItems.add(new SpinnerPreference(PreferenceItem.SettingType.SETTING_VIBRATION, R.drawable.ic_vibration, getString(R.string.vibration),
                new String[]{getString(R.string.off), getString(R.string.default_vibration), getString(R.string.custom)}, getVibrationIndex()));

        preferItems.add(new SwitchPreference(PreferenceItem.SettingType.SETTING_AUTO_CORRECT, R.drawable.ic_autocorrect, getString(R.string.autocorrect),
                PrefsHelper.getBooleanPref("autoCorrectMode")));
        preferItems.add(new SwitchPreference(PreferenceItem.SettingType.SETTING_KEY_POPUP, R.drawable.ic_key_popup, getString(R.string.keypopup),
                PrefsHelper.getBooleanPref("keyPopupEnabled")));
        preferItems.add(new SwitchPreference(PreferenceItem.SettingType.SETTING_KEY_BORDER, R.drawable.ic_border, getString(R.string.key_border),
                PrefsHelper.getBooleanPref("keyBorderEnabled")));
        preferItems.add(new SwitchPreference(PreferenceItem.SettingType.SETTING_TOP_KEYS, R.drawable.ic_topkeys, getString(R.string.topkeys),
                PrefsHelper.getBooleanPref("topKeyEnabled")));
        preferItems.add(new SwitchPreference(PreferenceItem.SettingType.SETTING_SOUND, R.drawable.ic_sound, getString(R.string.sound),
                PrefsHelper.getBooleanPref("keySound")));
        preferItems.add(new SwitchPreference(PreferenceItem.SettingType.SETTING_EMOJI_NUMBER_ROW, R.drawable.ic_emojinumber_row, getString(R.string.emojinumberrow),
                prefs.getBoolean("emoji_number", true)));

        // The pop-text row is added only when isKillSwitchEnabled returns true for its preference
        // file.
        PopTextPrefs popPrefs = PopTextPrefs.INSTANCE;
        if (popPrefs.isKillSwitchEnabled(popPrefs.getPrefs())) {
            preferItems.add(new SwitchPreference(PreferenceItem.SettingType.SETTING_POP_TEXT, R.drawable.pop_text_icon, getString(R.string.popText),
                    popPrefs.isPopTextEnabled(popPrefs.getPrefs())));
        }

        preferItems.add(new IntentPreference(PreferenceItem.SettingType.SETTING_ADDITIONAL_SETTINGS, R.drawable.ic_more_settings, getString(R.string.additional_settings), true));

        // Feedback and tell-a-friend rows appear only while BobbleIMESDK.IS_APP_IN_FOREGROUND is
        // false.
        if (!BobbleIMESDK.IS_APP_IN_FOREGROUND) {
            preferItems.add(new IntentPreference(PreferenceItem.SettingType.SETTING_PROVIDE_FEEDBACK, R.drawable.ic_feedback, getString(R.string.provide_feedback), true));
            preferItems.add(new IntentPreference(PreferenceItem.SettingType.SETTING_TELL_A_FRIEND, R.drawable.ic_tell_a_friend, getString(R.string.tell_a_friend), false));
        }

        return preferItems;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Fields are assigned before createContentView because the load it starts reads prefs and
     * bobblePrefs, and the handlers read context and listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listener = com.android.inputmethod.keyboard.KeyboardController.getInstance();
        context = getActivity();
        prefs = AppPrefs2.getBobblePreferences(context);
        bobblePrefs = BobbleApp.getInstance().getBobblePrefs();
        return createContentView();
    }

    /**
     * Unless the host is KeyboardPersonalizationActivity, broadcasts the collected resultIntent
     * under the open-keyboard action. It then disposes any pending load so onSuccess cannot reach
     * the adapter after releaseViews has nulled it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!(getActivity() instanceof KeyboardPersonalizationActivity)) {
            resultIntent.setAction("com.quadarix.bobbleapp.Action.openKeyboard");
            context.sendBroadcast(resultIntent);
        }
        if (disposable != null) disposable.dispose();
        releaseViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Turns a spinner label back into a stored mode by comparing it, without case, against the
     * same string resources used to build the labels. An unmatched label gives "", which matches
     * no case in handleVibrationChange, so nothing changes.
     */
    private String toVibrationMode(String vibMode) {
        if (vibMode.equalsIgnoreCase(getString(R.string.off))) return "off";
        else if (vibMode.equalsIgnoreCase(getString(R.string.default_vibration))) return "default";
        else if (vibMode.equalsIgnoreCase(getString(R.string.custom))) return "custom";
        return "";
    }

    /**
     * Wraps buildSettingItems in a Single that runs on Schedulers.io and delivers on the Android
     * main thread, where the adapter may be touched. Errors are only logged and the list stays
     * empty.
     */
    private void loadSettingItems() {
        Callable<List<PreferenceItem>> settingsTask = this::buildSettingItems;

        new SingleFromCallable<>(settingsTask).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<PreferenceItem>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onSuccess(List<PreferenceItem> items) {
                onItemsLoaded(items);
            }

            @Override
            public void onError(Throwable throwable) {
                DebugLog.logException(throwable);
            }

            // Copies the rows into settingItems, gives them to the adapter and disposes the
            // finished subscription.
            private void onItemsLoaded(List<PreferenceItem> items) {
                settingItems.clear();
                settingItems.addAll(items);
                adapter.setPreferences(items);
                if (disposable != null) disposable.dispose();
            }
        });
    }

    /**
     * Inflates with no parent and returns the frame as the fragment's view. The adapter is
     * attached before loadSettingItems so the async result always has a target.
     */
    public View createContentView() {
        menuFrame = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.keyboard_menu_options, null);
        recyclerView = menuFrame.findViewById(R.id.settingsRecyclerView);

        adapter = new PreferenceAdapter(context, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        loadSettingItems();

        return menuFrame;
    }

    /**
     * Both branches write "keySound" with PrefsHelper, clear its cache and log on or off. The
     * broadcast goes out once after either branch, so it always follows the write.
     */
    private void setSoundEnabled(boolean keySoundMode) {
        Intent intent = new Intent();
        intent.setAction(ACTION_KEYBOARD_SETTINGS_CHANGED);

        if (!keySoundMode) {
            ToastManager.getInstance().showToast(context.getString(R.string.key_sound_off));
            PrefsHelper.putBoolean("keySound", false, false);
            PrefsHelper.clearPrefCache();
            EventLogger2.getInstance().logEventLegacy("Keyboard settings inapp", "Sound setting option tapped",
                    "sound_setting_option_tapped", "off", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
        } else {
            ToastManager.getInstance().showToast(context.getString(R.string.key_sound_on));
            PrefsHelper.putBoolean("keySound", true, false);
            PrefsHelper.clearPrefCache();
            EventLogger2.getInstance().logEventLegacy("Keyboard settings inapp", "Sound setting option tapped",
                    "sound_setting_option_tapped", "on", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Unlike the other switches, sends no broadcast. It writes through PopTextPrefs, has
     * PopTextState reload its flags and marks the setting as changed. The local prefs hides the
     * field of the same name.
     */
    private void setPopTextEnabled(boolean isChecked) {
        PopTextPrefs popPrefs = PopTextPrefs.INSTANCE;
        SharedPreferences prefs = popPrefs.getPrefs();

        popPrefs.setPopTextEnabled(prefs, isChecked);
        PopTextState.INSTANCE.reloadFlags();
        popPrefs.setPopTextSettingChanged(prefs, true);
        PopTextAnalytics.INSTANCE.logSettingClicked(isChecked);

        String message = isChecked ? context.getString(R.string.pop_text_suggestion_on) : context.getString(R.string.pop_text_suggestion_off);
        ToastManager.getInstance().showToast(message);
    }

    /**
     * Writes "emoji_number" with apply and broadcasts with a "hideEmoji" extra: true when the row
     * is turned on, false when it is turned off. Either way, the key is marked dirty in
     * DirtySettingPrefs, which is then applied.
     */
    private void setEmojiNumberRowEnabled(boolean isChecked) {
        SharedPreferences.Editor editor = prefs.edit();
        Intent intent = new Intent();
        intent.setAction(ACTION_KEYBOARD_SETTINGS_CHANGED);

        if (!isChecked) {
            editor.putBoolean("emoji_number", false);
            editor.apply();
            EventLogger2.getInstance().logEventLegacy("Keyboard settings inapp", "Emoji bar setting option tapped",
                    "emoji_bar_setting_option_tapped", "off", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
            intent.putExtra("hideEmoji", false);
            context.sendBroadcast(intent);
            ToastManager.getInstance().showToast(context.getString(R.string.emoji_bar_off));
        } else {
            editor.putBoolean("emoji_number", true);
            editor.apply();
            EventLogger2.getInstance().logEventLegacy("Keyboard settings inapp", "Emoji bar setting option tapped",
                    "emoji_bar_setting_option_tapped", "on", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
            intent.putExtra("hideEmoji", true);
            context.sendBroadcast(intent);
            ToastManager.getInstance().showToast(context.getString(R.string.emoji_bar_on));
        }
        DirtySettingPrefs.getInstance().markDirty("emoji_number");
        DirtySettingPrefs.getInstance().apply();
    }

    /**
     * context and resultIntent are left set, so onDestroy can still send its broadcast; only the
     * view, adapter, listener and preference fields are cleared.
     */
    public void releaseViews() {
        menuFrame = null;
        adapter = null;
        recyclerView = null;
        listener = null;
        prefs = null;
        bobblePrefs = null;
    }

    /**
     * First stores a fresh random settings-change id, but only if the app instance exists. It then
     * maps the label to a key, saves it, toasts "<label> <selected>", broadcasts, marks
     * "pref_keyboard_height" dirty, logs, and passes the key to the listener.
     */
    private void setHeight(String modeName) {
        if (BobbleApp.getInstance() != null) {
            AppPrefs2 appPrefs = BobbleApp.getInstance().getBobblePrefs();
            String uuid = UUID.randomUUID().toString();
            appPrefs.getSettingsChangeId().put(uuid);
        }
        String heightKey = toHeightKey(modeName);
        bobblePrefs.getKeyboardSelectedHeightMode().put(heightKey);
        ToastManager.getInstance().showToast(String.format("%s %s", modeName, getString(R.string.selected)));

        Intent intent = new Intent();
        intent.setAction(ACTION_KEYBOARD_SETTINGS_CHANGED);
        context.sendBroadcast(intent);

        DirtySettingPrefs.getInstance().markDirty("pref_keyboard_height");
        DirtySettingPrefs.getInstance().apply();

        EventLogger2.getInstance().logEventLegacy("Keyboard settings screen", "Height setting option tapped",
                "Height_setting_option_tapped", heightKey, System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);

        if (listener != null) listener.onHeightSelected(heightKey);
    }

    /**
     * Reverses the height labels without case. The normal label is not checked here; it and any
     * unmatched label both fall through to "normal". Example: the mid_tall label gives "mid_tall".
     */
    private String toHeightKey(String modeName) {
        if (modeName.equalsIgnoreCase(getString(R.string.extra_short_val))) return "extra_short";
        else if (modeName.equalsIgnoreCase(getString(R.string.mid_short_val))) return "mid_short";
        else if (modeName.equalsIgnoreCase(getString(R.string.short_val))) return "short";
        else if (modeName.equalsIgnoreCase(getString(R.string.mid_tall))) return "mid_tall";
        else if (modeName.equalsIgnoreCase(getString(R.string.tall))) return "tall";
        else if (modeName.equalsIgnoreCase(getString(R.string.extra_tall))) return "extra_tall";
        return "normal";
    }

    /**
     * "off" and "default" take effect at once and commit the new index to the row. "custom" only
     * logs and opens a duration dialog, and the mode is saved only when onItemDismissed returns a
     * duration.
     */
    private void handleVibrationChange(final SpinnerPreference item, String modeName, int modeNameSelectedIndex, int position) {
        String modeValue = toVibrationMode(modeName);
        final Intent intent = new Intent();
        intent.setAction(ACTION_KEYBOARD_SETTINGS_CHANGED);

        switch (modeValue) {
            case "off":
                context.sendBroadcast(intent);
                PrefsHelper.putString("vibrationMode", modeValue, false);
                PrefsHelper.clearPrefCache();
                ToastManager.getInstance().showToast(context.getString(R.string.vibration_off));
                EventLogger2.getInstance().logEventLegacy("Keyboard settings screen", "Vibration setting option tapped",
                        "vibration_setting_option_tapped", "off", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
                // Writing the index back to the item keeps the model in step with the spinner, so
                // the change test in onSpinnerSelected compares against the committed choice.
                item.setSelectedIndex(modeNameSelectedIndex);
                adapter.updatePreference(position, item, false);
                break;
            case "default":
                context.sendBroadcast(intent);
                PrefsHelper.putString("vibrationMode", modeValue, false);
                PrefsHelper.clearPrefCache();
                ToastManager.getInstance().showToast(context.getString(R.string.vibration_default));
                EventLogger2.getInstance().logEventLegacy("Keyboard settings screen", "Vibration setting option tapped",
                        "vibration_setting_option_tapped", "default", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
                item.setSelectedIndex(modeNameSelectedIndex);
                adapter.updatePreference(position, item, false);
                break;
            case "custom":
                EventLogger2.getInstance().logEventLegacy("Keyboard settings screen", "Vibration setting option tapped",
                        "vibration_setting_option_tapped", "custom", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);

                // A vibrationDuration from the dialog is stored as "customVibrationDuration" next
                // to the mode, and its value is logged as text.
                DialogUtils.showCustomVibrationDialog(context, new ActionCallback() {
                    @Override
                    public void onItemDismissed(int vibrationDuration) {
                        context.sendBroadcast(intent);
                        PrefsHelper.putString("vibrationMode", "custom", false);
                        PrefsHelper.putInt("customVibrationDuration", vibrationDuration, false);
                        PrefsHelper.clearPrefCache();
                        ToastManager.getInstance().showToast(context.getString(R.string.vibration_custom));
                        EventLogger2.getInstance().logEventLegacy("Keyboard settings screen", "Vibration setting value chosen",
                                "vibration_setting_value_chosen", String.valueOf(vibrationDuration),
                                System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
                        item.setSelectedIndex(modeNameSelectedIndex);
                        adapter.updatePreference(position, item, false);
                    }

                    // Closing the dialog without a duration leaves the item's index unchanged and
                    // refreshes the row with true, so the row keeps the previous mode.
                    @Override
                    public void onDismissed() {
                        adapter.updatePreference(position, item, true);
                    }
                });
                break;
        }
    }

    /**
     * Same pattern as the other switches: toast, write "topKeyEnabled", clear the PrefsHelper
     * cache, log, then broadcast last so receivers see the new value.
     */
    private void setTopKeysEnabled(boolean topKeysMode) {
        Intent intent = new Intent();
        intent.setAction(ACTION_KEYBOARD_SETTINGS_CHANGED);

        if (!topKeysMode) {
            ToastManager.getInstance().showToast(context.getString(R.string.top_keys_off));
            PrefsHelper.putBoolean("topKeyEnabled", false, false);
            PrefsHelper.clearPrefCache();
            EventLogger2.getInstance().logEventLegacy("Keyboard settings inapp", "Top Key setting option tapped",
                    "top_key_setting_option_tapped", "off", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
            context.sendBroadcast(intent);
        } else {
            ToastManager.getInstance().showToast(context.getString(R.string.top_keys_on));
            PrefsHelper.putBoolean("topKeyEnabled", true, false);
            PrefsHelper.clearPrefCache();
            EventLogger2.getInstance().logEventLegacy("Keyboard settings inapp", "Top Key setting option tapped",
                    "top_key_setting_option_tapped", "on", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
            context.sendBroadcast(intent);
        }
    }


    /**
     * Tells the listener before anything is saved. The stored mode string starts as the "off"
     * threshold resource and becomes the "light" one when enabled. It is saved both as that string
     * in bobblePrefs and as a boolean in PrefsHelper; no broadcast is sent.
     */
    private void setAutoCorrectEnabled(boolean autoCorrectMode) {
        LayoutsModel defaultLayout = ActiveLanguages.getInstance().getCurrentLayout();
        String autoCorrectModeString = getString(R.string.auto_correction_threshold_mode_off);

        if (listener != null) listener.onAutoCorrectChanged(context, autoCorrectMode);
        if (autoCorrectMode) {
            autoCorrectModeString = getString(R.string.auto_correction_threshold_mode_light);
        }

        bobblePrefs.getUserSelectedAutoCorrectMode().put(autoCorrectModeString);
        PrefsHelper.putBoolean("autoCorrectMode", autoCorrectMode, false);
        PrefsHelper.clearPrefCache();

        // The log label joins the mode string and the current layout's language code, for example
        // "<light label>::LanguageCode:<code>".
        String languageCodeText = "::LanguageCode:" + defaultLayout.getLanguageCode();
        EventLogger2.getInstance().logEventLegacy("Keyboard settings inapp", "Auto correct",
                "auto_correct_clicked",
                autoCorrectModeString + languageCodeText,
                System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
    }

    /**
     * Mirrors setTopKeysEnabled for "keyBorderEnabled", with the broadcast sent after the write in
     * each branch.
     */
    private void setKeyBorderEnabled(boolean keyBorderMode) {
        Intent intent = new Intent();
        intent.setAction(ACTION_KEYBOARD_SETTINGS_CHANGED);

        if (!keyBorderMode) {
            ToastManager.getInstance().showToast(context.getString(R.string.key_border_off));
            PrefsHelper.putBoolean("keyBorderEnabled", false, false);
            PrefsHelper.clearPrefCache();
            EventLogger2.getInstance().logEventLegacy("Keyboard settings inapp", "Key Border setting option tapped",
                    "key_border_setting_option_tapped", "off", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
            context.sendBroadcast(intent);
        } else {
            ToastManager.getInstance().showToast(context.getString(R.string.key_border_on));
            PrefsHelper.putBoolean("keyBorderEnabled", true, false);
            PrefsHelper.clearPrefCache();
            EventLogger2.getInstance().logEventLegacy("Keyboard settings inapp", "Key Border setting option tapped",
                    "key_border_setting_option_tapped", "on", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Each row type that opens a screen maps to one opener; any other type is ignored.
     */
    @Override
    public void onIntentClicked(IntentPreference item, int position) {
        switch (item.getType()) {
            case SETTING_LANGUAGES:
                openLanguageSelection();
                break;
            case SETTING_THEME:
                openThemes();
                break;
            case SETTING_ADDITIONAL_SETTINGS:
                openMoreSettings();
                break;
            case CUSTOMISE_TOPBAR:
                openCustomise();
                break;
            case SETTING_PROVIDE_FEEDBACK:
                openFeedback();
                break;
            case SETTING_TELL_A_FRIEND:
                openTellAFriend();
                break;
        }
    }

    /**
     * Handlers save the value at once and do not refresh the adapter, since the switch widget
     * already shows the new state. Types without a case do nothing.
     */
    @Override
    public void onSwitchToggled(SwitchPreference item, boolean isChecked, int position) {
        switch (item.getType()) {
            case SETTING_KEY_POPUP:
                setKeyPopupEnabled(isChecked);
                break;
            case SETTING_KEY_BORDER:
                setKeyBorderEnabled(isChecked);
                break;
            case SETTING_SOUND:
                setSoundEnabled(isChecked);
                break;
            case SETTING_TOP_KEYS:
                setTopKeysEnabled(isChecked);
                break;
            case SETTING_EMOJI_NUMBER_ROW:
                setEmojiNumberRowEnabled(isChecked);
                break;
            case SETTING_POP_TEXT:
                setPopTextEnabled(isChecked);
                break;
            case SETTING_AUTO_CORRECT:
                setAutoCorrectEnabled(isChecked);
                break;
        }
    }

    /**
     * Height and vibration changes go to their handlers; any other spinner type is ignored. Height
     * commits the new index to the row right after setHeight.
     */
    @Override
    public void onSpinnerSelected(SpinnerPreference item, String selectedValue, int selectedIndex, int position) {
        // Picking "custom" vibration again still reopens the duration dialog
        if (item.getSelectedIndex() != selectedIndex || (item.getType() == PreferenceItem.SettingType.SETTING_VIBRATION && selectedIndex == 2)) {
            switch (item.getType()) {
                case SETTING_HEIGHT:
                    setHeight(selectedValue);
                    item.setSelectedIndex(selectedIndex);
                    adapter.updatePreference(position, item, false);
                    break;
                case SETTING_VIBRATION:
                    handleVibrationChange(item, selectedValue, selectedIndex, position);
                    break;
            }
        }
    }

    /**
     * Besides the write and broadcast, sets the popup state on the KeyboardController singleton
     * directly. The "off" toast text comes from getText().toString() rather than getString.
     */
    private void setKeyPopupEnabled(boolean keyPopup) {
        Intent intent = new Intent();
        intent.setAction(ACTION_KEYBOARD_SETTINGS_CHANGED);

        if (!keyPopup) {
            ToastManager.getInstance().showToast(context.getText(R.string.key_popup_off).toString());
            PrefsHelper.putBoolean("keyPopupEnabled", false, false);
            PrefsHelper.clearPrefCache();
            EventLogger2.getInstance().logEventLegacy("Keyboard settings inapp", "Key Popup setting option tapped",
                    "key_popup_setting_option_tapped", "off", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
            context.sendBroadcast(intent);
            KeyboardController.getInstance().setKeyPopupEnabled(false);
        } else {
            ToastManager.getInstance().showToast(context.getString(R.string.key_popup_on));
            PrefsHelper.putBoolean("keyPopupEnabled", true, false);
            PrefsHelper.clearPrefCache();
            EventLogger2.getInstance().logEventLegacy("Keyboard settings inapp", "Key Popup setting option tapped",
                    "key_popup_setting_option_tapped", "on", System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
            context.sendBroadcast(intent);
            KeyboardController.getInstance().setKeyPopupEnabled(true);
        }
    }
}
