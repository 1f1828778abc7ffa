/*
 * Holds the process-wide list of enabled keyboard layouts and which one is selected, loading both
 * from LanguagePrefs when the class initialises. The eager singleton reads the stored layout list,
 * falling back to one built-in English layout, then aligns selectedIndex with the stored
 * current-language value. switchToNextLayout moves the selection forward and persists the new id,
 * while getCurrentLayout and getNextLayout skip a single "macaronic" entry and wrap around.
 * setLayouts and updateLanguage replace or patch the list, notify KeyboardLanguageManager and
 * write the list back through LanguagePrefs; the update methods copy per-language data to every
 * layout sharing a language id.
 */
package com.quadarix.bobbleapp.languages;

import com.android.inputmethod.keyboard.KeyboardController;
import com.quadarix.bobbleapp.analytics2.KeyboardLanguageManager;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ActiveLanguages {
    /**
     * getLayouts hands out this very list rather than a copy, so callers that change it also
     * change what selectedIndex points at and what setLayouts later stores.
     */
    private List<LayoutsModel> layouts = new ArrayList<>();
    /**
     * A position in layouts, not a layout id; it is not kept in range by itself, so every reader
     * checks bounds or takes it modulo the list size.
     */
    private int selectedIndex;
    /**
     * Created eagerly, so the constructor reads LanguagePrefs the first time ActiveLanguages is
     * touched.
     */
    private static ActiveLanguages instance = new ActiveLanguages();

    private ActiveLanguages() {
        DebugLog.logError("ActiveLanguagesHolder","constructor");
        // getEnabledLayouts turns a missing or empty stored value into an empty list, so the else
        // branch covers the case where nothing is stored.
        List<LayoutsModel> layoutsModels = LanguagePrefs.getInstance().getEnabledLayouts();
        if(layoutsModels!=null && layoutsModels.size()>0){
            layouts = layoutsModels;
        }
        else{
            layouts.add(createDefaultLayout());
        }
        // Must run after layouts is assigned, since it searches this list.
        updateSelectedIndex();
    }


    /**
     * Linear scan for the layout whose id equals the stored current-language value. Example:
     * stored 7 with layout ids [5, 7, 9] gives index 1. With no match, selectedIndex keeps its
     * previous value, which is 0 right after construction.
     */
    public void updateSelectedIndex(){
        int i=0;
        long currentLanguage = LanguagePrefs.getInstance().getCurrentLanguage();
        for (LayoutsModel layoutsModel : layouts) {
            if (currentLanguage == layoutsModel.getId()) {
                selectedIndex = i;
                break;
            }
            i++;
        }
    }


    public static ActiveLanguages getInstance() {
        return instance;
    }

    /**
     * Returns the live list, so edits made through it are seen by the selection methods and by the
     * next persist.
     */
    public List<LayoutsModel> getLayouts() {
        return layouts;
    }


    /**
     * This getter can change state. A "macaronic" entry at selectedIndex is skipped by advancing
     * selectedIndex itself, wrapping to the start of the list. A fresh default layout is returned
     * only when the index is out of range.
     */
    public LayoutsModel getCurrentLayout() {
        // Example: three layouts, selectedIndex 2 on a macaronic entry, so the index becomes 0; a
        // second macaronic entry right after it is not skipped.
        if (selectedIndex >= 0 && selectedIndex < layouts.size() && layouts.get(selectedIndex).getType().equalsIgnoreCase("macaronic")) {
            selectedIndex = (selectedIndex + 1) % layouts.size();
        }
        if(selectedIndex>=0 && selectedIndex<layouts.size()) {
            return layouts.get(selectedIndex);
        }else{
            // Reached when layouts is empty. The default layout is built afresh on each call and
            // is never added to the list.
            return createDefaultLayout();
        }

    }

    /**
     * Previews the next layout without touching selectedIndex. Like switchToNextLayout, it skips at
     * most one macaronic entry and wraps. With 3 layouts, selection 1 and a macaronic entry at 2,
     * nextIndex becomes 0.
     */
    public LayoutsModel getNextLayout() {
       if(layouts!=null && layouts.size()>0){
           int nextIndex = (selectedIndex + 1)%layouts.size();

           if (nextIndex >= 0 && nextIndex < layouts.size() && layouts.get(nextIndex).getType().equalsIgnoreCase("macaronic")) {
               nextIndex = (nextIndex + 1)%layouts.size();
           }
           if (nextIndex >= 0 && nextIndex < layouts.size()) {
               return layouts.get(nextIndex);
           }
       }
        return createDefaultLayout();
    }

    /**
     * With 4 layouts, selectedIndex 3 and a macaronic entry at 0, the index goes to 0 and then to
     * 1. The size check makes an empty list a no-op, and the modulo keeps the index in range.
     */
    public void switchToNextLayout() {
        if(layouts!=null && layouts.size()>0){
            selectedIndex = (selectedIndex + 1)%layouts.size();
            if(layouts.get(selectedIndex).getType().equalsIgnoreCase("macaronic")){
                selectedIndex = (selectedIndex + 1)%layouts.size();
            }
            // The new id is only staged here; apply() on the next line is what commits it, so the
            // choice survives a fresh constructor run.
            LanguagePrefs.getInstance().setCurrentLanguage(layouts.get(selectedIndex).getId());
            LanguagePrefs.getInstance().apply();
        }
    }

    /**
     * True when some layout is neither the default English layout nor macaronic.
     */
    public boolean hasOtherLanguage(){
        for(LayoutsModel layoutsModel:getLayouts()){
            if(layoutsModel.getId() != LanguageUtils.getDefaultEnglishLayoutId() && !layoutsModel.getType().equalsIgnoreCase("macaronic")){
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new English qwerty layout from the ids LanguageUtils reports; each call returns a
     * different object, which the fallbacks in this class rely on instead of a stored list entry.
     */
    public LayoutsModel createDefaultLayout() {
        LayoutsModel layoutsModel = new LayoutsModel();
        layoutsModel.setId(LanguageUtils.getDefaultEnglishLayoutId());
        layoutsModel.setLanguageId(LanguageUtils.getSavedLanguageId());
        layoutsModel.setType("inscript");
        layoutsModel.setIdentifier("qwerty");
        layoutsModel.setLanguageCode("en");
        layoutsModel.setLanguageLocale("en_IN");
        return layoutsModel;
    }

    /**
     * In the DB flow, the selection is matched against the default English layout id, falling back to
     * 0.
     */
    public void setLayouts(List<LayoutsModel> layouts,boolean loadFromDBFlow) {
        // layouts must not be null, since its size is read before anything else.
        DebugLog.logError("MergedDownload","layouts:"+layouts.size());
        int newIndex = 0;
        if(loadFromDBFlow){
            long layoutId = LanguageUtils.getDefaultEnglishLayoutId();
            this.layouts = layouts;
            selectedIndex = 0;
            for (LayoutsModel layoutsModel : layouts) {
                if(layoutsModel.getId()==layoutId){
                    selectedIndex = newIndex;
                    break;
                }
                newIndex++;
            }
        }
        else{
            // The non-DB path keeps the user's choice: the current layout is read from the old
            // list before the swap, and its id is then searched for in the new list.
            LayoutsModel currentLayout = getCurrentLayout();
            for(LayoutsModel layoutsModel:layouts){
                if(layoutsModel.getId()==currentLayout.getId()){
                    selectedIndex = newIndex;
                    break;
                }
                newIndex++;
            }
            this.layouts = layouts;
            // Catches both an id that is absent from the new list and an old index that lands on a
            // different layout. Example: old [A, B] with B selected, new [C, D]: no match, the
            // index stays 1, D is not B, so the index falls to 0.
            if(getCurrentLayout().getId()!=currentLayout.getId()){
                selectedIndex = 0;
            }
        }

        // Runs after the selection is settled, so the language manager gets the final layout; the
        // list is then staged and committed.
        KeyboardLanguageManager.getInstance().setKeyboardLanguage(getCurrentLayout());
        LanguagePrefs.getInstance().setEnabledLayouts(this.layouts);
        LanguagePrefs.getInstance().apply();
    }

    /**
     * Several layouts can share a language id, so the threshold is copied to all of them. It is
     * pushed to the KeyboardController only when the current layout has that language and the instance is
     * non-null.
     */
    public void updateDecayThreshold(LayoutsModel updatingLayout) {
        LayoutsModel currentLayout = getCurrentLayout();
        for(LayoutsModel layoutsModel: getLayouts()){
            // Matching is by language id, so every layout of that language receives the threshold,
            // whatever the layout id of updatingLayout.
            if(layoutsModel.getLanguageId() == updatingLayout.getLanguageId()){
                layoutsModel.setPersonalizedDictionaryDecayMinThreshold(updatingLayout.getPersonalizedDictionaryDecayMinThreshold());
            }
        }
        if (currentLayout.getLanguageId() == updatingLayout.getLanguageId()) {
            KeyboardController keyboardController = KeyboardController.getInstance();
            if (keyboardController != null) {
                if (currentLayout.getLanguageId() == updatingLayout.getLanguageId()) {
                    keyboardController.updateDecayMinThreshold(updatingLayout.getPersonalizedDictionaryDecayMinThreshold());
                }
            }
        }
    }

    /**
     * Copies the transliteration usage orders to every layout with the same language id; only the
     * in-memory layouts change, and nothing here writes to LanguagePrefs or the keyboard.
     */
    public void updateTransliterationUsage(LayoutsModel updatingLayout) {
        for(LayoutsModel layoutsModel: getLayouts()){
            if(layoutsModel.getLanguageId() == updatingLayout.getLanguageId()){
                layoutsModel.setTransliterationAlgoUsageOrders(updatingLayout.getTransliterationAlgoUsageOrders());
            }
        }
    }

    public void updateLanguage(LayoutsModel layoutsModel){
        DebugLog.logError("MergedDownload","updateLanguage:"+layoutsModel.getId());
        // A separate LanguageModel object built from the current layout before the loop patches or
        // replaces list entries, so the reload below can be given the layout as it stood before
        // the update.
        LayoutsModel currentLayout = new LayoutsModel(getCurrentLayout());
        boolean needToRefreshDictInCurrentDict = false;
        for (int i = 0; i < layouts.size(); i++) {
            LayoutsModel lm = layouts.get(i);
            // This test does not depend on lm, so for a non-empty list the flag ends up true
            // exactly when the current layout has the updated language.
            if (currentLayout.getLanguageId() == layoutsModel.getLanguageId()) {
                needToRefreshDictInCurrentDict = true;
            }
            // Every layout of the same language gets the new resource URIs and version, so layouts
            // of one language point at the same resources.
            if (lm.getLanguageId() == layoutsModel.getLanguageId()) {
                lm.setDictionaryUri(layoutsModel.getDictionaryUri());
                lm.setKeywordEmojiMappingUri(layoutsModel.getKeywordEmojiMappingUri());
                lm.setLatinKeywordEmojiMappingUri(layoutsModel.getLatinKeywordEmojiMappingUri());
                lm.setTransliterationRegexMappingUri(layoutsModel.getTransliterationRegexMappingUri());
                lm.setTransliterationCharacterMappingUri(layoutsModel.getTransliterationCharacterMappingUri());
                lm.setTransliterationMappingUri(layoutsModel.getTransliterationMappingUri());
                lm.setMergedDictionaryUri(layoutsModel.getMergedDictionaryUri());
                lm.setAppnextBrowserCategoryDictionaryURI(layoutsModel.getAppnextBrowserCategoryDictionaryURI());
                lm.setAppnextPlaystoreCategoryDictionaryURI(layoutsModel.getAppnextPlaystoreCategoryDictionaryURI());
                lm.setTransliterationModelURI(layoutsModel.getTransliterationModelURI());
                lm.setCurrentVersion(layoutsModel.getCurrentVersion());
            }
            // The matching entry is replaced by the given object itself, not by a copy of it.
            if (lm.getId() == layoutsModel.getId()) {
                layouts.set(i, layoutsModel);
            }
        }
        // Reuses the non-DB path so the selection is kept by id, the current layout is pushed to
        // KeyboardLanguageManager and the patched list is persisted.
        setLayouts(layouts, false);

        if (needToRefreshDictInCurrentDict) {
            KeyboardController keyboardController = KeyboardController.getInstance();
            if (keyboardController != null) {
                // The reload gets both the layout as it was before the update and the new one; it
                // is skipped when no KeyboardController exists.
                if (currentLayout.getLanguageId() == layoutsModel.getLanguageId()) {
                   keyboardController.reloadDictionary(currentLayout, layoutsModel);
                }
            }
        }
    }

}
