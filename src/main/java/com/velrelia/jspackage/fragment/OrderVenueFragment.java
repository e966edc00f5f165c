package com.velrelia.jspackage.fragment;

import com.velrelia.jspackage.activity.MatchActivity;

/**
 * 订场订单 tab of OrderPagerAdapter: the venue order list, which MatchActivity (a fragment despite
 * its name) already is in this version.
 */
public class OrderVenueFragment extends MatchActivity {

}
