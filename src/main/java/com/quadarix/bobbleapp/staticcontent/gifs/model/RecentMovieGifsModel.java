/*
 * Describes one recently used movie GIF keyed by a string gifId, with name, size, rank, a preview
 * URL and a share URL, plus the time the object was made. The seven-argument constructor fills
 * every field. The four-argument one sets only id, name and size, leaving the URLs null and rank
 * at 0 until setPreviewUrl, setShareUrl or setRank is called.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model;

import com.google.gson.annotations.SerializedName;

public class RecentMovieGifsModel {


    public long createdAt = System.currentTimeMillis();
    @SerializedName("width")
    private Integer width;
    private String name;
    public String gifId;

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    private String previewUrl;
    private String shareUrl;
    /**
     * Field initialisers run before a constructor body, so the seven-argument constructor replaces
     * this 0 with its rank argument, which may be null.
     */
    private Integer rank = 0;

    public Integer getRank() {
        return rank;
    }

    public String getGifId() {
        return gifId;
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


    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }


    public RecentMovieGifsModel(final String gifId, final String name, final Integer rank, final Integer height,
                                final Integer width, final String previewUrl, final String shareUrl) {

        this.gifId = gifId;
        this.name = name;
        this.height = height;
        this.width = width;
        this.rank = rank;
        this.previewUrl = previewUrl;
        this.shareUrl = shareUrl;
    }

    public RecentMovieGifsModel(final String gifId, final String name, final Integer height,
                                final Integer width) {
        this.gifId = gifId;
        this.name = name;
        this.height = height;
        this.width = width;
    }
}
