/*
 * Wraps a single list of UND values; the no-argument constructor leaves that list null until
 * setUnd runs.
 */
package cn.pritenia.Meiye.entity;

import java.util.List;

public class Field extends BaseEntity {
    private List<UND> und;

    public Field() {}

    public Field(List<UND> und) {
        this.und = und;
    }

    public List<UND> getUnd() {
        return und;
    }

    public void setUnd(List<UND> und) {
        this.und = und;
    }
}
