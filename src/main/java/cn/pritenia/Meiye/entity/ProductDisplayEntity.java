/*
 * Gathers one product page's node data, comment statistics and linked entities as plain bean
 * properties, with no logic of its own. Identifiers such as nid, vid, uid and cid are strings,
 * counts and flags are int, and timestamps are long, so absent numbers read as 0 rather than null.
 * The referenced products and categories appear twice: as raw strings in field_product and
 * field_product_category, and as lists in field_product_entities and
 * field_product_category_entities. Nothing here keeps the raw strings and the lists in step.
 */
package cn.pritenia.Meiye.entity;

import java.util.List;

/**
 * A product page: its texts and the products (styles) it offers.
 */
public class ProductDisplayEntity extends BaseEntity {

    /**
     * This and the other ids below are kept as strings, so compare them with equals and not ==.
     * Parse them before any numeric ordering, e.g. "9" sorts after "10" as text.
     */
    private String vid;
    private String uid;
    private String title;
    private String status;
    private String comment;
    private String vuuid;
    /**
     * tnid, like nid, is a string id, and this class does not check one against the other.
     */
    private String nid;
    private String type;
    private String language;
    private String tnid;
    private String translate;
    private String uuid;
    private String revision_uid;
    /**
     * This is a single raw string; the product objects are in field_product_entities. Setting one
     * does not update the other.
     */
    private String field_product;
    /**
     * This is the raw counterpart of field_product_category_entities, and the two are set
     * independently.
     */
    private String field_product_category;
    private String cid;
    private String last_comment_name;
    private String last_comment_uid;
    private String name;
    /**
     * This is a plain string, unlike the nested Picture object on User.
     */
    private String picture;
    private String path;
    /**
     * This is a primitive int, so an absent value reads as 0; the same holds for sticky and
     * comment_count.
     */
    private int promote;
    private int sticky;
    private int comment_count;
    /**
     * This is a primitive long, so 0 means the value was not provided. changed, revision_timestamp
     * and last_comment_timestamp work the same way, and this class does not fix their unit.
     */
    private long created;
    private long changed;
    private long revision_timestamp;
    private long last_comment_timestamp;
    /**
     * These lists are null when never set, so iterate them only after a null check.
     */
    private List<String> field_desc_fields;
    private List<String> field_attribute_fields;
    /**
     * The setter stores the given list reference, so later changes to that list show through the
     * getter.
     */
    private List<ProductEntity> field_product_entities;
    /**
     * Each element's own fields come from TidTag, tid and name, because ProductCategoryEntity
     * declares nothing.
     */
    private List<ProductCategoryEntity> field_product_category_entities;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getVuuid() {
        return vuuid;
    }

    public void setVuuid(String vuuid) {
        this.vuuid = vuuid;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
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

    public String getTnid() {
        return tnid;
    }

    public void setTnid(String tnid) {
        this.tnid = tnid;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRevision_uid() {
        return revision_uid;
    }

    public void setRevision_uid(String revision_uid) {
        this.revision_uid = revision_uid;
    }

    public String getField_product() {
        return field_product;
    }

    public void setField_product(String field_product) {
        this.field_product = field_product;
    }

    public String getField_product_category() {
        return field_product_category;
    }

    public void setField_product_category(String field_product_category) {
        this.field_product_category = field_product_category;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getLast_comment_name() {
        return last_comment_name;
    }

    public void setLast_comment_name(String last_comment_name) {
        this.last_comment_name = last_comment_name;
    }

    public String getLast_comment_uid() {
        return last_comment_uid;
    }

    public void setLast_comment_uid(String last_comment_uid) {
        this.last_comment_uid = last_comment_uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPromote() {
        return promote;
    }

    public void setPromote(int promote) {
        this.promote = promote;
    }

    public int getSticky() {
        return sticky;
    }

    public void setSticky(int sticky) {
        this.sticky = sticky;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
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

    public long getRevision_timestamp() {
        return revision_timestamp;
    }

    public void setRevision_timestamp(long revision_timestamp) {
        this.revision_timestamp = revision_timestamp;
    }

    public long getLast_comment_timestamp() {
        return last_comment_timestamp;
    }

    public void setLast_comment_timestamp(long last_comment_timestamp) {
        this.last_comment_timestamp = last_comment_timestamp;
    }

    public List<String> getField_desc_fields() {
        return field_desc_fields;
    }

    public void setField_desc_fields(List<String> field_desc_fields) {
        this.field_desc_fields = field_desc_fields;
    }

    public List<String> getField_attribute_fields() {
        return field_attribute_fields;
    }

    public void setField_attribute_fields(List<String> field_attribute_fields) {
        this.field_attribute_fields = field_attribute_fields;
    }

    /**
     * This returns the stored list itself and not a copy, so changes made through it alter this
     * object.
     */
    public List<ProductEntity> getField_product_entities() {
        return field_product_entities;
    }

    public void setField_product_entities(List<ProductEntity> field_product_entities) {
        this.field_product_entities = field_product_entities;
    }

    public List<ProductCategoryEntity> getField_product_category_entities() {
        return field_product_category_entities;
    }

    public void setField_product_category_entities(List<ProductCategoryEntity> field_product_category_entities) {
        this.field_product_category_entities = field_product_category_entities;
    }
}
