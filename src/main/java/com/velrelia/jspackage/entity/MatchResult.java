/*
 * Holds the result after match feedback: a success string, a VsInfo summary of the two teams, and
 * a list of DataListItem rows, each giving one statistic's name, a max and each team's value for
 * it. VsInfo and DataListItem are non-static inner classes, so each instance is created through a
 * MatchResult, for example result.new DataListItem().
 */
package com.velrelia.jspackage.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛程赛事反馈以后的结果
 *
 */
public class MatchResult {

    /**
     * Kept as a string; this class does not interpret it.
     */
    private String success;
    private VsInfo vsInfo;
    /**
     * dataList starts empty while vsInfo starts null, so getVsInfo needs a null check until
     * setVsInfo runs; setDataList replaces the list reference.
     */
    private List<DataListItem> dataList = new ArrayList<MatchResult.DataListItem>();

    public List<DataListItem> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListItem> dataList) {
        this.dataList = dataList;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public VsInfo getVsInfo() {
        return vsInfo;
    }

    public void setVsInfo(VsInfo vsInfo) {
        this.vsInfo = vsInfo;
    }

    /**
     * Inner class, so it keeps a reference to its MatchResult and cannot be created on its own.
     */
    public class VsInfo {
        /**
         * The team ids are ints and default to 0 when never set.
         */
        private int teamAId;//A队Id
        private int teamBId;//B队Id
        private String teamAColor;//A队队服颜色
        private int teamBColor;//B队队服颜色
        private String teamAName;//A队队名
        private String teamAIcon;//A队Icon
        private String teamBName;//B队队名
        private String teamBIcon;//B队Icon
        /**
         * Scores are strings, so ordering or summing them needs parsing; nothing here checks that
         * they are numeric.
         */
        private String teamAScore;//A队 比分
        private String teamBScore;//B队 比分

        public int getTeamBId() {
            return teamBId;
        }

        public void setTeamBId(int teamBId) {
            this.teamBId = teamBId;
        }

        public int getTeamBColor() {
            return teamBColor;
        }

        public void setTeamBColor(int teamBColor) {
            this.teamBColor = teamBColor;
        }

        public String getTeamBScore() {
            return teamBScore;
        }

        public void setTeamBScore(String teamBScore) {
            this.teamBScore = teamBScore;
        }

        public int getTeamAId() {
            return teamAId;
        }

        public void setTeamAId(int teamAId) {
            this.teamAId = teamAId;
        }

        public String getTeamAColor() {
            return teamAColor;
        }

        public void setTeamAColor(String teamAColor) {
            this.teamAColor = teamAColor;
        }

        public String getTeamAIcon() {
            return teamAIcon;
        }

        public void setTeamAIcon(String teamAIcon) {
            this.teamAIcon = teamAIcon;
        }

        public String getTeamBName() {
            return teamBName;
        }

        public void setTeamBName(String teamBName) {
            this.teamBName = teamBName;
        }

        public String getTeamAName() {
            return teamAName;
        }

        public void setTeamAName(String teamAName) {
            this.teamAName = teamAName;
        }

        public String getTeamBIcon() {
            return teamBIcon;
        }

        public void setTeamBIcon(String teamBIcon) {
            this.teamBIcon = teamBIcon;
        }

        public String getTeamAScore() {
            return teamAScore;
        }

        public void setTeamAScore(String teamAScore) {
            this.teamAScore = teamAScore;
        }
    }

    /**
     * One comparison row; rows keep the order in which the list receives them.
     */
    public class DataListItem {
        private String name; //项目名字
        /**
         * max, teamA and teamB are plain ints with no check tying them together, so teamA or teamB
         * may exceed max if the data says so.
         */
        private int max;//最大值
        private int teamA;//A队此项目值
        private int teamB;//B队此项目值

        public int getTeamA() {
            return teamA;
        }

        public void setTeamA(int teamA) {
            this.teamA = teamA;
        }

        public int getTeamB() {
            return teamB;
        }

        public void setTeamB(int teamB) {
            this.teamB = teamB;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
