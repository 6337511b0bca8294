/*
 * Holds one order as a flat set of values: identifiers, revision details, customer contact,
 * shipping and tracking text, line items, totals and a nested OrderData. Each getter returns its
 * field directly, and each setter assigns it directly, with no validation, conversion or copying,
 * so the class carries no logic of its own. Several values come in pairs, a raw form and an entity
 * or formatted form, and the class stores each half separately. Whoever fills an Order must keep
 * those pairs consistent. Fields never set stay null, or 0 for the long timestamps.
 */
package cn.pritenia.Meiye.entity;

import java.util.List;

public class Order extends BaseEntity {
    /**
     * order_number and order_id are separate strings; neither is derived from the other, so
     * setting one leaves the other unchanged.
     */
    private String order_number;
    private String revision_uid;
    private String mail;
    private String revision_id;
    private String status;
    private String log;
    /**
     * Defaults to 0 when never set, so a zero here cannot be told apart from a missing value; the
     * class does not fix the time unit.
     */
    private long revision_timestamp;
    private String revision_hostname;
    /**
     * Nested object that stays null until setData is called, so callers reading
     * getData().getLast_cart_refresh() must expect null first.
     */
    private OrderData data;
    private String order_id;
    private String type;
    private String uid;
    /**
     * created and changed are independent longs; nothing checks that changed is not earlier than
     * created.
     */
    private long created;
    private long changed;
    private String hostname;
    private String field_buyer_memo;
    /**
     * Text form of the shipping reference, kept apart from commerce_customer_shipping_entities;
     * updating one does not update the other.
     */
    private String commerce_customer_shipping;
    private String field_tracking_carrier;
    private String field_tracking_number;
    private String field_tracking_url;
    /**
     * The list is stored by reference, so later changes the caller makes to the same list show
     * through this order.
     */
    private List<ReceivingAddressEntity> commerce_customer_shipping_entities;
    private String field_tracking_note;
    /**
     * Raw line item references held as strings, paired with commerce_line_items_entities; the two
     * lists are not checked to have the same size or order.
     */
    private List<String> commerce_line_items;
    /**
     * Uses the same CommerceOrderPrice type as ProductEntity's commerce_price; the display string
     * beside it is set on its own and is not recomputed from this value.
     */
    private CommerceOrderPrice commerce_order_total;
    private String commerce_order_total_formatted;
    private String commerce_customer_billing;
    private List<CommerceLineItemsEntity> commerce_line_items_entities;

    public String getCommerce_customer_billing() {
        return commerce_customer_billing;
    }

    public void setCommerce_customer_billing(String commerce_customer_billing) {
        this.commerce_customer_billing = commerce_customer_billing;
    }

    public String getCommerce_customer_shipping() {
        return commerce_customer_shipping;
    }

    public void setCommerce_customer_shipping(String commerce_customer_shipping) {
        this.commerce_customer_shipping = commerce_customer_shipping;
    }

    public String getField_tracking_url() {
        return field_tracking_url;
    }

    public void setField_tracking_url(String field_tracking_url) {
        this.field_tracking_url = field_tracking_url;
    }

    public String getField_tracking_number() {
        return field_tracking_number;
    }

    public void setField_tracking_number(String field_tracking_number) {
        this.field_tracking_number = field_tracking_number;
    }

    public String getField_tracking_note() {
        return field_tracking_note;
    }

    public void setField_tracking_note(String field_tracking_note) {
        this.field_tracking_note = field_tracking_note;
    }

    public String getField_tracking_carrier() {
        return field_tracking_carrier;
    }

    public void setField_tracking_carrier(String field_tracking_carrier) {
        this.field_tracking_carrier = field_tracking_carrier;
    }

    public String getField_buyer_memo() {
        return field_buyer_memo;
    }

    public void setField_buyer_memo(String field_buyer_memo) {
        this.field_buyer_memo = field_buyer_memo;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this order.
     */
    public List<ReceivingAddressEntity> getCommerce_customer_shipping_entities() {
        return commerce_customer_shipping_entities;
    }

    public void setCommerce_customer_shipping_entities(List<ReceivingAddressEntity> commerce_customer_shipping_entities) {
        this.commerce_customer_shipping_entities = commerce_customer_shipping_entities;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getRevision_id() {
        return revision_id;
    }

    public void setRevision_id(String revision_id) {
        this.revision_id = revision_id;
    }

    public String getRevision_uid() {
        return revision_uid;
    }

    public void setRevision_uid(String revision_uid) {
        this.revision_uid = revision_uid;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public long getRevision_timestamp() {
        return revision_timestamp;
    }

    public void setRevision_timestamp(long revision_timestamp) {
        this.revision_timestamp = revision_timestamp;
    }

    public String getRevision_hostname() {
        return revision_hostname;
    }

    public void setRevision_hostname(String revision_hostname) {
        this.revision_hostname = revision_hostname;
    }

    public OrderData getData() {
        return data;
    }

    public void setData(OrderData data) {
        this.data = data;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getChanged() {
        return changed;
    }

    public void setChanged(long changed) {
        this.changed = changed;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public List<String> getCommerce_line_items() {
        return commerce_line_items;
    }

    /**
     * Keeps the caller's list as is; passing null clears the line items, and an empty list is
     * stored as empty.
     */
    public void setCommerce_line_items(List<String> commerce_line_items) {
        this.commerce_line_items = commerce_line_items;
    }

    public CommerceOrderPrice getCommerce_order_total() {
        return commerce_order_total;
    }

    public void setCommerce_order_total(CommerceOrderPrice commerce_order_total) {
        this.commerce_order_total = commerce_order_total;
    }

    public String getCommerce_order_total_formatted() {
        return commerce_order_total_formatted;
    }

    public void setCommerce_order_total_formatted(String commerce_order_total_formatted) {
        this.commerce_order_total_formatted = commerce_order_total_formatted;
    }

    public List<CommerceLineItemsEntity> getCommerce_line_items_entities() {
        return commerce_line_items_entities;
    }

    public void setCommerce_line_items_entities(List<CommerceLineItemsEntity> commerce_line_items_entities) {
        this.commerce_line_items_entities = commerce_line_items_entities;
    }
}
