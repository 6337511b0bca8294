/*
 * Holds one product's catalogue data: identity, revision details, text attributes, images,
 * categories, tags, price, stock and two weights. Every getter returns its field directly and
 * every setter assigns it directly, with no checks or copies. Several values are kept twice, once
 * as structured objects and once as plain strings or URLs, and the class never syncs the two.
 * Strings, lists and object fields default to null, and the long timestamps default to 0, until a
 * setter runs.
 */
package cn.pritenia.Meiye.entity;

import java.math.BigDecimal;
import java.util.List;

public class ProductEntity extends BaseEntity {
    private String product_id;
    private String sku;
    private String title;
    private String type;
    private String language;
    /**
     * revision_timestamp, created and changed read 0 until set; the class neither fixes their unit
     * nor checks their order.
     */
    private long revision_timestamp;
    private String revision_uid;
    /**
     * Held as free text; no set of allowed values is enforced here.
     */
    private String status;
    private String log;
    /**
     * Image objects, separate from field_product_images_url; setting either list leaves the other
     * untouched, so their sizes may differ.
     */
    private List<ProductEntityImage> field_product_images;
    /**
     * Shares the CommerceOrderPrice type with Order's total; commerce_price_formatted is stored
     * independently and does not follow changes made here.
     */
    private CommerceOrderPrice commerce_price;
    private String uid;
    private long created;
    private long changed;
    /**
     * Resolved category objects, kept apart from the plain field_product_category string; neither
     * is derived from the other.
     */
    private List<ProductCategoryEntity> field_product_category_entities;
    /**
     * Tag objects stored as a list reference; null and an empty list are both accepted and kept as
     * given.
     */
    private List<ProductTagEntity> field_product_tags_entities;
    /**
     * URL strings held next to field_product_images; nothing checks that each URL matches an image
     * entry.
     */
    private List<String> field_product_images_url;
    private String field_product_model;
    private String field_product_target_age;
    private String field_product_target_season;
    private String field_product_style;
    private String field_product_provider;
    private String field_product_made;
    /**
     * BigDecimal rather than long, so stock may hold fractional values exactly, and it reads null
     * rather than 0 when never set.
     */
    private BigDecimal commerce_stock;
    /**
     * Physical and material weights are two separate Weight objects; each is null until its own
     * setter runs.
     */
    private Weight field_physical_weight;
    private String field_size;
    private Weight field_material_weight;
    private String field_product_review;
    private String field_product_color;
    private String commerce_price_formatted;
    /**
     * Kept as a string like product_id, and unrelated to revision_timestamp and revision_uid
     * except by being set alongside them.
     */
    private String revision_id;
    /**
     * Plain category value beside field_product_category_entities; updating one does not touch the
     * other.
     */
    private String field_product_category;
    private String field_product_texture;
    private String field_product_target_people;
    private String field_product_brand;

    public String getRevision_id() {
        return revision_id;
    }

