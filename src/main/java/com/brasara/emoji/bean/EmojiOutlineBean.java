/*
 * Plain data holder for an outline image: a url, width and height, a frame size from the
 * "frame_width" and "frame_height" keys, a start offset and a rotate value. It has no view
 * binding, only getters and setters.
 */
package com.brasara.emoji.bean;

import com.google.gson.annotations.SerializedName;

public class EmojiOutlineBean extends BaseBean {
    private String url;
    /**
     * Only the two frame sizes are remapped from snake_case keys. The other fields have no
     * annotation, so Gson matches their names exactly, which is why start_x and start_y keep
     * underscores.
     */
    @SerializedName("frame_width")
    private int frameWidth;
    private int height;
    private int width;
    @SerializedName("frame_height")
    private int frameHeight;
    private int start_x;
    private int start_y;
    /**
     * Stored as given; no unit or range is checked here.
     */
    private int rotate;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The parameter name differs from the field, but the value goes to frameWidth.
     */
    public void setFrameWidth(int frame_width) {
        this.frameWidth = frame_width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Assigns frameHeight, the field behind the "frame_height" key.
     */
    public void setFrameHeight(int frame_height) {
        this.frameHeight = frame_height;
    }

    public void setStart_x(int start_x) {
        this.start_x = start_x;
    }

    public void setStart_y(int start_y) {
        this.start_y = start_y;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public String getUrl() {
        return url;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getStart_x() {
        return start_x;
    }

    public int getStart_y() {
        return start_y;
    }

    public int getRotate() {
        return rotate;
    }
}
