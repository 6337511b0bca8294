/*
 * Links one pose picture to a product through three strings: its own id, the product's id and the
 * image reference. product_id is a plain string and not a nested object, so matching to a product
 * is done by id.
 */
package cn.pritenia.Meiye.entity;

/**
 * A picture of a product being worn.
 */
public class Pose extends BaseEntity {

    private String pose_id;
    private String product_id;
    private String pose_image;

    public String getPose_id() {
        return pose_id;
    }

    public void setPose_id(String pose_id) {
        this.pose_id = pose_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getPose_image() {
        return pose_image;
    }

    public void setPose_image(String pose_image) {
        this.pose_image = pose_image;
    }
}
