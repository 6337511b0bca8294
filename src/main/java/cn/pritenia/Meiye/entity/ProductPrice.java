/*
 * Pairs a product identifier with a promoted price and an original price, all held as strings. Any
 * arithmetic or comparison between the two prices must parse them outside this class.
 */
package cn.pritenia.Meiye.entity;

public class ProductPrice extends BaseEntity{

    private String product_id;
    /**
     * Free text; the class neither formats it nor relates it to product_original_price.
     */
    private String product_promoted_price;
    private String product_original_price;

    public String getProduct_promoted_price() {
        return product_promoted_price;
    }

    public void setProduct_promoted_price(String product_promoted_price) {
        this.product_promoted_price = product_promoted_price;
    }

    public String getProduct_original_price() {
        return product_original_price;
    }

    public void setProduct_original_price(String product_original_price) {
        this.product_original_price = product_original_price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
