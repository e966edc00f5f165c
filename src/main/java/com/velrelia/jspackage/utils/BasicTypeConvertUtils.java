/*
 * Translates between the app's codes, labels and drawable resource ids: team icon positions and
 * names, venue size codes and their labels, team colour names and positions, and time icons. Each
 * method compares its input against a fixed list and falls back to a preset default when nothing
 * matches. Icon positions run from 0 to 17 and colour positions from 0 to 7. Pairs of methods
 * share the same ordering, so getTeamColorString reverses getTeamColorPosition and
 * getCateoryString reverses getVenueCategory. No state is held between calls.
 */
package com.velrelia.jspackage.utils;

import android.text.TextUtils;

import com.lorvorix.R;

public class BasicTypeConvertUtils {
	/**
	 * 将int 转化 对应球队图标
	 * 
	 * @param currIconPosition
	 * @return
	 */
	public static int getTeamIconForPotion(int currIconPosition) {

		// Positions are zero-based while drawable names are one-based, so position 4 gives
		// team_icon_5. Any position outside 0–17, including negatives, keeps team_icon_1.
		int id = R.drawable.team_icon_1;

		switch (currIconPosition) {
		case 0:
			id = R.drawable.team_icon_1;
			break;
		case 1:
			id = R.drawable.team_icon_2;
			break;
		case 2:
			id = R.drawable.team_icon_3;
			break;
		case 3:
			id = R.drawable.team_icon_4;
			break;
		case 4:
			id = R.drawable.team_icon_5;
			break;
		case 5:
			id = R.drawable.team_icon_6;
			break;
		case 6:
			id = R.drawable.team_icon_7;
			break;
		case 7:
			id = R.drawable.team_icon_8;
			break;
		case 8:
			id = R.drawable.team_icon_9;
			break;
		case 9:
			id = R.drawable.team_icon_10;
			break;
		case 10:
			id = R.drawable.team_icon_11;
			break;
		case 11:
			id = R.drawable.team_icon_12;
			break;
		case 12:
			id = R.drawable.team_icon_13;
			break;
		case 13:
			id = R.drawable.team_icon_14;
			break;
		case 14:
			id = R.drawable.team_icon_15;
			break;
		case 15:
			id = R.drawable.team_icon_16;
			break;
		case 16:
			id = R.drawable.team_icon_17;
			break;
		case 17:
			id = R.drawable.team_icon_18;
			break;
		}

		return id;
	}

	/**
	 * 根据imagename 得到图标
	 * 
	 * @param imagename
	 * @return
	 */
	public static int getTeamIconForImageName(String imagename) {
		int id = R.drawable.team_icon_1;
		// A null or empty name, or any name not matched exactly (case-sensitive), returns
		// team_icon_1.
		if (!TextUtils.isEmpty(imagename)) {
			if (imagename.equals("team_icon_1"))
				id = R.drawable.team_icon_1;
			else if (imagename.equals("team_icon_2"))
				id = R.drawable.team_icon_2;
			else if (imagename.equals("team_icon_3"))
				id = R.drawable.team_icon_3;
			else if (imagename.equals("team_icon_4"))
				id = R.drawable.team_icon_4;
			else if (imagename.equals("team_icon_5"))
				id = R.drawable.team_icon_5;
			else if (imagename.equals("team_icon_6"))
				id = R.drawable.team_icon_6;
			else if (imagename.equals("team_icon_7"))
				id = R.drawable.team_icon_7;
			else if (imagename.equals("team_icon_8"))
				id = R.drawable.team_icon_8;
			else if (imagename.equals("team_icon_9"))
				id = R.drawable.team_icon_9;
			else if (imagename.equals("team_icon_10"))
				id = R.drawable.team_icon_10;
			else if (imagename.equals("team_icon_11"))
				id = R.drawable.team_icon_11;
			else if (imagename.equals("team_icon_12"))
				id = R.drawable.team_icon_12;
			else if (imagename.equals("team_icon_13"))
				id = R.drawable.team_icon_13;
			else if (imagename.equals("team_icon_14"))
				id = R.drawable.team_icon_14;
			else if (imagename.equals("team_icon_15"))
				id = R.drawable.team_icon_15;
			else if (imagename.equals("team_icon_16"))
				id = R.drawable.team_icon_16;
			else if (imagename.equals("team_icon_17"))
				id = R.drawable.team_icon_17;
			else if (imagename.equals("team_icon_18"))
				id = R.drawable.team_icon_18;
		}
		return id;
	}

