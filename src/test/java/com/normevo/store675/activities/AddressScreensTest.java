package com.normevo.store675.activities;

import android.os.Bundle;

import plobalapps.android.baselib.models.Address;

/**
 * Helpers of the recorder-based screen tests: an address and a reply bundle. The address screens
 * are tested against the shop stand-in in shop.AccountTest.
 */
public class AddressScreensTest {

    static Address address(String name, String country, String state, String city) {
        Address address = new Address();
        address.setName(name);
        address.setMobile("5550100");
        address.setAddress("1 Main Street");
        address.setZipCode("12345");
        address.setCountry(country);
        address.setState(state);
        address.setCity(city);
        return address;
    }

    static Bundle bundle(String tag, boolean status) {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", tag);
        bundle.putBoolean("REQUEST_STATUS", status);
        return bundle;
    }
}
