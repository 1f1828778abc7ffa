/*
 * Builds top-bar customisation analytics events and posts each one through EventLogger2.logEvent2
 * with a category, an empty second argument, an event name and a JSON string payload. Every event
 * carries the keyboard's current package name, and some add icon lists converted by toJsonArray. A
 * JSONException while building the payload is caught, and that event is then never logged.
 */
package com.quadarix.bobbleapp.customisation;

import com.android.inputmethod.keyboard.KeyboardController;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.topbar.IconType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopBarAnalytics {
    /**
     * Each IconType's toString() is lowercased and kept in list order; an empty list gives an
     * empty JSON array.
     */
    public static JSONArray toJsonArray(ArrayList<IconType> list)
    {
        ArrayList<String> names = new ArrayList<>();
        for(IconType type : list) {
            names.add(type.toString().toLowerCase());
        }
        return new JSONArray(names);
    }

    public static void logBackClicked() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name", currentPackageName());
            EventLogger2.getInstance().logEvent2("top_bar_customization_kb","","top_bar_back_icon_clicked",jsonObject.toString());
        }catch (JSONException e)
        {
            e.getMessage();
        }
    }

    public static void logTutorialShown() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name",currentPackageName());
            EventLogger2.getInstance().logEvent2("top_bar_customization_kb","","top_bar_customization_tutorial_shown",jsonObject.toString());
        }catch (JSONException e)
        {
            e.getMessage();
        }
    }

    public static void logCustomizeClicked() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name",currentPackageName());
            EventLogger2.getInstance().logEvent2("Keyboard settings inapp","","customize_top_bar_clicked",jsonObject.toString());
        }catch (JSONException e)
        {
            e.getMessage();
        }

    }

    public static void logScreenLanded() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name",currentPackageName());
            EventLogger2.getInstance().logEvent2("top_bar_customization_application","", "customize_top_bar_screen_landed",jsonObject.toString());
        }catch (JSONException e)
        {
            e.getMessage();
        }

    }

    /**
     * Read from the KeyboardController singleton at call time, so it names the app in focus when
     * the event fires.
     */
    private static String currentPackageName() {
        return KeyboardController.getInstance().getCurrentPackageName();
    }

    public static void logPromptDisplayed() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name",currentPackageName());
            EventLogger2.getInstance().logEvent2("kb_home","","top_bar_customization_prompt_displayed",jsonObject.toString());
        }catch (JSONException e)
        {
            e.getMessage();
        }
    }

    /**
     * Same event name as logScreenLanded but under the keyboard category, with the grid's icons
     * attached as available_icons.
     */
    public static void logScreenLandedWithIcons(ArrayList<IconType> availableIcons) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name",currentPackageName());
            jsonObject.put("available_icons",toJsonArray(availableIcons));
            EventLogger2.getInstance().logEvent2("top_bar_customization_kb","","customize_top_bar_screen_landed",jsonObject.toString());
        }catch (JSONException e)
        {
            e.getMessage();
        }
    }

    public static void logMenuIconClicked(boolean firstTime) {
        // firstTime true is logged as "normal", false as "prompt".
        String source = firstTime?"normal":"prompt";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("package_name",currentPackageName());
            jsonObject.put("source",source);
            EventLogger2.getInstance().logEvent2("kb_home","","top_bar_menu_icon_clicked",jsonObject.toString());
        }catch (JSONException e)
        {
            e.getMessage();
        }
    }

    /**
     * fromKeyboard chooses the category: true gives the keyboard one, false the application one;
     * previous_* lists hold the orders from before editing.
     */
    public static void logIconsCustomized(boolean fromKeyboard, JSONArray leftIcons, JSONArray rightIcons, JSONArray previousLeftIcons, JSONArray previousRightIcons, JSONArray availableIcons) {
        try {
            JSONObject jsonObject =new JSONObject();
            jsonObject.put("left_icons",leftIcons);
            jsonObject.put("right_icons",rightIcons);
            jsonObject.put("previous_left_icons",previousLeftIcons);
            jsonObject.put("previous_right_icons",previousRightIcons);
            jsonObject.put("available_icons", availableIcons);
            jsonObject.put("package_name",currentPackageName());
            EventLogger2.getInstance().logEvent2(fromKeyboard?"top_bar_customization_kb":"top_bar_customization_application","","top_bar_icons_customized",jsonObject.toString());
        } catch (JSONException e) {
            e.getMessage();
        }
    }
}
