/*
 * Holds one user's account data, profile fields and badges as plain bean properties with no logic.
 * Core values such as uid, name and mail are strings. created and login are boxed Long and
 * badges_count is a boxed Integer, so an absent value stays null rather than 0, and unboxing it
 * throws a NullPointerException. The Field-typed profile properties and the nested Picture and
 * UserData objects are null until set. roles and badges_all are raw maps, whereas badges maps
 * string keys to Badges.
 */
package cn.pritenia.Meiye.entity;

import java.util.Map;

/**
 * A signed-in user, as /rest/system/connect.json sends it; cached on disk by TokenStore.
 */
public class User extends BaseEntity {

    private String uid;
    private String name;
    private String mail;
    private String theme;
    private String signature;
    private String signature_format;
    /**
     * access is a String here and not a number, so parse it before any arithmetic.
     */
    private String access;
    private String status;
    private String timezone;
    private String language;
    private String realname;
    private String uuid;
    /**
     * This is a boxed Long, unlike the primitive timestamps in other entities, so getCreated() can
     * return null and must be guarded before it is assigned to a long.
     */
    private Long created;
    private Long login;
    /**
     * This is a nested Picture object, unlike the string picture in ProductDisplayEntity, so read
     * its url or uri only after a null check.
     */
    private Picture picture;
    private UserData data;
    /**
     * This is a raw Map with untyped keys and values. Reads need casts, and a wrong cast fails
     * only at run time with a ClassCastException.
     */
    private Map roles;
    /**
     * This is also a raw Map, and this class does not enforce any relation between it, badges and
     * badges_count.
     */
    private Map badges_all;
    /**
     * Each field_ property is a separate Field object and is null when the user has no value for
     * it.
     */
    private Field field_weixinopenid;
    private Field field_weixinid;
    private Field field_weixinsubscription;
    private Field field_weixinunionid;
    private Field field_nickname;
    private Field field_sex;
    private Field field_city;
    private Field field_province;
    private Field field_country;
    private Field field_mobile;
    /**
     * field_avatar is a Field separate from picture, and setting one does not change the other.
     */
    private Field field_avatar;
    /**
     * field_realname and realname are stored independently, so they can differ.
     */
    private Field field_realname;
    /**
     * This is a boxed Integer set independently of badges, so it need not equal badges.size().
     */
    private Integer badges_count;
    /**
     * This is a typed map from a string key to Badges. The setter keeps the given map, so later
     * changes to it show through getBadges().
     */
    private Map<String, Badges> badges;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature_format() {
        return signature_format;
    }

    public void setSignature_format(String signature_format) {
        this.signature_format = signature_format;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * This may return null, and auto-unboxing the result, e.g. long t = getCreated(), then throws
     * a NullPointerException.
     */
    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public Long getLogin() {
        return login;
    }

    public void setLogin(Long login) {
        this.login = login;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    /**
     * This returns the raw map itself, so callers see the stored map and can change it.
     */
    public Map getRoles() {
        return roles;
    }

    public void setRoles(Map roles) {
        this.roles = roles;
    }

    public Map getBadges_all() {
        return badges_all;
    }

    public void setBadges_all(Map badges_all) {
        this.badges_all = badges_all;
    }

    public Field getField_weixinopenid() {
        return field_weixinopenid;
    }

    public void setField_weixinopenid(Field field_weixinopenid) {
        this.field_weixinopenid = field_weixinopenid;
    }

    public Field getField_weixinid() {
        return field_weixinid;
    }

    public void setField_weixinid(Field field_weixinid) {
        this.field_weixinid = field_weixinid;
    }

    public Field getField_weixinsubscription() {
        return field_weixinsubscription;
    }

    public void setField_weixinsubscription(Field field_weixinsubscription) {
        this.field_weixinsubscription = field_weixinsubscription;
    }

    public Field getField_weixinunionid() {
        return field_weixinunionid;
    }

    public void setField_weixinunionid(Field field_weixinunionid) {
        this.field_weixinunionid = field_weixinunionid;
    }

    public Field getField_nickname() {
        return field_nickname;
    }

    public void setField_nickname(Field field_nickname) {
        this.field_nickname = field_nickname;
    }

    public Field getField_sex() {
        return field_sex;
    }

    public void setField_sex(Field field_sex) {
        this.field_sex = field_sex;
    }

    public Field getField_city() {
        return field_city;
    }

    public void setField_city(Field field_city) {
        this.field_city = field_city;
    }

    public Field getField_province() {
        return field_province;
    }

    public void setField_province(Field field_province) {
        this.field_province = field_province;
    }

    public Field getField_country() {
        return field_country;
    }

    public void setField_country(Field field_country) {
        this.field_country = field_country;
    }

    public Field getField_mobile() {
        return field_mobile;
    }

    public void setField_mobile(Field field_mobile) {
        this.field_mobile = field_mobile;
    }

    public Field getField_avatar() {
        return field_avatar;
    }

    public void setField_avatar(Field field_avatar) {
        this.field_avatar = field_avatar;
    }

    public Field getField_realname() {
        return field_realname;
    }

    public void setField_realname(Field field_realname) {
        this.field_realname = field_realname;
    }

    /**
     * This may return null, e.g. int n = getBadges_count() throws a NullPointerException when no
     * count was set.
     */
    public Integer getBadges_count() {
        return badges_count;
    }

    public void setBadges_count(Integer badges_count) {
        this.badges_count = badges_count;
    }

    public Map<String, Badges> getBadges() {
        return badges;
    }

    public void setBadges(Map<String, Badges> badges) {
        this.badges = badges;
    }
}
