/*
 * Draws one icon of the keyboard's top strip and decides whether that icon should be shown for the
 * current editor. The caller picks a keyboard or app mode with setForKeyboard, assigns viewType,
 * calls setIconByType to choose drawables, then calls bindIcon with the editor's app, language and
 * InputState. bindIcon redraws through updateIconState, or through loadCampaignIcon for CAMPAIGN,
 * and then sets visibility from isIconVisible. The static companion rules read InputState flags
 * and shared preferences, and the companion also holds one selected flag that every instance reads
 * when drawing the voice icon.
 */
package com.quadarix.bobbleapp.topbar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.android.inputmethod.indic.InputState
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.analytics2.ThemeManager
import com.quadarix.bobbleapp.analytics2.KeyboardLanguageManager
import com.zenrania.headcreation.custom.AutoResizeTextView
import com.quadarix.bobbleapp.customisation.CustomisationFlags
import com.quadarix.bobbleapp.customisation.ViewType
import com.quadarix.bobbleapp.languages.ActiveLanguages
import com.quadarix.bobbleapp.prefs.ContentPrefs
import com.quadarix.bobbleapp.prefs.CustomisationPrefs
import com.quadarix.bobbleapp.prefs.UiPrefs
import com.quadarix.bobbleapp.util.DisplayUtils
import com.quadarix.bobbleapp.util.Utils2

/**
 * In keyboard mode the icon comes from a light/dark drawable pair chosen by darkTheme; in app mode
 * it comes from a single appIconRes.
 */
class StripIconView : ConstraintLayout {

    /**
     * All three constructors run the same body. Property initializers declared further down run
     * before each body, so the values assigned here are not reset to null or false by those
     * declarations.
     */
    constructor(context: Context) : super(context) {
        // Passing true attaches the inflated children to this layout, so findViewById on the next
        // lines searches them directly.
        LayoutInflater.from(getContext()).inflate(R.layout.strip_icon_view, this, true)
        iconImage = findViewById(R.id.topIcon_image)
        languageLabel = findViewById(R.id.languageLabel)
        val themeManager = ThemeManager.getInstance()
        val theme =
            themeManager
                .currentTheme
        // This is only the starting value taken from the current theme; bindIcon overwrites it on
        // every bind.
        darkTheme =
            !theme
                .isLightTheme
        // Both flags come from boolean resources, so they can differ by resource qualifier (for
        // example screen size) without any code change.
        shouldShowLargeStickerIcon = resources.getBoolean(R.bool.large_sticker_icon)
        showMicClose = resources.getBoolean(R.bool.show_mic_close)
    }

    /**
     * Loads the remote campaign image from the keyboardTopBarIcon preference into iconImage and
     * shows or hides the whole view. Glide loads asynchronously, so the image may appear after
     * this returns.
     */
    private fun loadCampaignIcon() {
        var visibility = GONE
        val instance = BobbleApp.getInstance()
        val bobblePrefs =
            instance.bobblePrefs
        val iconUrl =
            bobblePrefs.keyboardTopBarIcon
                .get()
        // An empty or blank URL hides the view and starts no Glide request.
        if (Utils2.isBlank(iconUrl)) {
            visibility = GONE
        } else {
            val requestBuilder =
                Glide
                    .with(this)
                    .load(iconUrl)
            // The non-null assertion needs the inflated layout to contain topIcon_image; if the
            // lookup returned null, this throws.
            requestBuilder.into(iconImage!!)
            visibility = VISIBLE
        }
        // bindIcon calls setVisibility again right after this method returns, using isIconVisible,
        // so this value lasts only until then.
        setVisibility(visibility)
    }

