/*
 * Holds one keyboard theme's colours, dimensions, image URLs and ad flags as a mutable bean, whose
 * getters substitute fixed fallback colours when a field is null and derive several values from
 * isLightTheme alone. Density-aware accessors choose between the HDPI and XHDPI URL fields by
 * comparing the density category from DeviceInfoPrefs with DisplayMetrics.DENSITY_HIGH, and the
 * paired setters apply the same test. Opacities are stored as strings and parsed to floats on
 * every read. Equality rests only on themeId and categoryId, and the copy constructor shares
 * referenced objects with its source. The nested ImageType groups a gif and a jpg entry, each
 * carrying one URL string.
 */
package com.quadarix.bobbleapp.model;

import android.util.DisplayMetrics;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DisplayUtils;
import com.quadarix.bobbleapp.util.Utils2;

import java.util.Arrays;
import java.util.List;

public class Theme {
    /**
     * Public and mutable; together with themeId it is the whole identity used by equals and
     * hashCode, so changing it while the theme sits in a hash-based collection leaves it filed
     * under its old hash.
     */
    public int categoryId;
    /**
     * Boxed, so it may be null; the copy constructor copies the reference and nothing in this
     * class reads it.
     */
    public Integer brandCampaignId;
    /**
     * Public list; a copied theme holds the same list object, so adding a tracker through either
     * theme is visible through both.
     */
    public List<ImpressionTracker> impressionTrackers;
    /**
     * Starts at 5 and changes only through setKeyBorderRadius or the copy constructor;
     * getKeyBorderRadius returns it without any fallback.
     */
    private int keyBorderRadius = 5;
    /**
     * Default returned unchanged by getKeyVerticalGap until setKeyVerticalGap replaces it.
     */
    private double keyVerticalGap = 4.184D;
    private boolean showNonAlphaKeyBorder = true;
    private double keyBorderStrokeWidth = 0;
    /**
     * No initialiser, so it is 0 until set or copied.
     */
    private int enterKeyBorderRadius;
    /**
     * Boolean flag denoting if theme is ad theme or not
     */
    private boolean isNativeAd = false;
    /**
     * Boolean flag denoting if theme is banner theme or not
     */
    private boolean isBannerAd = false;
    /**
     * Represents image set by user, if the theme has background image
     */
    private String storedThemeBackgroundImage;
    /**
     * Id to theme drawable
     */
    private int backgroundImageDrawable = -1;
    /**
     * A plain stored count with no logic here: it is set, copied and returned as given, starting
     * at 0.
     */
    private int numberOfResourcesToDownload = 0;
    /**
     * Held by reference: the getter returns the same array, so changes made by a caller change
     * this theme, and any copies, too.
     */
    private AnimationEffects[] animationEffects;
    private String bobbleBar;
    /**
     * The only colour field whose getter writes its fallback back into the field, so after the
     * first read the default is stored and carried into later copies.
     */
    private String emojiRowBackgroundColor;
    private String enterKeyCircleBackgroundColor;
    private String feedbackBarPopupBackgroundColor;
    private String functionalTextColor;
    private String gestureFloatingPreviewColor;
    private String gestureFloatingPreviewTextColor;
    private String hintLetterColor;
    /**
     * Drives every derived value that has no backing read: the functional key background, key
     * border stroke colour and width, the top bar fallback and the top separator colour.
     */
    private boolean isLightTheme;
    private String keyBackgroundColor;
    private String keyTextColor;
    private String keyboardBackgroundColor;
    /**
     * Kept as text; getKeyboardBackgroundOpacity parses it on each call, and
     * setKeyboardBackgroundOpacity writes it through Float.toString.
     */
    private String keyboardBackgroundOpacity;
    private String keyPopUpPreviewBackgroundColor;
    private String moreSuggestionsButtonBackgroundColor;
    private String moreSuggestionsPanelBackgroundColor;
    private String suggestionsBarBackgroundColor;
    private String suggestionsBarIconSelectedColor;
    private String suggestionsBarPageIndicatorColor;
    private String suggestionsColorAutoCorrect;
    private String suggestionsColorSuggested;
    private String suggestionsColorTypedWord;
    private String suggestionsColorValidTypedWord;
    private String swipeGestureTrailColor;
    /**
     * Half of the equality key; getSelectedIconColor also consults it when no enter key circle
     * colour is stored.
     */
    private int themeId;
    private String themeName;
    private String themePreviewImageHDPIURL;
    private String themePreviewImageXHDPIURL;
    private String themePreviewImageXXHDPIURL;
    private String themeType;

