/*
 * Serves as the base for term types such as ProductCategoryEntity, ProductTagEntity and
 * TaxonomyTermParent, which add nothing, and ProductTaxonomyTerm, which adds vid and description.
 */
package cn.pritenia.Meiye.entity;

/**
 * A taxonomy term: its id and name.
 */
public class TidTag extends BaseEntity {

    private String tid;
    private String name;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
