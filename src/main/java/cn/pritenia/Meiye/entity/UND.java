package cn.pritenia.Meiye.entity;

/**
 * One value of a field, in the {"und":[{"value":..}]} form.
 */
public class UND extends BaseEntity {

    private String value;

    /**
     * Needed because declaring the one-argument constructor removes the implicit no-argument one.
     */
    public UND() {
    }

    public UND(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
