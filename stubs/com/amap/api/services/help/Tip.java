/*
 * Stand-in for the AMap SDK's com.amap.api.services.help.Tip (not served here): one completion
 * of typed text from the input-tips stand-in: the place's name, address and district.
 */
package com.amap.api.services.help;

public class Tip {
    private final String name;
    private final String address;
    private final String district;

    public Tip(String name, String address, String district) {
        this.name = name;
        this.address = address;
        this.district = district;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }

    @Override
    public String toString() {
        return name + " " + district + address;
    }
}
