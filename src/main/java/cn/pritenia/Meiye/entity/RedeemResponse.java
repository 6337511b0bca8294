package cn.pritenia.Meiye.entity;

/**
 * Whether a coupon was redeemed on an order.
 */
public class RedeemResponse extends BaseEntity {

    /**
     * A primitive, so an unset value reads as false, meaning not redeemed.
     */
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
