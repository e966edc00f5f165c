/*
 * Treats null, "" and strings that trim to nothing (only spaces or control characters) as empty.
 */
package com.velrelia.jspackage.utils;

public class JudgeConstancUtils {
    public static boolean isEmpty(String str){
        if(str!=null){
            if(str.length()>0&str.trim().length()==0||str.equals("")){
                return true;
            }else{
                return false;
            }
        }else{
            return true;
        }
    }
}
