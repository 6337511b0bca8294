package cn.pritenia.Meiye.entity;

/**
 * The payment order string that checkout returns.
 */
public class OrderPayEntity extends BaseEntity {

    /**
     * The whole payment order is one String; this class does not split it.
     */
    private String order;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