    /**
     * The three background URL fields are per density; the public getter and setter reach only the
     * HDPI and XHDPI ones, chosen by the device density category.
     */
    private String themeBackgroundImageHDPIURL;
    private String themeBackgroundImageXHDPIURL;
    private String themeBackgroundImageXXHDPIURL;
    
    /**
     * Grouped gif and jpg preview entries, shared by reference with copies.
     */
    private ImageType previewImage;
    private Settings settings;
    private SoundEffects[] soundEffects;
    /**
     * Stored as text like the background opacity; a missing value makes the getter fall back to
     * 0.2.
     */
    private String keyboardOverlayOpacity;
    
    private String topBarBackgroundColor;
    private String functionalIconColor;
    private String functionalKeyBackgroundColor;
    private String keyBorderStrokeColor;
    private String hintLabelColor;
    
    /**
     * Returned as stored; a copy refers to the same object.
     */
    private SelectionPromptDetails selectionPromptDetails;
    
    public Theme() {
    }
    
    /**
     * Copy constructor; shares the referenced objects of the given theme.
     */
    public Theme(Theme theme) {
        // Fields not assigned below keep their declared defaults in the copy. Among them are
        // the key border stroke width and colour and the functional key background colour. A copy
        // equals its source, since both ids are copied.
        categoryId = theme.categoryId;
        isNativeAd = theme.isNativeAd;
        isBannerAd = theme.isBannerAd;
        keyboardOverlayOpacity = theme.keyboardOverlayOpacity;
        topBarBackgroundColor = theme.topBarBackgroundColor;
        functionalIconColor = theme.functionalIconColor;
        bobbleBar = theme.bobbleBar;
        emojiRowBackgroundColor = theme.emojiRowBackgroundColor;
        enterKeyCircleBackgroundColor = theme.enterKeyCircleBackgroundColor;
        feedbackBarPopupBackgroundColor = theme.feedbackBarPopupBackgroundColor;
        functionalTextColor = theme.functionalTextColor;
        gestureFloatingPreviewColor = theme.gestureFloatingPreviewColor;
        gestureFloatingPreviewTextColor = theme.gestureFloatingPreviewTextColor;
        hintLetterColor = theme.hintLetterColor;
        isLightTheme = theme.isLightTheme;
        keyBackgroundColor = theme.keyBackgroundColor;
        keyTextColor = theme.keyTextColor;
        keyboardBackgroundColor = theme.keyboardBackgroundColor;
        keyboardBackgroundOpacity = theme.keyboardBackgroundOpacity;
        keyPopUpPreviewBackgroundColor = theme.keyPopUpPreviewBackgroundColor;
        moreSuggestionsButtonBackgroundColor = theme.moreSuggestionsButtonBackgroundColor;
        moreSuggestionsPanelBackgroundColor = theme.moreSuggestionsPanelBackgroundColor;
        suggestionsBarBackgroundColor = theme.suggestionsBarBackgroundColor;
        suggestionsBarIconSelectedColor = theme.suggestionsBarIconSelectedColor;
        suggestionsBarPageIndicatorColor = theme.suggestionsBarPageIndicatorColor;
        suggestionsColorAutoCorrect = theme.suggestionsColorAutoCorrect;
        suggestionsColorSuggested = theme.suggestionsColorSuggested;
        suggestionsColorTypedWord = theme.suggestionsColorTypedWord;
        suggestionsColorValidTypedWord = theme.suggestionsColorValidTypedWord;
        swipeGestureTrailColor = theme.swipeGestureTrailColor;
        themeId = theme.themeId;
        themeName = theme.themeName;
        themeType = theme.themeType;
        themePreviewImageHDPIURL = theme.themePreviewImageHDPIURL;
        themePreviewImageXHDPIURL = theme.themePreviewImageXHDPIURL;
        themePreviewImageXXHDPIURL = theme.themePreviewImageXXHDPIURL;
        enterKeyBorderRadius = theme.enterKeyBorderRadius;
        keyBorderRadius = theme.keyBorderRadius;
        keyVerticalGap = theme.keyVerticalGap;
        showNonAlphaKeyBorder = theme.showNonAlphaKeyBorder;
        themeBackgroundImageHDPIURL = theme.themeBackgroundImageHDPIURL;
        themeBackgroundImageXHDPIURL = theme.themeBackgroundImageXHDPIURL;
        themeBackgroundImageXXHDPIURL = theme.themeBackgroundImageXXHDPIURL;
        storedThemeBackgroundImage = theme.storedThemeBackgroundImage;
        hintLabelColor = theme.hintLabelColor;
        backgroundImageDrawable = theme.backgroundImageDrawable;
        numberOfResourcesToDownload = theme.numberOfResourcesToDownload;
        selectionPromptDetails = theme.selectionPromptDetails;
        impressionTrackers = theme.impressionTrackers;
        brandCampaignId = theme.brandCampaignId;
        settings = theme.settings;
        animationEffects = theme.animationEffects;
        soundEffects = theme.soundEffects;
        previewImage = theme.previewImage;
    }
    
