/*
 * Builds analytics events for the language and layout selection screens and sends them through
 * EventLogger2. Several methods pack layout ids into a JSON object, take default_layout and
 * language from the first layout, and log the object under a fixed screen, category and action.
 * Every method except logAddLayoutClicked catches all exceptions and only writes them to DebugLog,
 * so bad input drops the event instead of crashing the caller. logAddLayoutClicked alone uses the
 * event builder and has no try block.
 */
package com.quadarix.bobbleapp.util;

import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.roomDB.model.KeyboardLanguageModel;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class LanguageAnalytics {
    /**
     * Sends the raw id list as layout_selected through the builder, and nothing here catches an
     * exception thrown while logging.
     */
    public static void logAddLayoutClicked(List<Long>  layoutIds) {
        EventLogger2.newEventBuilder()
                .setScreen("onboarding")
                .setEventAction("add_button_on_language_selection_clicked")
                .addProperty("layout_selected",layoutIds)
                .log();
    }
    /**
     * An empty list makes get(0) throw IndexOutOfBoundsException, and a null list throws
     * NullPointerException; the catch below swallows both, so no event is sent.
     */
    public static void  logConfirmLanguageSelection(List<LayoutsModel>  differenceLayout) {
        try {
            long[] layoutIds = new long[differenceLayout.size()];
            for(int i=0;i<differenceLayout.size();i++){
                layoutIds[i]=differenceLayout.get(i).getId();
            }

            JSONObject eventProperty = new JSONObject();
            eventProperty.put("default_layout", differenceLayout.get(0).getId());
            // layout_selected is sent as the text form of the id array, not as a JSON array: ids 3
            // and 7 give "[3, 7]".
            eventProperty.put("layout_selected", Arrays.toString(layoutIds));
            eventProperty.put("language", differenceLayout.get(0).getLanguageId());

            EventLogger2.getInstance()
                    .logEvent2("acquisition", "setting","confirm_on_language_selection_clicked",eventProperty.toString());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public static void  logAddLayoutSelection(List<LayoutsModel>  differenceLayout){
        // Unlike logConfirmLanguageSelection, this returns early on a null or empty list, so the
        // catch is never reached for those inputs.
        if (differenceLayout == null || differenceLayout.size() == 0)
            return;
        try {
            long[] layoutIds = new long[differenceLayout.size()];
            for(int i=0;i<differenceLayout.size();i++){
                layoutIds[i]=differenceLayout.get(i).getId();
            }
            JSONObject eventProperty = new JSONObject();
            eventProperty.put("default_layout", differenceLayout.get(0).getId());
            eventProperty.put("layout_selected", Arrays.toString(layoutIds));
            eventProperty.put("language", differenceLayout.get(0).getLanguageId());

            EventLogger2.getInstance()
                    .logEvent2("language_layout_selection", "setting","add_on_layout_selection_clicked",eventProperty.toString());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * screen_previous is kb_home whenever showHome is true, whatever previous holds. Otherwise it
     * is language_layout_selection when previous contains clicked_confirm or clicked_back, and
     * other for anything else. For example, "clicked_back_on_layout_selection" with showHome false
     * gives language_layout_selection. A null previous throws inside the try, and no event is
     * sent.
     */
    public static void logLanguageSettingLanded(String previous, boolean showHome) {
        try {
            String prev="other";
            if(previous.contains("clicked_confirm") || previous.contains("clicked_back"))
                prev="language_layout_selection";
            if(showHome){
                prev="kb_home";
            }
            JSONObject eventProperty = new JSONObject();
            eventProperty.put("screen_previous", prev);

            EventLogger2.getInstance()
                    .logEvent2("language_setting", "setting","language_setting_landed",eventProperty.toString());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }


    /**
     * Sends the same JSON shape as the confirm event plus layout_available, the list passed in.
     * The first placed layout supplies default_layout and language, so an empty placedLayoutModel
     * drops the event through the catch.
     */
    public static void logBackOnLayoutSelection(List<LayoutsModel> placedLayoutModel,List<Long> layoutList) {
        try {
            long[] layoutIds = new long[placedLayoutModel.size()];
            for(int i=0;i<placedLayoutModel.size();i++){
                layoutIds[i]=placedLayoutModel.get(i).getId();
            }
            JSONObject eventProperty = new JSONObject();
            eventProperty.put("default_layout", placedLayoutModel.get(0).getId());
            eventProperty.put("layout_available", layoutList);
            eventProperty.put("layout_selected", Arrays.toString(layoutIds));
            eventProperty.put("language", placedLayoutModel.get(0).getLanguageId());

            EventLogger2.getInstance()
                    .logEvent2("language_layout_selection", "setting","clicked_back_on_layout_selection",eventProperty.toString());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Sends the same content as logBackOnLayoutSelection, and only the action name differs.
     */
    public static void logUpOnLayoutSelection(List<LayoutsModel> placedLayoutModel, List<Long> layoutsList) {
        try {
            long[] layoutIds = new long[placedLayoutModel.size()];
            for (int i = 0; i < placedLayoutModel.size(); i++) {
                layoutIds[i] = placedLayoutModel.get(i).getId();
            }
            JSONObject eventProperty = new JSONObject();
            eventProperty.put("default_layout", placedLayoutModel.get(0).getId());
            eventProperty.put("layout_available", layoutsList);
            eventProperty.put("layout_selected", Arrays.toString(layoutIds));
            eventProperty.put("language", placedLayoutModel.get(0).getLanguageId());

            EventLogger2.getInstance()
                    .logEvent2("language_layout_selection", "setting", "clicked_up_on_layout_selection", eventProperty.toString());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Logs the tapped language's id; a null language throws inside the try and the event is
     * skipped.
     */
    public static void logLanguageArrowClicked(KeyboardLanguageModel language) {
        try {
            JSONObject eventProperty = new JSONObject();
            eventProperty.put("language_tapped", language.getId());

            EventLogger2.getInstance()
                    .logEvent2("language_setting", "setting","language_arrow_on_lang_setting_clicked",eventProperty.toString());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }


    /**
     * The id is logged as language_deleted under the layout selection screen, without looking up
     * the language it refers to.
     */
    public static void logLanguageDeleted(long id) {
       try {
            JSONObject eventProperty = new JSONObject();
            eventProperty.put("language_deleted", id);

            EventLogger2.getInstance()
                    .logEvent2("language_layout_selection", "setting","language_layout_deleted",eventProperty.toString());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
