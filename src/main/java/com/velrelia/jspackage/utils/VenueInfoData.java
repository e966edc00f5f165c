/*
 * Holds fixed venue data: each venue size as a player count paired with a display tag, plus the
 * city names, the referee option labels and the team colour drawables.
 */
package com.velrelia.jspackage.utils;

import com.lorvorix.R;

/**
 * 自定义场地的数据
 */
public class VenueInfoData {
    //场地类型
    public static final int THREE_VENUES = 3;
    //三人场
    public static final String THREE_TAG = "三人场";

    public static final int FIVE_VENUES = 5;
    //五人场
    public static final String FIVE_TAG = "五人场";

    public static final int SEVEN_VENUES = 7;
    //七人场
    public static final String SEVEN_TAG = "七人场";

    /**
     * The category filter in VenueDetalsCategoryUtils compares against these tag strings, not the
     * ints, with equals, so a category must match a tag exactly.
     */
    public static final int ELEVEN_VENUES = 11;
    //11人场
    public static final String ELEVEN_TAG = "十一人场";

    //地区
    public static final String[] VENUE_CITY = {"北京市", "上海市", "广东市", "深圳市"};

    //裁判和无需裁判
    public static final String STR_REFEREE="裁判服务";
    public static final String STR_NOREFEREE="无需裁判";

    //队服颜色drawable 资源
    public static final int[] TEAMCOLORS_RESOURCE =
            {R.drawable.img_batcol_red, R.drawable.img_batcol_orange, R.drawable.img_batcol_yel,
                    R.drawable.img_batcol_pur, R.drawable.img_batcol_def, R.drawable.img_batcolbla,
                    R.drawable.img_batcol_blue, R.drawable.img_batcol_green};

}
