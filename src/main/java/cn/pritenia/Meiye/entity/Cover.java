/*
 * Holds one cover record: id, title, an int weight, full and thumbnail image URLs, and long
 * created and changed timestamps. Accessors only read and write the fields, so an instance is
 * fully mutable and nothing keeps the two URLs or the timestamps consistent with each other.
 */
package cn.pritenia.Meiye.entity;

public class Cover extends BaseEntity {

  private String cover_id;
  private String cover_title;
  /**
   * An int that reads 0 when unset; this class gives the number no ordering or range of its own.
   */
  private int cover_weight;
  private String cover_img_url;
  private String cover_thumb_img_url;
  private long cover_created;
  private long cover_changed;

  public String getCover_id() {
    return cover_id;
  }

  public void setCover_id(String cover_id) {
    this.cover_id = cover_id;
  }

  public String getCover_title() {
    return cover_title;
  }

  public void setCover_title(String cover_title) {
    this.cover_title = cover_title;
  }

  public int getCover_weight() {
    return cover_weight;
  }

  public void setCover_weight(int cover_weight) {
    this.cover_weight = cover_weight;
  }

  public String getCover_img_url() {
    return cover_img_url;
  }

  public void setCover_img_url(String cover_img_url) {
    this.cover_img_url = cover_img_url;
  }

  public String getCover_thumb_img_url() {
    return cover_thumb_img_url;
  }

  public void setCover_thumb_img_url(String cover_thumb_img_url) {
    this.cover_thumb_img_url = cover_thumb_img_url;
  }

  public long getCover_created() {
    return cover_created;
  }

  public void setCover_created(long cover_created) {
    this.cover_created = cover_created;
  }

  public long getCover_changed() {
    return cover_changed;
  }

  public void setCover_changed(long cover_changed) {
    this.cover_changed = cover_changed;
  }
}
