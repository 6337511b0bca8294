/*
 * Holds a tag's id, name and weight as plain properties; HatCategory, ScriptTagId and
 * StickerCategory extend it unchanged.
 */
package cn.pritenia.Meiye.entity;

/**
 * A tag of a catalogue (hats, scarves, scripts, stickers).
 */
public class TagDetail extends BaseEntity {

    private String tag_id;
    private String tag_name;
    /**
     * This is a primitive int, so an absent weight reads as 0. This class does no sorting by it.
     */
    private int tag_weight;

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public int getTag_weight() {
        return tag_weight;
    }

    public void setTag_weight(int tag_weight) {
        this.tag_weight = tag_weight;
    }
}
