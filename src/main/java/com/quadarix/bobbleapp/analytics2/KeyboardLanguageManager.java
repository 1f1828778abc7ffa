/*
 * Maps a layout's language code and mode flags to the subtype strings the keyboard stores, and
 * supplies language data drawn from the active layouts. getLanguageLayout starts from a default
 * qwerty record and fills it through a per-code switch. setKeyboardLanguage then writes three of
 * that record's fields into the app preferences, picking the transliteration string or the native
 * layout string by the layout's type. Other methods read the layouts held by ActiveLanguages: a
 * display label, up to three Latin keyword-to-emoji mapping paths, and the current layout's emoji
 * mapping JSON, which falls back to a bundled raw resource. loadSuggestedWordToEmojiMap parses
 * such JSON into the shared static map on BobbleKeyboard, and the class itself is a lazily created
 * singleton with no mutable fields.
 */
package com.quadarix.bobbleapp.analytics2;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.model.KeyboardLanguageLayout;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.FileUtils;
import com.quadarix.bobbleapp.util.Utils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.helpers.AppUtils;

/**
 * Holds no mutable fields of its own. Each call reads its inputs afresh from ActiveLanguages, the
 * preferences or the file system, so results reflect whatever layouts and theme are active at the
 * moment of the call.
 */
public class KeyboardLanguageManager {
    /**
     * The simple class name, used as the log tag when parsing the emoji map fails in
     * loadSuggestedWordToEmojiMap.
     */
    private final String tag = KeyboardLanguageManager.class.getSimpleName();
    /**
     * Declared volatile so that a thread seeing a non-null reference in the unsynchronized first
     * check also sees a fully constructed object. Without it, the double-checked locking in
     * getInstance could publish a partly built instance.
     */
    private static volatile KeyboardLanguageManager instance = null;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private KeyboardLanguageManager() {
    }

    /**
     * Creates the singleton lazily with double-checked locking. The outer null test lets every
     * call after the first skip the lock, and the inner test, repeated under the class lock, stops
     * two threads that both saw null from each building an instance.
     */
    public static KeyboardLanguageManager getInstance() {
        if (instance == null) {
            synchronized (KeyboardLanguageManager.class) {
                // Re-checked inside the lock because another thread may have created the instance
                // while this one was waiting for the monitor.
                if (instance == null) {
                    instance = new KeyboardLanguageManager();
                }
            }
        }
        // Read again after the block; because the field is volatile, the reference returned here
        // is the fully initialised instance.
        return instance;
    }

    /**
     * Passes straight through to the current layout held by ActiveLanguages. A current layout must
     * be set, since the getter is called on it without a null test, and whatever URI that layout
     * carries is returned unchanged, which may be null or empty.
     */
    public String getTransliterationModelUri() {
        return ActiveLanguages.getInstance().getCurrentLayout().getTransliterationModelURI();
    }

    /**
     * Collects at most three Latin keyword-to-emoji mapping paths from the active layouts, in the
     * order getLayouts returns them, keeping only paths that are present and resolve to an
     * existing resource. Example: with active layouts en_US, hi, ta, bn and mr, each with an
     * existing mapping file, en_US is passed over, the result holds the paths of hi, ta and bn,
     * and mr is dropped by the cap.
     */
    public ArrayList<String> getEnglishKeywordEmojiMappingUris() {
        // A new list is built on each call, so a caller can change the result without affecting
        // later calls.
        ArrayList<String> mappingUris = new ArrayList<>();
        // Application context taken from BobbleApp; it is used only for the resource existence
        // check below.
        Context context = BobbleApp.getInstance().getApplicationContext();
        // Counts only paths actually added, so layouts whose mapping is missing or absent do not
        // use up any of the three slots.
        int number = 0;
        // Iteration order is whatever ActiveLanguages supplies, and that order decides which
        // layouts win when more than three qualify.
        for (LayoutsModel layout : ActiveLanguages.getInstance().getLayouts()) {
            // Prefix match, so en, en_US, en_GB and en_IN all count as English.
            boolean isEnglish = layout.getLanguageCode().startsWith("en");
            // English layouts are skipped; only the others contribute their Latin mapping
            if (!Utils2.not(isEnglish)) continue;
            // The cap is tested before the path checks, so the loop ends as soon as three paths
            // are collected and later layouts are not inspected at all.
            if (number >= 3) break;
            // Both tests must pass: a URI failing the isPresent check is dropped without touching
            // the file system, and a URI naming a resource that does not exist is dropped as well.
            if (Utils2.isPresent(layout.getLatinKeywordEmojiMappingUri()) && FileUtils.isResourceExists(context, layout.getLatinKeywordEmojiMappingUri())) {
                mappingUris.add(layout.getLatinKeywordEmojiMappingUri());
                ++number;
            }
        }
        // With no qualifying layout the result is an empty list rather than null.
        return mappingUris;
    }

    /**
     * Builds the short label for the merged language codes: English when the list has no entries,
     * otherwise En followed by each code's language part capitalized and joined with slashes.
     * Example: merged codes [hi_IN, ta] give En/Hi/Ta. En is prepended unconditionally, so an en
     * code inside the list would produce a label such as En/En.
     */
    public String getLanguageLabel() {
        List<String> languageCodes = LanguageUtils.getMergedLanguageCodes();
        // Returned unchanged when there are no merged codes.
        String ret = "English";

        // The label is rebuilt only when the merged list is not empty; otherwise the English
        // default above stands.
        if (Utils2.not(languageCodes.isEmpty())) {
            // The builder starts with En so English always leads; each merged code then adds a
            // slash followed by its capitalized language part.
            StringBuilder sb = new StringBuilder("En");
            for (String languageCode : languageCodes) {
                sb.append("/");
                // Only the part before the first underscore is kept: hi_IN becomes hi, and a code
                // with no underscore, such as ta, is kept whole.
                String language = languageCode.split("_")[0];
                sb.append(capitalize(language));
            }
            ret = sb.toString();
        }

        return ret;
    }

