/*
 * Persists the layout of keyboard strip icons (left strip, right strip and a drag-and-drop area)
 * in "customisation_prefs", in two parallel sets of keys: one with an "_app" suffix and one
 * without. Setters de-duplicate a list through StripIconActions, store it as Gson JSON and apply
 * at once. Loaders parse it back and refill the caller's list in place, falling back to icon
 * arrays from resources when nothing is stored. It also tracks strip size limits, a per-strip
 * "forbidden" count, a quick-reply category order built from FontRepliesPrefs, and per-icon usage
 * maps. One static editor serves all writes, so each apply also flushes anything staged earlier.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.topbar.IconType;
import com.quadarix.bobbleapp.topbar.StripIconActions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomisationPrefs {

    private static CustomisationPrefs instance = null;

    /**
     * Filled by the private constructor; every method here assumes getInstance has already run.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private CustomisationPrefs(){
        prefs = BobbleApp.getInstance().getSharedPreferences("customisation_prefs", ContextWrapper.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized CustomisationPrefs getInstance() {
        if(instance == null) {
            instance = new CustomisationPrefs();
        }
        return instance;
    }

    /**
     * Always returns true; no stored value affects it.
     */
    public boolean isFeatureEnabled(){
        return true;
    }

    public void apply() {
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Removes both the "_app" and the plain order keys for all three areas, so the next load of
     * each falls back to the resource defaults. The forbidden counts stay as they were.
     */
    public void clearStripOrders(){
        editor.remove("left_strip_order_app");
        editor.remove("left_strip_order");
        editor.remove("right_strip_order_app");
        editor.remove("right_strip_order");
        editor.remove("drag_n_drop_app");
        editor.remove("drag_n_drop");
        editor.apply();
    }

    /**
     * A stored value wins; otherwise the integer resource is read on every call. The other three
     * limit getters follow the same rule.
     */
    public int getLeftStripMax(){
        return prefs.getInt("left_strip_max", BobbleApp.getInstance().getApplicationContext().getResources().getInteger(R.integer.left_strip_max));
    }

    public int getLeftStripMin(){
        return prefs.getInt("left_strip_min", BobbleApp.getInstance().getApplicationContext().getResources().getInteger(R.integer.left_strip_min));
    }

    public int getRightStripMax(){
        return prefs.getInt("right_strip_max", BobbleApp.getInstance().getApplicationContext().getResources().getInteger(R.integer.right_strip_max));
    }

    public int getRightStripMin(){
        return prefs.getInt("right_strip_min", BobbleApp.getInstance().getApplicationContext().getResources().getInteger(R.integer.right_strip_min));
    }

    public int getIntervalSessionCount(){
       return prefs.getInt("interval_session_count", 5);
    }

    /**
     * Reads the stored count and writes it plus one, starting from 0 when unset; for example, 2
     * becomes 3.
     */
    public void  incrementTutorialShownCount(){
       int count = getTutorialShownCount();
       editor.putInt("tutorial_shown_count", ++count);
        editor.apply();
    }

    public void  markCustomisationUsed(){
        editor.putBoolean("customisation_used", true);
        editor.apply();

    }

    public void incrementCustomisationShownCount(){
        int count = getCustomisationShownCount();
        editor.putInt("customisation_shown_count", ++count);
        editor.apply();
    }

    public int getCustomisationShownCount(){
        return prefs.getInt("customisation_shown_count", 0);
    }

    public int getTutorialShownCount(){
        return prefs.getInt("tutorial_shown_count", 0);
    }

    public boolean isCustomisationUsed(){
       return prefs.getBoolean("customisation_used", false);
    }

    /**
     * Stores the list returned by removeDuplicateIconTypes rather than elements itself, as JSON
     * under the "_app" key, and applies at once. An exception during de-duplication or serialising
     * ends the call without writing. The other five order setters behave the same way with their
     * own keys.
     */
    public void setLeftStripAppOrder(ArrayList<IconType> elements) {
        try {
            ArrayList<IconType> elemCopy = StripIconActions.instance.removeDuplicateIconTypes(elements);
            editor.putString("left_strip_order_app", new Gson().toJson(elemCopy));
            apply();
        }catch (Exception e){
            if(e.getMessage() != null)e.getMessage();
        }
    }

    public void setRightStripAppOrder(ArrayList<IconType> elements) {
        try {
            ArrayList<IconType> elemCopy = StripIconActions.instance.removeDuplicateIconTypes(elements);
            editor.putString("right_strip_order_app", new Gson().toJson(elemCopy));
            apply();
        }catch (Exception e){
            if(e.getMessage() != null)e.getMessage();
        }
    }

    public void setDragNDropAppOrder(ArrayList<IconType> elements) {
        try {
            ArrayList<IconType> elemCopy = StripIconActions.instance.removeDuplicateIconTypes(elements);
            editor.putString("drag_n_drop_app", new Gson().toJson(elemCopy));
            apply();
        }catch (Exception e){
            if(e.getMessage() != null)e.getMessage();
        }
    }

    /**
     * Uses the stored JSON or, when the key is absent, the toString of the resource array parsed
     * by parseIconTypes, and feeds either one to the same Gson parse. elements is cleared and
     * refilled only when both the parsed list and elements are non-null, so the caller keeps its
     * own list object. On a null parse or an exception, its contents stay untouched.
     */
    public void loadLeftStripAppOrder(ArrayList<IconType> elements) {
        try {
            ArrayList<IconType> list = new Gson().fromJson(prefs.getString("left_strip_order_app", StripIconActions.instance.parseIconTypes(BobbleApp.getInstance().getApplicationContext().getResources().getStringArray(R.array.left_strip_icons)).toString()), new TypeToken<ArrayList<IconType>>() {}.getType());
            if (list != null && elements != null){
                elements.clear();
                elements.addAll(list);
            }
        }catch (Exception e){
            if(e.getMessage() != null)e.getMessage();
        }
    }

    public void loadRightStripAppOrder(ArrayList<IconType> elements) {
        try {
            ArrayList<IconType> list = new Gson().fromJson(prefs.getString("right_strip_order_app", StripIconActions.instance.parseIconTypes(BobbleApp.getInstance().getApplicationContext().getResources().getStringArray(R.array.right_strip_icons)).toString()), new TypeToken<ArrayList<IconType>>() {}.getType());
            if (list != null && elements != null){
                elements.clear();
                elements.addAll(list);
            }
        }catch (Exception e){
            if(e.getMessage() != null)e.getMessage();
        }
    }


    /**
     * Accepts any List, unlike the left and right loaders, so callers may pass a non-ArrayList.
     */
    public void loadDragNDropAppOrder(List<IconType> elements) {
        try {
            ArrayList<IconType> list = new Gson().fromJson(prefs.getString("drag_n_drop_app", StripIconActions.instance.parseIconTypes(BobbleApp.getInstance().getApplicationContext().getResources().getStringArray(R.array.drop_view_icons)).toString()), new TypeToken<ArrayList<IconType>>() {}.getType());
            if (list != null && elements != null){
                elements.clear();
                elements.addAll(list);
            }
        }catch (Exception e){
            if(e.getMessage() != null)e.getMessage();
        }
    }

    /**
     * Same scheme as setLeftStripAppOrder, but under the plain "left_strip_order" key that
     * loadLeftStripOrder reads.
     */
    public void setLeftStripOrder(ArrayList<IconType> elements) {
        try {
            ArrayList<IconType> elemCopy = StripIconActions.instance.removeDuplicateIconTypes(elements);
            editor.putString("left_strip_order", new Gson().toJson(elemCopy));
            apply();
        }catch (Exception e){
            if(e.getMessage() != null)e.getMessage();
        }
    }

    public void setRightStripOrder(ArrayList<IconType> elements) {
        try {
            ArrayList<IconType> elemCopy = StripIconActions.instance.removeDuplicateIconTypes(elements);
            editor.putString("right_strip_order", new Gson().toJson(elemCopy));
            apply();
        }catch (Exception e){
            if(e.getMessage() != null)e.getMessage();
        }
    }

    public void setDragNDropOrder(ArrayList<IconType> elements) {
        try {
            ArrayList<IconType> elemCopy = StripIconActions.instance.removeDuplicateIconTypes(elements);
            editor.putString("drag_n_drop", new Gson().toJson(elemCopy));
            apply();
        }catch (Exception e){
            if(e.getMessage() != null)e.getMessage();
        }
    }

    /**
     * After loading, counts how many of CUSTOMISE and STICKERS the list holds and stores that
     * count (0 to 2) as left_strip_forbidden; a list with both yields 2. The count uses whatever
     * elements holds, even if the load left it unchanged. A null elements stores 0, and an
     * exception before setLeftStripForbidden leaves the old count in place.
     */
    public void loadLeftStripOrder(ArrayList<IconType> elements) {
        try {
            int forbidden = 0;
            ArrayList<IconType> list = new Gson().fromJson(prefs.getString("left_strip_order", StripIconActions.instance.parseIconTypes(BobbleApp.getInstance().getApplicationContext().getResources().getStringArray(R.array.left_strip_icons)).toString()), new TypeToken<ArrayList<IconType>>() {}.getType());
            if (list != null && elements != null){
                elements.clear();
                elements.addAll(list);
            }
            if (elements != null && elements.contains(IconType.CUSTOMISE))forbidden++;
            if (elements != null && elements.contains(IconType.STICKERS))forbidden++;
            setLeftStripForbidden(forbidden);
        }catch (Exception e){
            if(e.getMessage() != null)e.getMessage();
        }
    }

    public void loadRightStripOrder(ArrayList<IconType> elements) {
        try {
            int forbidden = 0;
            ArrayList<IconType> list = new Gson().fromJson(prefs.getString("right_strip_order", StripIconActions.instance.parseIconTypes(BobbleApp.getInstance().getApplicationContext().getResources().getStringArray(R.array.right_strip_icons)).toString()), new TypeToken<ArrayList<IconType>>() {}.getType());
            if (list != null && elements != null){
                elements.clear();
                elements.addAll(list);
            }
            if (elements != null && elements.contains(IconType.CUSTOMISE))forbidden++;
            // result unused: only the customise icon counts on the right strip
            if (elements != null) elements.contains(IconType.STICKERS);
            // Stores 0 or 1, replacing the default of 2 that getRightStripForbidden reports until
            // this loader has run once.
            setRightStripForbidden(forbidden);
        }catch (Exception e){
            if(e.getMessage() != null)e.getMessage();
        }
    }


    public void loadDragNDropOrder(List<IconType> elements) {
        try {
            ArrayList<IconType> list = new Gson().fromJson(prefs.getString("drag_n_drop", StripIconActions.instance.parseIconTypes(BobbleApp.getInstance().getApplicationContext().getResources().getStringArray(R.array.drop_view_icons)).toString()), new TypeToken<ArrayList<IconType>>() {}.getType());
            if (list != null && elements != null){
                elements.clear();
                elements.addAll(list);
            }
        }catch (Exception e){
            if(e.getMessage() != null)e.getMessage();
        }
    }

    /**
     * Applies at once, which also flushes anything staged on the shared editor.
     */
    public void setLeftStripForbidden(int forbidden){
        editor.putInt("left_strip_forbidden", forbidden);
        editor.apply();
    }

    public int getLeftStripForbidden(){
        return prefs.getInt("left_strip_forbidden", 0);
    }

    public void setRightStripForbidden(int forbidden){
        editor.putInt("right_strip_forbidden", forbidden);
        editor.apply();
    }

    public int getRightStripForbidden(){
        return prefs.getInt("right_strip_forbidden", 2);
    }

    /**
     * The default string comes from a HashMap's toString rather than from Gson, and both forms go
     * through the same parse. Returns null if the parse throws, so callers must check for null.
     */
    public HashMap<IconType, Integer> getQuickReplyOrder(){
        HashMap<IconType, Integer> orderMap = null;
        try {
            orderMap = new Gson().fromJson(prefs.getString("quick_reply_order",
                    defaultQuickReplyOrder()), new TypeToken<HashMap<IconType, Integer>>() {
            }.getType());
        }catch (Exception e){
            if(e.getMessage() != null)e.getMessage();
        }
        return orderMap;
    }


    /**
     * Built fresh on each call with FONT at 0 and SHORTCUTS at 1, matching the base entries of
     * updateQuickReplyOrder.
     */
    private String defaultQuickReplyOrder() {
        HashMap<IconType, Integer> iconTypeIntegerHashMap = new HashMap<>();
        iconTypeIntegerHashMap.put(IconType.FONT, 0);
        iconTypeIntegerHashMap.put(IconType.SHORTCUTS, 1);
        return iconTypeIntegerHashMap.toString();
    }

    /**
     * Starts from FONT at 0 and SHORTCUTS at 1, then gives each saved category named quotes,
     * shayari or jokes (case ignored) its array index plus 2. For example,
     * [{"name":"x"},{"name":"Jokes"},{"name":"quotes"}] gives JOKES 3 and QUOTES 4, because
     * unknown names still use up an index. A repeated name keeps the later index.
     */
    public void updateQuickReplyOrder() {

        String savedCategoryJson = FontRepliesPrefs.getInstance().getSavedCategories();
        HashMap<IconType, Integer> order = new HashMap<>();
        order.put(IconType.FONT, 0);
        order.put(IconType.SHORTCUTS, 1);
        int orderSize = order.size();
        try {
            JSONArray jsonResponse = new JSONArray(savedCategoryJson);
            for (int i = 0; i < jsonResponse.length(); i++) {
                JSONObject jsonObject = jsonResponse.getJSONObject(i);
                if (jsonObject.has("name")) {
                    String name = jsonObject.getString("name");
                    if (name.equalsIgnoreCase("quotes")) {
                        order.put(IconType.QUOTES, i+orderSize);
                    } else if (name.equalsIgnoreCase("shayari")) {
                        order.put(IconType.SHAYARIS, i+orderSize);
                    } else if (name.equalsIgnoreCase("jokes")) {
                        order.put(IconType.JOKES, i+orderSize);
                    }
                }
            }
        } catch (JSONException e) {
            // On malformed JSON, the entries added so far (at least FONT and SHORTCUTS) are still
            // saved below.
            e.printStackTrace();
        }
        // Stored as the map's toString, the same form defaultQuickReplyOrder produces, and applied
        // at once.
        editor.putString("quick_reply_order", order.toString());
        editor.apply();
    }

    public boolean isValueChanged(){
        return prefs.getBoolean("value_changed", false);
    }

    public void setValueChanged(boolean value){
        editor.putBoolean("value_changed", value);
        editor.apply();
    }

    /**
     * Stores the map's toString and applies at once; a null map fails on the toString call.
     * getIconUsedInSession parses this string back with Gson.
     */
    public void setIconUsedInSession(HashMap<IconType, Boolean> iconUsedInCurrentSession){
        editor.putString("icon_used_in_session", iconUsedInCurrentSession.toString());
        editor.apply();
    }

    /**
     * Returns null both when nothing is stored, since Gson turns "" into null, and when parsing
     * throws, so callers must handle null. getIconNotUsedCount behaves the same way.
     */
    public HashMap<IconType, Boolean> getIconUsedInSession(){
        HashMap<IconType, Boolean> map = null;
        try {
            map = new Gson().fromJson(prefs.getString("icon_used_in_session", ""), new TypeToken<HashMap<IconType, Boolean>>() {}.getType());
        }catch (Exception e){
            if(e.getMessage() != null)e.getMessage();
        }
        return map;
    }

    public void setIconNotUsedCount(HashMap<IconType, Integer> notUsedDays){
        editor.putString("icon_not_used_count", notUsedDays.toString());
        editor.apply();
    }

    public HashMap<IconType, Integer> getIconNotUsedCount(){
        HashMap<IconType, Integer> map = null;
        try {
            map = new Gson().fromJson(prefs.getString("icon_not_used_count", ""), new TypeToken<HashMap<IconType, Integer>>() {
            }.getType());
        }catch (Exception e){
            if(e.getMessage() != null)e.getMessage();
        }

        return map;
    }

    /**
     * Adds up all per-icon counts, treating null values as 0. For counts 2, null and 3 it returns
     * 5; with no stored map it returns 0.
     */
    public int getIconNotUsedTotal(){
        HashMap<IconType, Integer> iconUsedInCurrentSession = getIconNotUsedCount();
        if(iconUsedInCurrentSession == null) return 0;
        int count = 0;
        for ( Map.Entry<IconType, Integer> entry : iconUsedInCurrentSession.entrySet()) {
            count = count + (entry.getValue() != null ? entry.getValue() : 0);
        }
        return count;
    }

    /**
     * Overwrites the value of every key already present with 0 and saves the map. Putting existing
     * keys while iterating does not change the map's structure, so the loop does not throw. Does
     * nothing when no map is stored, and icons missing from the map stay missing.
     */
    public void resetIconNotUsedCount() {
        HashMap<IconType, Integer> iconUsedInCurrentSession = getIconNotUsedCount();
        if(iconUsedInCurrentSession == null) return;
        for ( Map.Entry<IconType, Integer> entry : iconUsedInCurrentSession.entrySet()) {
            iconUsedInCurrentSession.put(entry.getKey(), 0);
        }
        setIconNotUsedCount(iconUsedInCurrentSession);
    }
}
