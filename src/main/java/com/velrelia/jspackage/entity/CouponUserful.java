/*
 * Response carrying status, message and a couponPrice string.
 */
package com.velrelia.jspackage.entity;

public class CouponUserful {

    public String Status;
    public String Message;
    public String couponPrice;
}