    /**
     * Uppercases only the first character and leaves the rest as given, so hi becomes Hi and tA
     * becomes TA. Input that fails the isPresent check yields an empty string; getLanguageLabel
     * has already appended the slash by then, so such a code adds a bare slash to the label.
     */
    private String capitalize(String in) {
        if (Utils2.isPresent(in)) {
            StringBuilder sb = new StringBuilder(in);
            // Character.toUpperCase(char) works on the first UTF-16 unit alone, mapping it
            // one-to-one.
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
            return sb.toString();
        }

        return "";
    }

    /**
     * Parses a JSON object whose names are emoji descriptions and whose values are arrays, and
     * adds each non-empty array, turned into a list of strings, to the static
     * suggestedWordToEmojiMap on BobbleKeyboard under the lowercased name. Example: {"Happy":
     * ["x", 2]} stores key happy with the list [x, 2], both elements now strings.
     */
    public void loadSuggestedWordToEmojiMap(String suggestedWordToEmojiMapJson) {
        try {
            // A string that is not a JSON object throws here; the catch below logs it and the
            // shared map is left exactly as it was.
            JSONObject suggestedWordToEmojiMapJsonObject = new JSONObject(suggestedWordToEmojiMapJson);
            // Each top-level name is visited once; the values are read by name inside the loop.
            Iterator<String> emojiDescriptionsIterator = suggestedWordToEmojiMapJsonObject.keys();
            while (emojiDescriptionsIterator.hasNext()) {
                String emojiDescription = emojiDescriptionsIterator.next();
                // The cast expects every value to be an array. A value of another type throws
                // ClassCastException, which the catch logs and which ends the loop, so names
                // already stored stay in the map while the remaining ones are not processed.
                JSONArray possibleMappings = (JSONArray) suggestedWordToEmojiMapJsonObject.get(emojiDescription);
                // A fresh list for every name, so no two entries share a list object.
                ArrayList<String> possibleMappingsList = new ArrayList<>();
                for (int i = 0; i < possibleMappings.length(); i++) {
                    // toString turns numbers, booleans and nested values into their text form, so
                    // every stored element is a String.
                    possibleMappingsList.add(possibleMappings.get(i).toString());
                }
                // Empty arrays are skipped, so an existing entry under the same name is not
                // replaced by an empty list.
                if (Utils2.not(possibleMappingsList.isEmpty())) {
                    // Names are lowercased with the default locale before storing, so lookups must
                    // use lowercase words, and names that differ only in case write to the same
                    // entry, the one iterated later being put last. Entries are only added or
                    // replaced here, never removed, so the map keeps data from earlier loads.
                    BobbleKeyboard.suggestedWordToEmojiMap.put(emojiDescription.toLowerCase(), possibleMappingsList);
                }
            }
        } catch (Exception e) {
            // Any failure is logged under tag and swallowed; the caller gets no signal that
            // parsing stopped early.
            BobbleUtils.logException(tag, e);
        }
    }

