/*
 * Models a price as an amount, a currency code and an optional breakdown. PriceData wraps the list
 * of PriceComponent, and each component holds its own CommerceOrderPrice, so prices nest one level
 * per component.
 */
package cn.pritenia.Meiye.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * A price in minor units (fen) with its currency and the components it adds up from.
 */
public class CommerceOrderPrice extends BaseEntity {

    /**
     * BigDecimal keeps the count of minor units exact. To show yuan, move the point two places
     * left, e.g. 12990 becomes 129.90.
     */
    private BigDecimal amount;
    private String currency_code;
    private PriceData data;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public PriceData getData() {
        return data;
    }

    public void setData(PriceData data) {
        this.data = data;
    }

    /**
     * This is an extra level between a price and its components, and it is null when no breakdown
     * was set.
     */
    public static class PriceData extends BaseEntity {

        private List<PriceComponent> components;

        public List<PriceComponent> getComponents() {
            return components;
        }

        public void setComponents(List<PriceComponent> components) {
            this.components = components;
        }
    }
}
