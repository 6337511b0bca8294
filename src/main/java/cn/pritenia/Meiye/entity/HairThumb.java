/*
 * Stores, as mutable fields, a thumbnail's title, its own id, an image URL, a hair id, an order
 * value and two long timestamps, each passed through its accessor unchanged.
 */
package cn.pritenia.Meiye.entity;

/**
 * 发型缩略图
 */

public class HairThumb extends BaseEntity {

  private String hair_thumb_title;
  private String hair_thumb_id;
  private String hair_thumb_img_url;
  /**
   * A plain id string rather than an object reference, so the thumbnail does not hold the hair
   * record itself.
   */
  private String hair_id;
  /**
   * Stored as a String, so sorting on it directly compares text, and "10" sorts before "9";
   * numeric order needs the value parsed first.
   */
  private String hair_thumb_order;
  private long hair_thumb_created;
  private long hair_thumb_changed;

  public String getHair_thumb_title() {
    return hair_thumb_title;
  }

  public void setHair_thumb_title(String hair_thumb_title) {
    this.hair_thumb_title = hair_thumb_title;
  }

  public String getHair_thumb_id() {
    return hair_thumb_id;
  }

  public void setHair_thumb_id(String hair_thumb_id) {
    this.hair_thumb_id = hair_thumb_id;
  }

  public String getHair_thumb_img_url() {
    return hair_thumb_img_url;
  }

  public void setHair_thumb_img_url(String hair_thumb_img_url) {
    this.hair_thumb_img_url = hair_thumb_img_url;
  }

  public String getHair_id() {
    return hair_id;
  }

  public void setHair_id(String hair_id) {
    this.hair_id = hair_id;
  }

  public String getHair_thumb_order() {
    return hair_thumb_order;
  }

  public void setHair_thumb_order(String hair_thumb_order) {
    this.hair_thumb_order = hair_thumb_order;
  }

  public long getHair_thumb_created() {
    return hair_thumb_created;
  }

  public void setHair_thumb_created(long hair_thumb_created) {
    this.hair_thumb_created = hair_thumb_created;
  }

  public long getHair_thumb_changed() {
    return hair_thumb_changed;
  }

  public void setHair_thumb_changed(long hair_thumb_changed) {
    this.hair_thumb_changed = hair_thumb_changed;
  }

}
