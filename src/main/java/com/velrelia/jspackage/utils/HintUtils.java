/*
 * Holds prompt texts for several screens (orders, gift cards, invoices, recruiting) as plain
 * mutable strings on one lazily created shared object. Callers get that object through
 * getInstance. They then read or write the texts through the getters and setters, or directly,
 * since the fields are public. Each field starts as null until some caller sets it, and nothing in
 * this class fills them.
 */
package com.velrelia.jspackage.utils;

/** 提示文字
 */
public class HintUtils {
    public  String orderHint;
    public  String leqiHint;
    public String giftCardHint;
    public String payGiftCaryHint;
    public String openInvoHint;
    public String sendRecruitHint;
    public String attenRecruitHint;

    public String getOrderHint() {
        return orderHint;
    }

    public void setOrderHint(String orderHint) {
        this.orderHint = orderHint;
    }

    public String getLeqiHint() {
        return leqiHint;
    }

    public void setLeqiHint(String leqiHint) {
        this.leqiHint = leqiHint;
    }

    public String getGiftCardHint() {
        return giftCardHint;
    }

    public void setGiftCardHint(String giftCardHint) {
        this.giftCardHint = giftCardHint;
    }

    public String getPayGiftCaryHint() {
        return payGiftCaryHint;
    }

    public void setPayGiftCaryHint(String payGiftCaryHint) {
        this.payGiftCaryHint = payGiftCaryHint;
    }

    public String getOpenInvoHint() {
        return openInvoHint;
    }

    public void setOpenInvoHint(String openInvoHint) {
        this.openInvoHint = openInvoHint;
    }
    public String getSendRecruitHint() {
        return sendRecruitHint;
    }

    public void setSendRecruitHint(String sendRecruitHint) {
        this.sendRecruitHint = sendRecruitHint;
    }

    public String getAttenRecruitHint() {
        return attenRecruitHint;
    }

    public void setAttenRecruitHint(String attenRecruitHint) {
        this.attenRecruitHint = attenRecruitHint;
    }



    /**
     * Created on the first getInstance call and held in this static field afterwards. The private
     * constructor below leaves getInstance as the only way to obtain an instance.
     */
    private static HintUtils mInstance;

    /**
     * synchronized so that two threads calling at the same moment cannot each create and return a
     * separate instance.
     */
    public static synchronized HintUtils getInstance() {
        if (null == mInstance) {
            mInstance = new HintUtils();
        }
        return mInstance;
    }



    private HintUtils() {
    }
}
