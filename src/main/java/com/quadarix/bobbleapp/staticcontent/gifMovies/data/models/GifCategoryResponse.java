/*
 * Gson maps the JSON "categories" array into a list of GifTag; the getter hands out that list
 * itself, which stays null when the key is absent.
 */
package com.quadarix.bobbleapp.staticcontent.gifMovies.data.models;

import app.helpers.AppUtils;

import java.util.ArrayList;

public class GifCategoryResponse {

    @com.google.gson.annotations.SerializedName("categories")
    private ArrayList<GifTag> categories;

    public ArrayList<GifTag> getCategories() {
        return categories;
    }

    @Override
    public String toString() {
        return AppUtils.startBuilder("ClassPojo [categories = ").append(categories).append("]").toString();
    }
}
