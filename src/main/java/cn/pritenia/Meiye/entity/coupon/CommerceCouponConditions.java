/*
 * Describes one coupon condition by its name, a numeric negate value and a nested
 * ConditionSettings object, as a BaseEntity subclass with unchecked getters and setters.
 */
package cn.pritenia.Meiye.entity.coupon;

import cn.pritenia.Meiye.entity.BaseEntity;

public class CommerceCouponConditions extends BaseEntity{

    private String condition_name;
    /**
     * Stored as a double, so an unset negate reads 0.0; InlineConditions keeps the same value the
     * same way.
     */
    private double condition_negate;
    private ConditionSettings condition_settings;


    public double getCondition_negate() {
        return condition_negate;
    }

    public void setCondition_negate(double condition_negate) {
        this.condition_negate = condition_negate;
    }

    public String getCondition_name() {
        return condition_name;
    }

    public void setCondition_name(String condition_name) {
        this.condition_name = condition_name;
    }

    public ConditionSettings getCondition_settings() {
        return condition_settings;
    }

    public void setCondition_settings(ConditionSettings condition_settings) {
        this.condition_settings = condition_settings;
    }
}