    private String getThemeBackgroundImageHDPIURL() {
        return themeBackgroundImageHDPIURL;
    }
    
    private String getThemeBackgroundImageXXHDPIURL() {
        return themeBackgroundImageXXHDPIURL;
    }
    
    private String getThemePreviewImageXHDPIURL() {
        return themePreviewImageXHDPIURL;
    }
    
    private String getThemePreviewImageXXHDPIURL() {
        return themePreviewImageXXHDPIURL;
    }
    
    private void setThemeBackgroundImageHDPIURL(String themeBackgroundImageHDPIURL) {
        this.themeBackgroundImageHDPIURL = themeBackgroundImageHDPIURL;
    }
    
    private void setThemeBackgroundImageXHDPIURL(String themeBackgroundImageXHDPIURL) {
        this.themeBackgroundImageXHDPIURL = themeBackgroundImageXHDPIURL;
    }
    
    private void setThemeBackgroundImageXXHDPIURL(String themeBackgroundImageXXHDPIURL) {
        this.themeBackgroundImageXXHDPIURL = themeBackgroundImageXXHDPIURL;
    }
    
    @Override
    public boolean equals(Object o) {
        // Same reference short-circuits before any field comparison.
        if (this == o) return true;
        // getClass rather than instanceof means an instance of a subclass never equals a plain
        // Theme, even with matching ids.
        if (o == null || getClass() != o.getClass()) return false;
        
        Theme theme = (Theme) o;
        
        // Only the two ids count: two themes with themeId 12 and categoryId 3 are equal even if
        // every colour, name and URL differs.
        return themeId == theme.themeId && categoryId == theme.categoryId;
        
    }
    
    @Override
    public int hashCode() {
        // Hashes exactly the two ints compared in equals, so equal themes always get equal hash
        // codes.
        return Arrays.hashCode(new int[]{themeId, categoryId});
    }
    
    public AnimationEffects[] getAnimationEffects() {
        return animationEffects;
    }
    
    public int getBackgroundImageDrawable() {
        return backgroundImageDrawable;
    }
    
    public String getBobbleBar() {
        // A null field yields the default without storing it, so the field stays null and each
        // call repeats the check.
        if (bobbleBar == null) {
            return "#364147";
        }
        
        return bobbleBar;
    }
    
