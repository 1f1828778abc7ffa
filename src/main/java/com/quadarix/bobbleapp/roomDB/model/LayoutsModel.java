/*
 * Holds one keyboard layout together with the fields of the language it belongs to: identity and
 * display text, server URLs and checksums for dictionaries, emoji mappings and transliteration
 * resources, matching local Uri fields, and flags such as downloaded, popular and auto-select. The
 * static factory fromLanguageLayout fills a fresh instance from an ApiLanguageLayouts and its
 * ApiKeyboardLanguages, leaving the Uri fields, localVersion and currentPosition at their
 * defaults. The copy constructor and the setters fill in or change the rest. Instances cross
 * process or component boundaries as a Parcelable, so writeToParcel and the Parcel constructor
 * must keep one field order. The type-based predicates classify the layout from the type string,
 * and isQwerty asks KeyboardLanguageManager.
 */
package com.quadarix.bobbleapp.roomDB.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.quadarix.bobbleapp.analytics2.KeyboardLanguageManager;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.languages.data.network.model.ApiKeyboardLanguages;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageLayouts;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each instance carries both layout-level values (id, type, identifier, names, preview images,
 * default suggestions) and language-level values (languageId, name, locale, code, resource URLs).
 * fromLanguageLayout copies the language-level values from the keyboard language into every layout
 * it builds.
 */
public class LayoutsModel implements Parcelable {
    private long id;
    private long languageId;
    private String languageName;
    private String languageLocale;
    private String languageCode;
    private String dictionaryURL;
    private String keywordEmojiMappingURL;
    private String latinKeywordEmojiMappingURL;
    /**
     * fromLanguageLayout never sets the Uri fields and the merged-dictionary fields. They start
     * null and get values only through their setters, the copy constructor or the Parcel
     * constructor, while the URL fields hold what the API returned.
     */
    private String dictionaryUri;
    private String dictionaryFileChecksum;
    private String keywordEmojiMappingUri;
    private String latinKeywordEmojiMappingUri;
    /**
     * currentVersion is taken from the API by fromLanguageLayout, while localVersion is never set
     * there and stays 0 until setLocalVersion, a copy or a parcel supplies it.
     */
    private int currentVersion;
    private int localVersion;
    private String type;
    private String identifier;
    private String shortName;
    private String fullName;
    private String description;
    /**
     * Holds the Arrays.toString form of the layout's suggestion array, or null when the API gave
     * none.
     */
    private String defaultSuggestions;
    private String transliterationRegexMappingURL;
    private String transliterationRegexMappingUri;
    private String transliterationMappingURL;
    private String transliterationMappingUri;
    private String transliterationMappingFileChecksum;
    private String transliterationCharacterMappingURL;
    private String transliterationCharacterMappingUri;
    private String transliterationCharacterMappingFileChecksum;
    private String mergedDictionaryUri;
    private String mergedDictionaryFileChecksum;
    /**
     * Stays false unless setDownloaded is called, or unless fromLanguageLayout sees the default
     * English layout id.
     */
    private boolean isDownloaded = false;
    private boolean isPopular = false;
    /**
     * fromLanguageLayout does not assign this, so a freshly built layout reports position 0.
     */
    private int currentPosition = 0;
    private String previewImageUrl;
    private String darkModePreviewImageURL;
    private boolean autoSelect = false;
    private boolean autoDownload = false;
    /**
     * Serialized text produced by ShortcutParcelable.serialize, or null when the language has no
     * shortcuts.
     */
    private String shortcuts;
    private long localTimestamp;
    /**
     * Carried by the copy constructor and the parcel, but getPunctuations does not read it.
     */
    private int punctuations;
    private boolean isSuggested;
    private String characterIdentifier;
    private String appnextBrowserCategoryDictionaryURL;
    private String appnextBrowserCategoryDictionaryURI;
    private String appnextBrowserCategoryDictionaryFileChecksum;
    private String appnextPlaystoreCategoryDictionaryFileChecksum;
    private String appnextPlaystoreCategoryDictionaryURL;
    private String appnextPlaystoreCategoryDictionaryURI;
    private String transliterationModelURL;
    private String transliterationModelURI;
    /**
     * The copy constructor and setTransliterationAlgoUsageOrders store the list reference they are
     * given rather than a new list.
     */
    private List<String> transliterationAlgoUsageOrders;
    /**
     * Starts at 30; fromLanguageLayout replaces it with the keyboard language's value, so 30
     * remains only for instances built by the other constructors.
     */
    private int personalizedDictionaryDecayMinThreshold = 30;

