/*
 * Holds a busCode, compared against STATUS_OK of 0, and a busMsg, with no payload.
 */
package com.zenrovel.lib.common.network.entity;

public class EmptyResponseEntity {

    public static final int STATUS_OK = 0;

    public int busCode;
    public String busMsg;

}