    public String getEmojiRowBackgroundColor() {
        // Fills the field on first read; afterwards the null branch is never taken unless the
        // setter stores null again.
        if (emojiRowBackgroundColor == null) {
            emojiRowBackgroundColor = "#243137";
        }
        return emojiRowBackgroundColor;
    }
    
    public int getEnterKeyBorderRadius() {
        return enterKeyBorderRadius;
    }
    
    public String getEnterKeyCircleBackgroundColor() {
        // Both a null value and the exact lowercase string "#4cb6ac" are replaced by "#9863B4";
        // the comparison is case-sensitive, so "#4CB6AC" is returned unchanged.
        if (enterKeyCircleBackgroundColor == null || "#4cb6ac".equals(enterKeyCircleBackgroundColor)) {
            return "#9863B4";
        }
        
        return enterKeyCircleBackgroundColor;
    }
    
    public String getFeedbackBarPopupBackgroundColor() {
        if (feedbackBarPopupBackgroundColor == null) {
            return "#DBDBDB";
        }
        
        return feedbackBarPopupBackgroundColor;
    }
    
    public String getFunctionalIconColor() {
        return functionalIconColor;
    }
    
    public String getFunctionalKeyBackgroundColor() {
        // Depends only on isLightTheme; the value passed to setFunctionalKeyBackgroundColor plays
        // no part in the result.
        if (isLightTheme) {
            return "#0D000000";
        } else {
            return "#08FFFFFF";
        }
    }
    
    public String getFunctionalTextColor() {
        if (functionalTextColor == null) {
            return "#FFFFFF";
        }
        
        return functionalTextColor;
    }
    
    public String getGestureFloatingPreviewColor() {
        if (gestureFloatingPreviewColor == null) {
            return "#BDBDBD";
        }
        
        return gestureFloatingPreviewColor;
    }
    
    public String getGestureFloatingPreviewTextColor() {
        if (gestureFloatingPreviewTextColor == null) {
            return "#FFFFFF";
        }
        
        return gestureFloatingPreviewTextColor;
    }
    
    public String getHintLabelColor() {
        // Null yields white; any non-null string, even an empty one, is returned as stored.
        return hintLabelColor == null ? "#FFFFFF" : hintLabelColor;
    }
    
    public String getHintLetterColor() {
        return hintLetterColor == null ? "#FFFFFF" : hintLetterColor;
    }
    
    public String getKeyBackgroundColor() {
        if (keyBackgroundColor == null) {
            return "#364147";
        }
        
        return keyBackgroundColor;
    }
    
    public int getKeyBorderRadius() {
        return keyBorderRadius;
    }
    
    public String getKeyBorderStrokeColor() {
        // Chosen from isLightTheme alone, so the result is the same whatever
        // setKeyBorderStrokeColor stored.
        return isLightTheme ? "#CDCDCD" : "#00FFFFFF";
    }
    
    public int getKeyBorderStrokeWidth() {
        // Light themes get half a density-independent pixel converted by DisplayUtils.dpToPx with
        // the application context from the BobbleApp singleton; dark themes get 0, meaning no
        // stroke; the stored width field is not consulted.
        return isLightTheme ? DisplayUtils.dpToPx(0.5f, BobbleApp.getInstance().getApplicationContext()) : 0;
    }
    
    public String getKeyPopUpPreviewBackgroundColor() {
        // When Utils2.isPresent rejects the stored value, the bobble bar colour is used, which
        // itself falls back to "#364147" when null.
        if (Utils2.isPresent(keyPopUpPreviewBackgroundColor)) {
            return keyPopUpPreviewBackgroundColor;
        }
        
        return getBobbleBar();
    }
    
    public String getKeyTextColor() {
        if (keyTextColor == null) {
            return "#FFFFFF";
        }
        
        return keyTextColor;
    }
    
    public double getKeyVerticalGap() {
        return keyVerticalGap;
    }
    
    public String getKeyboardBackgroundColor() {
        if (keyboardBackgroundColor == null) {
            return "#243137";
        }
        return keyboardBackgroundColor;
    }
    
