/*
 * Describes one recently used GIF by numeric id, name, pixel size and rank, stamped with the time
 * the object was made. Gson maps width and height under the names given and the other fields under
 * their own names.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model;

import com.google.gson.annotations.SerializedName;

public class RecentGifsModel {


    public long createdAt = System.currentTimeMillis();
    @SerializedName("width")
    private Integer width;

    public Integer getRank() {
        return rank;
    }

    private String name;
    public Integer id;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getWidth() {
        return width;
    }

    @SerializedName("height")
    private Integer height;


    /**
     * Starts at 0, but the only constructor always overwrites it with its int argument.
     */
    private Integer rank = 0;


    public RecentGifsModel(Integer id, String name, Integer height, Integer width, int rank) {

        this.id = id;
        this.name = name;
        this.height = height;
        this.width = width;
        this.rank = rank;
    }


}
