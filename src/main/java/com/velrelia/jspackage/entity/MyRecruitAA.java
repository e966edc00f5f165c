/*
 * Holds a recruitment response: an int status, a message, a list of sign-ups, the number already
 * recruited, the target count, the recruitment id and an int price. Each MyRecruitItem holds one
 * user's picture, nickname, sign-up count and a double unit price.
 */
package com.velrelia.jspackage.entity;

import java.io.Serializable;
import java.util.List;

public class MyRecruitAA {

    private int status;//状态
    private String message;//信息
    /**
     * The list starts null, and getList returns null until setList runs.
     */
    private List<MyRecruitItem> list;//AA列表
    /**
     * alreadyRecruitNum and recruitNum are independent ints, and nothing here keeps the first at
     * or below the second; a remaining count, such as recruitNum 10 with alreadyRecruitNum 7
     * giving 3, is not computed here.
     */
    private int alreadyRecruitNum;
    private int recruitNum;//招募人数
    private int recruitId;//id
    private int recruitPrice;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<MyRecruitItem> getList() {
        return list;
    }

    public void setList(List<MyRecruitItem> list) {
        this.list = list;
    }

    public int getAlreadyRecruitNum() {
        return alreadyRecruitNum;
    }

    public void setAlreadyRecruitNum(int alreadyRecruitNum) {
        this.alreadyRecruitNum = alreadyRecruitNum;
    }

    public int getRecruitNum() {
        return recruitNum;
    }

    public void setRecruitNum(int recruitNum) {
        this.recruitNum = recruitNum;
    }

    public int getRecruitId() {
        return recruitId;
    }

    public void setRecruitId(int recruitId) {
        this.recruitId = recruitId;
    }

    public int getRecruitPrice() {
        return recruitPrice;
    }

    public void setRecruitPrice(int recruitPrice) {
        this.recruitPrice = recruitPrice;
    }

    /**
     * Non-static inner class, so each item keeps a reference to its MyRecruitAA and is created
     * through one.
     */
    public class MyRecruitItem implements Serializable {
        private String userpic;//用户头像
        private String nickName;//用户昵称
        /**
         * regNum defaults to 0 when unset.
         */
        private int regNum;//报名数
        private double recruitPrice;//招募单价

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getUserpic() {
            return userpic;
        }

        public void setUserpic(String userpic) {
            this.userpic = userpic;
        }

        public int getRegNum() {
            return regNum;
        }


        public void setRegNum(int regNum) {
            this.regNum = regNum;
        }


        public double getRecruitPrice() {
            return recruitPrice;
        }


        public void setRecruitPrice(double recruitPrice) {
            this.recruitPrice = recruitPrice;
        }


    }


}