    public float getKeyboardBackgroundOpacity() {
        // Null means fully opaque. A non-null value goes through Float.parseFloat, which throws
        // NumberFormatException for text that is not a number.
        if (keyboardBackgroundOpacity == null) {
            return 1.0F;
        }
        return Float.parseFloat(keyboardBackgroundOpacity);
    }
    
    public float getKeyboardOverlayOpacity() {
        // Example: after setKeyboardOverlayOpacity(0.5f) the field holds "0.5" and this returns
        // 0.5; when Utils2.isPresent rejects the field, the literal "0.2" is parsed to 0.2.
        return Utils2.isPresent(keyboardOverlayOpacity) ? Float.parseFloat(keyboardOverlayOpacity) : Float.parseFloat("0.2"); //default overlay opacity is 20%
    }
    
    public String getMoreSuggestionsButtonBackgroundColor() {
        if (moreSuggestionsButtonBackgroundColor == null) {
            return "#9863B4";
        }
        
        return moreSuggestionsButtonBackgroundColor;
    }
    
    public String getMoreSuggestionsPanelBackgroundColor() {
        if (moreSuggestionsPanelBackgroundColor == null) {
            return "#364147";
        }
        return moreSuggestionsPanelBackgroundColor;
    }
    
    public int getNumberOfResourcesToDownload() {
        return numberOfResourcesToDownload;
    }
    
    public ImageType getPreviewImage() {
        return previewImage;
    }
    
    public String getSelectedIconColor() {
        // When no enter key circle colour is stored, the fallback is picked by theme id, with id
        // 68 getting its own colour and every other id getting "#0099ff".
        if (enterKeyCircleBackgroundColor == null) {
            if(getThemeId() == 68){
                return "#ff682e";
            }
            return "#0099ff";
        }
        
        // A stored value follows the same rule as getEnterKeyCircleBackgroundColor: the exact
        // string "#4cb6ac" is swapped for "#9863B4", anything else is returned as is.
        if ("#4cb6ac".equals(enterKeyCircleBackgroundColor))
            return "#9863B4";
        else
            return enterKeyCircleBackgroundColor;
    }
    
    public SelectionPromptDetails getSelectionPromptDetails() {
        return selectionPromptDetails;
    }
    
    public Settings getSettings() {
        return settings;
    }
    
    public boolean getShowNonAlphaKeyBorder() {
        return showNonAlphaKeyBorder;
    }
    
    public SoundEffects[] getSoundEffects() {
        return soundEffects;
    }
    
    public String getStoredThemeBackgroundImage() {
        // Never returns null: a missing stored image becomes the empty string, so callers can test
        // length instead of null.
        return storedThemeBackgroundImage != null ? storedThemeBackgroundImage : "";
    }
    
    public String getSuggestionsBarBackgroundColor() {
        if (suggestionsBarBackgroundColor == null) {
            return "#20282b";
        }
        
        return suggestionsBarBackgroundColor;
    }
    
    public String getSuggestionsBarIconSelectedColor() {
        if (suggestionsBarIconSelectedColor == null) {
            return "#FFFFFF";
        }
        
        return suggestionsBarIconSelectedColor;
    }
    
    public String getSuggestionsBarPageIndicatorColor() {
        if (suggestionsBarPageIndicatorColor == null) {
            return "#000000";
        }
        
        return suggestionsBarPageIndicatorColor;
    }
    
    public String getSuggestionsColorAutoCorrect() {
        if (suggestionsColorAutoCorrect == null) {
            return "#4db6ac";
        }
        
        return suggestionsColorAutoCorrect;
    }
    
    public String getSuggestionsColorSuggested() {
        // A null field yields an eight-digit colour string, which carries an alpha component,
        // unlike the six-digit defaults elsewhere.
        return suggestionsColorSuggested == null ? "#B3FFFFFF" : suggestionsColorSuggested;
    }
    
    public String getSuggestionsColorTypedWord() {
        return suggestionsColorTypedWord != null ? suggestionsColorTypedWord : "#FFFFFF";
    }
    
