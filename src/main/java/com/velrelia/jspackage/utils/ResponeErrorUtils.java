/*
 * Maps string status codes from payment and sign-up replies to Chinese messages. Unlisted codes,
 * for example "1", yield an empty string, and a null status throws on equals.
 */
package com.velrelia.jspackage.utils;

/**
 * 返回支付
 */
public class ResponeErrorUtils {
    public static String getResponePay(String status){
        String content = "";
        if(status.equals("-1")){
            content = "您的账号在其它地方登录";
        }else if(status.equals("0")){
            content = "请求失败,请稍后再试";
        }else if(status.equals("2")){
            content = "已经报名";
        }else if(status.equals("3")){
            content = "名额已满,请选择其他赛事";
        }
        return  content;
    }
    /**
     * 打折卡和乐奇宝支付
     */
    public static String getResponePayCard(String status){
        // Uses its own table: here "-1" is a server error, not the login-elsewhere message used by
        // getResponePay.
        String content = "";
        if(status.equals("-1")){
            content = "服务器异常";
        }else if(status.equals("2")){
            content = "打折卡只能购买一次";
        }else if(status.equals("3")){
            content = "使用的乐奇宝不合法";
        }
        return  content;
    }
}
