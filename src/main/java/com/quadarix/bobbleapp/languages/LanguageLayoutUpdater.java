/*
 * Keeps the local layouts table in step with the language schema from the server. fetchLayouts
 * checks a time throttle and then requests the languages. On the io scheduler, handleSchema turns
 * each keyboard language's layouts into LayoutsModel rows, and refreshLayouts compares them with
 * the database by layout id: rows the server no longer lists are deleted, new ones are inserted,
 * and every server row is updated with the local state carried over. Rows returned by
 * getByFlag(true) are then passed to the download manager, and the call time is saved on the main
 * thread only after success.
 */
package com.quadarix.bobbleapp.languages;

import com.quadarix.bobbleapp.languages.data.network.NetworkApi;
import com.quadarix.bobbleapp.languages.data.network.model.ApiKeyboardLanguages;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageLayouts;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageSchema;
import com.quadarix.bobbleapp.prefs.ApiCallPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.FileUtils;
import com.quadarix.bobbleapp.util.Utils2;

import app.helpers.AppUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LanguageLayoutUpdater {

    private static LanguageLayoutUpdater instance;

    public static LanguageLayoutUpdater getInstance() {
        if ( instance == null ) {
            synchronized ( LanguageLayoutUpdater.class ) {
                instance = new LanguageLayoutUpdater();
            }
        }

        return instance;
    }

    /**
     * Does nothing until languages are seeded. The interval pref is in seconds and is scaled to
     * milliseconds: 3600 becomes 3,600,000, so a request goes out after an hour, when no call was
     * ever recorded (lastCall <= 0), or when force is set. deleteLocal is only passed on to
     * getLanguages.
     */
    public void fetchLayouts( boolean force, boolean deleteLocal ) {
        if ( !LanguagePrefs.getInstance().isLanguageSeeded() ) return;
        long lastCall = ApiCallPrefs.getInstance().getLastConfigCallTimestamp();
        long interval = ( ApiCallPrefs.getInstance().getKbRequestLanguageApiRequestInterval() ) * 1000L;
        if ( force || lastCall <= 0 || ( System.currentTimeMillis() - lastCall ) >= interval ) {
            // map comes after subscribeOn, so handleSchema and all its database and file work run
            // on the io thread. observeOn moves only the observer callbacks to the main thread.
            NetworkApi.getInstance().getLanguages( deleteLocal ).subscribeOn( Schedulers.io() ).map( this::handleSchema ).observeOn( AndroidSchedulers.mainThread() ).subscribe( new SingleObserver<List>() {
                @Override
                public void onSubscribe( Disposable disposable ) {

                }

                @Override
                public void onSuccess( List res ) {
                    // The timestamp is written only on success, so after an error the next call is
                    // not throttled and retries.
                    ApiCallPrefs.getInstance().setLastConfigCallTimestamp( System.currentTimeMillis() );
                    ApiCallPrefs.getInstance().apply();
                }

                @Override
                public void onError( Throwable e ) {
                    // Failures are only logged, and the stored call time stays unchanged.
                    DebugLog.logException( e );
                }
            } );
        }
    }

    /**
     * The returned empty list only signals completion to onSuccess. A null schema, or one with no
     * keyboard languages, skips the refresh but still counts as success, so the call time is still
     * updated.
     */
    private List handleSchema( ApiLanguageSchema schema ) {
        if ( schema != null && schema.getKeyboardLanguages() != null && schema.getKeyboardLanguages().size() > 0 ) {
            refreshLayouts( convertToLayoutModels( schema.getKeyboardLanguages() ) );
        }

        return new ArrayList<>();
    }

    /**
     * Both diffs are taken from one database snapshot, before any write. Inserts run before
     * mergeLocalState, so its updateLayout finds rows for new layouts too. The flagged rows are
     * read again only after all writes, so the download manager sees the merged state.
     */
    private void refreshLayouts( List<LayoutsModel> latestLayouts ) {
        List<LayoutsModel> localLayouts = BobbleRoomDB.getDatabase().getLayoutsDao().getAll();
        List<LayoutsModel> layoutsToBeDeleted = findRemovedLayouts( latestLayouts, localLayouts );
        List<LayoutsModel> layoutsToBeInserted = findNewLayouts( latestLayouts, localLayouts );
        deleteLayouts( layoutsToBeDeleted, latestLayouts );
        insertLayouts( layoutsToBeInserted );
        mergeLocalState( latestLayouts, localLayouts );
        localLayouts = BobbleRoomDB.getDatabase().getLayoutsDao().getByFlag( true );
        LanguageDownloadManager.getInstance().downloadLanguages( localLayouts );
    }

    private void insertLayouts( List<LayoutsModel> layoutsToBeInserted ) {
        try {
            for ( LayoutsModel layoutsModel : layoutsToBeInserted ) {
                BobbleRoomDB.getDatabase().getLayoutsDao().insertLayout( layoutsModel );
            }
        } catch ( Exception e ) {
            DebugLog.logException( e );
        }
    }

    /**
     * Receives local rows whose layout id the server dropped. The language directory is checked by
     * language id against the latest list. Example: language 5 has layouts 10 and 11 and the
     * server now lists only 11. Row 10 is deleted, and the directory stays because language 5 is
     * still listed.
     */
    private void deleteLayouts( List<LayoutsModel> layoutsToBeDeleted, List<LayoutsModel> latestLayouts ) {
        try {
            for ( LayoutsModel layoutsModel : layoutsToBeDeleted ) {
                // The language directory is shared by the language's layouts, so it is removed,
                // before the row, only when the server lists none of them. A failure stops the
                // loop, so later layouts in the list stay in the database.
                boolean languageListed = false;
                for ( LayoutsModel latest : latestLayouts ) {
                    if ( latest.getLanguageId() == layoutsModel.getLanguageId() ) languageListed = true;
                }
                if ( !languageListed )
                    FileUtils.deletePath( getLanguageDirectory( layoutsModel.getLanguageId() ) );
                BobbleRoomDB.getDatabase().getLayoutsDao().deleteLayout( layoutsModel );
            }
        } catch ( Exception e ) {
            DebugLog.logException( e );
        }
    }

    /**
     * Builds <private dir>/resources/languages/bobble_keyboard_language_<id>, for example
     * bobble_keyboard_language_7 for id 7. mkdirs creates every level, so the directory exists
     * even when the path is only wanted for deletion.
     */
    private String getLanguageDirectory( long languageId ) {
        StringBuilder sessionString = new StringBuilder();
        AppUtils.appendPrivateDirectory( sessionString );
        String sessionDirName = sessionString.toString();
        String root = sessionDirName + File.separator + "resources";
        new File( root ).mkdirs();
        String languages = root + File.separator + "languages";
        new File( languages ).mkdirs();
        String languageDirectory = languages + File.separator + "bobble_keyboard" + "_" + "language" + "_" + languageId;
        new File( languageDirectory ).mkdirs();

        return languageDirectory;
    }

    /**
     * Collects the local rows whose id matches no server layout, using a nested scan. If an
     * exception is thrown, the rows found so far are returned.
     */
    private List<LayoutsModel> findRemovedLayouts( List<LayoutsModel> latestLayouts, List<LayoutsModel> localLayouts ) {
        List<LayoutsModel> removedLayouts = new ArrayList<>();
        try {
            for ( LayoutsModel localLayout : localLayouts ) {
                boolean found = false;
                for ( LayoutsModel layoutsModel : latestLayouts ) {
                    if ( localLayout.getId() == layoutsModel.getId() ) {
                        found = true;
                        break;
                    }
                }

                if ( !found ) {
                    removedLayouts.add( localLayout );
                }
            }
        } catch ( Exception e ) {
            DebugLog.logException( e );
        }

        return removedLayouts;
    }

    /**
     * The mirror of findRemovedLayouts: collects server layouts whose id has no local row yet.
     * Because of that, these are inserted rather than only updated.
     */
    private List<LayoutsModel> findNewLayouts( List<LayoutsModel> latestLayouts, List<LayoutsModel> localLayouts ) {
        List<LayoutsModel> newLayouts = new ArrayList<>();
        try {
            for ( LayoutsModel latestlayout : latestLayouts ) {
                boolean found = false;
                for ( LayoutsModel localLayout : localLayouts ) {
                    if ( localLayout.getId() == latestlayout.getId() ) {
                        found = true;
                        break;
                    }
                }

                if ( !found ) {
                    newLayouts.add( latestlayout );
                }
            }
        } catch ( Exception e ) {
            DebugLog.logException( e );
        }

        return newLayouts;
    }

    /**
     * The first pass finishes before any model is built. It copies each non-null transliteration
     * URL and checksum from a language's layouts onto the language, so a later layout overrides an
     * earlier one. Example: layout A has mapping URL u1 and layout B has null, so the language
     * keeps u1. Every layout of that language is then built from the same merged values.
     */
    private List<LayoutsModel> convertToLayoutModels( List<ApiKeyboardLanguages> keyboardLanguages ) {
        // Each layout gets the next index, which only offsets its local timestamp.
        int layoutBit = 1;
        List<LayoutsModel> layoutsModels = new ArrayList<>();
        // row follows the position of keyboardLanguage in the list, so set puts the same object
        // back at its own index.
        int row = 0;
        for ( ApiKeyboardLanguages keyboardLanguage : keyboardLanguages ) {
            List<ApiLanguageLayouts> layouts = keyboardLanguage.getLayouts();
            if ( layouts != null ) {
                for ( ApiLanguageLayouts layout : layouts ) {
                    if ( layout.getTransliterationMappingURL() != null )
                        keyboardLanguage.setTransliterationMappingURL( layout.getTransliterationMappingURL() );
                    if ( layout.getTransliterationRegexMappingURL() != null )
                        keyboardLanguage.setTransliterationRegexMappingURL( layout.getTransliterationRegexMappingURL() );
                    if ( layout.getTransliterationCharacterMappingURL() != null )
                        keyboardLanguage.setTransliterationCharacterMappingURL( layout.getTransliterationCharacterMappingURL() );
                    if ( layout.getTransliterationMappingFileChecksum() != null )
                        keyboardLanguage.setTransliterationMappingFileChecksum( layout.getTransliterationMappingFileChecksum() );
                    if ( layout.getTransliterationCharacterMappingFileChecksum() != null )
                        keyboardLanguage.setTransliterationCharacterMappingFileChecksum( layout.getTransliterationCharacterMappingFileChecksum() );
                    if ( layout.getTransliterationModelFileURL() != null )
                        keyboardLanguage.setTransliterationModelURL( layout.getTransliterationModelFileURL() );
                    keyboardLanguages.set( row, keyboardLanguage );
                }
            }
            row++;
        }
        for ( ApiKeyboardLanguages keyboardLanguage : keyboardLanguages ) {
            List<ApiLanguageLayouts> layouts = keyboardLanguage.getLayouts();
            if ( layouts != null ) {
                for ( ApiLanguageLayouts layout : layouts ) {
                    LayoutsModel layoutsModel = LayoutsModel.fromLanguageLayout( layout, keyboardLanguage, layoutBit );
                    // The index runs across all languages, not per language. Two languages with 2
                    // and 1 layouts get 1, 2 and 3.
                    layoutBit++;
                    layoutsModels.add( layoutsModel );
                }
            }
        }


        return layoutsModels;
    }

    /**
     * For each server layout with a matching local id, it keeps the local position, downloaded
     * flag and file URIs, so a schema refresh does not lose downloaded files. ActiveLanguages is
     * told when the transliteration algorithm orders or the decay threshold differ from the stored
     * row.
     */
    private void mergeLocalState( List<LayoutsModel> latestLayouts, List<LayoutsModel> localLayouts ) {
        try {
            // Keeps the local timestamps of the layouts distinct.
            int timePadding = 1;
            for ( LayoutsModel latest : latestLayouts ) {
                for ( LayoutsModel local : localLayouts ) {
                    if ( latest.getId() != local.getId() ) continue;
                    latest.setCurrentPosition( local.getCurrentPosition() );
                    latest.setDownloaded( local.isDownloaded() );
                    latest.setDictionaryUri( local.getDictionaryUri() );
                    latest.setKeywordEmojiMappingUri( local.getKeywordEmojiMappingUri() );
                    latest.setLatinKeywordEmojiMappingUri( local.getLatinKeywordEmojiMappingUri() );
                    latest.setTransliterationMappingUri( local.getTransliterationMappingUri() );
                    latest.setTransliterationRegexMappingUri( local.getTransliterationRegexMappingUri() );
                    latest.setTransliterationCharacterMappingUri( local.getTransliterationCharacterMappingUri() );
                    latest.setMergedDictionaryUri( local.getMergedDictionaryUri() );
                    latest.setAppnextPlaystoreCategoryDictionaryURI( local.getAppnextPlaystoreCategoryDictionaryURI() );
                    latest.setAppnextBrowserCategoryDictionaryURI( local.getAppnextBrowserCategoryDictionaryURI() );
                    latest.setTransliterationModelURI( local.getTransliterationModelURI() );
                    if ( !Utils2.listsEqual( latest.getTransliterationAlgoUsageOrders(), local.getTransliterationAlgoUsageOrders() ) )
                        ActiveLanguages.getInstance().updateTransliterationUsage( latest );


                    if ( latest.getPersonalizedDictionaryDecayMinThreshold() != local.getPersonalizedDictionaryDecayMinThreshold() )
                        ActiveLanguages.getInstance().updateDecayThreshold( latest );

                    break;
                }
                // Every server layout gets a timestamp, matched or not. The padding starts at 1
                // and grows by 10, so three layouts get now+1, now+11 and now+21.
                latest.setLocalTimestamp( System.currentTimeMillis() + timePadding );
                DebugLog.logError( "LanguageDebugs", "id:" + latest.getLanguageId() + ":name:" + latest.getLanguageName() + ":timestamp:" + latest.getLocalTimestamp() );
                timePadding += 10;
                // Each layout is written as soon as it is merged. An exception ends the loop, and
                // the later layouts keep their old rows.
                BobbleRoomDB.getDatabase().getLayoutsDao().updateLayout( latest );
            }
        } catch ( Exception e ) {
            DebugLog.logException( e );
        }
    }
}