    /**
     * Provide default layoutValue qwerty. Codes without a case keep the default fields.
     */
    public KeyboardLanguageLayout getLanguageLayout(final String languageCode, LayoutsModel layoutData) {
        // Every branch below overwrites only the fields it names, so a field a case leaves out
        // keeps the value set here or whatever the KeyboardLanguageLayout constructor leaves in
        // it.
        KeyboardLanguageLayout keyboardLanguageLayout = new KeyboardLanguageLayout();
        keyboardLanguageLayout.layoutValue = "qwerty";
        // -1 stays in place for every case that assigns no drawable; only cases with a
        // transliteration picture replace it.
        keyboardLanguageLayout.transliterationImageIdentifier = -1;
        // OTHERS remains for cases that never assign a vocabulary type, for example ar, as, ja_JP
        // and every unmatched code.
        keyboardLanguageLayout.languageVocabType = AppConstants2.Language.OTHERS;
        // Both mode flags are read before the code is examined, so layoutData must be non-null
        // even for English codes, which never use them.
        boolean varnmala = layoutData.isVarnmalaMode();
        boolean indic = layoutData.isIndicMode();
        // Null and every code starting with en return here, before the switch, with ENGLISH
        // vocabulary. Example: en_IN keeps en_IN as its stored code, while null is stored as
        // en_US.
        if (languageCode == null || languageCode.startsWith("en")) {
            keyboardLanguageLayout.languageCode = (languageCode == null) ? "en_US" : languageCode;
            // Both layout strings are the same plain flag list with no KeyboardLayoutSet entry, so
            // switching an English layout to transliteration type stores an identical extra value.
            keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
            keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
            // A is also the identifier used by most non-Indic cases below, including ru_RU and
            // ja_JP.
            keyboardLanguageLayout.languageIdentifier = "A";
            keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
            return keyboardLanguageLayout;
        }
        // A String switch compares with equals, so matching is exact and case-sensitive: hi
        // matches, but hi_IN or HI fall to the default and keep the initial fields. Several codes
        // are rewritten to a locale form here, hi to hi_IN for instance, while others keep the
        // code they came in with.
        switch (languageCode) {
            // ar keeps its own code and uses the arabic set; its transliteration string is the
            // plain flag list, and it sets neither a drawable nor a vocabulary type.
            case "ar":
                keyboardLanguageLayout.languageCode = "ar";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=arabic";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "اد";
                break;
            // as is stored as as_IN. The varnmala flag picks the varnamala set, otherwise the
            // inscript set, while the transliteration string is the inscript set in either mode.
            case "as":
                keyboardLanguageLayout.languageCode = "as_IN";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_assamese,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=assamese_inscript,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=assamese_inscript,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "অ";
                break;
            // bn and bn_BD share one block and differ only in the stored code. The layout choice
            // is ordered: varnmala wins over indic, and indic over the plain bengali set, so with
            // both flags true the varnamala set is used.
            case "bn":
            case "bn_BD":
                if (languageCode.equals("bn"))
                    keyboardLanguageLayout.languageCode = "bn";
                else
                    keyboardLanguageLayout.languageCode = "bn_BD";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_bengali,EmojiCapable";
                else if (indic)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=bengali_indic,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=bengali,EmojiCapable";
                // The transliteration string names the qwerty set plus the bn-avro method, unlike
                // the plain flag list used by codes that do not transliterate.
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=bn-avro";
                keyboardLanguageLayout.languageIdentifier = "অ";

                // The drawable is taken from theme state at call time: the _dark image is chosen
                // only when a current theme exists and AppUtils reports the light theme, and the
                // _light image otherwise, including when no theme is loaded yet. The returned
                // record keeps that choice, so it does not follow a later theme change unless this
                // method runs again.
                if (ThemeManager.getInstance().getCurrentTheme() != null &&
                        AppUtils.isLightThemeEnabled()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.bengali_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.bengali_transliteration_light;
                }
                break;
            // es_ES and es_US are separate cases with identical strings apart from the code; both
            // use the spanish set and keep OTHERS vocabulary.
            case "es_ES":
                keyboardLanguageLayout.languageCode = "es_ES";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=spanish";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "es_US":
                keyboardLanguageLayout.languageCode = "es_US";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=spanish";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            // fa_IR uses the persian set and keeps OTHERS vocabulary.
            case "fa_IR":
                keyboardLanguageLayout.languageCode = "fa_IR";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=persian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            // fi_FI stores the plain flag list as its layoutType, with no KeyboardLayoutSet entry,
            // and switches vocabulary to ENGLISH.
            case "fi_FI":
                keyboardLanguageLayout.languageCode = "fi_FI";
                keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            // fr_FR is one of two cases that read layoutData.getIdentifier to pick a sub-layout.
            // qwerty maps to common_qwerty, qwertz to common_qwertz, and any other identifier, or
            // null, falls back to common_azerty.
            case "fr_FR":
                keyboardLanguageLayout.languageCode = "fr_FR";
                // The empty starting value never survives, because every branch below assigns a
                // layout name.
                String layout = "";
                // The null test is needed because a switch on a null String throws
                // NullPointerException.
                if (layoutData.getIdentifier() != null) {
                    switch (layoutData.getIdentifier()) {
                        case "qwerty":
                            layout = "common_qwerty";
                            break;
                        case "qwertz":
                            layout = "common_qwertz";
                            break;
                        default:
                            layout = "common_azerty";
                    }
                } else {
                    layout = "common_azerty";
                }
                // The chosen name is passed to concat3 between the KeyboardLayoutSet= prefix and
                // the ,PasswordFieldCapable suffix; vocabulary below is ENGLISH.
                keyboardLanguageLayout.layoutType = AppUtils.concat3("KeyboardLayoutSet=", layout, ",PasswordFieldCapable");
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            // gu is stored as gu_IN. The mode flag picks between the varnamala and plain gujarati
            // sets, and transliteration uses the qwerty set with the gu method and the gujarati
            // drawable pair.
            case "gu":
                keyboardLanguageLayout.languageCode = "gu_IN";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_gujarati,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=gujarati,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=gu-transliteration";
                keyboardLanguageLayout.languageIdentifier = "ક";

                if (ThemeManager.getInstance().getCurrentTheme() != null &&
                        AppUtils.isLightThemeEnabled()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.gujarati_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.gujarati_transliteration_light;
                }
                break;
            // hi becomes hi_IN with HINDI vocabulary. Here the drawable is picked before
            // layoutType, an order with no effect on the result because the two steps set
            // different fields.
            case "hi":
                keyboardLanguageLayout.languageCode = "hi_IN";
                // The qwerty set with the hi method is also reused by mr, sa, sd, bho, brx, doi,
                // kok, mwr and raj below.
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;

                if (ThemeManager.getInstance().getCurrentTheme() != null &&
                        AppUtils.isLightThemeEnabled()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.hindi_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.hindi_transliteration_light;
                }
                // Without varnmala the hindi set is used; the indic flag plays no part here and is
                // read only by the bn and bn_BD block.
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_hindi,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                break;
            // in is stored as in_ID and uses the Indonesian qwerty set with ENGLISH vocabulary,
            // the same set as most of the _ID codes further down.
            case "in":
                keyboardLanguageLayout.languageCode = "in_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            // it keeps the bare code, apart from the it_IT and it_CH cases further down, and
            // stores the plain flag list as its layoutType with ENGLISH vocabulary.
            case "it":
                keyboardLanguageLayout.languageCode = "it";
                keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            // kn becomes kn_IN with its own drawable pair; vocabulary stays OTHERS.
            case "kn":
                keyboardLanguageLayout.languageCode = "kn_IN";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_kannada,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=kannada,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=kn-transliteration";
                keyboardLanguageLayout.languageIdentifier = "ಅ";

                if (ThemeManager.getInstance().getCurrentTheme() != null &&
                        AppUtils.isLightThemeEnabled()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.kannada_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.kannada_transliteration_light;
                }
                break;
            // ko_KR uses the korean_qwerty set with the plain transliteration flags and OTHERS
            // vocabulary.
            case "ko_KR":
                keyboardLanguageLayout.languageCode = "ko_KR";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=korean_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            // ks becomes ks_IN and shares the arabic set with ar, but its transliteration string
            // names the qwerty set with the ks-Kbd method. No drawable is set, so the identifier
            // stays -1.
            case "ks":
                keyboardLanguageLayout.languageCode = "ks_IN";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=arabic";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ks-Kbd";
                keyboardLanguageLayout.languageIdentifier = "اد";
                break;
            // ml becomes ml_IN with malayalam sets and drawables; vocabulary stays OTHERS.
            case "ml":
                keyboardLanguageLayout.languageCode = "ml_IN";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_malayalam,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=malayalam,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ml-transliteration";
                keyboardLanguageLayout.languageIdentifier = "അ";

                if (ThemeManager.getInstance().getCurrentTheme() != null &&
                        AppUtils.isLightThemeEnabled()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.malayalam_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.malayalam_transliteration_light;
                }
                break;
            // mr becomes mr_IN. Outside varnamala mode it uses the hindi set and the hi method,
            // but it keeps its own marathi drawables and sets HINDI vocabulary.
            case "mr":
                keyboardLanguageLayout.languageCode = "mr_IN";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_marathi,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;

                if (ThemeManager.getInstance().getCurrentTheme() != null &&
                        AppUtils.isLightThemeEnabled()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.marathi_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.marathi_transliteration_light;
                }
                break;
            // ne keeps its bare code and uses nepali_traditional outside varnamala mode, borrowing
            // the hindi drawables. The separate ne_NP case below builds a quite different record.
            case "ne":
                keyboardLanguageLayout.languageCode = "ne";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_nepali,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=nepali_traditional,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ne-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";

                if (ThemeManager.getInstance().getCurrentTheme() != null &&
                        AppUtils.isLightThemeEnabled()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.hindi_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.hindi_transliteration_light;
                }
                break;
            // or becomes or_IN, with the inscript set outside varnamala mode and the odia drawable
            // pair.
            case "or":
                keyboardLanguageLayout.languageCode = "or_IN";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_oriya,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=oriya_inscript,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=or-transliteration";
                keyboardLanguageLayout.languageIdentifier = "ଅ";

                if (ThemeManager.getInstance().getCurrentTheme() != null &&
                        AppUtils.isLightThemeEnabled()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.odia_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.odia_transliteration_light;
                }
                break;
            // pa becomes pa_IN with punjabi sets and drawables; vocabulary stays OTHERS.
            case "pa":
                keyboardLanguageLayout.languageCode = "pa_IN";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_punjabi,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=punjabi,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=pa-transliteration";
                keyboardLanguageLayout.languageIdentifier = "ਅ";

                if (ThemeManager.getInstance().getCurrentTheme() != null &&
                        AppUtils.isLightThemeEnabled()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.punjabi_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.punjabi_transliteration_light;
                }
                break;
            // sa becomes sa_IN. It uses the hindi set outside varnamala mode, the hi method and
            // HINDI vocabulary, and sets no drawable.
            case "sa":
                keyboardLanguageLayout.languageCode = "sa_IN";
                if (varnmala) {
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_sanskrit,EmojiCapable";
                } else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                break;
            // sd and sn share one block and are both stored as sd_IN, so the two input codes
            // produce identical records.
            case "sd":
            case "sn":
                keyboardLanguageLayout.languageCode = "sd_IN";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_sindhi,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                break;
            // si_LK has no mode branch: its layoutType is the varnamala_sinhala set whatever the
            // varnmala flag says, and it sets its own sinhala drawables.
            case "si_LK":
                keyboardLanguageLayout.languageCode = "si_LK";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_sinhala,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=si-transliteration";
                keyboardLanguageLayout.languageIdentifier = "ඒ";

                if (ThemeManager.getInstance().getCurrentTheme() != null &&
                        AppUtils.isLightThemeEnabled()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.sinhala_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.sinhala_transliteration_light;
                }
                break;
            // ta becomes ta_IN. ta_LK below has the same layout and transliteration strings but
            // keeps its own code and uses the tamil_lanka drawables.
            case "ta":
                keyboardLanguageLayout.languageCode = "ta_IN";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_tamil,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=tamil,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ta-transliteration";
                keyboardLanguageLayout.languageIdentifier = "அ";

                if (ThemeManager.getInstance().getCurrentTheme() != null &&
                        AppUtils.isLightThemeEnabled()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.tamil_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.tamil_transliteration_light;
                }
                break;
            case "ta_LK":
                keyboardLanguageLayout.languageCode = "ta_LK";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_tamil,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=tamil,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ta-transliteration";
                keyboardLanguageLayout.languageIdentifier = "அ";

                if (ThemeManager.getInstance().getCurrentTheme() != null &&
                        AppUtils.isLightThemeEnabled()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.tamil_lanka_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.tamil_lanka_transliteration_light;
                }
                break;
            // te becomes te_IN with telugu sets and drawables; vocabulary stays OTHERS.
            case "te":
                keyboardLanguageLayout.languageCode = "te_IN";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_telugu,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=telugu,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=te-transliteration";
                keyboardLanguageLayout.languageIdentifier = "అ";

                if (ThemeManager.getInstance().getCurrentTheme() != null &&
                        AppUtils.isLightThemeEnabled()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.telugu_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.telugu_transliteration_light;
                }
                break;
            // ur becomes ur_IN with the urdu_in set and has no mode branch, so the varnmala flag
            // is ignored.
            case "ur":
                keyboardLanguageLayout.languageCode = "ur_IN";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=urdu_in,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ur-transliteration";
                keyboardLanguageLayout.languageIdentifier = "اد";

                if (ThemeManager.getInstance().getCurrentTheme() != null &&
                        AppUtils.isLightThemeEnabled()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.urdu_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.urdu_transliteration_light;
                }
                break;
            // ur_PK differs from ur only in its code and the urdu_pk set, and shares the urdu
            // drawables. It assigns OTHERS explicitly, the same value as the starting default.
            case "ur_PK":
                keyboardLanguageLayout.languageCode = "ur_PK";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=urdu_pk,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ur-transliteration";
                keyboardLanguageLayout.languageIdentifier = "اد";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.OTHERS;

                if (ThemeManager.getInstance().getCurrentTheme() != null &&
                        AppUtils.isLightThemeEnabled()) {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.urdu_transliteration_dark;
                } else {
                    keyboardLanguageLayout.transliterationImageIdentifier = R.drawable.urdu_transliteration_light;
                }
                break;

            // bho, brx, doi, kok, mwr and raj all use the hindi set outside varnamala mode, the hi
            // transliteration method and HINDI vocabulary, and none sets a drawable. bho becomes
            // bho_IN.
            case "bho":
                keyboardLanguageLayout.languageCode = "bho_IN";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_bhojpuri,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                break;
            // brx, like raj, uses varnamala_hindi in varnamala mode rather than a set of its own,
            // so both modes resolve to hindi-family sets.
            case "brx":
                keyboardLanguageLayout.languageCode = "brx_IN";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_hindi,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                break;
            // doi assigns layoutType after the other fields; the order does not change the record.
            case "doi":
                keyboardLanguageLayout.languageCode = "doi_IN";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;

                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_dogri,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                break;
            // kok becomes kok_IN and picks varnamala_konkani in varnamala mode.
            case "kok":
                keyboardLanguageLayout.languageCode = "kok_IN";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_konkani,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                break;
            // mai, mni and sat use an inscript set both as the non-varnamala layout and as the
            // transliteration string, so for a transliteration-type layout setKeyboardLanguage
            // stores that inscript set rather than a qwerty method. Their vocabulary stays OTHERS.
            case "mai":
                keyboardLanguageLayout.languageCode = "mai_IN";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_maithili,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=maithili_inscript,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=maithili_inscript,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "क";
                break;
            // mni becomes mni_IN with manipuri sets and its own identifier glyph.
            case "mni":
                keyboardLanguageLayout.languageCode = "mni_IN";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_manipuri,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=manipuri_inscript,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=manipuri_inscript,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "ম";
                break;
            // mwr becomes mwr_IN and picks varnamala_marwari in varnamala mode.
            case "mwr":
                keyboardLanguageLayout.languageCode = "mwr_IN";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_marwari,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                break;
            // raj becomes raj_IN; like brx it uses varnamala_hindi in varnamala mode.
            case "raj":
                keyboardLanguageLayout.languageCode = "raj_IN";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_hindi,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hindi,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                break;
            // sat becomes sat_IN with santali sets; its transliteration string follows the same
            // inscript pattern as mai.
            case "sat":
                keyboardLanguageLayout.languageCode = "sat_IN";
                if (varnmala)
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=varnamala_santali,EmojiCapable";
                else
                    keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=santali_inscript,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=santali_inscript,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "क";
                break;
            // From here most codes use fixed strings with no mode branch and the plain flag list
            // for transliteration, differing mainly in the KeyboardLayoutSet name and in whether
            // vocabulary is switched to ENGLISH. af_ZA uses common_qwerty with ENGLISH vocabulary.
            case "af_ZA":
                keyboardLanguageLayout.languageCode = "af_ZA";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            // az_AZ uses the azerbaijani set and keeps OTHERS vocabulary, like most non-Indic
            // codes that do not set one.
            case "az_AZ":
                keyboardLanguageLayout.languageCode = "az_AZ";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=azerbaijani";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "be_BY":
                keyboardLanguageLayout.languageCode = "be_BY";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=belarusian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "bg_BG":
                keyboardLanguageLayout.languageCode = "bg_BG";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=bulgarian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            // bs_BA, like fi_FI, it, pt_BR and pt_PT, stores the plain flag list as layoutType
            // with no KeyboardLayoutSet entry and ENGLISH vocabulary.
            case "bs_BA":
                keyboardLanguageLayout.languageCode = "bs_BA";
                keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            // ca_ES uses the catalan set with OTHERS vocabulary.
            case "ca_ES":
                keyboardLanguageLayout.languageCode = "ca_ES";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=catalan";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            // cs_CZ shares common_qwerty with de_DE, gl_ES, it_IT, lt_LT, lv_LV, ms_MY, nl_NL,
            // pl_PL, ro_RO and vi_VN, all of which keep OTHERS vocabulary, whereas the _ZA codes
            // using the same set switch to ENGLISH.
            case "cs_CZ":
                keyboardLanguageLayout.languageCode = "cs_CZ";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "da_DK":
                keyboardLanguageLayout.languageCode = "da_DK";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=danish";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "de_DE":
                keyboardLanguageLayout.languageCode = "de_DE";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "el_GR":
                keyboardLanguageLayout.languageCode = "el_GR";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=greek";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "en_GB":
                keyboardLanguageLayout.languageCode = "en_GB";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "en_US":
                keyboardLanguageLayout.languageCode = "en_US";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "en_ZA":
                keyboardLanguageLayout.languageCode = "en_ZA";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "et_EE":
                keyboardLanguageLayout.languageCode = "et_EE";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=estonian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            // eu_ES and sv_SE name the common_qwertyn set, which is distinct from common_qwerty.
            case "eu_ES":
                keyboardLanguageLayout.languageCode = "eu_ES";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwertyn";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "gl_ES":
                keyboardLanguageLayout.languageCode = "gl_ES";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "ha_NG":
                keyboardLanguageLayout.languageCode = "ha_NG";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hausa";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "hr_HR":
                keyboardLanguageLayout.languageCode = "hr_HR";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=croation";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "hu_HU":
                keyboardLanguageLayout.languageCode = "hu_HU";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hungarian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "hy_AM":
                keyboardLanguageLayout.languageCode = "hy_AM";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=armenian_phonetic";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "it_CH":
                keyboardLanguageLayout.languageCode = "it_CH";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=swedish";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "it_IT":
                keyboardLanguageLayout.languageCode = "it_IT";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            // iw_IL uses the hebrew set; matching is exact, so a he_IL code would fall to the
            // default instead.
            case "iw_IL":
                keyboardLanguageLayout.languageCode = "iw_IL";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=hebrew";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            // ja_JP and zh_CN are the only non-Indic cases whose transliteration string names a
            // method, here ja-transliteration on the qwerty set; no drawable is set.
            case "ja_JP":
                keyboardLanguageLayout.languageCode = "ja_JP";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=japanese";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=ja-transliteration";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "ka_GE":
                keyboardLanguageLayout.languageCode = "ka_GE";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=georgian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "kk_KZ":
                keyboardLanguageLayout.languageCode = "kk_KZ";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=kazakh";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "km_KH":
                keyboardLanguageLayout.languageCode = "km_KH";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=khmer";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "lt_LT":
                keyboardLanguageLayout.languageCode = "lt_LT";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "lv_LV":
                keyboardLanguageLayout.languageCode = "lv_LV";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "mk_MK":
                keyboardLanguageLayout.languageCode = "mk_MK";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=macedonian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "ms_MY":
                keyboardLanguageLayout.languageCode = "ms_MY";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "mt_MT":
                keyboardLanguageLayout.languageCode = "mt_MT";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=maltese";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "my_MM":
                keyboardLanguageLayout.languageCode = "my_MM";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=burmese";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "nb_NO":
                keyboardLanguageLayout.languageCode = "nb_NO";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=norwegian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            // ne_NP differs from ne: it stores ne_NP, sets HINDI vocabulary, uses a flag list with
            // hindi in place of AsciiCapable for both strings, and has no mode branch or drawable.
            case "ne_NP":
                keyboardLanguageLayout.languageCode = "ne_NP";
                keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,hindi,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,hindi,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "क";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.HINDI;
                break;
            case "nl_NL":
                keyboardLanguageLayout.languageCode = "nl_NL";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "pl_PL":
                keyboardLanguageLayout.languageCode = "pl_PL";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "pt_BR":
                keyboardLanguageLayout.languageCode = "pt_BR";
                keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "pt_PT":
                keyboardLanguageLayout.languageCode = "pt_PT";
                keyboardLanguageLayout.layoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "ro_RO":
                keyboardLanguageLayout.languageCode = "ro_RO";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "ru_RU":
                keyboardLanguageLayout.languageCode = "ru_RU";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=russian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "sk_SK":
            case "sl_SI":
                keyboardLanguageLayout.languageCode = "sl_SI";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "sq_AL":
                keyboardLanguageLayout.languageCode = "sq_AL";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=albanian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "sr_RS":
                keyboardLanguageLayout.languageCode = "sr_RS";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=serbian_cyrillic";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "st_ZA":
                keyboardLanguageLayout.languageCode = "st_ZA";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "su_ID":
                keyboardLanguageLayout.languageCode = "su_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_banjarese";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "sv_SE":
                keyboardLanguageLayout.languageCode = "sv_SE";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwertyn";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "th_TH":
                keyboardLanguageLayout.languageCode = "th_TH";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=thai";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            // tr_TR picks a sub-layout from layoutData.getIdentifier: turkish_f and turkish_q map
            // to sets of the same name, and any other identifier, or null, uses
            // common_qwerty_turkish. Vocabulary is ENGLISH.
            case "tr_TR":
                keyboardLanguageLayout.languageCode = "tr_TR";
                // The starting value equals the fallback, so both the null branch and the default
                // branch below reassign the same string.
                String tr_layout = "common_qwerty_turkish";
                if (layoutData.getIdentifier() != null) {
                    switch (layoutData.getIdentifier()) {
                        case "turkish_f":
                            tr_layout = "turkish_f";
                            break;
                        case "turkish_q":
                            tr_layout = "turkish_q";
                            break;
                        default:
                            tr_layout = "common_qwerty_turkish";
                    }
                } else {
                    tr_layout = "common_qwerty_turkish";
                }
                // Unlike fr_FR, the suffix passed to concat3 here carries the full ASCII flag list
                // after PasswordFieldCapable.
                keyboardLanguageLayout.layoutType = AppUtils.concat3("KeyboardLayoutSet=", tr_layout, ",PasswordFieldCapable,TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable");
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "uk_UA":
                keyboardLanguageLayout.languageCode = "uk_UA";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=ukrainian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "uz_UZ":
                keyboardLanguageLayout.languageCode = "uz_UZ";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=uzbek";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "vi_VN":
                keyboardLanguageLayout.languageCode = "vi_VN";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "xh_ZA":
                keyboardLanguageLayout.languageCode = "xh_ZA";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            // zh_CN uses the pinin set and the zh method, and assigns OTHERS explicitly, matching
            // the default.
            case "zh_CN":
                keyboardLanguageLayout.languageCode = "zh_CN";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=pinin";
                keyboardLanguageLayout.transliterationLayoutType = "KeyboardLayoutSet=qwerty,TransliterationMethod=zh-transliteration";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.OTHERS;
                break;
            // zh_HK and zh_TW use the cangjie and zhuyin sets respectively, with the plain
            // transliteration flags and OTHERS vocabulary.
            case "zh_HK":
                keyboardLanguageLayout.languageCode = "zh_HK";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=cangjie";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "zh_TW":
                keyboardLanguageLayout.languageCode = "zh_TW";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=zhuyin";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                break;
            case "zu_ZA":
                keyboardLanguageLayout.languageCode = "zu_ZA";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            //INDONESIA
            case "abs_ID":
                // Every case from here to the default sets ENGLISH vocabulary and the plain
                // transliteration flags; most use common_qwerty_indonesian, the rest a qwerty_
                // variant, common_qwerty or chinese_hakka as named in their case.
                keyboardLanguageLayout.languageCode = "abs_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "ace_ID":
                keyboardLanguageLayout.languageCode = "ace_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_acehnese";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "ban_ID":
                keyboardLanguageLayout.languageCode = "ban_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "bbc_ID":
                keyboardLanguageLayout.languageCode = "bbc_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "bdz_ID":
                keyboardLanguageLayout.languageCode = "bdz_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "bew_ID":
                keyboardLanguageLayout.languageCode = "bew_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            // bjn_ID shares the qwerty_banjarese set with su_ID above.
            case "bjn_ID":
                keyboardLanguageLayout.languageCode = "bjn_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_banjarese";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "bts_ID":
                keyboardLanguageLayout.languageCode = "bts_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            // btx is matched without a region suffix, unlike its neighbours, so a btx_ID code
            // would not match and would fall to the default.
            case "btx":
                keyboardLanguageLayout.languageCode = "btx";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "btz_ID":
                keyboardLanguageLayout.languageCode = "btz_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "bug_ID":
                keyboardLanguageLayout.languageCode = "bug_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_buginese";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "gor_ID":
                keyboardLanguageLayout.languageCode = "gor_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "hvn_ID":
                keyboardLanguageLayout.languageCode = "hvn_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_hawu";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "jax_ID":
                keyboardLanguageLayout.languageCode = "jax_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            // jv_ID shares the qwerty_acehnese set with ace_ID.
            case "jv_ID":
                keyboardLanguageLayout.languageCode = "jv_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_acehnese";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "kge_ID":
                keyboardLanguageLayout.languageCode = "kge_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "lew_ID":
                keyboardLanguageLayout.languageCode = "lew_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "ljp_ID":
                keyboardLanguageLayout.languageCode = "ljp_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "mad_ID":
                keyboardLanguageLayout.languageCode = "mad_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_madurese";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            // mak_ID, mfp_ID, mvp_ID, pmf_ID and sda_ID all reuse the qwerty_minangkabau set of
            // min_ID.
            case "mak_ID":
                keyboardLanguageLayout.languageCode = "mak_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_minangkabau";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "max_ID":
                keyboardLanguageLayout.languageCode = "max_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "mdr_ID":
                keyboardLanguageLayout.languageCode = "mdr_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "mfb_ID":
                keyboardLanguageLayout.languageCode = "mfb_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "mfp_ID":
                keyboardLanguageLayout.languageCode = "mfp_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_minangkabau";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "mhy_ID":
                keyboardLanguageLayout.languageCode = "mhy_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "min_ID":
                keyboardLanguageLayout.languageCode = "min_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_minangkabau";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "mnb_ID":
                keyboardLanguageLayout.languageCode = "mnb_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "mog_ID":
                keyboardLanguageLayout.languageCode = "mog_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_mongondow";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "mqj_ID":
                keyboardLanguageLayout.languageCode = "mqj_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "mqy_ID":
                keyboardLanguageLayout.languageCode = "mqy_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_manggarai";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "mui_ID":
                keyboardLanguageLayout.languageCode = "mui_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_musi";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "mvp_ID":
                keyboardLanguageLayout.languageCode = "mvp_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_minangkabau";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "nia_ID":
                keyboardLanguageLayout.languageCode = "nia_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_nias";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "nij_ID":
                keyboardLanguageLayout.languageCode = "nij_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "pmf_ID":
                keyboardLanguageLayout.languageCode = "pmf_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_minangkabau";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "pmy_ID":
                keyboardLanguageLayout.languageCode = "pmy_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "pse_ID":
                keyboardLanguageLayout.languageCode = "pse_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "sas_ID":
                keyboardLanguageLayout.languageCode = "sas_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_sasak";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "sda_ID":
                keyboardLanguageLayout.languageCode = "sda_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_minangkabau";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            // tet_TL carries a TL region and gayo_ID a four-letter language part, yet both are
            // matched exactly as written, like every other case.
            case "tet_TL":
                keyboardLanguageLayout.languageCode = "tet_TL";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_tetum";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "gayo_ID":
                keyboardLanguageLayout.languageCode = "gayo_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=qwerty_gayo";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            // hakka_CN follows this block's pattern with ENGLISH vocabulary and the chinese_hakka
            // set, unlike zh_CN above, which keeps OTHERS.
            case "hakka_CN":
                keyboardLanguageLayout.languageCode = "hakka_CN";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=chinese_hakka";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            // tsn_ZA, tso_ZA and nso_ZA repeat the common_qwerty and ENGLISH pairing of the
            // earlier _ZA codes.
            case "tsn_ZA":
                keyboardLanguageLayout.languageCode = "tsn_ZA";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "tso_ZA":
                keyboardLanguageLayout.languageCode = "tso_ZA";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "vkt_ID":
                keyboardLanguageLayout.languageCode = "vkt_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "xmm_ID":
                keyboardLanguageLayout.languageCode = "xmm_ID";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty_indonesian";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            case "nso_ZA":
                keyboardLanguageLayout.languageCode = "nso_ZA";
                keyboardLanguageLayout.layoutType = "KeyboardLayoutSet=common_qwerty";
                keyboardLanguageLayout.transliterationLayoutType = "TrySuppressingImeSwitcher,AsciiCapable,SupportTouchPositionCorrection,EmojiCapable";
                keyboardLanguageLayout.languageIdentifier = "A";
                keyboardLanguageLayout.languageVocabType = AppConstants2.Language.ENGLISH;
                break;
            // Unmatched codes leave the record as first set up: qwerty layoutValue, identifier -1
            // and OTHERS vocabulary, with every other field untouched.
            default:
                break;
        }
        // A new record is built on each call, so a caller may change it without affecting later
        // calls.
        return keyboardLanguageLayout;
    }

