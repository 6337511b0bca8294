/*
 * Holds one accessory record as plain mutable state: product identity and type, a category given
 * both as a title and as a TidTag, a list of style tags, a status string, one design image, a list
 * of thumbnail images and two long timestamps. Each accessor just reads or writes its field, with
 * no checks or conversions, and fields start as null or 0 until a setter runs. It inherits
 * Serializable from BaseEntity, so for Java serialization of an Accessory to succeed, every
 * referenced object, TidTag included, must be serializable too.
 */
package cn.pritenia.Meiye.entity;

import java.util.List;

public class Accessory extends BaseEntity {
    private String product_id;
    private String product_title;
    private String product_type_code;
    private String product_type_title;

    private String category_title;
    private TidTag category_tag;
    /**
     * The setters store the caller's list reference itself, not a copy, so later edits to that
     * list show through the getter.
     */
    private List<TidTag> style_tags;

    private String status;

    private String design_image;

    private List<String> thumbnail_images;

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

    /**
     * Declared after their accessors, which Java allows without changing how those methods work;
     * both read 0 when never set.
     */
    private long created;
    private long changed;

    public List<String> getThumbnail_images() {
        return thumbnail_images;
    }

    public void setThumbnail_images(List<String> thumbnail_images) {
        this.thumbnail_images = thumbnail_images;
    }

    public String getDesign_image() {
        return design_image;
    }

    public void setDesign_image(String design_image) {
        this.design_image = design_image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCategory_title() {
        return category_title;
    }

    public void setCategory_title(String category_title) {
        this.category_title = category_title;
    }

    public TidTag getCategory_tag() {
        return category_tag;
    }

    public void setCategory_tag(TidTag category_tag) {
        this.category_tag = category_tag;
    }

    public String getProduct_type_code() {
        return product_type_code;
    }

    public void setProduct_type_code(String product_type_code) {
        this.product_type_code = product_type_code;
    }

    public String getProduct_type_title() {
        return product_type_title;
    }

    public void setProduct_type_title(String product_type_title) {
        this.product_type_title = product_type_title;
    }

    public String getProduct_title() {
        return product_title;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
    }

    public List<TidTag> getStyle_tags() {
        return style_tags;
    }

    public void setStyle_tags(List<TidTag> style_tags) {
        this.style_tags = style_tags;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
