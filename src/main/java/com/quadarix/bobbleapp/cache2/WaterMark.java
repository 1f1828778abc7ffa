package com.quadarix.bobbleapp.cache2;

/**
 * Where a watermark image sits on an emoji sticker: top, left and width as the server sends them
 * in the emoji-as-sticker JSON.
 */
public class WaterMark {
    private final String url;
    private final double top;
    private final double width;
    private final double left;

    public WaterMark(String url, double top, double width, double left) {
        this.url = url;
        this.top = top;
        this.width = width;
        this.left = left;
    }

    public String getUrl() { return url; }
    public double getTop() { return top; }
    public double getWidth() { return width; }
    public double getLeft() { return left; }
}
