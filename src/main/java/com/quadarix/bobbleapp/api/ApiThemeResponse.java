/*
 * Plain data holder for one theme category: its themes, preview count, banner, trackers and
 * campaign id, all as public mutable fields.
 */
package com.quadarix.bobbleapp.api;

import com.quadarix.bobbleapp.model.ImpressionTracker;
import com.quadarix.bobbleapp.model.Theme;

import java.util.List;

public class ApiThemeResponse
{
    /**
     * Boxed, so unlike the int fields it holds null until assigned.
     */
    public Integer brandCampaignId;
    public int themeCategoryId;
    public int numPreviewThemes;
    public List<Theme> themes;
    public String themeCategoryName;
    public String bannerImageURL;
    public List<ImpressionTracker> impressionTrackers;

    /**
     * Starts false unless set.
     */
    public boolean displayExpandedView=false;
}