    /**
     * Stores the chosen layout's locale, subtype extra string and layout value in the app
     * preferences under three fixed keys. The layout's type, compared case-insensitively with
     * transliteration, decides which of the two layout strings becomes the extra value. Example:
     * an hi layout of type Transliteration stores hi_IN, the qwerty set with the hi method, and
     * qwerty.
     */
    public void setKeyboardLanguage(LayoutsModel layout) {
        Context context = BobbleApp.getInstance().getApplicationContext();
        DebugLog.logError("ActiveLanguagesHolder", AppUtils.startBuilder("setKeyboardLanguage:").append(layout.getLanguageCode()).toString());
        SharedPreferences prefs = AppPrefs2.getBobblePreferences(context);
        // One editor gathers all three writes, so the single apply call below publishes them
        // together.
        SharedPreferences.Editor edit = prefs.edit();
        // The layout's own code and the layout itself are passed, so the mode flags and identifier
        // read by getLanguageLayout come from the same record.
        KeyboardLanguageLayout keyboardLanguageLayout = getLanguageLayout(layout.getLanguageCode(), layout);
        // The locale is taken from the record, so an hi layout is stored as hi_IN and a null code
        // as en_US.
        edit.putString("pref_key_locale_value", keyboardLanguageLayout.languageCode);
        // getType must be non-null, since equalsIgnoreCase is called on it; any other value,
        // including an empty string, stores the native layoutType.
        if (layout.getType().equalsIgnoreCase("transliteration")) {
            edit.putString("pref_key_extra_value", keyboardLanguageLayout.transliterationLayoutType);
        } else {
            edit.putString("pref_key_extra_value", keyboardLanguageLayout.layoutType);
        }
        // qwerty for every code, because no branch of getLanguageLayout changes layoutValue.
        edit.putString("pref_key_layout_value", keyboardLanguageLayout.layoutValue);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // readers of the same preferences see the new values immediately, but a failed disk write
        // is not reported here.
        edit.apply();
    }

