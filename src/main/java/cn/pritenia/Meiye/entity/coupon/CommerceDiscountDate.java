/*
 * Holds two date values of a discount as plain strings; nothing here parses them, checks their
 * format or compares the first with the second.
 */
package cn.pritenia.Meiye.entity.coupon;

import cn.pritenia.Meiye.entity.BaseEntity;

/**
 * The dates of a discount.
 */
public class CommerceDiscountDate extends BaseEntity {

    private String value;
    private String value2;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }
}
