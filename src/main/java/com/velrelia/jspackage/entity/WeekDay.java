/*
 * Holds a least-service-time string and a week map of fourteen read-only day strings, mon to sun
 * and mon_1 to sun_1.
 */
package com.velrelia.jspackage.entity;

/**
 * 服务时间占用情况 (service_order/checkServiceTimeIsUse)
 */
public class WeekDay {
	/**
	 * Held as a string as received; any caller that needs a number must parse it.
	 */
	private String leastServiceTime;
	private WeekBean dayData;

	public String getLeastServiceTime() {
		return leastServiceTime;
	}

	public WeekBean getDayData() {
		return dayData;
	}

	public static class WeekBean {
		private String mon;
		private String tue;
		private String wed;
		private String thu;
		private String fri;
		private String sat;
		private String sun;
		/**
		 * The _1 fields repeat the seven days a second time; the class gives the suffix no further
		 * meaning.
		 */
		private String mon_1;
		private String tue_1;
		private String wed_1;
		private String thu_1;
		private String fri_1;
		private String sat_1;
		private String sun_1;

		public String getMon() {
			return mon;
		}

		public String getTue() {
			return tue;
		}

		public String getWed() {
			return wed;
		}

		public String getThu() {
			return thu;
		}

		public String getFri() {
			return fri;
		}

		public String getSat() {
			return sat;
		}

		public String getSun() {
			return sun;
		}

		public String getMon_1() {
			return mon_1;
		}

		public String getTue_1() {
			return tue_1;
		}

		public String getWed_1() {
			return wed_1;
		}

		public String getThu_1() {
			return thu_1;
		}

		public String getFri_1() {
			return fri_1;
		}

		public String getSat_1() {
			return sat_1;
		}

		public String getSun_1() {
			return sun_1;
		}
	}
}
