/*
 * Holds one competition's standing data: name, int type, end info, join condition, two reward
 * strings, a status string, four Integer totals for the whole competition, and a list of per-team
 * rows. Each raceDataListItem carries a team's custom picture, colour and icon, its goal,
 * net-goal, points and match counts, its user team id, and its own set of the same four Integer
 * totals.
 */
package com.velrelia.jspackage.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatchTop implements Serializable {
    private String timName;//赛程名字
    /**
     * No range check is made on this value here.
     */
    private int timType;//赛程类型
    private String endInfo;//结束时间
    private String timJoinCondition; //赛事条件
    /**
     * timReward and reward are separate fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    private String timReward;//赛事奖励
    /**
     * The status is a string; this class does not compare or interpret it.
     */
    private String status; //赛程开始状态
    /**
     * Starts as an empty ArrayList, so it can be iterated without a null check until a setter
     * stores null.
     */
    private List<raceDataListItem> raceDataList = new ArrayList<raceDataListItem>();
    private String reward; //赛程奖励

    /**
     * These four totals are Integer, not int, so they are null when absent, and unboxing one into
     * an int throws NullPointerException; check for null before doing arithmetic.
     */
    private Integer hrCount;//赛程总锤出
    private Integer yellowCardCount;//赛程总黄卡
    private Integer redCardCount;//赛程总红卡
    private Integer creditValueCount;//赛程乐步数

    public Integer getHrCount() {
        return hrCount;
    }

    public void setHrCount(Integer hrCount) {
        this.hrCount = hrCount;
    }

    public Integer getYellowCardCount() {
        return yellowCardCount;
    }

    public void setYellowCardCount(Integer yellowCardCount) {
        this.yellowCardCount = yellowCardCount;
    }

    public Integer getRedCardCount() {
        return redCardCount;
    }

    public void setRedCardCount(Integer redCardCount) {
        this.redCardCount = redCardCount;
    }

    public Integer getCreditValueCount() {
        return creditValueCount;
    }

    public void setCreditValueCount(Integer creditValueCount) {
        this.creditValueCount = creditValueCount;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getTimName() {
        return timName;
    }

    public void setTimName(String timName) {
        this.timName = timName;
    }

    public int getTimType() {
        return timType;
    }

    public void setTimType(int timType) {
        this.timType = timType;
    }

    public String getEndInfo() {
        return endInfo;
    }

    public void setEndInfo(String endInfo) {
        this.endInfo = endInfo;
    }

    public String getTimJoinCondition() {
        return timJoinCondition;
    }

    public void setTimJoinCondition(String timJoinCondition) {
        this.timJoinCondition = timJoinCondition;
    }

    public String getTimReward() {
        return timReward;
    }

    public void setTimReward(String timReward) {
        this.timReward = timReward;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<raceDataListItem> getRaceDataList() {
        return raceDataList;
    }

    public void setRaceDataList(List<raceDataListItem> raceDataList) {
        this.raceDataList = raceDataList;
    }

    /**
     * Non-static inner class; each row holds a reference to its MatchTop and is created through
     * one, for example top.new raceDataListItem().
     */
    public class raceDataListItem {
        private String teamCustomPic; //自定义队服
        private String teamName;//球队名字
        /**
         * The colour is kept as a string and is not validated here.
         */
        private String teamColor; //球队颜色 HTML取法
        /**
         * The goal, points and match counts are primitive ints and read as 0 when never set,
         * unlike the Integer counters below, which read as null.
         */
        private int totalGoals;//总进球
        private int integralCount;//总积分
        private int totalJGoals; //总净进球
        private int raceCount; //比赛场数
        /**
         * userTeamId is an int and defaults to 0 when the row has none.
         */
        private int userTeamId;
        private String teamIcon;

        /**
         * Per-team counterparts of the outer totals; nothing in this class sums the rows into the
         * outer values, so each side is set separately.
         */
        private Integer hrCount;//赛程总锤出
        private Integer yellowCardCount;//赛程总黄卡
        private Integer redCardCount;//赛程总红卡
        private Integer creditValueCount;//赛程乐步数

        public Integer getHrCount() {
            return hrCount;
        }

        public void setHrCount(Integer hrCount) {
            this.hrCount = hrCount;
        }

        public Integer getYellowCardCount() {
            return yellowCardCount;
        }

        public void setYellowCardCount(Integer yellowCardCount) {
            this.yellowCardCount = yellowCardCount;
        }

        public Integer getRedCardCount() {
            return redCardCount;
        }

        public void setRedCardCount(Integer redCardCount) {
            this.redCardCount = redCardCount;
        }

        public Integer getCreditValueCount() {
            return creditValueCount;
        }

        public void setCreditValueCount(Integer creditValueCount) {
            this.creditValueCount = creditValueCount;
        }

        public String getTeamCustomPic() {
            return teamCustomPic;
        }

        public void setTeamCustomPic(String teamCustomPic) {
            this.teamCustomPic = teamCustomPic;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public String getTeamColor() {
            return teamColor;
        }

        public void setTeamColor(String teamColor) {
            this.teamColor = teamColor;
        }

        public int getTotalGoals() {
            return totalGoals;
        }

        public void setTotalGoals(int totalGoals) {
            this.totalGoals = totalGoals;
        }

        public int getIntegralCount() {
            return integralCount;
        }

        public void setIntegralCount(int integralCount) {
            this.integralCount = integralCount;
        }

        public int getTotalJGoals() {
            return totalJGoals;
        }

        /**
         * Stores the jGoals argument into totalJGoals.
         */
        public void setTotalJGoals(int jGoals) {
            this.totalJGoals = jGoals;
        }

        public int getUserTeamId() {
            return userTeamId;
        }

        public void setUserTeamId(int userTeamId) {
            this.userTeamId = userTeamId;
        }

        public String getTeamIcon() {
            return teamIcon;
        }

        public void setTeamIcon(String teamIcon) {
            this.teamIcon = teamIcon;
        }

        public int getRaceCount() {
            return raceCount;
        }

        public void setRaceCount(int raceCount) {
            this.raceCount = raceCount;
        }

    }
}