    /**
     * Redraws the icon from iconType, forKeyboard, darkTheme and the stored drawable ids, then
     * applies per-type margins. It reads state set earlier, so setIconByType, setForKeyboard and
     * darkTheme must already hold the wanted values.
     */
    private fun updateIconState() {
        if (forKeyboard) {
            iconImage?.visibility = VISIBLE
            // Clears any tint that applyVoiceIcon set earlier for the selected voice icon, so a
            // reused view does not keep the tint.
            iconImage?.let { ImageViewCompat.setImageTintList(it, null) }
            // The text label is hidden here for every type; only the LANGUAGE_SWITCH branch can
            // show it again, through applyLanguageIcon.
            languageLabel?.text = ""
            languageLabel?.setVisibility(GONE)
            // VOICE and CUSTOMISE return early, so they skip the transparent-background step and
            // the margin block below; their own helpers set the background.
            if (iconType === IconType.VOICE) {
                applyVoiceIcon()
                return
            } else if (iconType === IconType.CUSTOMISE) {
                applyMenuFlipIcon(false)
                return
            } else if (iconType === IconType.LANGUAGE_SWITCH) {
                // There is no return here, so the LANGUAGE_SWITCH icon still gets the transparent
                // background below.
                applyLanguageIcon()
            } else {
                //change colour of topbar icons
                if (darkTheme) iconImage?.setImageResource(darkIconRes) else iconImage?.setImageResource(
                    lightIconRes
                )
            }
            // viewType is lateinit, so it must be assigned before any keyboard-mode bind reaches
            // this line; otherwise reading it throws UninitializedPropertyAccessException.
            // DRAG_VIEW keeps the background it already has.
            if (viewType !== ViewType.DRAG_VIEW) setBackgroundColor(
                Color.TRANSPARENT
            )
        } else if (appIconRes != 0) {
            iconImage?.visibility = VISIBLE
            languageLabel?.text = ""
            languageLabel?.visibility = GONE
            iconImage?.setImageResource(appIconRes)
        }
        // The margin block runs in both modes. Margins are converted from dp with DisplayUtils, so
        // 6dp is about 18px on a 3x density screen.
        if (iconType === IconType.BRAND) {
            // LayoutParams here is ConstraintLayout's nested class. The safe cast skips the
            // margins if topIcon_image's parent uses another params type. The object is edited in
            // place, so the new margins apply when the icon is next laid out.
            val params = iconImage?.layoutParams as? LayoutParams
            if (params != null) {
                params.topMargin = DisplayUtils.dpToPx(5f, context)
                params.bottomMargin = DisplayUtils.dpToPx(5f, context)
                params.rightMargin = DisplayUtils.dpToPx(6f, context)
                params.leftMargin = DisplayUtils.dpToPx(6f, context)
            }
            // The padding is cleared so the brand image fills the space left inside the 5dp and
            // 6dp margins.
            iconImage?.setPadding(0, 0, 0, 0)
        } else if (iconType === IconType.BACK_BUTTON) {
            val params = iconImage?.layoutParams as? LayoutParams
            if (params != null) {
                params.topMargin = DisplayUtils.dpToPx(12f, context)
                params.bottomMargin = DisplayUtils.dpToPx(12f, context)
            }
        } else if (iconType === IconType.STICKERS && shouldShowLargeStickerIcon) {
            val params = iconImage?.layoutParams as? LayoutParams
            if (params != null) {
                params.topMargin = DisplayUtils.dpToPx(6f, context)
                params.bottomMargin = DisplayUtils.dpToPx(6f, context)
                params.rightMargin = DisplayUtils.dpToPx(6f, context)
                params.leftMargin = DisplayUtils.dpToPx(6f, context)
            }
            iconImage?.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Both child views are assigned from the inflated layout in the constructors, and they stay
     * nullable for the safe calls throughout.
     */
    var iconImage: AppCompatImageView? = null
    var languageLabel: AutoResizeTextView? = null
    /**
     * Set only by setIconByType; while it is null, isIconVisible returns false once its rule table
     * is reached.
     */
    private var iconType: IconType? = null
    /**
     * A value of 0 means no drawable has been chosen yet. setImageResource with 0 shows no image,
     * which is why the app branch of updateIconState checks appIconRes for 0.
     */
    private var lightIconRes = 0
    private var darkIconRes = 0
    private var appIconRes = 0
    /**
     * The value bindIcon passes in is authoritative; every drawing method picks the dark drawable
     * or a white label when this is true.
     */
    var darkTheme = false
    private var deleted = false
    /**
     * Defaults to keyboard mode. Call setForKeyboard before setIconByType, because setIconByType
     * reads this flag to decide which drawable fields to fill.
     */
    private var forKeyboard = true
    var shouldShowLargeStickerIcon = false
    /**
     * Assigned from outside this class; only the DRAG_VIEW value changes behaviour, by keeping the
     * background instead of clearing it to transparent.
     */
    lateinit var viewType: ViewType
    /**
     * A val assigned once in each constructor; it decides whether a selected voice icon turns into
     * a close button.
     */
    private val showMicClose: Boolean

    fun getmIconType(): IconType? {
        return iconType
    }

    fun setDeleted(deleted: Boolean) {
        this.deleted = deleted
    }

    /**
     * Changing this after setIconByType does not reselect drawables, so a later updateIconState
     * may find lightIconRes or appIconRes left over from the other mode.
     */
    fun setForKeyboard(forKeyboard: Boolean) {
        this.forKeyboard = forKeyboard
    }

    /**
     * Returns whether this icon should be visible, using the iconType stored on this instance.
     * bindIcon turns the result into VISIBLE or GONE.
     */
    fun isIconVisible(
        containerApp: String,
        languageCode: String,
        inputStateCompat: InputState?
    ): Boolean {
        // The && binds tighter than ||, so the rule table runs when (no drop view and keyboard
        // mode) or the type is BRAND. Example: keyboard mode with dropViewAttached true and EMOJIS
        // skips the table and falls through to true.
        if (!CustomisationFlags.dropViewAttached && forKeyboard || iconType === IconType.BRAND) {
            // A view that setIconByType never configured is hidden only when the rule table is
            // reached; outside it, the final return true still shows it.
            if (iconType == null) return false
            // Types not listed fall to the else branch and stay hidden.
            // shouldShowIcon holds the same table, so a change to one needs the matching change in
            // the other.
            when (iconType) {
                IconType.EMOJIS -> return isNotRestricted(
                    containerApp,
                    languageCode,
                    inputStateCompat
                )

                IconType.VOICE -> return isServiceEnabled(
                    containerApp,
                    languageCode,
                    inputStateCompat
                )

                IconType.CAMPAIGN -> return isBobblePrefSet(
                    containerApp,
                    languageCode,
                    inputStateCompat
                )

                IconType.LANGUAGE_SWITCH -> return isNotBlocked(
                    containerApp,
                    languageCode,
                    inputStateCompat
                )

                IconType.FONT -> return isIconAllowed(
                    containerApp,
                    languageCode,
                    inputStateCompat
                )

                IconType.STICKERS -> return isContentPrefEnabled(
                    containerApp,
                    languageCode,
                    inputStateCompat
                )

                IconType.GIFS -> return isCampaignEnabled(
                    containerApp,
                    languageCode,
                    inputStateCompat
                )

                IconType.SECURE_VIEW -> return isRestrictedOffer(
                    containerApp,
                    languageCode,
                    inputStateCompat
                )

                IconType.CLIPBOARD -> return isNotPremium(inputStateCompat, containerApp)

                IconType.BRAND -> return isPersonalizedAvailable(
                    containerApp,
                    languageCode,
                    inputStateCompat
                )

                IconType.MORE -> return true

                IconType.QUOTES -> return isMappedIconAllowed(
                    IconType.QUOTES,
                    containerApp,
                    languageCode,
                    inputStateCompat
                )

                IconType.SETTINGS -> return true

                IconType.THEME -> return isRecommendedAvailable(
                    containerApp,
                    languageCode,
                    inputStateCompat
                )

                IconType.SHORTCUTS -> return isMappedIconAllowed(
                    IconType.SHORTCUTS,
                    containerApp,
                    languageCode,
                    inputStateCompat
                )

                IconType.JOKES -> return isMappedIconAllowed(
                    IconType.JOKES,
                    containerApp,
                    languageCode,
                    inputStateCompat
                )

                IconType.SHAYARIS -> return isIconAllowed(
                    containerApp,
                    languageCode,
                    inputStateCompat
                )

                // isCustomisationEnabled returns dropViewAttached, and only BRAND reaches the
                // table with that flag set. So in keyboard mode CUSTOMISE is hidden here, and it
                // shows only through the final return true when a drop view is attached.
                IconType.CUSTOMISE -> return isCustomisationEnabled()

                IconType.SEE_MORE -> return true

                IconType.DUMMY -> return true

                IconType.BACK_BUTTON -> return isAlwaysAllowed(
                    containerApp,
                    languageCode,
                    inputStateCompat
                )

                else -> return false
            }
        }
        // App mode, or keyboard mode with a drop view attached, shows every non-BRAND type with no
        // further check.
        return true
    }

    /**
     * Same initialisation as the single-argument constructor; attrs is passed only to the
     * superclass.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.strip_icon_view, this, true)
        iconImage = findViewById(R.id.topIcon_image)
        languageLabel = findViewById(R.id.languageLabel)
        val themeManager = ThemeManager.getInstance()
        val theme =
            themeManager
                .currentTheme
        darkTheme =
            !theme
                .isLightTheme
        shouldShowLargeStickerIcon = resources.getBoolean(R.bool.large_sticker_icon)
        showMicClose = resources.getBoolean(R.bool.show_mic_close)
    }

    /**
     * Same initialisation again; defStyleAttr is passed only to the superclass.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.strip_icon_view, this, true)
        iconImage = findViewById(R.id.topIcon_image)
        languageLabel = findViewById(R.id.languageLabel)
        val themeManager = ThemeManager.getInstance()
        val theme =
            themeManager
                .currentTheme
        darkTheme =
            !theme
                .isLightTheme
        shouldShowLargeStickerIcon = resources.getBoolean(R.bool.large_sticker_icon)
        showMicClose = resources.getBoolean(R.bool.show_mic_close)
    }

    /**
     * Stores the type and picks its drawables for the current mode, then redraws. Keyboard mode
     * fills the light/dark pair and app mode fills appIconRes, so forKeyboard must be final before
     * this call.
     */
    fun setIconByType(iconTypeName: IconType?) {
        iconType = iconTypeName
        // A null type is stored, which makes isIconVisible return false in the rule table, and
        // nothing is redrawn.
        if (iconTypeName != null) {
            when (iconTypeName) {
                IconType.STICKERS -> {
                    if (forKeyboard) {
                        lightIconRes = R.drawable.ic_cust_stickers_light
                        darkIconRes = R.drawable.ic_cust_stickers_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_sticker_app
                    }
                    updateIconState()
                }

                IconType.GIFS -> {
                    if (forKeyboard) {
                        lightIconRes = R.drawable.ic_cust_gifs_light
                        darkIconRes = R.drawable.ic_cust_gifs_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_gifs_app
                    }
                    updateIconState()
                }

                IconType.CLIPBOARD -> {
                    if (forKeyboard) {
                        lightIconRes = R.drawable.ic_cust_clipboard_light
                        darkIconRes = R.drawable.ic_cust_clipboard_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_clipboard_app
                    }
                    updateIconState()
                }

                // Keyboard-only types (CUSTOMISE, MORE, BRAND, SECURE_VIEW, DUMMY) set
                // no appIconRes. In app mode, updateIconState keeps whatever appIconRes already
                // holds and does nothing if it is 0.
                IconType.CUSTOMISE -> {
                    if (forKeyboard) {
                        lightIconRes = R.drawable.ic_cust_menu_light
                        darkIconRes = R.drawable.ic_cust_menu_dark
                    }

                    updateIconState()
                }

                IconType.THEME -> {
                    if (forKeyboard) {
                        lightIconRes = R.drawable.ic_cust_theme_light
                        darkIconRes = R.drawable.ic_cust_theme_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_themes_app
                    }
                    updateIconState()
                }

                IconType.FONT -> {
                    if (forKeyboard) {
                        lightIconRes = R.drawable.ic_cust_fonts_light
                        darkIconRes = R.drawable.ic_cust_fonts_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_fonts_app
                    }
                    updateIconState()
                }

                IconType.JOKES -> {
                    if (forKeyboard) {
                        lightIconRes = R.drawable.ic_cust_jokes_light
                        darkIconRes = R.drawable.ic_cust_jokes_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_jokes_app
                    }
                    updateIconState()
                }

                IconType.QUOTES -> {
                    if (forKeyboard) {
                        lightIconRes = R.drawable.ic_cust_quotes_light
                        darkIconRes = R.drawable.ic_cust_quotes_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_quotes_app
                    }
                    updateIconState()
                }

                IconType.SECURE_VIEW -> {
                    if (forKeyboard) {
                        // The same drawable is used for both themes, so darkTheme has no effect on
                        // this icon.
                        lightIconRes = R.drawable.ic_secure_theme
                        darkIconRes = R.drawable.ic_secure_theme
                    }
                    updateIconState()
                }

                IconType.SHAYARIS -> {
                    if (forKeyboard) {
                        lightIconRes = R.drawable.ic_cust_shayari_light
                        darkIconRes = R.drawable.ic_cust_shayari_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_shayari_app
                    }
                    updateIconState()
                }

                IconType.EMOJIS -> {
                    if (forKeyboard) {
                        lightIconRes = R.drawable.ic_cust_emoji_light
                        darkIconRes = R.drawable.ic_cust_emoji_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_emoji_app
                    }
                    updateIconState()
                }

                IconType.MORE -> {
                    if (forKeyboard) {
                        lightIconRes = R.drawable.more_icon
                        darkIconRes = R.drawable.more_icon_dark_theme
                    }
                    updateIconState()
                }

                IconType.BRAND -> {
                    if (forKeyboard) {
                        lightIconRes = R.drawable.bobble_brand_icon
                        // Copying lightIconRes gives one brand image in both themes.
                        darkIconRes = lightIconRes
                    }
                    updateIconState()
                }

                IconType.VOICE -> {
                    if (forKeyboard) {
                        lightIconRes = R.drawable.ic_cust_mic_light
                        darkIconRes = R.drawable.ic_cust_mic_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_mic_app
                    }
                    updateIconState()
                }

                // This skips updateIconState, so the tint clearing and margin steps there do not
                // run when the type is first set. They run on the next bindIcon.
                IconType.LANGUAGE_SWITCH -> {
                    applyLanguageIcon()
                }

                // Unlike the other types, the back arrow pair is set in both modes, and appIconRes
                // is left untouched.
                IconType.BACK_BUTTON -> {
                    lightIconRes = R.drawable.back_arrow_dark
                    darkIconRes =  R.drawable.back_arrow_white
                    updateIconState()
                }

                IconType.SHORTCUTS -> {
                    if (forKeyboard) {
                        lightIconRes = R.drawable.ic_cust_shortcuts_light
                        darkIconRes = R.drawable.ic_cust_shortcuts_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_shortcuts_app
                    }
                    updateIconState()
                }

                IconType.SETTINGS -> {
                    if (forKeyboard) {
                        lightIconRes = R.drawable.ic_cust_setting_light
                        darkIconRes = R.drawable.ic_cust_setting_dark
                    } else {
                        appIconRes = R.drawable.ic_cust_setting_app
                    }
                    updateIconState()
                }
                IconType.DUMMY -> {
                    if (forKeyboard) {
                        lightIconRes = R.drawable.dummy_icon_back_dark
                        // The dark theme gets dummy_icon_back and the light theme gets the _dark
                        // variant.
                        darkIconRes = R.drawable.dummy_icon_back
                    }
                    updateIconState()
                }

                else -> {
                }
            }
        }
    }

    /**
     * Shows what the next language switch will produce. In keyboard mode it shows a script icon,
     * the theme's key drawable when only one layout is active, or the next language's identifier
     * as text. App mode always shows a fixed languages drawable.
     */
    fun applyLanguageIcon() {
        if (forKeyboard) {
            ActiveLanguages.getInstance()
                .hasOtherLanguage()
            //next layout which will come on language switch
            val nextLayout =
                ActiveLanguages.getInstance()
                    .nextLayout
            // Looks up the next layout's language entry, which also supplies the label text used
            // in the last branch.
            var lipiIconId =
                KeyboardLanguageManager.getInstance()
                    .getLanguageLayout(nextLayout.languageCode, nextLayout)
                    .transliterationImageIdentifier
            // -1 means the layout has no transliteration image; the image is used only when it
            // exists and the next layout is in transliteration mode.
            if (lipiIconId != -1 && nextLayout.isTransliterationMode) {
                languageLabel?.visibility = GONE
                iconImage?.visibility = VISIBLE
                iconImage?.setImageResource(lipiIconId)
            } else if (ActiveLanguages.getInstance().layouts.size == 1) {
                languageLabel?.visibility = GONE
                iconImage?.visibility = VISIBLE
                iconImage?.setImageDrawable(
                    ThemeManager.getInstance()
                        .getKeyDrawable(17)
                )
            } else {
                // The icon and label swap visibility, and the text colour follows darkTheme: white
                // on dark themes, black on light ones.
                languageLabel?.visibility = VISIBLE
                iconImage?.visibility = GONE
                val languageName =
                    KeyboardLanguageManager.getInstance()
                        .getLanguageLayout(nextLayout.languageCode, nextLayout).languageIdentifier
                languageLabel?.setText(languageName)
                languageLabel?.setTextColor(if (darkTheme) Color.WHITE else Color.BLACK)
            }
        } else {
            // Storing the id also keeps it in appIconRes, so a later app-mode updateIconState
            // redraws the same languages icon.
            appIconRes = R.drawable.ic_cust_languages_app
            iconImage?.visibility = VISIBLE
            languageLabel?.text = ""
            languageLabel?.visibility = GONE
            iconImage?.setImageResource(appIconRes)
        }
    }

    /**
     * Only acts for VOICE. The selected flag is shared by all instances, so a setSelected call
     * affects every voice icon the next time it is drawn.
     */
    fun applyVoiceIcon() {
        // Set mic edit closing icon
        if (iconType === IconType.VOICE) {
            // When the show_mic_close resource is false, a selected mic stays a mic and is tinted
            // instead of becoming the close button.
            if (selected && this.showMicClose) {
                iconImage?.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.icon_gif_close_selected
                    )
                )
                // parseColor reads this as #AARRGGBB, so the background is a translucent black
                // behind the close button.
                setBackgroundColor(Color.parseColor("#4D000000"))
            } else {
                // The mic pair is reset here because the close branch may have replaced the
                // drawable; without this step the close icon could remain.
                lightIconRes = R.drawable.ic_cust_mic_light
                darkIconRes = R.drawable.ic_cust_mic_dark
                // The && checks viewType first, so viewType must be initialised even in app mode.
                if (viewType !== ViewType.DRAG_VIEW && forKeyboard) setBackgroundColor(
                    Color.TRANSPARENT
                )
                //change colour of topbar icons
                if (darkTheme) iconImage?.setImageResource(darkIconRes) else iconImage?.setImageResource(
                    lightIconRes
                )
                // Reaching here while selected means showMicClose is false; the mic is then tinted
                // with selected_tab_color, and the tint is cleared otherwise.
                if (selected) {
                    val selectedColor = ContextCompat.getColor(context, R.color.selected_tab_color)
                    iconImage?.let { ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(selectedColor)) }
                } else {
                    iconImage?.let { ImageViewCompat.setImageTintList(it, null) }
                }
            }
        }
    }

    /**
     * Binds the icon to the current editor and returns its visibility. Because it also sets
     * visibility, callers can use the return value to count or arrange the visible icons.
     */
    fun bindIcon(
        containerApp: String,
        languageCode: String,
        inputStateCompat: InputState?,
        darkTheme: Boolean
    ): Boolean {
        // darkTheme is assigned first because updateIconState and the helpers it calls choose
        // drawables and text colour from it.
        this.darkTheme = darkTheme
        // CAMPAIGN takes its image from a URL preference instead of drawable ids, so it bypasses
        // updateIconState.
        if (iconType === IconType.CAMPAIGN) loadCampaignIcon() else updateIconState()
        val valueToReturn = isIconVisible(containerApp, languageCode, inputStateCompat)
        // This overrides any visibility set by loadCampaignIcon. For CAMPAIGN, isBobblePrefSet
        // also needs a present URL, so a blank URL stays GONE.
        setVisibility(
            if (valueToReturn) VISIBLE else GONE
        )
        if (iconType === IconType.SECURE_VIEW) {
            // SECURE_VIEW requires this view's parent to be a RelativeLayout; any other params
            // type makes this cast throw ClassCastException.
            val params = (getLayoutParams() as RelativeLayout.LayoutParams)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // Setting the params again makes the new alignment rule take effect in the next layout
            // pass.
            setLayoutParams(params)
        }
        return valueToReturn
    }

    /**
     * Draws the menu icon in its flipped state. An attached drop view selects the back-flip pair
     * and otherwise the plain flipped pair is used; darkTheme then picks from the chosen pair.
     */
    fun applyMenuFlipIcon(menuFlipToBackActive: Boolean) {
        lightIconRes = if (CustomisationFlags.dropViewAttached) {
            R.drawable.ic_cust_menu_back_flip_light
        } else {
            R.drawable.ic_menu_flipped_light
        }
        darkIconRes = if (CustomisationFlags.dropViewAttached) {
            R.drawable.ic_cust_menu_back_flip_dark
        } else {
            R.drawable.ic_menu_flipped_dark
        }
        //change colour of topbar icons
        if (darkTheme) iconImage?.setImageResource(
            darkIconRes
        ) else iconImage?.setImageResource(
            lightIconRes
        )
        // The background is always made transparent here, with no check for DRAG_VIEW.
        setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * The visibility rules live here so that shouldShowIcon can decide visibility without a view
     * instance.
     */
    companion object {
        /**
         * A single flag for the whole process, read by applyVoiceIcon on every instance.
         */
        private var selected = false

        /**
         * Same checks as isIconAllowed, plus the type must be a key in the quickReplyOrder
         * preference map. Example: JOKES with every flag passing but no JOKES key in the map
         * returns false.
         */
        fun isMappedIconAllowed(
            iconType: IconType,
            containerApp: String,
            languageCode: String?,
            inputStateCompat: InputState?
        ): Boolean {
            val quickReplyOrder =
                CustomisationPrefs.getInstance().quickReplyOrder
            return (Utils2.isPresent(containerApp)
                    && inputStateCompat != null && inputStateCompat.contentAllowed && languageCode != null
                    && inputStateCompat.iconsAllowed && !isLimited(
                inputStateCompat
            ) && quickReplyOrder != null && quickReplyOrder.containsKey(
                iconType
            ))
        }

        // Selection state shared by all strip icons, used for the voice icon
        fun setSelected(isSelected: Boolean) {
            selected = isSelected
        }

        /**
         * A null state counts as not limited, so rules that only call this method, such as
         * isNotBlocked, return true for a null state.
         */
        fun isLimited(inputStateCompat: InputState?): Boolean {
            return inputStateCompat != null && (inputStateCompat.restrictedInput || inputStateCompat.restrictedEditor)
        }

        /**
         * A null state returns false here, the opposite default to isLimited.
         */
        fun isUnrestricted(inputStateCompat: InputState?): Boolean {
            return inputStateCompat != null && !inputStateCompat.secureInput && !inputStateCompat.secureEditor
        }

        /**
         * Mirrors isIconVisible for a caller that has the type but no view. The when has no else
         * branch, so it must cover every IconType value, and adding a constant fails to compile
         * until a branch is added here.
         */
        fun shouldShowIcon(
            forKeyboard: Boolean,
            mIconType: IconType,
            containerApp: String,
            languageCode: String,
            inputStateCompat: InputState?
        ): Boolean {
            // Same precedence as in isIconVisible: the table runs when (no drop view and keyboard
            // mode) or the type is BRAND.
            if (!CustomisationFlags.dropViewAttached && forKeyboard || mIconType == IconType.BRAND) {
                return when (mIconType) {
                    IconType.EMOJIS -> isNotRestricted(
                        containerApp,
                        languageCode,
                        inputStateCompat
                    )

                    IconType.VOICE -> isServiceEnabled(
                        containerApp,
                        languageCode,
                        inputStateCompat
                    )

                    IconType.CAMPAIGN -> isBobblePrefSet(
                        containerApp,
                        languageCode,
                        inputStateCompat
                    )

                    IconType.LANGUAGE_SWITCH -> isNotBlocked(
                        containerApp,
                        languageCode,
                        inputStateCompat
                    )

                    IconType.FONT -> isIconAllowed(
                        containerApp,
                        languageCode,
                        inputStateCompat
                    )

                    IconType.STICKERS -> isContentPrefEnabled(
                        containerApp,
                        languageCode,
                        inputStateCompat
                    )

                    IconType.GIFS -> isCampaignEnabled(
                        containerApp,
                        languageCode,
                        inputStateCompat
                    )

                    IconType.SECURE_VIEW -> isRestrictedOffer(
                        containerApp,
                        languageCode,
                        inputStateCompat
                    )

                    IconType.CLIPBOARD -> isNotPremium(inputStateCompat, containerApp)

                    IconType.BRAND -> isPersonalizedAvailable(
                        containerApp,
                        languageCode,
                        inputStateCompat
                    )

                    IconType.MORE -> true

                    IconType.BACK_BUTTON -> isAlwaysAllowed(
                        containerApp,
                        languageCode,
                        inputStateCompat
                    )

                    IconType.QUOTES -> isMappedIconAllowed(
                        mIconType,
                        containerApp,
                        languageCode,
                        inputStateCompat
                    )

                    IconType.SETTINGS -> true

                    IconType.THEME -> isRecommendedAvailable(
                        containerApp,
                        languageCode,
                        inputStateCompat
                    )

                    IconType.SHORTCUTS -> isMappedIconAllowed(
                        mIconType,
                        containerApp,
                        languageCode,
                        inputStateCompat
                    )

                    IconType.JOKES -> isMappedIconAllowed(
                        mIconType,
                        containerApp,
                        languageCode,
                        inputStateCompat
                    )

                    IconType.SHAYARIS -> isIconAllowed(
                        containerApp,
                        languageCode,
                        inputStateCompat
                    )

                    // The grid's "see more" tile, like MORE, always shows.
                    IconType.SEE_MORE -> true

                    IconType.DUMMY -> true

                    IconType.CUSTOMISE -> isCustomisationEnabled()
                }
            }
            // Outside the table every type is shown, just as isIconVisible does.
            return true
        }

        /**
         * Only reports whether a drop view is attached; see the CUSTOMISE trace in isIconVisible
         * for how this combines with the outer condition.
         */
        fun isCustomisationEnabled(): Boolean {
            return CustomisationFlags.dropViewAttached
        }

        /**
         * Requires a present containerApp, a non-null state allowing content and icons, a non-null
         * language code and no restricted input or editor; failing any one hides the icon.
         */
        fun isIconAllowed(
            containerApp: String,
            languageCode: String?,
            inputStateCompat: InputState?
        ): Boolean {
            return (Utils2.isPresent(containerApp)
                    && inputStateCompat != null && inputStateCompat.contentAllowed && languageCode != null
                    && inputStateCompat.iconsAllowed && !isLimited(
                inputStateCompat
            ))
        }

        /**
         * Used for BRAND. It depends on the promotional offers flag and an unrestricted state;
         * containerApp and languageCode are not read.
         */
        private fun isPersonalizedAvailable(
            containerApp: String,
            languageCode: String,
            inputStateCompat: InputState?
        ): Boolean {
            return (UiPrefs.getInstance().isKeyboardPromotionalOffersIcon
                    && inputStateCompat != null && !isLimited(
                inputStateCompat
            ))
        }

        /**
         * Used for THEME. A null state, a blocked state or a limited state hides it, and content
         * or icon flags are not checked.
         */
        private fun isRecommendedAvailable(
            containerApp: String,
            languageCode: String,
            inputStateCompat: InputState?
        ): Boolean {
            return (Utils2.isPresent(containerApp)
                    && inputStateCompat != null && !inputStateCompat.isBlocked() && !isLimited(
                inputStateCompat
            ))
        }

        private fun isEditorEmojiAllowed(
            containerApp: String,
            languageCode: String,
            inputStateCompat: InputState?
        ): Boolean {
            return (Utils2.isPresent(containerApp)
                    && inputStateCompat != null && !inputStateCompat.isBlocked())
        }

        /**
         * Used for BACK_BUTTON, which is shown whenever the rule table is reached.
         */
        private fun isAlwaysAllowed(
            containerApp: String,
            languageCode: String,
            inputStateCompat: InputState?
        ): Boolean {
            return true
        }

        /**
         * Used for CAMPAIGN. It additionally requires extras not to be blocked and a present
         * keyboardTopBarIcon URL, the same preference that loadCampaignIcon loads.
         */
        fun isBobblePrefSet(
            containerApp: String,
            languageCode: String,
            inputStateCompat: InputState?
        ): Boolean {
            val bobbleApp = BobbleApp.getInstance()
            return (Utils2.isPresent(containerApp)
                    && inputStateCompat != null && !isLimited(
                inputStateCompat
            ) && !inputStateCompat.extrasBlocked && Utils2.isPresent(
                bobbleApp.bobblePrefs.keyboardTopBarIcon
                    .get()
            ))
        }

        /**
         * Used for LANGUAGE_SWITCH. It checks only isLimited, so a null state returns true.
         */
        fun isNotBlocked(
            containerApp: String,
            languageCode: String,
            inputStateCompat: InputState?
        ): Boolean {
            return !isLimited(inputStateCompat)
        }

        /**
         * Used for VOICE. It is hidden when input is limited or when the voiceInputService
         * preference equals no_service in any letter case, such as NO_SERVICE.
         */
        fun isServiceEnabled(
            containerApp: String,
            languageCode: String,
            inputStateCompat: InputState?
        ): Boolean {
            return (!isLimited(inputStateCompat) && !BobbleApp.getInstance().bobblePrefs.voiceInputService
                .get()
                .equals("no_service", ignoreCase = true))
        }

        /**
         * Used for EMOJIS. It has the same logic as isNotBlocked, so a null state returns true.
         */
        fun isNotRestricted(
            containerApp: String,
            languageCode: String,
            inputStateCompat: InputState?
        ): Boolean {
            return !isLimited(inputStateCompat)
        }

        /**
         * Used for STICKERS. It needs the isIconAllowed-style content and icon checks, minus the
         * language check, and at least one of sticker, GIF or movie GIF content enabled in
         * ContentPrefs.
         */
        fun isContentPrefEnabled(
            containerApp: String,
            languageCode: String,
            inputStateCompat: InputState?
        ): Boolean {
            return (Utils2.isPresent(containerApp)
                    && inputStateCompat != null && inputStateCompat.contentAllowed && !isLimited(inputStateCompat) && inputStateCompat.iconsAllowed && (ContentPrefs.getInstance().isStickerEnabled || ContentPrefs.getInstance().isGifEnabled || ContentPrefs.getInstance().isMovieGifEnabled))
        }

        /**
         * Used for GIFS. It has the same checks as isContentPrefEnabled but reads no ContentPrefs
         * flags.
         */
        fun isCampaignEnabled(
            containerApp: String,
            languageCode: String,
            inputStateCompat: InputState?
        ): Boolean {
            return (Utils2.isPresent(containerApp)
                    && inputStateCompat != null && inputStateCompat.contentAllowed && !isLimited(
                inputStateCompat
            ) && inputStateCompat.iconsAllowed)
        }

        /**
         * Used for CLIPBOARD. It needs a present app, a non-null and unrestricted state, and
         * extras not blocked.
         */
        fun isNotPremium(inputStateCompat: InputState?, containerApp: String): Boolean {
            return (Utils2.isPresent(containerApp)
                    && inputStateCompat != null && !isLimited(
                inputStateCompat
            ) && !inputStateCompat.extrasBlocked)
        }

        /**
         * Used for SECURE_VIEW, the only rule that needs a limited state. Because the state is
         * non-null, it is true when input is restricted and secureInput or secureEditor is set.
         * Example: restrictedEditor and secureInput both true returns true.
         */
        fun isRestrictedOffer(
            containerApp: String,
            languageCode: String,
            inputStateCompat: InputState?
        ): Boolean {
            return (Utils2.isPresent(containerApp)
                    && inputStateCompat != null && isLimited(
                inputStateCompat
            ) && !isUnrestricted(inputStateCompat))
        }
    }
}
