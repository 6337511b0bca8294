/*
 * Names one part of a price and holds its value as a nested CommerceOrderPrice. It sits in the
 * components list of CommerceOrderPrice.PriceData.
 */
package cn.pritenia.Meiye.entity;

/**
 * One part of a price: the base price, a discount, freight.
 */
public class PriceComponent extends BaseEntity {

    private String name;
    private CommerceOrderPrice price;
    /**
     * This is a primitive boolean, so a missing value reads as false.
     */
    private boolean included;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CommerceOrderPrice getPrice() {
        return price;
    }

    public void setPrice(CommerceOrderPrice price) {
        this.price = price;
    }

    public boolean isIncluded() {
        return included;
    }

    public void setIncluded(boolean included) {
        this.included = included;
    }
}
