/*
 * Stores, as plain mutable fields, the product and display ids, title, body text, hair id, model
 * and detail image URLs, a float height ratio and two long timestamps. Every accessor copies the
 * value straight in or out with no checks, so strings may be null and primitives read 0 until set.
 */
package cn.pritenia.Meiye.entity;

/**
 * 原始发型图信息
 */

public class HairDetail extends BaseEntity {

    private String product_id;
    private String product_display_id;
    private String hair_title;
    private String hair_body;
    /**
     * Separate from product_id and product_display_id; HairThumb also carries a hair_id string,
     * but neither class holds a reference to the other.
     */
    private String hair_id;
    private String hair_model_img_url;
    private String hair_detail_img_url;
    /**
     * A float that reads 0.0f when unset, so code that divides or scales by it must handle that
     * zero itself.
     */
    private float hair_height_ratio;
    private long hair_created;
    private long hair_changed;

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

    public String getHair_title() {
    return hair_title;
  }

  public void setHair_title(String hair_title) {
    this.hair_title = hair_title;
  }

  public String getHair_body() {
    return hair_body;
  }

  public void setHair_body(String hair_body) {
    this.hair_body = hair_body;
  }

  public String getHair_id() {
    return hair_id;
  }

  public void setHair_id(String hair_id) {
    this.hair_id = hair_id;
  }

  public String getHair_model_img_url() {
    return hair_model_img_url;
  }

  public void setHair_model_img_url(String hair_model_img_url) {
    this.hair_model_img_url = hair_model_img_url;
  }

  public String getHair_detail_img_url() {
    return hair_detail_img_url;
  }

  public void setHair_detail_img_url(String hair_detail_img_url) {
    this.hair_detail_img_url = hair_detail_img_url;
  }

  public float getHair_height_ratio() {
    return hair_height_ratio;
  }

  public void setHair_height_ratio(float hair_height_ratio) {
    this.hair_height_ratio = hair_height_ratio;
  }

  public long getHair_created() {
    return hair_created;
  }

  public void setHair_created(long hair_created) {
    this.hair_created = hair_created;
  }

  public long getHair_changed() {
    return hair_changed;
  }

  public void setHair_changed(long hair_changed) {
    this.hair_changed = hair_changed;
  }

}
