package com.quadarix.bobbleapp.languages;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.quadarix.bobbleapp.roomDB.model.KeyboardLanguageModel;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;

import app.helpers.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class LanguageUtils {

    /*
     * Gives the language code of the current layout
     * */
    public static String getCurrentLanguageCode() {
        return ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode();
    }

    /*
     * Gives the id of the current layout
     * */
    public static long getCurrentLayoutId() {
        // Return layout.id.
        return ActiveLanguages.getInstance().getCurrentLayout().getId();
    }

    /*
     * Gives the language id for the current layout
     * */
    public static long getCurrentLanguageId() {
        return ActiveLanguages.getInstance().getCurrentLayout().getLanguageId();
    }

    /*
     * Gives the language code of the next layout
     * */
    public static String getNextLayoutLanguageCode() {
        return ActiveLanguages.getInstance().getNextLayout().getLanguageCode();
    }

    /*
     * Gives the saved default English language id.
     * */
    public static int getSavedLanguageId() {
        return LanguagePrefs.getInstance().getDefaultEnglishLanguageId();
    }

    /*
     * Gives the saved default English layout id.
     * */
    public static int getDefaultEnglishLayoutId() {
        return LanguagePrefs.getInstance().getDefaultEnglishLayoutId();
    }

    /*
     * Returns the merged latin language ids, stored as a string separated by comma.
     * */
    public static String[] getLatinLanguageIds() {
        // A blank pref gives an empty array. split does not trim, so "1, 2" yields "1" and " 2".
        String latinIds = LanguagePrefs.getInstance().getMergedLatinFileIds();
        if ( Utils2.isBlank( latinIds ) ) {
            return new String[] {};
        }
        return latinIds.split( "," );
    }

    /*
     * Codes of at most three merged latin layouts, other than the saved language
     * */
    public static ArrayList<String> getMergedLanguageCodes() {
        Set<String> languageCodes = new LinkedHashSet<>();
        String latinIds = LanguagePrefs.getInstance().getMergedLatinFileIds();
        DebugLog.logError( "MergedDownload", "latinIds:" + latinIds );
        DebugLog.logError( "MergedDownload", "AllLayouts:" + ActiveLanguages.getInstance().getLayouts().size() );
        // Only new codes are counted. Two layouts with the same code use one of the three slots,
        // and the loop stops once three codes are held.
        int insertCount = 0;
        for ( LayoutsModel layoutsModel : ActiveLanguages.getInstance().getLayouts() ) {
            // The saved language is excluded because callers prefix its own code.
            if ( layoutsModel.getLanguageId() == getSavedLanguageId() ) continue;
            if ( !isMergedLatinId( latinIds, layoutsModel.getLanguageId() ) ) continue;
            if ( insertCount >= 3 )
                break;
            if ( !languageCodes.contains( layoutsModel.getLanguageCode() ) ) {
                languageCodes.add( layoutsModel.getLanguageCode() );
                insertCount++;
            }
        }

        // Codes keep the order of ActiveLanguages layouts, not sorted order.
        return new ArrayList<>( languageCodes );
    }

    /*
     * The version string sent to the server is the version of the current layout,
     * followed by the versions from the version map, each separated by '-'.
     * */

    public static String getVersionString() {
        LayoutsModel activeLayout = ActiveLanguages.getInstance().getCurrentLayout();
        // Only the merged versions are appended, never their codes. Current version 11 with map
        // {hi:22, mr:33} gives "11-22-33".
        StringBuilder versionBuilder = new StringBuilder( String.valueOf( activeLayout.getCurrentVersion() ) );

        // Only when the languageCode of the active layout starts with 'en'.
        if ( Utils2.isNotNull( activeLayout.getLanguageCode() ) && activeLayout.getLanguageCode().startsWith( "en" ) ) {
            // getEnglishVersionMap gets the versions of the merged layouts, sorted by language code.
            Map<String, Integer> codeMap = getEnglishVersionMap();
            if ( Utils2.not( codeMap.isEmpty() ) ) {
                for ( Map.Entry<String, Integer> row : codeMap.entrySet() ) {
                    // '-' separator is appended.
                    versionBuilder.append( "-" );

                    versionBuilder.append( row.getValue() );
                }
            }
        }
        return versionBuilder.toString();
    }

    /*
     * Distinct locales of all layouts, separated by ", ".
     * */
    public static String getLanguageLocales() {
        List<LayoutsModel> layoutsModels = ActiveLanguages.getInstance().getLayouts();
        List<String> codes = new ArrayList<>();
        for ( LayoutsModel row : layoutsModels ) {
            if ( !codes.contains( row.getLanguageLocale() ) )
                codes.add( row.getLanguageLocale() );
        }
        String value = codes.toString();
        // List.toString gives "[hi-IN, en-US]". The regex strips only the outer brackets, giving
        // "hi-IN, en-US". An empty list gives "".
        value = value.replaceAll( "(^\\[|\\]$)", "" );
        return value;
    }

    /*
     *
     * Stores the versions of at most three merged latin layouts by language code,
     * sorted by `languageCode`. It is a TreeMap.
     *
     * */
    private static Map<String, Integer> getEnglishVersionMap() {
        // Version map has Key-Value pair as language code and their version --- Sorted by language code.
        Map<String, Integer> versionMap = new TreeMap<>();
        int count = 0;
        String latinIds = LanguagePrefs.getInstance().getMergedLatinFileIds();

        for ( LayoutsModel layoutsModel : ActiveLanguages.getInstance().getLayouts() ) {
            // Layouts whose languageCode starts with 'en' are skipped.
            if ( !Utils2.not( layoutsModel.getLanguageCode().startsWith( "en" ) ) ) continue;
            if ( !isMergedLatinId( latinIds, layoutsModel.getLanguageId() ) ) continue;
            // The count is checked before insertion, so the map holds at most three entries. A
            // repeated code overwrites its entry but still uses up a count.
            if ( count >= 3 )
                break;
            versionMap.put( layoutsModel.getLanguageCode(), layoutsModel.getCurrentVersion() );
            count++;
        }

        return versionMap;
    }

    /*
     * Build language code string and its corresponding version string, like en-hi-hg and 11-22-33.
     * */
    public static Pair<String, String> getLanguageCodeAndVersion( LayoutsModel layoutsModel ) {
        try {
            StringBuilder languageCode;
            StringBuilder version;
            // Only the saved language gets merged codes. Any other layout returns just its own
            // code and version, and no limit of three applies here.
            if ( getSavedLanguageId() == layoutsModel.getLanguageId() ) {
                List<LayoutsModel> selectedLayouts = new ArrayList<>();
                Set<String> languagecodes = new HashSet<>();
                selectedLayouts.add( layoutsModel );
                languagecodes.add( layoutsModel.getLanguageCode() );
                String latinIds = LanguagePrefs.getInstance().getMergedLatinFileIds();
                for ( LayoutsModel model : ActiveLanguages.getInstance().getLayouts() ) {
                    if ( model.getLanguageId() == layoutsModel.getLanguageId() ) continue;
                    // A code is marked as seen before the latin check. A non-latin layout listed
                    // earlier therefore blocks a later latin layout with the same code.
                    if ( languagecodes.contains( model.getLanguageCode() ) ) continue;
                    languagecodes.add( model.getLanguageCode() );
                    if ( isMergedLatinId( latinIds, model.getLanguageId() ) ) {
                        insertLangaugeLayoutModel( selectedLayouts, model );
                    }
                }

                // Insertion keeps the whole list sorted by code, including the saved layout. The
                // saved layout need not come first: "hi" before "mr" gives "hi-mr", "22-33".
                languageCode = new StringBuilder( selectedLayouts.get( 0 ).getLanguageCode() );
                version = new StringBuilder( String.valueOf( selectedLayouts.get( 0 ).getCurrentVersion() ) );

                for ( int index = 1; index < selectedLayouts.size(); index++ ) {
                    LayoutsModel model = selectedLayouts.get( index );
                    languageCode.append( "-" ).append( model.getLanguageCode() );
                    version.append( "-" ).append( model.getCurrentVersion() );
                }
            } else {
                languageCode = new StringBuilder( layoutsModel.getLanguageCode() );
                version = new StringBuilder( String.valueOf( layoutsModel.getCurrentVersion() ) );
            }
            return new Pair<>( languageCode.toString(), version.toString() );
        } catch ( Exception e ) {
            return new Pair<>( "", "" );
        }
    }

    /*
     * Insert one layout model in between accurate place in the array of layouts.
     * Here, Ordering check is languageCode.
     * */
    private static void insertLangaugeLayoutModel( List<LayoutsModel> selectedLayouts, LayoutsModel layoutsModel ) {
        int totalModels = selectedLayouts.size(), insertIndex = 0;
        for ( int index = 0; index < totalModels; index++ ) {
            LayoutsModel model = selectedLayouts.get( index );
            // A null code never breaks out of the loop, so it is appended at the end. A code equal
            // to an existing one goes after it.
            if ( layoutsModel.getLanguageCode() != null && layoutsModel.getLanguageCode().compareTo( model.getLanguageCode() ) < 0 ) {
                break;
            }
            insertIndex++;
        }
        selectedLayouts.add( insertIndex, layoutsModel );
    }

    /*
     * Whether the language id is one of the comma separated merged latin ids.
     * */
    private static boolean isMergedLatinId( String latinIds, long languageId ) {
        String id = String.valueOf( languageId );
        for ( String row : latinIds.split( "," ) ) {
            if ( row.trim().equals( id ) ) return true;
        }
        return false;
    }

    /*
     * Groups the layouts by language id into downloaded languages, not downloaded languages
     * and not downloaded suggested languages.
     * */
    public static LanguageLists groupLayoutsByLanguage( List<LayoutsModel> layoutsModels ) {
        ArrayList<Long> downloadedLanguageIds = new ArrayList<>();
        ArrayList<Long> nonDownloadedLanguageIds = new ArrayList<>();
        for ( LayoutsModel layoutsModel : layoutsModels ) {
            long languageId = layoutsModel.getLanguageId();
            // A language with both downloaded and non-downloaded layouts appears in both id lists.
            // Ids keep first-seen order.
            if ( layoutsModel.isDownloaded() ) {
                if ( !downloadedLanguageIds.contains( languageId ) )
                    downloadedLanguageIds.add( languageId );
            }

            if ( !layoutsModel.isDownloaded() ) {
                if ( !nonDownloadedLanguageIds.contains( languageId ) )
                    nonDownloadedLanguageIds.add( languageId );
            }
        }

        ArrayList<KeyboardLanguageModel> downloadedLanguages = new ArrayList<>();
        ArrayList<KeyboardLanguageModel> updatableLanguages = new ArrayList<>();
        ArrayList<KeyboardLanguageModel> deletedLanguages = new ArrayList<>();

        for ( long languageId : downloadedLanguageIds ) {
            KeyboardLanguageModel keyboardLanguageModel = new KeyboardLanguageModel();
            keyboardLanguageModel.setId( languageId );
            for ( LayoutsModel layoutsModel : layoutsModels ) {
                if ( languageId == layoutsModel.getLanguageId() ) {
                    keyboardLanguageModel.setName( layoutsModel.getLanguageName() );
                    keyboardLanguageModel.setCode( layoutsModel.getLanguageCode() );
                    keyboardLanguageModel.addLayoutsModel( layoutsModel );
                }
            }
            downloadedLanguages.add( keyboardLanguageModel );
        }

        for ( long languageId : nonDownloadedLanguageIds ) {
            KeyboardLanguageModel keyboardLanguageModel = new KeyboardLanguageModel();
            keyboardLanguageModel.setId( languageId );
            boolean suggested = false;
            for ( LayoutsModel layoutsModel : layoutsModels ) {
                if ( languageId == layoutsModel.getLanguageId() ) {
                    keyboardLanguageModel.setName( layoutsModel.getLanguageName() );
                    keyboardLanguageModel.setCode( layoutsModel.getLanguageCode() );
                    keyboardLanguageModel.addLayoutsModel( layoutsModel );
                    // Name, code and the suggested flag come from the last matching layout in the
                    // list. Suggested languages go to deletedLanguages, all others to
                    // updatableLanguages.
                    suggested = layoutsModel.isSuggested();
                }
            }

            if ( suggested ) {
                deletedLanguages.add( keyboardLanguageModel );
            } else {
                updatableLanguages.add( keyboardLanguageModel );
            }
        }

        LanguageLists languageLists = new LanguageLists();
        languageLists.downloadedLanguages = downloadedLanguages;
        languageLists.updatableLanguages = updatableLanguages;
        languageLists.deletedLanguages = deletedLanguages;

        return languageLists;
    }

    /*
     * Joins the strings with the ',' separator.
     * */
    public static String joinWithComma( List<String> list ) {
        StringBuilder textSB = new StringBuilder( "" );
        for ( String text : list ) {
            // The comma is added only once the builder holds text. ["a","b"] gives "a,b", and an
            // empty list gives "".
            if ( Utils2.isPresent( textSB.toString() ) ) {
                textSB.append( "," );
            }

            textSB.append( text );
        }

        return textSB.toString();
    }

    /*
     * Load language preview image for the language id from the assets.
     *
     * Note: The file is in either "language_previews/dark/" or "language_previews/light/".
     * */
    public static Bitmap loadLanguagePreview( Context context, long languageId, boolean darkTheme ) {
        // The result is null when context is null, the asset is missing or decoding fails.
        // Language id 5 with the dark theme reads "language_previews/dark/5.png".
        Bitmap bitmap = null;

        if ( context == null ) return null;

        String fileName;

        String languageIdString = languageId + ".png";

        if ( darkTheme ) {
            fileName = AppUtils.concat( "language_previews/dark/", languageIdString );
        } else {
            fileName = AppUtils.concat( "language_previews/light/", languageIdString );
        }

        AssetManager assetManager = context.getResources().getAssets();
        try {
            InputStream inputStream = assetManager.open( fileName );
            bitmap = BitmapFactory.decodeStream( inputStream );
            inputStream.close();
        } catch ( IOException e ) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /*
     * Appends the sorted merged language codes to a language code starting with 'en', separated by '-'.
     * */
    public static String appendMergedLanguageCodes( String languageCode ) {
        // A null or non-"en" code is returned unchanged. "en" with merged codes [mr, hi] gives
        // "en-hi-mr".
        if ( Utils2.isNotNull( languageCode ) && languageCode.startsWith( "en" ) ) {
            ArrayList<String> mergedLangaugeCodes = getMergedLanguageCodes();
            if ( Utils2.not( mergedLangaugeCodes.isEmpty() ) ) {
                Collections.sort( mergedLangaugeCodes );
                StringBuilder builder = new StringBuilder( languageCode );
                for ( String language : mergedLangaugeCodes ) {
                    builder.append( "-" ).append( language );
                }
                languageCode = builder.toString();
            }
        }
        return languageCode;
    }
}
