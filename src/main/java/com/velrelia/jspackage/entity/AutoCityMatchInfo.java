package com.velrelia.jspackage.entity;

import java.util.List;

/**
 * 首页赛事入口 (match/get_head_page_item): type "1" 城市联赛, "2" 三角赛.
 */
public class AutoCityMatchInfo {
	private String status;
	private String message;
	private List<list> list;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public List<list> getList() {
		return list;
	}

	public static class list {
		private String type;
		private String itemBanner;
		private String itemLogo;
		private String itemName;
		private String isOpen;

		public String getType() {
			return type;
		}

		public String getItemBanner() {
			return itemBanner;
		}

		public String getItemLogo() {
			return itemLogo;
		}

		public String getItemName() {
			return itemName;
		}

		public String getIsOpen() {
			return isOpen;
		}
	}
}
