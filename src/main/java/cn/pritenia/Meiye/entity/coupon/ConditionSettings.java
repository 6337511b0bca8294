/*
 * Keeps a coupon's usable period as start and end strings; nothing here parses them, compares them
 * or checks that start comes before end.
 */
package cn.pritenia.Meiye.entity.coupon;

import cn.pritenia.Meiye.entity.BaseEntity;

/**
 * The dates between which a coupon can be used.
 */
public class ConditionSettings extends BaseEntity {

    private String start;
    private String end;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
