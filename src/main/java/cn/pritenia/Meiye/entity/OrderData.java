/*
 * Holds a single long for the last cart refresh, which reads 0 until set.
 */
package cn.pritenia.Meiye.entity;

public class OrderData extends BaseEntity {
    private long last_cart_refresh;

    public long getLast_cart_refresh() {
        return last_cart_refresh;
    }

    public void setLast_cart_refresh(long last_cart_refresh) {
        this.last_cart_refresh = last_cart_refresh;
    }
}
