/*
 * Builds JSON payloads for head-creation analytics events and hands them to the event logger from
 * HeadCreationSDK; when no logger is set, the event is skipped and nothing fails. Each log method
 * combines identifiers read from HeadCreator with its own arguments, turns the object into a
 * string, and passes it on with the category "feature", an event name and a screen name. Two
 * pieces of static state are shared. startTimeMillis is reset when the main screen is landed, and
 * later landed events use it to report elapsed time. The previous head list is kept so a list
 * action can tell whether items were removed. The background-process methods declare
 * JSONException, while most screen methods rethrow it unchecked.
 */
package com.zenrania.headcreation.analytics;

import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.zenrania.headcreation.sdk.HeadCreationSDK.EventLogger;
import com.zenrania.headcreation.utils.HeadCreator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

//Description: this class is used for Head Creation Analytics
public final class HeadCreationAnalytics {

    /**
     * The constructor is private and every method is static, so callers use the class directly;
     * this single instance holds no state of its own.
     */
    public static final HeadCreationAnalytics instance = new HeadCreationAnalytics();
    /**
     * Set when the class loads, so if no head_creation_screen landing has happened yet, elapsed
     * times are measured from class initialization. Example: the class loads at 10000 ms and an
     * error is landed at 25000 ms, so 15000 is reported.
     */
    private static long startTimeMillis = System.currentTimeMillis();
    /**
     * Compared by size only in logHeadListActionTaken, which replaces it with a copy of the
     * latest list on each call.
     */
    private static List<HeadModel> cachedHeadModels = Collections.emptyList();

    private HeadCreationAnalytics() {

    }

