/*
 * Describes one hat as mutable fields: product and display ids, title, its own id, full and
 * thumbnail image URLs, long created and changed timestamps, an int weight and a HatCategory
 * object. Accessors pass values through unchanged with no checks, so unset strings and the
 * category are null and unset numbers are 0.
 */
package cn.pritenia.Meiye.entity;

/**
 * 帽子
 */

public class Hat extends BaseEntity {

  private String product_id;
  private String product_display_id;
  private String hat_title;
  private String hat_id;
  private long hat_created;
  private String hat_img_url;
  /**
   * Named hat_thumb_url, unlike the thumb_img_url spelling in Glasses and Cover, so any name-based
   * mapping for hats must use this exact name.
   */
  private String hat_thumb_url;
  private long hat_changed;
  private int hat_weight;
  /**
   * Holds the category object itself, unlike the string brand id in Glasses; the setter stores the
   * given reference.
   */
  private HatCategory hat_category;

  public String getProduct_id() {
    return product_id;
  }

  public void setProduct_id(String product_id) {
    this.product_id = product_id;
  }

  public String getProduct_display_id() {
    return product_display_id;
  }

  public void setProduct_display_id(String product_display_id) {
    this.product_display_id = product_display_id;
  }

  public String getHat_title() {
      return hat_title;
    }

  public void setHat_title(String hat_title) {
    this.hat_title = hat_title;
  }

  public String getHat_id() {
    return hat_id;
  }

  public void setHat_id(String hat_id) {
    this.hat_id = hat_id;
  }

  public long getHat_created() {
    return hat_created;
  }

  public void setHat_created(long hat_created) {
    this.hat_created = hat_created;
  }

  public String getHat_img_url() {
    return hat_img_url;
  }

  public void setHat_img_url(String hat_img_url) {
    this.hat_img_url = hat_img_url;
  }

  public String getHat_thumb_url() {
    return hat_thumb_url;
  }

  public void setHat_thumb_url(String hat_thumb_url) {
    this.hat_thumb_url = hat_thumb_url;
  }

  public long getHat_changed() {
    return hat_changed;
  }

  public void setHat_changed(long hat_changed) {
    this.hat_changed = hat_changed;
  }

  public int getHat_weight() {
    return hat_weight;
  }

  public void setHat_weight(int hat_weight) {
    this.hat_weight = hat_weight;
  }

  public HatCategory getHat_category() {
    return hat_category;
  }

  public void setHat_category(HatCategory hat_category) {
    this.hat_category = hat_category;
  }

}
