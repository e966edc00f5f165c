/*
 * Pairs a status string with a list of VenueList.Venue entries.
 */
package com.velrelia.jspackage.entity;

import java.util.List;

public class VenueListStatu {
    public String status;
    public List<VenueList.Venue> resortList;
}
