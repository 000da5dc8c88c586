/*
 * Stand-in for the AMap SDK's com.amap.api.services.help.InputtipsQuery (not served here): the
 * typed text to complete and the city to look in ("" for anywhere).
 */
package com.amap.api.services.help;

public class InputtipsQuery {
    private final String keyword;
    private final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCity() {
        return city;
    }
}