    /**
     * Sets only the id; every other field keeps its declared default (null, 0, false, or 30 for
     * the decay threshold).
     */
    public LayoutsModel(long id) {
        this.id = id;
    }

    /**
     * fromLanguageLayout starts from this empty instance and assigns fields directly.
     */
    public LayoutsModel() {

    }

    /**
     * Copies every field of the given model, mostly through its getters; the model must not be
     * null. The booleans, punctuations, the algorithm order list and the decay threshold are read
     * from the fields directly.
     */
    public LayoutsModel(LayoutsModel model) {
        this.id = model.getId();
        this.languageId = model.getLanguageId();
        this.languageName = model.getLanguageName();
        this.languageLocale = model.getLanguageLocale();
        this.languageCode = model.getLanguageCode();
        this.currentVersion = model.getCurrentVersion();
        this.localVersion = model.getLocalVersion();
        this.type = model.getType();
        this.identifier = model.getIdentifier();
        this.shortName = model.getShortName();
        this.fullName = model.getFullName();
        this.description = model.getDescription();
        this.defaultSuggestions = model.getDefaultSuggestions();
        this.dictionaryURL = model.getDictionaryURL();
        this.dictionaryUri = model.getDictionaryUri();
        this.dictionaryFileChecksum = model.getDictionaryFileChecksum();
        this.keywordEmojiMappingURL = model.getKeywordEmojiMappingURL();
        this.keywordEmojiMappingUri = model.getKeywordEmojiMappingUri();
        this.latinKeywordEmojiMappingURL = model.getLatinKeywordEmojiMappingURL();
        this.latinKeywordEmojiMappingUri = model.getLatinKeywordEmojiMappingUri();
        this.transliterationRegexMappingURL = model.getTransliterationRegexMappingURL();
        this.transliterationRegexMappingUri = model.getTransliterationRegexMappingUri();
        this.transliterationMappingURL = model.getTransliterationMappingURL();
        this.transliterationMappingUri = model.getTransliterationMappingUri();
        this.transliterationMappingFileChecksum = model.getTransliterationMappingFileChecksum();
        this.transliterationCharacterMappingURL = model.getTransliterationCharacterMappingURL();
        this.transliterationCharacterMappingUri = model.getTransliterationCharacterMappingUri();
        this.transliterationCharacterMappingFileChecksum = model.getTransliterationCharacterMappingFileChecksum();
        this.mergedDictionaryUri = model.getMergedDictionaryUri();
        this.mergedDictionaryFileChecksum = model.getMergedDictionaryFileChecksum();
        this.isDownloaded = model.isDownloaded;
        this.isPopular = model.isPopular;
        this.currentPosition = model.getCurrentPosition();
        this.previewImageUrl = model.getPreviewImageUrl();
        this.darkModePreviewImageURL = model.getDarkModePreviewImageURL();
        this.autoSelect = model.autoSelect;
        this.autoDownload = model.autoDownload;
        this.shortcuts = model.getShortcuts();
        this.localTimestamp = model.getLocalTimestamp();
        this.isSuggested = model.isSuggested;
        this.characterIdentifier = model.getCharacterIdentifier();
        this.appnextPlaystoreCategoryDictionaryURL = model.getAppnextPlaystoreCategoryDictionaryURL();
        this.appnextPlaystoreCategoryDictionaryURI = model.getAppnextPlaystoreCategoryDictionaryURI();
        this.appnextPlaystoreCategoryDictionaryFileChecksum = model.getAppnextPlaystoreCategoryDictionaryFileChecksum();
        this.appnextBrowserCategoryDictionaryURL = model.getAppnextBrowserCategoryDictionaryURL();
        this.appnextBrowserCategoryDictionaryURI = model.getAppnextBrowserCategoryDictionaryURI();
        this.appnextBrowserCategoryDictionaryFileChecksum = model.getAppnextBrowserCategoryDictionaryFileChecksum();
        this.transliterationModelURI = model.getTransliterationModelURI();
        this.transliterationModelURL = model.getTransliterationModelURL();
        this.punctuations = model.punctuations;
        // Assigns the same list object, so adding to or clearing the list through either instance
        // is visible in both.
        this.transliterationAlgoUsageOrders = model.transliterationAlgoUsageOrders;
        this.personalizedDictionaryDecayMinThreshold = model.personalizedDictionaryDecayMinThreshold;
    }

