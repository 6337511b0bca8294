/*
 * Combines one profile's ids, type, status and timestamps with a nested CommerceCustomerAddress
 * for the postal part, plus the mobile number and whether this address is the default. The class
 * only stores values. Reading a locality means calling
 * getCommerce_customer_address().getLocality(), which throws a NullPointerException if the nested
 * address was never set.
 */
package cn.pritenia.Meiye.entity;

/**
 * A shipping address (a customer profile).
 */
public class ReceivingAddressEntity extends BaseEntity {

    /**
     * This is the profile's own id, kept as a string and separate from uid, the owner's id.
     */
    private String profile_id;
    private String type;
    private String uid;
    private String status;
    /**
     * created and changed are primitive longs, so a missing value reads as 0.
     */
    private long created;
    private long changed;
    private CommerceCustomerAddress commerce_customer_address;
    private String field_mobile;
    /**
     * This is a primitive boolean, so an address with no value reads as not default.
     */
    private boolean field_is_default;

    public String getProfile_id() {
        return profile_id;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public CommerceCustomerAddress getCommerce_customer_address() {
        return commerce_customer_address;
    }

    public void setCommerce_customer_address(CommerceCustomerAddress commerce_customer_address) {
        this.commerce_customer_address = commerce_customer_address;
    }

    public String getField_mobile() {
        return field_mobile;
    }

    public void setField_mobile(String field_mobile) {
        this.field_mobile = field_mobile;
    }

    public boolean isField_is_default() {
        return field_is_default;
    }

    public void setField_is_default(boolean field_is_default) {
        this.field_is_default = field_is_default;
    }
}
