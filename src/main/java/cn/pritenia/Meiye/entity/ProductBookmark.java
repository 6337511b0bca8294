/*
 * Describes one bookmarked product, with its flag details and display data, as plain bean
 * properties with no behaviour. Prices, status and identifiers are strings, so any arithmetic on a
 * price needs parsing first. flagged is also a string, unlike the boolean in IsFlaged. The single
 * list, product_image_url, stays null when absent.
 */
package cn.pritenia.Meiye.entity;

import java.util.List;

/**
 * A product in the user's bookmarks.
 */
public class ProductBookmark extends BaseEntity {

    private String product_title;
    private String product_status;
    private String product_type;
    private String product_category;
    /**
     * This is a String and not a boolean, so compare its text instead of testing it for truth.
     */
    private String flagged;
    /**
     * This is a primitive long, so an absent time reads as 0. This class does not fix its unit.
     */
    private long flag_time;
    /**
     * This is the uid of the flagging user, kept as a string like the other ids here.
     */
    private String flag_uid;
    /**
     * This list may be null or empty, so a caller taking the first image must check for both.
     */
    private List<String> product_image_url;
    /**
     * product_sku, product_size and product_color are plain strings that no member here checks or
     * relates to each other.
     */
    private String product_sku;
    private String product_size;
    private String product_color;
    /**
     * This price is kept as text, so parse it before comparing it with product_original_price.
     * Comparing the strings orders them by character, e.g. "99" sorts after "100".
     */
    private String product_promoted_price;
    private String product_original_price;
    private String product_id;

    public String getProduct_title() {
        return product_title;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
    }

    public String getProduct_status() {
        return product_status;
    }

    public void setProduct_status(String product_status) {
        this.product_status = product_status;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getProduct_category() {
        return product_category;
    }

    public void setProduct_category(String product_category) {
        this.product_category = product_category;
    }

    public String getFlagged() {
        return flagged;
    }

    public void setFlagged(String flagged) {
        this.flagged = flagged;
    }

    public long getFlag_time() {
        return flag_time;
    }

    public void setFlag_time(long flag_time) {
        this.flag_time = flag_time;
    }

    public String getFlag_uid() {
        return flag_uid;
    }

    public void setFlag_uid(String flag_uid) {
        this.flag_uid = flag_uid;
    }

    public List<String> getProduct_image_url() {
        return product_image_url;
    }

    public void setProduct_image_url(List<String> product_image_url) {
        this.product_image_url = product_image_url;
    }

    public String getProduct_sku() {
        return product_sku;
    }

    public void setProduct_sku(String product_sku) {
        this.product_sku = product_sku;
    }

    public String getProduct_size() {
        return product_size;
    }

    public void setProduct_size(String product_size) {
        this.product_size = product_size;
    }

    public String getProduct_color() {
        return product_color;
    }

    public void setProduct_color(String product_color) {
        this.product_color = product_color;
    }

    public String getProduct_promoted_price() {
        return product_promoted_price;
    }

    public void setProduct_promoted_price(String product_promoted_price) {
        this.product_promoted_price = product_promoted_price;
    }

    public String getProduct_original_price() {
        return product_original_price;
    }

    public void setProduct_original_price(String product_original_price) {
        this.product_original_price = product_original_price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
