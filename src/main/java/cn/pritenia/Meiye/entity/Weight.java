/*
 * Holds a weight and its unit as two separate strings; nothing here parses, checks or converts
 * them, so any text, including null, is kept as given.
 */
package cn.pritenia.Meiye.entity;

/**
 * A weight with its unit.
 */
public class Weight extends BaseEntity {

    private String weight;
    private String unit;

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
