package com.velrelia.jspackage.entity;

/**
 * 猜你喜欢 (venue/guessYouLike): status 1 为成功.
 */
public class GuessInfo {
	private int status;

	public int getStatus() {
		return status;
	}

	public static class GuessVenue {
		private String date;
		private String startTime;
		private String venueId;
		private String category;
		private String vtId;
		private String venueName;
		private int isHalf;
		private String price;
		private String isStay;
		private String venuePic;

		public String getDate() {
			return date;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getVenueId() {
			return venueId;
		}

		public String getCategory() {
			return category;
		}

		public String getVtId() {
			return vtId;
		}

		public String getVenueName() {
			return venueName;
		}

		public int getIsHalf() {
			return isHalf;
		}

		public String getPrice() {
			return price;
		}

		public String getIsStay() {
			return isStay;
		}

		public String getVenuePic() {
			return venuePic;
		}
	}
}
