package cn.pritenia.Meiye.entity;

/**
 * A product attribute: name is the field (camel case), description the label shown.
 */
public class ProductTaxonomyTerm extends TidTag {

    /**
     * Added beside the tid and name of TidTag; vid and tid are separate fields.
     */
    private String vid;
    private String description;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
