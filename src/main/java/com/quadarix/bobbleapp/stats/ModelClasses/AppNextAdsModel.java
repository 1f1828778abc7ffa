package com.quadarix.bobbleapp.stats.ModelClasses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * App discovery configuration stored as "ads_server_response" (AdPrefs.getAppNextAdsModel):
 * titles per language and the categories shown, each mapped to Appnext category names.
 */
public class AppNextAdsModel {
    private HashMap<String, String> title;
    private HashMap<String, String> appDiscoveryTitle;
    private boolean displayCategoryNavBar;
    private int minAppsPerCategory;
    private String appShareTextMessage;
    private ArrayList<Categories> categories;

    public HashMap<String, String> getTitle() {
        return title;
    }

    public HashMap<String, String> getAppDiscoveryTitle() {
        return appDiscoveryTitle;
    }

    public boolean isDisplayCategoryNavBar() {
        return displayCategoryNavBar;
    }

    public int getMinAppsPerCategory() {
        return minAppsPerCategory;
    }

    public String getAppShareTextMessage() {
        return appShareTextMessage;
    }

    public ArrayList<Categories> getCategories() {
        return categories;
    }

    public static class Categories {
        private String identifier;
        private HashMap<String, String> name;
        private List<String> appnextCategories;

        public String getIdentifier() {
            return identifier;
        }

        public HashMap<String, String> getName() {
            return name;
        }

        public List<String> getAppnextCategories() {
            return appnextCategories;
        }
    }
}
