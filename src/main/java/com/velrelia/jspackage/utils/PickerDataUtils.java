/*
 * Supplies fixed option lists for pickers, chosen by a type string: eight colour names for
 * "teamColor", two match modes for "match" and three intensity labels for "yue_hint".
 */
package com.velrelia.jspackage.utils;

import java.util.ArrayList;
import java.util.List;

/** 添加 数据
 */
public class PickerDataUtils {
    /**
     * Any other type yields an empty list, and a null type throws on equals. Each call builds a
     * new list, so callers may change it.
     */
    public static List<String> getDataForType(String type){
        List<String> result = new ArrayList<>();
        if(type.equals("teamColor")){
            result.add("红");
            result.add("橙");
            result.add("黄");
            result.add("紫");
            result.add("白");
            result.add("黑");
            result.add("蓝");
            result.add("绿");
        }else if(type.equals("match")){
            result.add("队内比赛(不找对手)");
            result.add("约队比赛");
        }else if(type.equals("yue_hint")){
            result.add("出汗型，友谊第一");
            result.add("竞技型，互相切磋");
            result.add("玩命型，不认真你就输了");
        }





        return result;
    }
}