    public void setRevision_id(String revision_id) {
        this.revision_id = revision_id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRevision_uid() {
        return revision_uid;
    }

    public void setRevision_uid(String revision_uid) {
        this.revision_uid = revision_uid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public long getRevision_timestamp() {
        return revision_timestamp;
    }

    public void setRevision_timestamp(long revision_timestamp) {
        this.revision_timestamp = revision_timestamp;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getChanged() {
        return changed;
    }

    public void setChanged(long changed) {
        this.changed = changed;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public CommerceOrderPrice getCommerce_price() {
        return commerce_price;
    }

    public void setCommerce_price(CommerceOrderPrice commerce_price) {
        this.commerce_price = commerce_price;
    }

    /**
     * Returns the stored list itself, so callers that modify it also modify this product.
     */
    public List<ProductEntityImage> getField_product_images() {
        return field_product_images;
    }

    public void setField_product_images(List<ProductEntityImage> field_product_images) {
        this.field_product_images = field_product_images;
    }

    public String getField_product_category() {
        return field_product_category;
    }

    public void setField_product_category(String field_product_category) {
        this.field_product_category = field_product_category;
    }

    public String getField_product_brand() {
        return field_product_brand;
    }

    public void setField_product_brand(String field_product_brand) {
        this.field_product_brand = field_product_brand;
    }

    public String getField_product_model() {
        return field_product_model;
    }

    public void setField_product_model(String field_product_model) {
        this.field_product_model = field_product_model;
    }

    public String getField_product_texture() {
        return field_product_texture;
    }

    public void setField_product_texture(String field_product_texture) {
        this.field_product_texture = field_product_texture;
    }

    public String getField_product_target_people() {
        return field_product_target_people;
    }

    public void setField_product_target_people(String field_product_target_people) {
        this.field_product_target_people = field_product_target_people;
    }

    public String getField_product_target_age() {
        return field_product_target_age;
    }

    public void setField_product_target_age(String field_product_target_age) {
        this.field_product_target_age = field_product_target_age;
    }

    public String getField_product_target_season() {
        return field_product_target_season;
    }

    public void setField_product_target_season(String field_product_target_season) {
        this.field_product_target_season = field_product_target_season;
    }

    public String getField_product_style() {
        return field_product_style;
    }

    public void setField_product_style(String field_product_style) {
        this.field_product_style = field_product_style;
    }

    public String getField_product_provider() {
        return field_product_provider;
    }

    public void setField_product_provider(String field_product_provider) {
        this.field_product_provider = field_product_provider;
    }

    public String getField_product_made() {
        return field_product_made;
    }

    public void setField_product_made(String field_product_made) {
        this.field_product_made = field_product_made;
    }

    /**
     * BigDecimal is immutable, so sharing the returned value cannot change this product's stock.
     */
    public BigDecimal getCommerce_stock() {
        return commerce_stock;
    }

    /**
     * Accepts null and negative values alike; no range check is made on stock.
     */
    public void setCommerce_stock(BigDecimal commerce_stock) {
        this.commerce_stock = commerce_stock;
    }

    public Weight getField_physical_weight() {
        return field_physical_weight;
    }

    public void setField_physical_weight(Weight field_physical_weight) {
        this.field_physical_weight = field_physical_weight;
    }

    public String getField_size() {
        return field_size;
    }

    public void setField_size(String field_size) {
        this.field_size = field_size;
    }

    public Weight getField_material_weight() {
        return field_material_weight;
    }

    public void setField_material_weight(Weight field_material_weight) {
        this.field_material_weight = field_material_weight;
    }

    public String getField_product_review() {
        return field_product_review;
    }

    public void setField_product_review(String field_product_review) {
        this.field_product_review = field_product_review;
    }

    public String getField_product_color() {
        return field_product_color;
    }

    public void setField_product_color(String field_product_color) {
        this.field_product_color = field_product_color;
    }

    public String getCommerce_price_formatted() {
        return commerce_price_formatted;
    }

    public void setCommerce_price_formatted(String commerce_price_formatted) {
        this.commerce_price_formatted = commerce_price_formatted;
    }

    /**
     * Returns the same list instance that was set, not a copy.
     */
    public List<String> getField_product_images_url() {
        return field_product_images_url;
    }

    public void setField_product_images_url(List<String> field_product_images_url) {
        this.field_product_images_url = field_product_images_url;
    }

    public List<ProductCategoryEntity> getField_product_category_entities() {
        return field_product_category_entities;
    }

    public void setField_product_category_entities(List<ProductCategoryEntity> field_product_category_entities) {
        this.field_product_category_entities = field_product_category_entities;
    }

    public List<ProductTagEntity> getField_product_tags_entities() {
        return field_product_tags_entities;
    }

    public void setField_product_tags_entities(List<ProductTagEntity> field_product_tags_entities) {
        this.field_product_tags_entities = field_product_tags_entities;
    }
}
