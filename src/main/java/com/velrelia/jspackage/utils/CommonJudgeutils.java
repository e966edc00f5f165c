/*
 * Checks user input: empty strings and phone numbers are handed to JudgeConstancUtils and
 * HttpUtil, e-mail goes through one precompiled pattern, and ID numbers are checked by length,
 * birth date and check character.
 */
package com.velrelia.jspackage.utils;

import com.velrelia.jspackage.app.http.HttpUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class CommonJudgeutils {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * Holds one weight for each of the first 17 characters, read by index in the loop below.
	 */
	private static final int[] ID_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECK = "10X98765432";

	/**
	 * null, "" and blank strings are empty.
	 */
	public static boolean isEmpty(String str) {
		return JudgeConstancUtils.isEmpty(str);
	}

	public static boolean checkPhone(String phone) {
		return HttpUtil.isMobile(phone);
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 身份证号: 18 characters whose last is the check digit of the first 17 (weights 7, 9, 10,
	 * ..., remainder mod 11 into "10X98765432"), or the old 15-digit form. The birth date in it
	 * (yyyyMMdd from the 7th character) is parsed strictly: an impossible date throws.
	 */
	public static boolean IDCardValidate(String id) throws ParseException {
		if (id == null) {
			return false;
		}
		// The 15-digit form has no check character, so any 15 digits pass without a date check.
		if (id.matches("^\\d{15}$")) {
			return true;
		}
		if (!id.matches("^\\d{17}[\\dXx]$")) {
			return false;
		}
		SimpleDateFormat birth = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		birth.setLenient(false);
		// Only the throw matters here; the parsed Date is discarded.
		birth.parse(id.substring(6, 14));
		int sum = 0;
		// If the weighted sum is 23, then 23 % 11 is 1 and the last character must be '0'.
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHT[i];
		}
		// A lower-case x passes because the character is upper-cased before the compare.
		return Character.toUpperCase(id.charAt(17)) == ID_CHECK.charAt(sum % 11);
	}
}
