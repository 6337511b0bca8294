/*
 * Describes one brand as mutable fields: title, body text, logo image URL, a list of category
 * strings, an id and two long timestamps. Each getter and setter passes the value through
 * unchanged, with no validation, so null and empty values are kept exactly as given.
 */
package cn.pritenia.Meiye.entity;

import java.util.List;

public class Brand extends BaseEntity {

    /**
     * brand_body : 品牌简介
     */

  private String brand_title;
  private String brand_body;
  private String brand_logo_img_url;
  /**
   * Category entries are plain strings; the setter keeps the given list object itself, so changes
   * made to it elsewhere appear here.
   */
  private List<String> brand_categories;
  private String brand_id;
  /**
   * Primitive longs, so an unset timestamp reads as 0, not null.
   */
  private long brand_created;
  private long brand_changed;

  public String getBrand_title() {
    return brand_title;
  }

  public void setBrand_title(String brand_title) {
    this.brand_title = brand_title;
  }

  public String getBrand_body() {
    return brand_body;
  }

  public void setBrand_body(String brand_body) {
    this.brand_body = brand_body;
  }

  public String getBrand_logo_img_url() {
    return brand_logo_img_url;
  }

  public void setBrand_logo_img_url(String brand_logo_img_url) {
    this.brand_logo_img_url = brand_logo_img_url;
  }

  public List<String> getBrand_categories() {
    return brand_categories;
  }

  public void setBrand_categories(List<String> brand_categories) {
    this.brand_categories = brand_categories;
  }

  public String getBrand_id() {
    return brand_id;
  }

  public void setBrand_id(String brand_id) {
    this.brand_id = brand_id;
  }

  public long getBrand_created() {
    return brand_created;
  }

  public void setBrand_created(long brand_created) {
    this.brand_created = brand_created;
  }

  public long getBrand_changed() {
    return brand_changed;
  }

  public void setBrand_changed(long brand_changed) {
    this.brand_changed = brand_changed;
  }

}
