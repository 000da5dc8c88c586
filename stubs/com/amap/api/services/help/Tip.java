/*
 * Stand-in for the AMap SDK's com.amap.api.services.help.Tip (not served here): one completion
 * of typed text from the input-tips stand-in: the place's name and address.
 */
package com.amap.api.services.help;

public class Tip {
    private final String name;
    private final String address;

    public Tip(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
