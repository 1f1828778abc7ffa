package com.quadarix.bobbleapp.staticcontent.gifMovies.data.models;

import app.helpers.AppUtils;

/**
 * Gson maps this tag from the "name" and "id" keys. Because id is a boxed Integer, a missing id
 * reads back as null rather than zero, so callers unboxing it must check first.
 */
public class GifTag {

    @com.google.gson.annotations.SerializedName("name")
    private String name;
    @com.google.gson.annotations.SerializedName("id")
    private Integer id;

    public String getName() {
        return name;
    }

    public Integer getId() {
        return id;
    }

    @Override
    public String toString() {
        return AppUtils.startBuilder("ClassPojo [name = ").append(name).append(", id = ").append(id).append("]").toString();
    }
}
