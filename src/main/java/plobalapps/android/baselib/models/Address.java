/*
 * Serializable customer address: a name and mobile number, one free-form address string next to
 * four numbered address lines, and city, state, country and zip code. All fields are strings, null
 * until set and stored without formatting or validation. getMobileNumber and getPincode are
 * read-only aliases for mobile and zipCode.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;

/**
 * A delivery address of the customer.
 */
public class Address implements Serializable {

    private String name;

    private String mobile;

    /**
     * Kept apart from addressLine1 to addressLine4; nothing here joins the lines into this field
     * or keeps them in step.
     */
    private String address;

    /**
     * The four numbered lines are independent, and any of them may stay null.
     */
    private String addressLine1;

    private String addressLine2;

    private String addressLine3;

    private String addressLine4;

    private String city;

    private String state;

    private String country;

    private String zipCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public String getAddressLine4() {
        return addressLine4;
    }

    public void setAddressLine4(String addressLine4) {
        this.addressLine4 = addressLine4;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Alias of getMobile, so setMobile changes what both return.
     */
    public String getMobileNumber() {
        return mobile;
    }

    /**
     * Alias of getZipCode; there is no separate pincode field.
     */
    public String getPincode() {
        return zipCode;
    }
}