    public String getSuggestionsColorValidTypedWord() {
        return suggestionsColorValidTypedWord == null ? "#FFFFFF" : suggestionsColorValidTypedWord;
    }
    
    public String getSwipeGestureTrailColor() {
        if (swipeGestureTrailColor == null) {
            return "#4db6ac";
        }
        
        return swipeGestureTrailColor;
    }
    
    public String getThemeBackgroundImage() {
        // Only an exact match with DENSITY_HIGH selects the HDPI URL; every other category,
        // including higher densities, reads the XHDPI field.
        if (DeviceInfoPrefs.getInstance().getMobileDpiCategory() == DisplayMetrics.DENSITY_HIGH)
            return getThemeBackgroundImageHDPIURL();
        else
            return getThemeBackgroundImageXHDPIURL();
    }
    
    public String getThemeBackgroundImageXHDPIURL() {
        return themeBackgroundImageXHDPIURL;
    }
    
    public int getThemeId() {
        return themeId;
    }
    
    public String getThemeName() {
        return themeName;
    }
    
    public String getThemePreviewImage() {
        // Same density test as getThemeBackgroundImage, applied to the preview URL fields.
        if (DeviceInfoPrefs.getInstance().getMobileDpiCategory() == DisplayMetrics.DENSITY_HIGH)
            return getThemePreviewImageHDPIURL();
        else
            return getThemePreviewImageXHDPIURL();
    }
    
    public String getThemePreviewImageHDPIURL() {
        return themePreviewImageHDPIURL;
    }
    
    public String getThemeType() {
        return themeType;
    }
    
    public String getTopBarBackgroundColor() {
        // A present value is passed through BobbleUtils.safeParseColor and its result returned;
        // otherwise the fallback depends on isLightTheme.
        if (Utils2.isPresent(topBarBackgroundColor)) {
            return BobbleUtils.safeParseColor(topBarBackgroundColor);
        } else {
            if (isLightTheme()) return "#50bebebe";
            else return "#263135";
        }
    }
    
    public String getTopSeparatorColor() {
        // No backing field: the separator colour is derived purely from isLightTheme, with
        // eight-digit strings that carry an alpha component.
        if (!isLightTheme) {
            return "#40FFFFFF";
        } else {
            return "#40000000";
        }
    }
    
    public boolean isBannerAd() {
        return isBannerAd;
    }
    
    public boolean isLightTheme() {
        return isLightTheme;
    }
    
    public boolean isNativeAd() {
        return isNativeAd;
    }
    
    public void setAnimationEffects(AnimationEffects[] animationEffects) {
        this.animationEffects = animationEffects;
    }
    
    public void setBackgroundImageDrawable(int backgroundImageDrawable) {
        this.backgroundImageDrawable = backgroundImageDrawable;
    }
    
    public void setBannerAd(boolean bannerAd) {
        isBannerAd = bannerAd;
    }
    
    public void setBobbleBar(String bobbleBar) {
        this.bobbleBar = bobbleBar;
    }
    
    public void setEmojiRowBackgroundColor(String emojiRowBackgroundColor) {
        this.emojiRowBackgroundColor = emojiRowBackgroundColor;
    }
    
    public void setEnterKeyBorderRadius(int enterKeyBorderRadius) {
        this.enterKeyBorderRadius = enterKeyBorderRadius;
    }
    
    public void setEnterKeyCircleBackgroundColor(String enterKeyCircleBackgroundColor) {
        this.enterKeyCircleBackgroundColor = enterKeyCircleBackgroundColor;
    }
    
    public void setFeedbackBarPopupBackgroundColor(String feedbackBarPopupBackgroundColor) {
        this.feedbackBarPopupBackgroundColor = feedbackBarPopupBackgroundColor;
    }
    
    public void setFunctionalIconColor(String functionalIconColor) {
        this.functionalIconColor = functionalIconColor;
    }
    
