/*
 * Image URL strings in a list that starts empty and that getUrls returns live, not copied.
 */
package com.velrelia.jspackage.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 约教页面图片地址的本地缓存
 */
public class PicUrl {
	private List<String> urls = new ArrayList<String>();

	public List<String> getUrls() {
		return urls;
	}
}
