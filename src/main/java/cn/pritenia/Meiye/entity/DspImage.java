/*
 * Pairs one picture URI with its width and height as int properties. Both sizes default to 0 when
 * unset, so an aspect ratio computed from them, e.g. 600 by 400 giving 1.5, needs a zero check
 * first.
 */
package cn.pritenia.Meiye.entity;

/**
 * A picture shown for a topic item, with its size.
 */
public class DspImage extends BaseEntity {

    private String uri;
    private int width;
    private int height;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
