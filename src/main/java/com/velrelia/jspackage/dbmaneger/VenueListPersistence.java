/*
 * Keeps SQL statements for three cache tables: venuelist and venue filtered by city, and
 * resortvenue filtered by userid and city. Its one method wipes all three through the shared
 * DataBaseHelper singleton. The column names here must match the tables DataBaseHelper creates,
 * including venueNotice and haveCard, which its version-2 upgrade adds when missing.
 */
package com.velrelia.jspackage.dbmaneger;

import android.content.Context;

import com.velrelia.jspackage.database.DataBaseHelper;

public class VenueListPersistence {

	private static final String INSERT_VENUELIST = "insert into venuelist(city,listVersion,currentDate,allVenueCount,disrictCount,resortCount) values(?,?,?,?,?,?)";
	private static final String DELETE_VENUELIST = "delete from venuelist";
	private static final String DELETE_ONLY_VENUELIST = "delete from venuelist where city=?";
	private static final String SELECT_ONLY_VENUELIST = "select * from venuelist where city=?";

	/**
	 * Seventeen columns bound to seventeen placeholders; venueId comes before venueName here,
	 * unlike the table definition, so bind arguments must follow this list's order.
	 */
	private static final String INSERT_VENUE = "insert into venue(city,districtName,venueId,venueName,dayCount,venueLocation,venueCategory,venueProperty,longitude,latitude,thumbnailPic,originalPic,venuePicUrl,picArrayStr,venuePhone,venueNotice,haveCard) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	private static final String DELETE_VENUE = "delete from venue";
	private static final String SELECT_ALL_VENUE = "select * from venue where city=?";
	private static final String DELETE_ALL_VENUE = "delete from venue where city=?";

	/**
	 * Same seventeen-value layout as INSERT_VENUE, except it begins userid, city where the venue
	 * insert begins city, districtName.
	 */
	private static final String INSERT_RESORTVENUE = "insert into resortvenue(userid,city,venueId,venueName,dayCount,venueLocation,venueCategory,venueProperty,longitude,latitude,thumbnailPic,originalPic,venuePicUrl,picArrayStr,venuePhone,venueNotice,haveCard) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	private static final String DELETE_RESORTVENUE = "delete from resortvenue";
	private static final String SELECT_ALL_RESORTVENUE = "select * from resortvenue where userid=? and city=?";
	private static final String DELETE_ALL_RESORTVENUE = "delete from resortvenue where userid=? and city=?";

	/**
	 * 清空所有缓存
	 * 
	 * @param context
	 */
	public static void clearAllCacheData(Context context) {
		DataBaseHelper helper = DataBaseHelper.getInstance(context);
		// Each delete runs in its own transaction inside DataBaseHelper, so if a later one throws,
		// the earlier tables are already empty; an empty array is passed because these statements
		// have no placeholders.
		helper.delete(DELETE_VENUELIST, new String[0]);
		helper.delete(DELETE_VENUE, new String[0]);
		helper.delete(DELETE_RESORTVENUE, new String[0]);
	}

}
