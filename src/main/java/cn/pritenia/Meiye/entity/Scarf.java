/*
 * Holds one scarf record: its own id, a display id, a product reference, title, full and thumbnail
 * image strings, created and changed times, and a weight. All members read or write their field
 * directly. The product reference is only a string, and is not resolved to a ProductEntity here.
 */
package cn.pritenia.Meiye.entity;

public class Scarf extends BaseEntity {
    private String scarf_id;
    /**
     * Separate from the product string; the class does not derive one from the other.
     */
    private String product_display_id;
    /**
     * scarf_created and scarf_changed read 0 until set and are not compared with each other.
     */
    private long scarf_created;
    private String product;
    private String scarf_title;
    /**
     * The full image and the thumbnail are independent strings; setting one does not fill in the
     * other.
     */
    private String scarf_img;
    private String scarf_thumb_img;
    private long scarf_changed;
    /**
     * Held as text, unlike the int weights in Salon, Script and Sticker; numeric ordering needs
     * parsing first, since String comparison puts "10" before "9".
     */
    private String scarf_weight;

    public String getScarf_title() {
        return scarf_title;
    }

    public void setScarf_title(String scarf_title) {
        this.scarf_title = scarf_title;
    }

    public long getScarf_created() {
        return scarf_created;
    }

    public void setScarf_created(long scarf_created) {
        this.scarf_created = scarf_created;
    }

    public String getScarf_img() {
        return scarf_img;
    }

    public void setScarf_img(String scarf_img) {
        this.scarf_img = scarf_img;
    }

    public String getScarf_thumb_img() {
        return scarf_thumb_img;
    }

    public void setScarf_thumb_img(String scarf_thumb_img) {
        this.scarf_thumb_img = scarf_thumb_img;
    }

    public long getScarf_changed() {
        return scarf_changed;
    }

    public void setScarf_changed(long scarf_changed) {
        this.scarf_changed = scarf_changed;
    }

    public String getScarf_weight() {
        return scarf_weight;
    }

    public void setScarf_weight(String scarf_weight) {
        this.scarf_weight = scarf_weight;
    }

    public String getScarf_id() {
        return scarf_id;
    }

    public void setScarf_id(String scarf_id) {
        this.scarf_id = scarf_id;
    }

    public String getProduct_display_id() {
        return product_display_id;
    }

    public void setProduct_display_id(String product_display_id) {
        this.product_display_id = product_display_id;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