    /**
     * Builds a layout from API data. The layout supplies the id and display fields, the keyboard
     * language supplies the language fields, and langIndex only offsets the timestamp. Both
     * arguments must be non-null because their getters are called without checks.
     */
    public static LayoutsModel fromLanguageLayout(ApiLanguageLayouts languageLayout, ApiKeyboardLanguages keyboardLanguage, int langIndex) {
        LayoutsModel layout = new LayoutsModel();
        layout.id = languageLayout.getId();
        layout.languageId = keyboardLanguage.getId();
        layout.languageName = keyboardLanguage.getName();
        layout.languageLocale = keyboardLanguage.getLocale();
        layout.languageCode = keyboardLanguage.getCode();
        // Only the server URLs and checksums are copied here; the matching Uri fields stay null.
        layout.dictionaryURL = keyboardLanguage.getDictionaryURL();
        layout.dictionaryFileChecksum = keyboardLanguage.getDictionaryFileChecksum();
        layout.keywordEmojiMappingURL = keyboardLanguage.getKeywordEmojiMappingURL();
        layout.latinKeywordEmojiMappingURL = keyboardLanguage.getLatinKeywordEmojiMappingURL();
        layout.transliterationMappingURL = keyboardLanguage.getTransliterationMappingURL();
        layout.transliterationMappingFileChecksum = keyboardLanguage.getTransliterationMappingFileChecksum();
        layout.transliterationCharacterMappingFileChecksum = keyboardLanguage.getTransliterationCharacterMappingFileChecksum();
        layout.transliterationRegexMappingURL = keyboardLanguage.getTransliterationRegexMappingURL();
        layout.transliterationCharacterMappingURL = keyboardLanguage.getTransliterationCharacterMappingURL();
        layout.currentVersion = keyboardLanguage.getCurrentVersion();
        layout.transliterationAlgoUsageOrders = keyboardLanguage.getTransliterationAlgoUsageOrders();
        layout.personalizedDictionaryDecayMinThreshold = keyboardLanguage.getPersonalizedDictionaryDecayMinThreshold();
        layout.appnextPlaystoreCategoryDictionaryURL = keyboardLanguage.getAppnextPlaystoreCategoryDictionaryURL();
        layout.appnextPlaystoreCategoryDictionaryFileChecksum = keyboardLanguage.getAppnextPlaystoreCategoryDictionaryFileChecksum();
        layout.appnextBrowserCategoryDictionaryURL = keyboardLanguage.getAppnextBrowserCategoryDictionaryURL();
        layout.appnextBrowserCategoryDictionaryFileChecksum = keyboardLanguage.getAppnextBrowserCategoryDictionaryFileChecksum();


        // Layout-specific values come from languageLayout, except isSuggested two lines below,
        // which comes from the keyboard language.
        layout.type = languageLayout.getType();
        layout.identifier = languageLayout.getIdentifier();
        layout.shortName = languageLayout.getShortname();
        layout.fullName = languageLayout.getFullname();
        layout.description = languageLayout.getDescription();
        layout.isSuggested = keyboardLanguage.isSuggested();
        layout.characterIdentifier = languageLayout.getCharacterIdentifier();
        layout.previewImageUrl = languageLayout.getPreviewImageURL();
        layout.darkModePreviewImageURL = languageLayout.getDarkModePreviewImageURL();
        // Only a non-null, non-empty array is stored, as its Arrays.toString text. For example,
        // the array {"hi", "ok"} becomes "[hi, ok]". A null or empty array leaves the field null.
        if (languageLayout.getDefaultSuggestions() != null && languageLayout.getDefaultSuggestions().length > 0) {
            layout.defaultSuggestions = Arrays.toString(languageLayout.getDefaultSuggestions());
        }
        layout.autoSelect = languageLayout.isAutoSelect();
        // Set to false whatever the API sends, unlike autoSelect just above, which follows the
        // layout.
        layout.autoDownload = false;
        layout.isPopular = languageLayout.isPopular();
        // Marked downloaded only when this layout id equals
        // LanguageUtils.getDefaultEnglishLayoutId(). In every other case isDownloaded stays false.
        if (languageLayout.getId() == LanguageUtils.getDefaultEnglishLayoutId()) {
            layout.setDownloaded(true);
        }
        // A null or zero-length shortcut array leaves shortcuts null instead of storing an empty
        // serialized value.
        if (keyboardLanguage.getShortcuts() != null && keyboardLanguage.getShortcuts().length != 0) {
            layout.shortcuts = ShortcutParcelable.serialize(keyboardLanguage.getShortcuts());
        }
        // Adding langIndex keeps timestamps distinct and ordered when many layouts are built
        // within the same millisecond. For example, at time T, indexes 0, 1 and 2 give T, T+1 and
        // T+2.
        layout.localTimestamp = System.currentTimeMillis() + langIndex;
        // Only the model URL comes from the API; transliterationModelURI stays null until set
        // elsewhere.
        layout.transliterationModelURL = keyboardLanguage.getTransliterationModelURL();
        return layout;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so inserting, removing or reordering a read here without the same change there shifts every
     * later field into the wrong member.
     */
    public LayoutsModel(Parcel in) {
        id = in.readLong();
        languageId = in.readLong();
        languageName = in.readString();
        languageLocale = in.readString();
        languageCode = in.readString();
        dictionaryURL = in.readString();
        keywordEmojiMappingURL = in.readString();
        latinKeywordEmojiMappingURL = in.readString();
        dictionaryUri = in.readString();
        dictionaryFileChecksum = in.readString();
        keywordEmojiMappingUri = in.readString();
        latinKeywordEmojiMappingUri = in.readString();
        currentVersion = in.readInt();
        localVersion = in.readInt();
        type = in.readString();
        identifier = in.readString();
        shortName = in.readString();
        fullName = in.readString();
        description = in.readString();
        defaultSuggestions = in.readString();
        transliterationRegexMappingURL = in.readString();
        transliterationRegexMappingUri = in.readString();
        transliterationMappingURL = in.readString();
        transliterationMappingUri = in.readString();
        transliterationMappingFileChecksum = in.readString();
        transliterationCharacterMappingURL = in.readString();
        transliterationCharacterMappingUri = in.readString();
        transliterationCharacterMappingFileChecksum = in.readString();
        mergedDictionaryUri = in.readString();
        mergedDictionaryFileChecksum = in.readString();
        // Booleans travel as one byte; any non-zero byte reads as true, matching the 1 or 0
        // written by writeToParcel.
        isDownloaded = in.readByte() != 0;
        currentPosition = in.readInt();
        autoSelect = in.readByte() != 0;
        autoDownload = in.readByte() != 0;
        isPopular = in.readByte() != 0;
        shortcuts = in.readString();
        previewImageUrl = in.readString();
        darkModePreviewImageURL = in.readString();
        localTimestamp = in.readLong();
        punctuations = in.readInt();
        isSuggested = in.readByte() != 0;
        characterIdentifier = in.readString();
        appnextBrowserCategoryDictionaryURL = in.readString();
        appnextBrowserCategoryDictionaryURI = in.readString();
        appnextBrowserCategoryDictionaryFileChecksum = in.readString();
        appnextPlaystoreCategoryDictionaryFileChecksum = in.readString();
        appnextPlaystoreCategoryDictionaryURL = in.readString();
        appnextPlaystoreCategoryDictionaryURI = in.readString();
        transliterationModelURL = in.readString();
        transliterationModelURI = in.readString();
        // On a freshly constructed object this field is always null at this point, so a new list
        // is always created. readStringList fills an existing list and does not allocate one.
        if (transliterationAlgoUsageOrders == null) {
            transliterationAlgoUsageOrders = new ArrayList<>();
        }
        in.readStringList(transliterationAlgoUsageOrders);
        // The decay threshold is the last value in the parcel and must stay last to match
        // writeToParcel.
        personalizedDictionaryDecayMinThreshold = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the same order the Parcel constructor reads them. Any new field has to
        // be added at the same position in both methods.
        dest.writeLong(id);
        dest.writeLong(languageId);
        dest.writeString(languageName);
        dest.writeString(languageLocale);
        dest.writeString(languageCode);
        dest.writeString(dictionaryURL);
        dest.writeString(keywordEmojiMappingURL);
        dest.writeString(latinKeywordEmojiMappingURL);
        dest.writeString(dictionaryUri);
        dest.writeString(dictionaryFileChecksum);
        dest.writeString(keywordEmojiMappingUri);
        dest.writeString(latinKeywordEmojiMappingUri);
        dest.writeInt(currentVersion);
        dest.writeInt(localVersion);
        dest.writeString(type);
        dest.writeString(identifier);
        dest.writeString(shortName);
        dest.writeString(fullName);
        dest.writeString(description);
        dest.writeString(defaultSuggestions);
        dest.writeString(transliterationRegexMappingURL);
        dest.writeString(transliterationRegexMappingUri);
        dest.writeString(transliterationMappingURL);
        dest.writeString(transliterationMappingUri);
        dest.writeString(transliterationMappingFileChecksum);
        dest.writeString(transliterationCharacterMappingURL);
        dest.writeString(transliterationCharacterMappingUri);
        dest.writeString(transliterationCharacterMappingFileChecksum);
        dest.writeString(mergedDictionaryUri);
        dest.writeString(mergedDictionaryFileChecksum);
        // Parcel here uses no boolean write, so each flag becomes 1 for true or 0 for false; the
        // Parcel constructor turns any non-zero byte back into true.
        dest.writeByte((byte) (isDownloaded ? 1 : 0));
        dest.writeInt(currentPosition);
        dest.writeByte((byte) (autoSelect ? 1 : 0));
        dest.writeByte((byte) (autoDownload ? 1 : 0));
        dest.writeByte((byte) (isPopular ? 1 : 0));
        dest.writeString(shortcuts);
        dest.writeString(previewImageUrl);
        dest.writeString(darkModePreviewImageURL);
        dest.writeLong(localTimestamp);
        dest.writeInt(punctuations);
        dest.writeByte((byte) (isSuggested ? 1 : 0));
        dest.writeString(characterIdentifier);
        // Same order as read in the Parcel constructor
        dest.writeString(appnextBrowserCategoryDictionaryURL);
        dest.writeString(appnextBrowserCategoryDictionaryURI);
        dest.writeString(appnextBrowserCategoryDictionaryFileChecksum);
        dest.writeString(appnextPlaystoreCategoryDictionaryFileChecksum);
        dest.writeString(appnextPlaystoreCategoryDictionaryURL);
        dest.writeString(appnextPlaystoreCategoryDictionaryURI);
        dest.writeString(transliterationModelURL);
        dest.writeString(transliterationModelURI);
        // Written as a string list so the Parcel constructor can read it back with readStringList
        // into its fresh ArrayList.
        dest.writeStringList(transliterationAlgoUsageOrders);
        dest.writeInt(personalizedDictionaryDecayMinThreshold);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android's Parcelable contract looks up this public static CREATOR field to rebuild
     * instances; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<LayoutsModel> CREATOR = new Creator<LayoutsModel>() {
        @Override
        public LayoutsModel createFromParcel(Parcel in) {
            return new LayoutsModel(in);
        }

        @Override
        public LayoutsModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects
            // for typed arrays.
            return new LayoutsModel[size];
        }
    };

    public String getAppnextBrowserCategoryDictionaryFileChecksum() {
        return appnextBrowserCategoryDictionaryFileChecksum;
    }

    public String getAppnextBrowserCategoryDictionaryURI() {
        return appnextBrowserCategoryDictionaryURI;
    }

    public String getAppnextBrowserCategoryDictionaryURL() {
        return appnextBrowserCategoryDictionaryURL;
    }

    public String getAppnextPlaystoreCategoryDictionaryFileChecksum() {
        return appnextPlaystoreCategoryDictionaryFileChecksum;
    }

    public String getAppnextPlaystoreCategoryDictionaryURI() {
        return appnextPlaystoreCategoryDictionaryURI;
    }

    public String getAppnextPlaystoreCategoryDictionaryURL() {
        return appnextPlaystoreCategoryDictionaryURL;
    }

    public String getCharacterIdentifier() {
        return characterIdentifier;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public String getDarkModePreviewImageURL() {
        return darkModePreviewImageURL;
    }

    public String getDefaultSuggestions() {
        return defaultSuggestions;
    }

    public String getDescription() {
        return description;
    }

    public String getDictionaryFileChecksum() {
        return dictionaryFileChecksum;
    }

    public String getDictionaryURL() {
        return dictionaryURL;
    }

    public String getDictionaryUri() {
        return dictionaryUri;
    }

    public String getFullName() {
        return fullName;
    }

    public long getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getKeywordEmojiMappingURL() {
        return keywordEmojiMappingURL;
    }

    public String getKeywordEmojiMappingUri() {
        return keywordEmojiMappingUri;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public long getLanguageId() {
        return languageId;
    }

    public String getLanguageLocale() {
        return languageLocale;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getLatinKeywordEmojiMappingURL() {
        return latinKeywordEmojiMappingURL;
    }

    public String getLatinKeywordEmojiMappingUri() {
        return latinKeywordEmojiMappingUri;
    }

    public long getLocalTimestamp() {
        return localTimestamp;
    }

    public int getLocalVersion() {
        return localVersion;
    }

    public String getMergedDictionaryFileChecksum() {
        return mergedDictionaryFileChecksum;
    }

    public String getMergedDictionaryUri() {
        return mergedDictionaryUri;
    }

    public int getPersonalizedDictionaryDecayMinThreshold() {
        return personalizedDictionaryDecayMinThreshold;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    /**
     * Ignores the stored punctuations field and asks PrefsHelper.getSentenceSeparator for this
     * layout's languageCode with the given resources, so the result follows preferences and
     * resources at call time.
     */
    public int getPunctuations(Resources resources) {
        return PrefsHelper.getSentenceSeparator(languageCode, resources);
    }

    public String getShortName() {
        return shortName;
    }

    public String getShortcuts() {
        return shortcuts;
    }

    public List<String> getTransliterationAlgoUsageOrders() {
        return transliterationAlgoUsageOrders;
    }

    public String getTransliterationCharacterMappingFileChecksum() {
        return transliterationCharacterMappingFileChecksum;
    }

    public String getTransliterationCharacterMappingURL() {
        return transliterationCharacterMappingURL;
    }

    public String getTransliterationCharacterMappingUri() {
        return transliterationCharacterMappingUri;
    }

    public String getTransliterationMappingFileChecksum() {
        return transliterationMappingFileChecksum;
    }

    public String getTransliterationMappingURL() {
        return transliterationMappingURL;
    }

    public String getTransliterationMappingUri() {
        return transliterationMappingUri;
    }

    public String getTransliterationModelURI() {
        return transliterationModelURI;
    }

    public String getTransliterationModelURL() {
        return transliterationModelURL;
    }

    public String getTransliterationRegexMappingURL() {
        return transliterationRegexMappingURL;
    }

    public String getTransliterationRegexMappingUri() {
        return transliterationRegexMappingUri;
    }

    public String getType() {
        return type;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    /**
     * Compares the type string case-insensitively, so "Indic" and "INDIC" both match; a null type
     * gives false. isMacaronian and isTransliterationMode below follow the same rule with their
     * own words.
     */
    public boolean isIndicMode() {
        return getType() != null && getType().equalsIgnoreCase("indic");
    }

    public boolean isMacaronian() {
        return getType() != null && getType().equalsIgnoreCase("macaronic");
    }

    public boolean isPopular() {
        return isPopular;
    }

    /**
     * Ignores the type field and returns true only when the layout that KeyboardLanguageManager
     * returns for this languageCode and this model has languageVocabType equal to
     * AppConstants2.Language.ENGLISH. The comparison uses ==, so it depends on that constant and
     * the field being the same value.
     */
    public boolean isQwerty() {
        if(KeyboardLanguageManager.getInstance().getLanguageLayout(languageCode, this).languageVocabType == AppConstants2.Language.ENGLISH)
            return true;
        else
            return false;
    }

    public boolean isSuggested() {
        return isSuggested;
    }

    public boolean isTransliterationMode() {
        return getType() != null && getType().equalsIgnoreCase("transliteration");
    }

    /**
     * Because && binds tighter than ||, this is true when the type is "varnmala" in any case, or
     * when the type is "inscript" and the language code is "si_LK", both ignoring case. For
     * example, type "Inscript" with code "si_lk" gives true, and type "inscript" with any other
     * code gives false. The language code is read only in the inscript case.
     */
    public boolean isVarnmalaMode() {
        return getType() != null && (getType().equalsIgnoreCase("varnmala") || getType().equalsIgnoreCase("inscript") && getLanguageCode().equalsIgnoreCase("si_LK"));
    }

    public void setAppnextBrowserCategoryDictionaryFileChecksum(String appnextBrowserCategoryDictionaryFileChecksum) {
        this.appnextBrowserCategoryDictionaryFileChecksum = appnextBrowserCategoryDictionaryFileChecksum;
    }

    public void setAppnextBrowserCategoryDictionaryURI(String appnextBrowserCategoryDictionaryURI) {
        this.appnextBrowserCategoryDictionaryURI = appnextBrowserCategoryDictionaryURI;
    }

    public void setAppnextBrowserCategoryDictionaryURL(String appnextBrowserCategoryDictionaryURL) {
        this.appnextBrowserCategoryDictionaryURL = appnextBrowserCategoryDictionaryURL;
    }

    public void setAppnextPlaystoreCategoryDictionaryFileChecksum(String appnextPlaystoreCategoryDictionaryFileChecksum) {
        this.appnextPlaystoreCategoryDictionaryFileChecksum = appnextPlaystoreCategoryDictionaryFileChecksum;
    }

    public void setAppnextPlaystoreCategoryDictionaryURI(String appnextPlaystoreCategoryDictionaryURI) {
        this.appnextPlaystoreCategoryDictionaryURI = appnextPlaystoreCategoryDictionaryURI;
    }

    public void setAppnextPlaystoreCategoryDictionaryURL(String appnextPlaystoreCategoryDictionaryURL) {
        this.appnextPlaystoreCategoryDictionaryURL = appnextPlaystoreCategoryDictionaryURL;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public void setCharacterIdentifier(String characterIdentifier) {
        this.characterIdentifier = characterIdentifier;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setDarkModePreviewImageURL(String darkModePreviewImageURL) {
        this.darkModePreviewImageURL = darkModePreviewImageURL;
    }

    public void setDefaultSuggestions(String defaultSuggestions) {
        this.defaultSuggestions = defaultSuggestions;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDictionaryFileChecksum(String dictionaryFileChecksum) {
        this.dictionaryFileChecksum = dictionaryFileChecksum;
    }

    public void setDictionaryURL(String dictionaryURL) {
        this.dictionaryURL = dictionaryURL;
    }

    /**
     * The Uri setters are the only way, besides copying or parceling, to fill the local Uri fields
     * that fromLanguageLayout leaves null.
     */
    public void setDictionaryUri(String dictionaryUri) {
        this.dictionaryUri = dictionaryUri;
    }

    /**
     * fromLanguageLayout also calls this, on an id match with the default English layout id.
     */
    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Changes the identity that fromLanguageLayout took from the API layout, and the value it
     * compared against the default English layout id.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setKeywordEmojiMappingURL(String keywordEmojiMappingURL) {
        this.keywordEmojiMappingURL = keywordEmojiMappingURL;
    }

    public void setKeywordEmojiMappingUri(String keywordEmojiMappingUri) {
        this.keywordEmojiMappingUri = keywordEmojiMappingUri;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLanguageId(long languageId) {
        this.languageId = languageId;
    }

    public void setLanguageLocale(String languageLocale) {
        this.languageLocale = languageLocale;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public void setLatinKeywordEmojiMappingURL(String latinKeywordEmojiMappingURL) {
        this.latinKeywordEmojiMappingURL = latinKeywordEmojiMappingURL;
    }

    public void setLatinKeywordEmojiMappingUri(String latinKeywordEmojiMappingUri) {
        this.latinKeywordEmojiMappingUri = latinKeywordEmojiMappingUri;
    }

    /**
     * Replaces the value fromLanguageLayout derived from the current time plus the index, so the
     * ordering that offset gave no longer holds for this instance.
     */
    public void setLocalTimestamp(long localTimestamp) {
        this.localTimestamp = localTimestamp;
    }

    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }

    public void setMergedDictionaryFileChecksum(String mergedDictionaryFileChecksum) {
        this.mergedDictionaryFileChecksum = mergedDictionaryFileChecksum;
    }

    public void setMergedDictionaryUri(String mergedDictionaryUri) {
        this.mergedDictionaryUri = mergedDictionaryUri;
    }

    public void setPersonalizedDictionaryDecayMinThreshold(int personalizedDictionaryDecayMinThreshold) {
        this.personalizedDictionaryDecayMinThreshold = personalizedDictionaryDecayMinThreshold;
    }

    public void setPopular(boolean popular) {
        isPopular = popular;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setShortcuts(String shortcuts) {
        this.shortcuts = shortcuts;
    }

    public void setSuggested(boolean suggested) {
        isSuggested = suggested;
    }

    /**
     * Stores the caller's list reference as is. A null here is passed to writeStringList when the
     * object is parceled.
     */
    public void setTransliterationAlgoUsageOrders(List<String> transliterationAlgoUsageOrders) {
        this.transliterationAlgoUsageOrders = transliterationAlgoUsageOrders;
    }

    public void setTransliterationCharacterMappingFileChecksum(String transliterationCharacterMappingFileChecksum) {
        this.transliterationCharacterMappingFileChecksum = transliterationCharacterMappingFileChecksum;
    }

    public void setTransliterationCharacterMappingURL(String transliterationCharacterMappingURL) {
        this.transliterationCharacterMappingURL = transliterationCharacterMappingURL;
    }

    public void setTransliterationCharacterMappingUri(String transliterationCharacterMappingUri) {
        this.transliterationCharacterMappingUri = transliterationCharacterMappingUri;
    }

    public void setTransliterationMappingFileChecksum(String transliterationMappingFileChecksum) {
        this.transliterationMappingFileChecksum = transliterationMappingFileChecksum;
    }

    public void setTransliterationMappingURL(String transliterationMappingURL) {
        this.transliterationMappingURL = transliterationMappingURL;
    }

    public void setTransliterationMappingUri(String transliterationMappingUri) {
        this.transliterationMappingUri = transliterationMappingUri;
    }

    public void setTransliterationModelURI(String transliterationModelURI) {
        this.transliterationModelURI = transliterationModelURI;
    }

    public void setTransliterationModelURL(String transliterationModelURL) {
        this.transliterationModelURL = transliterationModelURL;
    }

    public void setTransliterationRegexMappingURL(String transliterationRegexMappingURL) {
        this.transliterationRegexMappingURL = transliterationRegexMappingURL;
    }

    public void setTransliterationRegexMappingUri(String transliterationRegexMappingUri) {
        this.transliterationRegexMappingUri = transliterationRegexMappingUri;
    }

    public void setType(String type) {
        this.type = type;
    }
}