    public void setFunctionalKeyBackgroundColor(String functionalKeyBackgroundColor) {
        this.functionalKeyBackgroundColor = functionalKeyBackgroundColor;
    }
    
    public void setFunctionalTextColor(String functionalTextColor) {
        this.functionalTextColor = functionalTextColor;
    }
    
    public void setGestureFloatingPreviewColor(String gestureFloatingPreviewColor) {
        this.gestureFloatingPreviewColor = gestureFloatingPreviewColor;
    }
    
    public void setGestureFloatingPreviewTextColor(String gestureFloatingPreviewTextColor) {
        this.gestureFloatingPreviewTextColor = gestureFloatingPreviewTextColor;
    }
    
    public void setHintLabelColor(String hintLabelColor) {
        this.hintLabelColor = hintLabelColor;
    }
    
    public void setHintLetterColor(String hintLetterColor) {
        this.hintLetterColor = hintLetterColor;
    }
    
    public void setKeyBackgroundColor(String keyBackgroundColor) {
        this.keyBackgroundColor = keyBackgroundColor;
    }
    
    public void setKeyBorderRadius(int keyBorderRadius) {
        this.keyBorderRadius = keyBorderRadius;
    }
    
    public void setKeyBorderStrokeColor(String keyBorderStrokeColor) {
        this.keyBorderStrokeColor = keyBorderStrokeColor;
    }
    
    public void setKeyBorderStrokeWidth(double keyBorderStrokeWidth) {
        this.keyBorderStrokeWidth = keyBorderStrokeWidth;
    }
    
    public void setKeyPopUpPreviewBackgroundColor(String keyPopUpPreviewBackgroundColor) {
        this.keyPopUpPreviewBackgroundColor = keyPopUpPreviewBackgroundColor;
    }
    
    public void setKeyTextColor(String keyTextColor) {
        this.keyTextColor = keyTextColor;
    }
    
    public void setKeyVerticalGap(double keyVerticalGap) {
        this.keyVerticalGap = keyVerticalGap;
    }
    
    public void setKeyboardBackgroundColor(String keyboardBackgroundColor) {
        this.keyboardBackgroundColor = keyboardBackgroundColor;
    }
    
    public void setKeyboardBackgroundOpacity(float opacity) {
        // Converted to text with Float.toString so the getter can parse it back; 0.75f is stored
        // as "0.75".
        this.keyboardBackgroundOpacity = Float.toString(opacity);
    }
    
    public void setKeyboardOverlayOpacity(float opacity) {
        // Stored as text; the getter parses it back, so setting 0.5f later reads as 0.5.
        this.keyboardOverlayOpacity = Float.toString(opacity);
    }
    
    public void setLightTheme(boolean lightTheme) {
        isLightTheme = lightTheme;
    }
    
    public void setMoreSuggestionsButtonBackgroundColor(String moreSuggestionsButtonBackgroundColor) {
        this.moreSuggestionsButtonBackgroundColor = moreSuggestionsButtonBackgroundColor;
    }
    
    public void setMoreSuggestionsPanelBackgroundColor(String moreSuggestionsPanelBackgroundColor) {
        this.moreSuggestionsPanelBackgroundColor = moreSuggestionsPanelBackgroundColor;
    }
    
    public void setNativeAd(boolean nativeAd) {
        isNativeAd = nativeAd;
    }
    
    public void setNumberOfResourcesToDownload(int numberOfResourcesToDownload) {
        this.numberOfResourcesToDownload = numberOfResourcesToDownload;
    }
    
    public void setPreviewImage(ImageType previewImage) {
        this.previewImage = previewImage;
    }
    
    public void setSettings(Settings settings) {
        this.settings = settings;
    }
    
    public void setShowNonAlphaKeyBorder(boolean showNonAlphaKeyBorder) {
        this.showNonAlphaKeyBorder = showNonAlphaKeyBorder;
    }
    
    public void setSoundEffects(SoundEffects[] soundEffects) {
        this.soundEffects = soundEffects;
    }
    
