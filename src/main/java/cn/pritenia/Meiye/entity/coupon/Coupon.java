/*
 * Holds one coupon: its id, code, type, status, an expiry flag, a usage count and two lists of
 * related entities. Setters store what they get without checks, and the list getters return the
 * stored lists themselves, so a caller that changes a returned list changes the coupon.
 */
package cn.pritenia.Meiye.entity.coupon;

import cn.pritenia.Meiye.entity.BaseEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * A coupon of the user's; used once usage is 1 or more.
 */
public class Coupon extends BaseEntity {

    private String coupon_id;
    private String code;
    private String type;
    private String status;
    /**
     * Defaults to false until set; it is a stored flag, not worked out from the condition dates.
     */
    private boolean expired;
    /**
     * Number of uses, starting at 0; per the class comment, any value of 1 or more means the
     * coupon has been used.
     */
    private int usage;
    /**
     * Declared as ArrayList rather than List, so its setter takes only an ArrayList, unlike the
     * conditions list below.
     */
    private ArrayList<CommerceDiscountReferenceEntities> commerce_discount_reference_entities;
    /**
     * Null until set; no empty list is created for it.
     */
    private List<CommerceCouponConditions> commerce_coupon_conditions;

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean getExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public int getUsage() {
        return usage;
    }

    public void setUsage(int usage) {
        this.usage = usage;
    }

    public ArrayList<CommerceDiscountReferenceEntities> getCommerce_discount_reference_entities() {
        return commerce_discount_reference_entities;
    }

    public void setCommerce_discount_reference_entities(ArrayList<CommerceDiscountReferenceEntities> commerce_discount_reference_entities) {
        this.commerce_discount_reference_entities = commerce_discount_reference_entities;
    }

    public List<CommerceCouponConditions> getCommerce_coupon_conditions() {
        return commerce_coupon_conditions;
    }

    public void setCommerce_coupon_conditions(List<CommerceCouponConditions> commerce_coupon_conditions) {
        this.commerce_coupon_conditions = commerce_coupon_conditions;
    }
}
