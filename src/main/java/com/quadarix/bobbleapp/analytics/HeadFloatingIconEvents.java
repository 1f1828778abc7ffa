/*
 * Logs head floating-icon interactions as head_floating_icon_clicked events through EventLogger2.
 * logHeadListUpdated also records the current head list in HeadEvents.INSTANCE before logging. It
 * sends the heads as a list of server ids built by toServerIds.
 */
package com.quadarix.bobbleapp.analytics;

import com.zenrania.headcreation.events.HeadEvents;
import com.zenrania.headcreation.model.HeadModel;
import com.quadarix.bobbleapp.analytics2.EventLogger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HeadFloatingIconEvents
{
    public static void logHeadFloatingIconClicked(String screenName, String packageName, String sessionId, String action)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("action", action);
            json.put("package_name", packageName);
            json.put("session_id", sessionId);
            EventLogger2.getInstance().logEvent2(screenName, "feature", "head_floating_icon_clicked", json.toString());
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * A null headList stores an empty list in HeadEvents and is still logged, with an empty
     * head_list. The update reuses the click event name and is told apart only by its action and
     * pack values.
     */
    public static void logHeadListUpdated(String screenName, String packageName, String sessionId, String action, List<HeadModel> headList, Integer pack)
    {
        try
        {
            if(headList !=null)
                HeadEvents.INSTANCE.setHeadList(headList);
            else
                HeadEvents.INSTANCE.setHeadList(new ArrayList<>());
            JSONObject json = new JSONObject();
            json.put("action", action);
            json.put("pack",pack);
            json.put("package_name", packageName);
            json.put("session_id", sessionId);
            json.put("head_list", toServerIds(headList));
            EventLogger2.getInstance().logEvent2(screenName, "feature", "head_floating_icon_clicked", json.toString());
        }
        catch (Exception ex) { ex.printStackTrace(); }

    }

    /**
     * Null entries are skipped, so a list [a, null, b] yields the two server ids of a and b. A
     * null list yields an empty list.
     */
    private static ArrayList<String> toServerIds(List<HeadModel> headList)
    {
        ArrayList<String> ids = new ArrayList<>();
        if(headList == null)
            return ids;
        for(HeadModel head: headList)
        {
            if(head!=null)ids.add(head.getServerId());
        }
        return ids;
    }

}