	/**
	 * 根据imagename 得到下标
	 * 
	 * @param imagename
	 * @return
	 */
	public static int getIconPositionForImageName(String imagename) {
		// -1 marks a name that is not one of the eighteen icon names, for example "team_icon_19".
		// The result matches the positions used by getTeamIconForPotion, so "team_icon_10" gives
		// 9, which maps back to team_icon_10.
		int position = -1;

		// There is no null check here, so a null name throws NullPointerException.
		if (imagename.equals("team_icon_1"))
			position = 0;
		else if (imagename.equals("team_icon_2"))
			position = 1;
		else if (imagename.equals("team_icon_3"))
			position = 2;
		else if (imagename.equals("team_icon_4"))
			position = 3;
		else if (imagename.equals("team_icon_5"))
			position = 4;
		else if (imagename.equals("team_icon_6"))
			position = 5;
		else if (imagename.equals("team_icon_7"))
			position = 6;
		else if (imagename.equals("team_icon_8"))
			position = 7;
		else if (imagename.equals("team_icon_9"))
			position = 8;
		else if (imagename.equals("team_icon_10"))
			position = 9;
		else if (imagename.equals("team_icon_11"))
			position = 10;
		else if (imagename.equals("team_icon_12"))
			position = 11;
		else if (imagename.equals("team_icon_13"))
			position = 12;
		else if (imagename.equals("team_icon_14"))
			position = 13;
		else if (imagename.equals("team_icon_15"))
			position = 14;
		else if (imagename.equals("team_icon_16"))
			position = 15;
		else if (imagename.equals("team_icon_17"))
			position = 16;
		else if (imagename.equals("team_icon_18"))
			position = 17;

		return position;
	}

	/**
	 * 将人数对应转为具体场地中属性
	 *
	 * @param position
	 * @return
	 */
	public static String getStringForInt(int position) {
		// Positions here count from 1, unlike the icon positions. 3 gives "7", and any value other
		// than 1–4, such as 0, falls back to "3".
		String cate = "3";
		if (position == 1) {
			cate = "3";
		} else if (position == 2) {
			cate = "5";
		} else if (position == 3) {
			cate = "7";
		} else if (position == 4) {
			cate = "11";
		}
		return cate;
	}

	/**
	 * 通过场地specialtype得到icon
	 * @param position
	 * @return
	 */
	public static int getTimeIcon(String position){
		// Only the single-character strings "0" to "9" select their own icon. "10" or any other
		// text gives time_icon_0, and null throws NullPointerException.
		int id = R.drawable.time_icon_0;
		if(position.equals("0")){
			id = R.drawable.time_icon_0;
		}else if(position.equals("1")){
			id = R.drawable.time_icon_1;
		}else if(position.equals("2")){
			id = R.drawable.time_icon_2;
		}else if(position.equals("3")){
			id = R.drawable.time_icon_3;
		}else if(position.equals("4")){
			id = R.drawable.time_icon_4;
		}else if(position.equals("5")){
			id = R.drawable.time_icon_5;
		}else if(position.equals("6")){
			id = R.drawable.time_icon_6;
		}else if(position.equals("7")){
			id = R.drawable.time_icon_7;
		}else if(position.equals("8")){
			id = R.drawable.time_icon_8;
		}else if(position.equals("9")){
			id = R.drawable.time_icon_9;
		}
		return id;
	}
	/**
	 * 得到场地类型
	 * @param st
	 * @return
	 */
	public static String getVenueCategory(String st){
		// Unknown labels return an empty string rather than a default size. This is the reverse of
		// getCateoryString for the four known labels.
		String cate = "";
		if (st.equals("三人场")) {
			cate = "3";
		} else if (st.equals("五人场")) {
			cate = "5";
		} else if (st.equals("七人场")) {
			cate = "7";
		} else if (st.equals("十一人场")) {
			cate = "11";
		}
		return cate;
	}
	/**
	 * 通过球队颜色返回其下标
	 * @param colorStr
	 * @return
	 */
	public static int getTeamColorPosition(String colorStr){
		// An unrecognised colour gives 0, the same as red, so callers cannot tell the two cases
		// apart. The order red, orange, yellow, purple, white, black, blue, green must stay in
		// step with getTeamColorString and getTeamColorIconForString.
		int position  = 0;
		if(colorStr.equals("红")){
			position = 0;
		}else if(colorStr.equals("橙")){
			position = 1;
		}else if(colorStr.equals("黄")){
			position = 2;
		}else if(colorStr.equals("紫")){
			position = 3;
		}else if(colorStr.equals("白")){
			position = 4;
		}else if(colorStr.equals("黑")){
			position = 5;
		}else if(colorStr.equals("蓝")){
			position = 6;
		}else if(colorStr.equals("绿")){
			position = 7;
		}
		
		return position;
	}
	
