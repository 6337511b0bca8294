/*
 * Gathers everything about one commerce discount in a single bean: identifying and display
 * strings, a CommerceDiscountDate, compatibility settings, and two lists that nest
 * InlineConditions and CommerceDiscountOfferEntities. Every field has a matching getter and setter
 * that store or return the value as is. Lists are held by reference, so a caller that fills a list
 * after passing it to a setter changes this object too.
 */
package cn.pritenia.Meiye.entity.coupon;

import cn.pritenia.Meiye.entity.BaseEntity;

import java.util.ArrayList;

public class CommerceDiscountReferenceEntities extends BaseEntity{

    private String status;
    private String label;
    /**
     * commerce_discount_offer is a single string, while the full offer objects live in
     * commerce_discount_offer_entities below; nothing here keeps the two in step.
     */
    private String commerce_discount_offer;
    private String discount_id;
    /**
     * Raw string entries with no deduplication or format check; null until set.
     */
    private ArrayList<String>  commerce_compatibility_selection;
    private String type;
    private CommerceDiscountDate  commerce_discount_date;
    private String commerce_compatibility_strategy;
    private String export_status;
    private String name;
    private String component_title;
    /**
     * Kept as text; if sorted as strings, a sort_order of 10 comes before 9 because the character
     * 1 precedes 9.
     */
    private String sort_order;

    /**
     * Both lists start as null rather than empty, so code that iterates them must check for null
     * first.
     */
    private ArrayList<InlineConditions> inline_conditions;
    private ArrayList<CommerceDiscountOfferEntities> commerce_discount_offer_entities;

    public String getComponent_title() {
        return component_title;
    }

    public void setComponent_title(String component_title) {
        this.component_title = component_title;
    }

    public String getExport_status() {
        return export_status;
    }

    public void setExport_status(String export_status) {
        this.export_status = export_status;
    }


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCommerce_discount_offer() {
        return commerce_discount_offer;
    }

    public void setCommerce_discount_offer(String commerce_discount_offer) {
        this.commerce_discount_offer = commerce_discount_offer;
    }

    /**
     * Returns the stored list itself; adding or removing items through it edits this discount's
     * conditions directly.
     */
    public ArrayList<InlineConditions> getInline_conditions() {
        return inline_conditions;
    }

    public void setInline_conditions(ArrayList<InlineConditions> inline_conditions) {
        this.inline_conditions = inline_conditions;
    }

    public String getDiscount_id() {
        return discount_id;
    }

    public void setDiscount_id(String discount_id) {
        this.discount_id = discount_id;
    }

    public ArrayList<String> getCommerce_compatibility_selection() {
        return commerce_compatibility_selection;
    }

    public void setCommerce_compatibility_selection(ArrayList<String> commerce_compatibility_selection) {
        this.commerce_compatibility_selection = commerce_compatibility_selection;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public CommerceDiscountDate getCommerce_discount_date() {
        return commerce_discount_date;
    }

    public void setCommerce_discount_date(CommerceDiscountDate commerce_discount_date) {
        this.commerce_discount_date = commerce_discount_date;
    }

    public String getCommerce_compatibility_strategy() {
        return commerce_compatibility_strategy;
    }

    public void setCommerce_compatibility_strategy(String commerce_compatibility_strategy) {
        this.commerce_compatibility_strategy = commerce_compatibility_strategy;
    }

    public String getSort_order() {
        return sort_order;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    /**
     * Same sharing rule as the conditions list: the returned list is the live one held by this
     * object.
     */
    public ArrayList<CommerceDiscountOfferEntities> getCommerce_discount_offer_entities() {
        return commerce_discount_offer_entities;
    }

    public void setCommerce_discount_offer_entities(ArrayList<CommerceDiscountOfferEntities> commerce_discount_offer_entities) {
        this.commerce_discount_offer_entities = commerce_discount_offer_entities;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
