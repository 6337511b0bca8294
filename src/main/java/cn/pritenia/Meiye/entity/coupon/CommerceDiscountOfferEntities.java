/*
 * Holds one discount offer: its id, a type string and a CommerceFixedAmount, each set and read
 * directly with no validation.
 */
package cn.pritenia.Meiye.entity.coupon;

import cn.pritenia.Meiye.entity.BaseEntity;

public class CommerceDiscountOfferEntities extends BaseEntity{

    private String discount_offerId;
    private String type;
    /**
     * Null until setCommerce_fixed_amount is called; the getter returns the same instance that was
     * set, so changes made through it are shared.
     */
    private CommerceFixedAmount commerce_fixed_amount;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDiscount_offerId() {
        return discount_offerId;
    }

    public void setDiscount_offerId(String discount_offerId) {
        this.discount_offerId = discount_offerId;
    }

    public CommerceFixedAmount getCommerce_fixed_amount() {
        return commerce_fixed_amount;
    }

    public void setCommerce_fixed_amount(CommerceFixedAmount commerce_fixed_amount) {
        this.commerce_fixed_amount = commerce_fixed_amount;
    }
}
