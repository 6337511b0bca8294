/*
 * Holds one topic reference item: an int weight, a display title, a display image and six
 * TargetEntity references for hair, cover, glasses, scarf, hat and accessory. Each reference has
 * its own getter and setter and may be null. Nothing limits how many references are set at once,
 * so readers must check each one.
 */
package cn.pritenia.Meiye.entity;

public class TopicRefItems extends BaseEntity {

    /**
     * Defaults to 0; any int is accepted.
     */
    private int weight;
    private String dsp_title;
    /**
     * DspImage reference stored as given, null until set.
     */
    private DspImage dsp_img;
    /**
     * The six ref_ fields share the TargetEntity type but are independent; setting one clears none
     * of the others.
     */
    private TargetEntity ref_hair;
    private TargetEntity ref_cover;
    private TargetEntity ref_glasses;
    private TargetEntity ref_scarf;
    private TargetEntity ref_hat;
    private TargetEntity ref_accessory;

    /**
     * Returns the stored TargetEntity itself, so changing its target_id changes this item's
     * reference.
     */
    public TargetEntity getRef_accessory() {
        return ref_accessory;
    }

    public void setRef_accessory(TargetEntity ref_accessory) {
        this.ref_accessory = ref_accessory;
    }

    public TargetEntity getRef_hat() {
        return ref_hat;
    }

    public void setRef_hat(TargetEntity ref_hat) {
        this.ref_hat = ref_hat;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getDsp_title() {
        return dsp_title;
    }

    public void setDsp_title(String dsp_title) {
        this.dsp_title = dsp_title;
    }

    public DspImage getDsp_img() {
        return dsp_img;
    }

    public void setDsp_img(DspImage dsp_img) {
        this.dsp_img = dsp_img;
    }

    public TargetEntity getRef_hair() {
        return ref_hair;
    }

    public void setRef_hair(TargetEntity ref_hair) {
        this.ref_hair = ref_hair;
    }

    public TargetEntity getRef_cover() {
        return ref_cover;
    }

    public void setRef_cover(TargetEntity ref_cover) {
        this.ref_cover = ref_cover;
    }

    public TargetEntity getRef_glasses() {
        return ref_glasses;
    }

    public void setRef_glasses(TargetEntity ref_glasses) {
        this.ref_glasses = ref_glasses;
    }

    public TargetEntity getRef_scarf() {
        return ref_scarf;
    }

    public void setRef_scarf(TargetEntity ref_scarf) {
        this.ref_scarf = ref_scarf;
    }
}
