/*
 * After the parent's item handling, sends the "chanage_city_data" broadcast so registered
 * receivers reload for the chosen city.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 选择城市 (from the home, venue, match and battle screens): SelectCityActivity's list, which
 * sets, saves and returns the chosen city; the other screens are then told with the
 * "chanage_city_data" broadcast, as NoCityMatchActivity does, so they load the new city's data.
 */
public class NewSelectCityActivity extends SelectCityActivity {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Sent only after super.onItemClick returns, so whatever the parent does with the choice
        // is done before the broadcast goes out.
        sendBroadcast(new Intent("chanage_city_data"));
    }
}
