/*
 * Represents one condition inside a discount's inline list: the same name, negate and
 * ConditionSettings data as CommerceCouponConditions, plus a logic operator string, all behind
 * plain getters and setters.
 */
package cn.pritenia.Meiye.entity.coupon;

import cn.pritenia.Meiye.entity.BaseEntity;

public class InlineConditions extends BaseEntity{

    /**
     * Stored as free text; no set of allowed operators is enforced, and it stays null if never
     * set.
     */
    private String condition_logic_operator;
    private String condition_name;
    private ConditionSettings  condition_settings;

    /**
     * Unset, this double reads 0.0.
     */
    private double condition_negate;

    public String getCondition_logic_operator() {
        return condition_logic_operator;
    }

    public void setCondition_logic_operator(String condition_logic_operator) {
        this.condition_logic_operator = condition_logic_operator;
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

    public double getCondition_negate() {
        return condition_negate;
    }

    public void setCondition_negate(double condition_negate) {
        this.condition_negate = condition_negate;
    }
}
