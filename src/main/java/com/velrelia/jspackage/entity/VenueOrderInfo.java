/*
 * Holds one venue order as public string fields for times, dates, status and flags; nothing here
 * parses, validates or formats them.
 */
package com.velrelia.jspackage.entity;

public class VenueOrderInfo {
    public String orderID;//订单ID
    public String venuePrice;//订单价格
    public String venueName;//场馆名
    public String venueProperty;//场馆属性
    public String venueLocaltion;//场馆地址
    public String createDate;//订单创建时间
    public String orderStatus;//订单状态
    public String startTime;//开始时间
    public String isBattle;//是否分队
    public String isHalf;
    public String endTime;//结束时间
    public String raceDate;//比赛日期
    public String venueCateory;
}