    /**
     * Description: it is used for logging the start of a background process step
     */
    public static void logBackgroundProcessStart(@NotNull String processStepValue, @NotNull String apiRequestIdentifier, @NotNull String imageSource) throws JSONException {
        // The four background-process methods write the same first five keys (step, package,
        // session, request id, prompt id), so a change to that shared prefix should be made in all
        // of them.
        JSONObject tempJson = new JSONObject();
        tempJson.put("step", processStepValue);
        tempJson.put("package_name", HeadCreator.INSTANCE.getMPackageName());
        tempJson.put("session_id", HeadCreator.INSTANCE.getMSessionId());
        tempJson.put("api_request_identifier", apiRequestIdentifier);
        tempJson.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier);
        tempJson.put("image_source", imageSource);
        // The logger is fetched again on every call rather than cached, so a logger set or cleared
        // later in the SDK takes effect on the next event.
        EventLogger eventListener = HeadCreationSDK.getEventLogger();
        if (eventListener != null) {
            eventListener.setEventListener("feature", "head_creation_background_process_start", "", "head_creation_screen", 1, tempJson.toString());
        }
    }

    /**
     * Description: it is used for logging time taken in a background process step
     */
    public static void logBackgroundProcessSuccess(@NotNull String processStepValue, @NotNull String apiRequestIdentifier, @NotNull String timeTaken) throws JSONException {
        JSONObject tempJson = new JSONObject();
        tempJson.put("step", processStepValue);
        tempJson.put("package_name", HeadCreator.INSTANCE.getMPackageName());
        tempJson.put("session_id", HeadCreator.INSTANCE.getMSessionId());
        tempJson.put("api_request_identifier", apiRequestIdentifier);
        tempJson.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier);
        // time_taken is stored exactly as the caller formatted it; this method does not measure
        // anything itself.
        tempJson.put("time_taken", timeTaken);
        EventLogger eventListener = HeadCreationSDK.getEventLogger();
        if (eventListener != null) {
            eventListener.setEventListener("feature", "head_creation_background_process_success", "", "head_creation_screen", 1, tempJson.toString());
        }
    }

    /**
     * Description: it is used for logging time taken and the head id in a background process step
     */
    public static void logBackgroundProcessSuccessWithHeadId(@NotNull String processStepValue, @NotNull String apiRequestIdentifier, @NotNull String timeTaken, String headId) throws JSONException {
        JSONObject tempJson = new JSONObject();
        tempJson.put("step", processStepValue);
        tempJson.put("package_name", HeadCreator.INSTANCE.getMPackageName());
        tempJson.put("session_id", HeadCreator.INSTANCE.getMSessionId());
        tempJson.put("api_request_identifier", apiRequestIdentifier);
        tempJson.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier);
        tempJson.put("time_taken", timeTaken);
        // headId is not annotated as non-null; org.json's put removes the key for a null value, so
        // a null headId leaves head_Id out of the payload.
        tempJson.put("head_Id", headId);
        EventLogger eventListener = HeadCreationSDK.getEventLogger();
        if (eventListener != null) {
            // This uses the same event name as logBackgroundProcessSuccess, so consumers can only
            // tell the two apart by whether head_Id is present.
            eventListener.setEventListener("feature", "head_creation_background_process_success", "", "head_creation_screen", 1, tempJson.toString());
        }
    }

    /**
     * Description: it is used for logging error message in a background process step
     */
    public static void logBackgroundProcessFailed(@NotNull String processStepValue, @NotNull String apiRequestIdentifier, @NotNull String imageSource, @NotNull String requestHttpStatus, String errorMessage) throws JSONException {
        JSONObject tempJson = new JSONObject();
        tempJson.put("step", processStepValue);
        tempJson.put("package_name", HeadCreator.INSTANCE.getMPackageName());
        tempJson.put("session_id", HeadCreator.INSTANCE.getMSessionId());
        tempJson.put("api_request_identifier", apiRequestIdentifier);
        tempJson.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier);
        tempJson.put("image_source", imageSource);
        tempJson.put("request_http_status", requestHttpStatus);
        // A null errorMessage leaves error_message out, because org.json's put drops keys whose
        // value is null.
        tempJson.put("error_message", errorMessage);
        EventLogger eventListener = HeadCreationSDK.getEventLogger();
        if (eventListener != null) {
            eventListener.setEventListener("feature", "head_creation_background_process_failed", "", "head_creation_screen", 1, tempJson.toString());
        }
    }

    /**
     * Description: it is used for logging screen landed event
     */
    public static void logScreenLanded(@NotNull String eventName) {
        try {
            // An empty event name sends nothing and also leaves the timer unchanged.
            if (eventName.length() > 0) {
                // Only the head_creation_screen landing restarts the timer; landings on other
                // screens keep the earlier start time.
                if (eventName.equals("head_creation_screen")) {
                    startTimeMillis = System.currentTimeMillis();
                }
                JSONObject tempJson = new JSONObject();
                tempJson.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier);
                EventLogger eventListener = HeadCreationSDK.getEventLogger();
                if (eventListener != null) {
                    eventListener.setEventListener("feature", "head_creation_process_landed", "", eventName, 1, tempJson.toString());
                }
            }
        } catch (JSONException e) {
            // Rethrows the JSONException without wrapping it, so this method can skip the throws
            // clause while callers still receive the original exception.
            throw sneakyThrow(e);
        }
    }

    /**
     * Description: it is used for logging error landed event
     */
    public static void logLandedWithError(@NotNull String eventName, @NotNull String errMsg) {
        try {
            // The empty-name check means an empty event name sends no error event at all, even
            // when errMsg is set.
            if (eventName.length() > 0) {
                JSONObject tempJson = new JSONObject();
                // Milliseconds since the last head_creation_screen landing, or since class load if
                // there was none; the timer is read here but not reset.
                tempJson.put("head_creation_user_time_taken", System.currentTimeMillis() - startTimeMillis);
                tempJson.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier);
                tempJson.put("error_message", errMsg);
                EventLogger eventListener = HeadCreationSDK.getEventLogger();
                if (eventListener != null) {
                    eventListener.setEventListener("feature", "head_creation_process_landed", "", eventName, 1, tempJson.toString());
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Description: it is used for logging head landed event
     */
    public static void logLandedWithHeadId(@NotNull String eventName, @NotNull String headId) {
        try {
            if (eventName.length() > 0) {
                JSONObject tempJson = new JSONObject();
                // Elapsed time is added only for head_creation_completion_screen; other screens
                // get just the prompt id and head_id.
                if (eventName.equals("head_creation_completion_screen")) {
                    tempJson.put("head_creation_user_time_taken", System.currentTimeMillis() - startTimeMillis);
                }
                tempJson.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier);
                tempJson.put("head_id", headId);
                EventLogger eventListener = HeadCreationSDK.getEventLogger();
                if (eventListener != null) {
                    eventListener.setEventListener("feature", "head_creation_process_landed", "", eventName, 1, tempJson.toString());
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Description: it is used for logging process action taken
     */
    public static void logProcessActionTaken(@NotNull String eventName, @NotNull String Action) {
        // Unlike the landed methods, there is no empty-name check, so an event is sent even when
        // eventName is empty.
        try {
            JSONObject tempJson = new JSONObject();
            tempJson.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier);
            tempJson.put("action", Action);
            EventLogger eventListener = HeadCreationSDK.getEventLogger();
            if (eventListener != null) {
                eventListener.setEventListener("feature", "head_creation_process_action_taken", "", eventName, 1, tempJson.toString());
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Description: it is used for logging permission prompt view
     */
    public static void logPermissionViewed(@NotNull String eventName, @NotNull String phase) {
        // Any exception, not only JSONException, is caught and printed here, so a failure in this
        // method never reaches the caller.
        try {
            JSONObject tempJson = new JSONObject();
            tempJson.put("permission_type", "camera");
            tempJson.put("phase", phase);
            // permission_type is always "camera"; the permission prompt id comes from HeadCreator,
            // while the head prompt id is read from the static field.
            tempJson.put("unique_permission_identifier", HeadCreator.INSTANCE.getMPermissionPromptIdentifier());
            tempJson.put("head_creation_unique_identifier", HeadCreator.mHeadPromptIdentifier);
            EventLogger eventListener = HeadCreationSDK.getEventLogger();
            if (eventListener != null) {
                eventListener.setEventListener("feature", "request_permission_viewed", "", eventName, 1, tempJson.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Description: it is used for logging head panel's action taken
     */
    public static void logHeadPanelActionTaken(@NotNull String eventName, @NotNull String optionTaken, @Nullable HeadModel headModel, @NotNull String packageName, @NotNull String sessionId, @NotNull String actionTaken) {
        try {
            JSONObject tempJson = new JSONObject();
            // With a null headModel, head_id, relation, age and gender are each written as empty
            // strings rather than left out.
            String serverId = (headModel != null) ? headModel.getServerId() : null;
            tempJson.put("head_id", (serverId != null) ? serverId : "");
            String relation = (headModel != null) ? headModel.getRelation() : null;
            tempJson.put("head_relation", (relation != null) ? relation : "");
            // head_type is written only when the source value equals Integer 0 ("user") or 1
            // ("mascot"). The "" default for a null model matches neither, so in that case the key
            // is absent.
            Object headSource = (headModel != null) ? headModel.getHeadSource() : "";
            if (Objects.equals(headSource, 0)) {
                tempJson.put("head_type", "user");
            }
            if (Objects.equals(headSource, 1)) {
                tempJson.put("head_type", "mascot");
            }
            String ageGroup = (headModel != null) ? headModel.getAgeGroup() : null;
            tempJson.put("head_age", (ageGroup != null) ? ageGroup : "");
            String gender = (headModel != null) ? headModel.getGender() : null;
            tempJson.put("head_gender", (gender != null) ? gender : "");
            tempJson.put("session_id", sessionId);
            tempJson.put("package_name", packageName);
            tempJson.put("action_taken", actionTaken);
            tempJson.put("option_taken", optionTaken);
            EventLogger eventListener = HeadCreationSDK.getEventLogger();
            if (eventListener != null) {
                eventListener.setEventListener("feature", "head_panel_action_taken", "", eventName, 1, tempJson.toString());
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Description: it is used for logging head list's action taken
     */
    public static void logHeadListActionTaken(@NotNull String eventName, @NotNull String optionTaken, @NotNull String packageName, @NotNull String sessionId, @NotNull String actionTaken, @NotNull List<HeadModel> headModelList, boolean cachedHeadModelsSelect, @NotNull String defaultMaleId, @NotNull String defaultFemaleId) throws JSONException {
        // A plain alias of the caller's list, not a copy; only the assignment to cachedHeadModels
        // below makes a copy.
        List<HeadModel> cachedList = headModelList;
        JSONObject tempJson = new JSONObject();
        tempJson.put("head_id", "");
        tempJson.put("head_relation", "");
        if (Objects.equals("", 0)) {
            tempJson.put("head_type", "user");
        }
        if (Objects.equals("", 1)) {
            tempJson.put("head_type", "mascot");
        }
        tempJson.put("head_age", "");
        tempJson.put("head_gender", "");
        tempJson.put("session_id", sessionId);
        tempJson.put("package_name", packageName);
        tempJson.put("action_taken", actionTaken);
        tempJson.put("selected_male_head_id", defaultMaleId);
        tempJson.put("selected_female_head_id", defaultFemaleId);
        // With an empty list, neither option_taken nor head_list is written, but the cache is
        // still replaced below by an empty list.
        if (cachedList.size() > 0) {
            // A size change since the previous call counts as a deletion. Example: previous size
            // 5, now 4, select flag true, gives "delete,select". On the first call the cache is
            // empty, so any non-empty list is treated as changed. With an equal size, option_taken
            // is set only when the flag is true.
            if (cachedHeadModels.size() != cachedList.size()) {
                tempJson.put("option_taken", cachedHeadModelsSelect ? "delete,select" : "delete");
            } else if (cachedHeadModelsSelect) {
                tempJson.put("option_taken", "select");
            }
            // head_list is a JSON array of server ids taken in list order.
            tempJson.put("head_list", collectServerIds(cachedList));
        }
        // A fresh ArrayList is stored so that later changes to the caller's list do not affect the
        // next size comparison; the HeadModel elements themselves are shared.
        cachedHeadModels = new ArrayList<>(cachedList);
        EventLogger eventListener = HeadCreationSDK.getEventLogger();
        if (eventListener != null) {
            eventListener.setEventListener("feature", "head_panel_action_taken", "", eventName, 1, tempJson.toString());
        }
    }

    @NotNull
    private static ArrayList<String> collectServerIds(@NotNull List<HeadModel> list) {
        // Null entries are skipped, but a non-null model with a null server id still adds a null
        // element.
        ArrayList<String> serverIds = new ArrayList<>();
        for (HeadModel headModel : list) {
            if (headModel != null) {
                serverIds.add(headModel.getServerId());
            }
        }
        return serverIds;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T is not checked at run time, so the checked exception
        // is thrown as-is. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e), and the method never actually returns.
        throw (T) thrown;
    }

}
