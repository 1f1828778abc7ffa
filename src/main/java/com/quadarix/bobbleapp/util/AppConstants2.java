package com.quadarix.bobbleapp.util;

/**
 * Enums and values shared by the keyboard and the app. Enum names are stored: AdPrefs builds pref
 * keys from a ShareSource's string form, so renaming a constant loses the values saved under it.
 */
public final class AppConstants2 {

    /**
     * BobbleApp sets this to the running package name + ".bobble.fileprovider" at start, which must
     * match the provider's authority in the manifest.
     */
    public static String FILE_PROVIDER_AUTHORITY = AppConstants.applicationId + ".bobble.fileprovider";

    /** Directory under the private "resources" directory for GIF files made only to be shared. */
    public static final String TEMPORARY_GIFS_DIR = "temporaryGifs";

    /** Packs per page of the sticker store listing. */
    public static final int MIN_SIZE = 10;
    /** Packs per page of the GIF store listing. */
    public static final int MAX_SIZE = 20;

    public static final String MIME_PNG = "image/png";
    public static final String MIME_GIF = "image/gif";
    public static final String MIME_JPEG = "image/jpeg";
    public static final String MIME_WEBP_STICKER = "image/webp.wasticker";

    /** Intent extra with the picked image's Uri, read by the custom theme screen. */
    public static final String IMAGE_URI_KEY = "image_uri";

    /** Passed with each logged event. */
    public enum ItemCount {
        THREE
    }

    /** Where content is shared from or an ad is placed: the app's own screens or the keyboard. */
    public enum ShareSource {
        APP,
        KEYBOARD
    }

    /** Vocabulary of a keyboard layout. */
    public enum Language {
        ENGLISH,
        HINDI,
        OTHERS
    }

    public enum AdProvider {
        NONE,
        BOBBLE_API,
        APPNEXT,
        TIL,
        ADMOB_BANNER,
        GOOGLE_AD_MANAGER
    }

    public enum AdStatus {
        REQUESTED,
        RECEIVED,
        DISPLAYED,
        CLICKED,
        FAILED
    }
}
