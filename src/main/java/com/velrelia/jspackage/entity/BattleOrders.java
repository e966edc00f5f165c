/*
 * Response holder for a list of battle orders. It has msg, state and depict strings plus a list of
 * Battle records, each a flat set of string fields for teams, venue, referee, prices and match
 * schedule. The top-level fields are public and also exposed through getters and setters, so
 * either path reads and writes the same value. list has no initial value and stays null until set.
 */
package com.velrelia.jspackage.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BattleOrders {
    public String msg;
    public String state;
    public ArrayList<Battle> list;
    public String depict;


    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<Battle> getList() {
        return list;
    }

    public void setList(ArrayList<Battle> list) {
        this.list = list;
    }

    /**
     * Declared without static, so every Battle is bound to an enclosing BattleOrders instance and
     * is created as orders.new Battle().
     */
    public class Battle implements Serializable {
        public String BattleTeamColor;
        public String battleDeclaration;
        public String matchTime;
        public String venuePhone;
        public String venueSize;
        public String isHalf;
        public String venueId;
        public String orderId;
        public String BattleType;
        public String refereeId;
        public String venuePrice;
        public String venueProperty;
        public String refereePrice;
        public String teamBadge;
        public String venuePicUrl;
        public String venueLocaltion;
        public String longitude;
        public String latitude;
        public String BattleTeamName;
        public String BattleUserId;
        public String matchDay;
        /**
         * The only array field; every other Battle field is a single string.
         */
        public String[] picArray;
        public String originalPic;
        public String matchDuration;
        public String matchRefereeId;
        public String venueName;
        public String matchWeek;
        public String refereeName;
        public String vtId;
    }
}
