/*
 * Holds one sticker: id, image URL, title, created and changed times, an int weight and one
 * StickerCategory. Getters return fields as stored, and setters overwrite them with no validation,
 * so an unset sticker has null strings, 0 times and weight 0.
 */
package cn.pritenia.Meiye.entity;

//贴纸
public class Sticker extends BaseEntity {
    private String sticker_id;
    /**
     * Plain string; not checked to be a well-formed URL.
     */
    private String sticker_img_url;
    private long sticker_created;
    private long sticker_changed;
    /**
     * Defaults to 0; any int, including negatives, is stored unchanged.
     */
    private int sticker_weight;
    /**
     * Holds exactly one StickerCategory reference rather than a list, and is null until set.
     */
    private StickerCategory sticker_tags;
    private String sticker_title;

    public String getSticker_title() {
        return sticker_title;
    }

    public void setSticker_title(String sticker_title) {
        this.sticker_title = sticker_title;
    }

    public String getSticker_id() {
        return sticker_id;
    }

    public void setSticker_id(String sticker_id) {
        this.sticker_id = sticker_id;
    }

    public String getSticker_img_url() {
        return sticker_img_url;
    }

    public void setSticker_img_url(String sticker_img_url) {
        this.sticker_img_url = sticker_img_url;
    }

    public long getSticker_created() {
        return sticker_created;
    }

    public void setSticker_created(long sticker_created) {
        this.sticker_created = sticker_created;
    }

    public long getSticker_changed() {
        return sticker_changed;
    }

    public void setSticker_changed(long sticker_changed) {
        this.sticker_changed = sticker_changed;
    }

    public int getSticker_weight() {
        return sticker_weight;
    }

    public void setSticker_weight(int sticker_weight) {
        this.sticker_weight = sticker_weight;
    }

    public StickerCategory getSticker_tags() {
        return sticker_tags;
    }

    public void setSticker_tags(StickerCategory sticker_tags) {
        this.sticker_tags = sticker_tags;
    }
}
