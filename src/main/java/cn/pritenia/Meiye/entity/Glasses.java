/*
 * Describes one glasses frame item as mutable fields: several string ids, a title, full and
 * thumbnail image URLs, long created and changed timestamps, an int weight and a brand id. The
 * getters and setters pass values through unchanged, so an instance holds whatever was last set,
 * null strings included, and its primitive fields read 0 until assigned. Lists of these objects
 * are carried by GlassesListResponse.
 */
package cn.pritenia.Meiye.entity;

/**
 * 镜架
 */
public class Glasses extends BaseEntity {

  private String product_id;
  /**
   * Kept apart from product_id and glasses_id; the three are separate strings, and nothing here
   * requires them to match or to differ.
   */
  private String product_display_id;
  private String glasses_id;
  private String glasses_title;
  private String glasses_img_url;
  private String glasses_thumb_img_url;
  private long glasses_created;
  private long glasses_changed;
  private int glasses_weight;
  /**
   * Held as an id string, not as a Brand object, so finding the matching brand is left to the
   * caller.
   */
  private String glasses_brand_id;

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

  public String getGlasses_id() {
    return glasses_id;
  }

  public void setGlasses_id(String glasses_id) {
    this.glasses_id = glasses_id;
  }

  public String getGlasses_title() {
    return glasses_title;
  }

  public void setGlasses_title(String glasses_title) {
    this.glasses_title = glasses_title;
  }

  public String getGlasses_img_url() {
    return glasses_img_url;
  }

  public void setGlasses_img_url(String glasses_img_url) {
    this.glasses_img_url = glasses_img_url;
  }

  public String getGlasses_thumb_img_url() {
    return glasses_thumb_img_url;
  }

  public void setGlasses_thumb_img_url(String glasses_thumb_img_url) {
    this.glasses_thumb_img_url = glasses_thumb_img_url;
  }

  public long getGlasses_created() {
    return glasses_created;
  }

  public void setGlasses_created(long glasses_created) {
    this.glasses_created = glasses_created;
  }

  public long getGlasses_changed() {
    return glasses_changed;
  }

  public void setGlasses_changed(long glasses_changed) {
    this.glasses_changed = glasses_changed;
  }

  public int getGlasses_weight() {
    return glasses_weight;
  }

  public void setGlasses_weight(int glasses_weight) {
    this.glasses_weight = glasses_weight;
  }

  public String getGlasses_brand_id() {
    return glasses_brand_id;
  }

  public void setGlasses_brand_id(String glasses_brand_id) {
    this.glasses_brand_id = glasses_brand_id;
  }
}