    /**
     * Returns the current layout's keyword-to-emoji JSON from its file when the path is present
     * and exists, otherwise the bundled emoji_mapping raw resource. null comes back if the chosen
     * source fails to read; a failed file read does not fall back to the raw resource.
     */
    public String loadEmojiMappingJson(Context context) {
        String jsonString = null;
        // The path comes from the current layout, so getCurrentLayout must not return null here.
        String mappingUri = ActiveLanguages.getInstance().getCurrentLayout().getKeywordEmojiMappingUri();
        // A path that is present but no longer exists falls through to the raw resource rather
        // than yielding null.
        if (Utils2.isPresent(mappingUri) && FileUtils.isResourceExists(context, mappingUri)) {
            try {
                File file = new File(mappingUri);
                FileInputStream is = new FileInputStream(file);
                FileChannel fc = is.getChannel();
                // Maps the whole file read-only in one step. FileChannel.map rejects sizes above
                // Integer.MAX_VALUE, and that exception would be logged by the catch below.
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                // Decodes with the platform default charset, whereas the raw-resource branch names
                // UTF-8 explicitly; on Android the default is UTF-8, so the two agree there.
                jsonString = Charset.defaultCharset().decode(bb).toString();
                // Closing the stream also closes the channel obtained from it; the decoded string
                // no longer depends on the mapping.
                is.close();
            } catch (Exception e) {
                // Failures are logged and leave jsonString null; nothing is rethrown to the
                // caller.
                DebugLog.logException(e);
            }
        } else {
            try {
                // The bundled emoji_mapping resource serves layouts without a usable mapping file.
                InputStream inputStream = context.getResources().openRawResource(R.raw.emoji_mapping);

                // Reads the raw resource as UTF-8 through a line reader.
                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder total = new StringBuilder();
                String line;
                // readLine drops line terminators and lines are appended without a separator, so
                // the result is the resource text with its newlines removed. JSON still parses the
                // same, since a raw newline can only sit as whitespace between tokens.
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                jsonString = total.toString();
                r.close();
                inputStream.close();
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
        // null means nothing could be read, so callers must check before parsing.
        return jsonString;
    }

    /**
     * Reads any file named by the path with the same memory-mapped read as loadEmojiMappingJson,
     * and returns null when the resource does not exist or reading fails. Unlike that method it
     * applies no isPresent check and has no raw-resource fallback, so the existence test alone
     * screens the argument.
     */
    public String readFileContent(String mappingUri) {
        // Application context fetched from BobbleApp, so the method needs no context argument.
        Context context = BobbleApp.getInstance().getApplicationContext();
        String jsonString = null;
        if (FileUtils.isResourceExists(context, mappingUri)) {
            try {
                File file = new File(mappingUri);
                FileInputStream is = new FileInputStream(file);
                FileChannel fc = is.getChannel();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                // Decodes with the platform default charset, as in loadEmojiMappingJson.
                jsonString = Charset.defaultCharset().decode(bb).toString();
                is.close();
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
        // null is returned for a missing path and for a read error alike, so callers cannot tell
        // the two apart.
        return jsonString;
    }
}
