/*
 * Carries the six postal strings of one address as plain bean properties with no behaviour.
 * ReceivingAddressEntity nests it as commerce_customer_address and adds the mobile number and the
 * default flag beside it.
 */
package cn.pritenia.Meiye.entity;

/**
 * The postal part of a shipping address; administrative_area is a province code.
 */
public class CommerceCustomerAddress extends BaseEntity {

    private String country;
    /**
     * The setter stores the code unchanged and does not check it, so an unknown or missing code is
     * kept as it is.
     */
    private String administrative_area;
    private String locality;
    private String postal_code;
    private String thoroughfare;
    private String name_line;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAdministrative_area() {
        return administrative_area;
    }

    public void setAdministrative_area(String administrative_area) {
        this.administrative_area = administrative_area;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public void setPostal_code(String postal_code) {
        this.postal_code = postal_code;
    }

    public String getThoroughfare() {
        return thoroughfare;
    }

    public void setThoroughfare(String thoroughfare) {
        this.thoroughfare = thoroughfare;
    }

    public String getName_line() {
        return name_line;
    }

    public void setName_line(String name_line) {
        this.name_line = name_line;
    }
}
