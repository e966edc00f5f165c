/*
 * Extends Match with a date string and a round string; the accessors are named getMyDate and
 * setMyDate while the field is mydate.
 */
package com.velrelia.jspackage.entity;

/**
 * 积分赛事
 *
 *
 */
public class ScoreMatch extends Match {

    //日期
    private String mydate;
    //第几轮次
    private String myround;

    public  String getMyDate() {
        return mydate;
    }

    public  void setMyDate(String myDate) {
        this.mydate = myDate;
    }

    public  String getMyround() {
        return myround;
    }

    public  void setMyround(String myround) {
        this.myround = myround;
    }

}