    public void setStoredThemeBackgroundImage(String storedThemeBackgroundImage) {
        this.storedThemeBackgroundImage = storedThemeBackgroundImage;
    }
    
    public void setSuggestionsBarBackgroundColor(String suggestionsBarBackgroundColor) {
        this.suggestionsBarBackgroundColor = suggestionsBarBackgroundColor;
    }
    
    public void setSuggestionsBarIconSelectedColor(String suggestionsBarIconSelectedColor) {
        this.suggestionsBarIconSelectedColor = suggestionsBarIconSelectedColor;
    }
    
    public void setSuggestionsBarPageIndicatorColor(String suggestionsBarPageIndicatorColor) {
        this.suggestionsBarPageIndicatorColor = suggestionsBarPageIndicatorColor;
    }
    
    public void setSuggestionsColorAutoCorrect(String suggestionsColorAutoCorrect) {
        this.suggestionsColorAutoCorrect = suggestionsColorAutoCorrect;
    }
    
    public void setSuggestionsColorSuggested(String suggestionsColorSuggested) {
        this.suggestionsColorSuggested = suggestionsColorSuggested;
    }
    
    public void setSuggestionsColorTypedWord(String suggestionsColorTypedWord) {
        this.suggestionsColorTypedWord = suggestionsColorTypedWord;
    }
    
    public void setSuggestionsColorValidTypedWord(String suggestionsColorValidTypedWord) {
        this.suggestionsColorValidTypedWord = suggestionsColorValidTypedWord;
    }
    
    public void setSwipeGestureTrailColor(String swipeGestureTrailColor) {
        this.swipeGestureTrailColor = swipeGestureTrailColor;
    }
    
    public void setThemeBackgroundImage(String url) {
        // Uses the same density test as getThemeBackgroundImage, so a URL set here is read back by
        // that getter provided the stored density category has not changed between the two calls.
        if (DeviceInfoPrefs.getInstance().getMobileDpiCategory() == DisplayMetrics.DENSITY_HIGH)
            setThemeBackgroundImageHDPIURL(url);
        else
            setThemeBackgroundImageXHDPIURL(url);
    }
    
    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }
    
    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }
    
    public void setThemePreviewImage(String url) {
        // Writes to whichever preview field getThemePreviewImage will read on this device, HDPI
        // for exactly DENSITY_HIGH and XHDPI otherwise.
        if (DeviceInfoPrefs.getInstance().getMobileDpiCategory() == DisplayMetrics.DENSITY_HIGH)
            setThemePreviewImageHDPIURL(url);
        else
            setThemePreviewImageXHDPIURL(url);
    }
    
    public void setThemePreviewImageHDPIURL(String themePreviewImageHDPIURL) {
        this.themePreviewImageHDPIURL = themePreviewImageHDPIURL;
    }
    
    public void setThemePreviewImageXHDPIURL(String themePreviewImageXHDPIURL) {
        this.themePreviewImageXHDPIURL = themePreviewImageXHDPIURL;
    }
    
    public void setThemePreviewImageXXHDPIURL(String themePreviewImageXXHDPIURL) {
        this.themePreviewImageXXHDPIURL = themePreviewImageXXHDPIURL;
    }
    
    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }
    
    public void setTopBarBackgroundColor(String topBarBackgroundColor) {
        this.topBarBackgroundColor = topBarBackgroundColor;
    }
    
    /**
     * Pairs an animated and a still variant of the preview image; either entry may be null, since
     * neither is initialised.
     */
    public static class ImageType {
        public Type gif;
        public Type jpg;
        
        public Type getGif() {
            return gif;
        }
        
        public Type getJpg() {
            return jpg;
        }
        
        public void setGif(Type gif) {
            this.gif = gif;
        }
        
        public void setJpg(Type jpg) {
            this.jpg = jpg;
        }
        
        public static class Type {
            /**
             * Defaults to the empty string, so getUrl returns null only if setUrl was given null.
             */
            public String url = "";
            
            public String getUrl() {
                return url;
            }
            
            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
