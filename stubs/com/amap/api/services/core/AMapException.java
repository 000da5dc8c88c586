/*
 * Stand-in for the AMap SDK's com.amap.api.services.core.AMapException (not served here): the
 * search SDK's checked exception, and its success code 1000.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    /**
     * The SDK's exception also carries an error code, while this one holds only the message.
     */
    public AMapException(String message) {
        super(message);
    }
}
