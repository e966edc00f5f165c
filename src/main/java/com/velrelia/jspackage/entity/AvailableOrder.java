/*
 * Holds an order-list response: notice, message and status strings plus a list of OrderInfo
 * records with venue, team, time, price, location and picture fields. Both the outer class and
 * OrderInfo are Serializable, which Java serialization needs for the list's elements as well. list
 * starts empty rather than null.
 */
package com.velrelia.jspackage.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AvailableOrder implements Serializable {
    public String notice;
    public String message;
    public String status;

    public List<OrderInfo> list = new ArrayList<OrderInfo>();
    public static class OrderInfo implements Serializable {
        public String venueLocation;
        public String startTime;
        public String venuePicUrl;
        public String venueName;
        public String orderId;
        public String venueId;
        public String teamName;
        public String teamColor;
        public String originalPic;
        public String teamIcon;
        public boolean isChecked;
        public String date;
        public double orderPrice;
        public String longitude;
        public String latitude;
        public String endTime;
        public int category;
        public String thumbnailPic;
        public String[] picArray;
    }
}
