package com.velrelia.jspackage.entity;

import java.util.List;

/**
 * 赛事公告 (news/getActivityNews)
 */
public class GameNotic {
	private List<GameNoticItem> newsList;

	public List<GameNoticItem> getNewsList() {
		return newsList;
	}

	public static class GameNoticItem {
		private String sender;
		private String createTime;
		private String title;
		private String content;
		private String[] picArray;
		private String thumbnailPic;
		private String originalPic;

		public String getSender() {
			return sender;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String[] getPicArray() {
			return picArray;
		}

		public String getThumbnailPic() {
			return thumbnailPic;
		}

		public String getOriginalPic() {
			return originalPic;
		}
	}
}