	/**
	 * 通过颜色的position 得到具体stirng
	 * @param position
	 * @return
	 */
	public static String getTeamColorString(int position){
		// Any position outside 0–7 falls back to red.
		String colorString = "红";
		if(position == 0){
			colorString = "红";
		}else if(position == 1){
			colorString = "橙";
		}else if(position == 2){
			colorString = "黄";
		}else if(position == 3){
			colorString = "紫";
		}else if(position == 4){
			colorString = "白";
		}else if(position == 5){
			colorString = "黑";
		}else if(position == 6){
			colorString = "蓝";
		}else if(position == 7){
			colorString = "绿";
		}
		
		return colorString ;
	}
	
	/**
	 * 通过position得到colorImage 颜色球
	 * @param positionStr
	 * @return
	 */
	public static int getTeamColorIconForString(String positionStr){
		// A null or empty string, or a number outside 0–7, gives the red ball.
		int id = R.drawable.img_batcol_red;
		if(!TextUtils.isEmpty(positionStr)){
			// Text that is not an integer, such as "red", throws NumberFormatException, which is
			// not caught here.
			int position = Integer.parseInt(positionStr);
			switch (position) {
			case 0:
				id = R.drawable.img_batcol_red;
				break;
			case 1:
				id = R.drawable.img_batcol_orange;
				break;
			case 2:
				id = R.drawable.img_batcol_yel;
				break;
			case 3:
				id = R.drawable.img_batcol_pur;
				break;
			case 4:
				id = R.drawable.img_batcol_whi;
				break;
			case 5:
				id = R.drawable.img_batcolbla;
				break;
			case 6:
				id = R.drawable.img_batcol_blue;
				break;
			case 7:
				id = R.drawable.img_batcol_green;
				break;

			default:
				break;
			}
		}

		return id;
	}
	/**
	 * 将场地类型下标转化为具体的 长属性
	 * @param cateory
	 * @return
	 */
	public static String getCateoryString(String cateory){
		// Any code other than "3", "5", "7" or "11" gives the three-a-side label.
		String result = "三人场";
		if(cateory.equals("3")){
			result = "三人场";
		}else if(cateory.equals("5")){
			result = "五人场";
		}else if(cateory.equals("7")){
			result = "七人场";
		}else if(cateory.equals("11")){
			result =  "十一人场";
		}
		
		return result;
	}
	/**
	 * 通过全场或者半场  和场地类型 得到保险人数
	 * @param cateory
	 * @return
	 */
	public static int getInsuNumber(String cateory,String ishalf){
		// The base count depends on the venue label, with unknown labels using 5. Only an ishalf
		// value of exactly "1" keeps that base.
		int number = 5;
		if(cateory.equals("三人场")){
			number = 5;
		}else if(cateory.equals("五人场")){
			number = 7;
		}else if(cateory.equals("七人场")){
			number = 10;
		}else if(cateory.equals("十一人场")){
			number = 15;
		}
		
		// Example: a seven-a-side label with ishalf "0" gives 10 * 2 = 20, while ishalf "1" gives
		// 10. A null ishalf throws NullPointerException.
		if(!ishalf.equals("1")){//满场
			number = number * 2;
		}
		
		return number;
	}
}
