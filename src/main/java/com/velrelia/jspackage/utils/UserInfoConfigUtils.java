/*
 * Saves a User's profile fields into the "config" store through ConfigFileUtils, and rebuilds a
 * User from the same keys. Both methods must use identical key strings, including the spelling
 * "userbalace", or a saved value is never read back.
 */
package com.velrelia.jspackage.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velrelia.jspackage.entity.User;

/**
 *  用户信息存取
 */
public class UserInfoConfigUtils {
    /**保存用户基本信息*/
    public static void saveUserInfoData(Context context,User user){
        ConfigFileUtils.save(context, "config", "userid", user.getUserId());//用户Id
        ConfigFileUtils.save(context, "config", "usertoken", user.getToken());//用户token
        ConfigFileUtils.save(context, "config", "username", user.getUserName());//用户姓名
        // TextUtils.isEmpty covers both null and "". When the phone is empty, nothing is written,
        // so a phone saved earlier stays in the store and getUserInfoData returns it.
        if(!TextUtils.isEmpty(user.getPhone())){
            ConfigFileUtils.save(context, "config", "phone", user.getPhone());//用户手机号
        }
        ConfigFileUtils.save(context, "config", "userbalace", user.getBalance());//用户的余额
        ConfigFileUtils.save(context, "config", "userpic", user.getUserPic());//用户头像
        ConfigFileUtils.save(context, "config", "message", user.getMessage());//用户信息数
        ConfigFileUtils.save(context, "config", "inService", user.getInService());//参赛相关信息数
        ConfigFileUtils.save(context, "config", "newUserPic", user.getNewUserPic());//新头像
    }

    /**
     * Reads back the nine keys that saveUserInfoData writes, into a new User. No key is checked,
     * so a User is returned even if nothing was ever saved.
     */
    public static User getUserInfoData(Context context){
        User user = new User();
        /**获取用户基本信息*/
        user.setUserId(ConfigFileUtils.getConfigInfo(context,"config","userid"));
        user.setUserName(ConfigFileUtils.getConfigInfo(context,"config","username"));
        user.setUserPic(ConfigFileUtils.getConfigInfo(context,"config","userpic"));
        user.setPhone(ConfigFileUtils.getConfigInfo(context, "config", "phone"));
        user.setToken(ConfigFileUtils.getConfigInfo(context, "config", "usertoken"));
        user.setBalance(ConfigFileUtils.getConfigInfo(context, "config", "userbalace"));
        user.setMessage(ConfigFileUtils.getConfigInfo(context, "config", "message"));
        user.setInService(ConfigFileUtils.getConfigInfo(context, "config", "inService"));
        user.setNewUserPic(ConfigFileUtils.getConfigInfo(context, "config", "newUserPic"));
        return user;
    }
}
