/*
 * Lets the user pick a city from a list that is built from a city list cached as JSON in config,
 * and refreshes that cache from the server each time the screen is created. onCreate shows the
 * app's current city and binds an empty name list to the adapter. It then fills the list from the
 * cache at once and sends a request; on success the response is saved back to the cache and the
 * list is rebuilt. Tapping a row makes that name the app's current city, returns RESULT_OK and
 * stores the name under "city".
 */
package com.velrelia.jspackage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.SelectCityListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.GsonTools;
import com.velrelia.jspackage.entity.CityList;
import com.velrelia.jspackage.utils.ConfigFileUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView city_listview;
	private TextView city_text;
	private List<String> citys;
	private final static String TAG = SelectCityActivity.class.getSimpleName();
	private SelectCityListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		initActionBar();
		//当前城市
		city_text = (TextView) findViewById(R.id.city_text);
		city_text.setText(app.getCurrCity());
		
		
		//城市列表
		city_listview = (ListView) findViewById(R.id.city_listview);
		citys = new ArrayList<String>();
	    // The adapter keeps this same list object, so initCityData refills citys in place and
	    // calls notifyDataSetChanged instead of replacing it.
	    adapter = new SelectCityListAdapter(this, citys);
	    city_listview.setAdapter(adapter);
	    // Loading from the cache first shows a list without waiting for the network;
	    // initcityDataForInternet then refreshes it.
	    initCityData();  
	    city_listview.setOnItemClickListener(this);
	    initcityDataForInternet();
	}
	/**
	 * 从后台请求城市数据
	 */
	private void initcityDataForInternet(){
		showLoadingProgressDialog("");
		GsonRequest<CityList> gsonRequst = new GsonRequest<CityList>(PostHttpUrl.POST_CITYLIST_URL,
				CityList.class, new Response.Listener<CityList>() {
			@Override
			public void onResponse(CityList response) {
				dissmissLoadingProgressDialog();
				if (response != null) {
					// The parsed response is turned back into JSON and saved under "cityAndarea",
					// the key initCityData reads, so the rebuild below shows the new data. On
					// error only the dialog is closed and the cached list stays.
					String cityjson = new Gson().toJson(response);
					ConfigFileUtils.save(SelectCityActivity.this, "config", "cityAndarea", cityjson);
					initCityData();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dissmissLoadingProgressDialog();
			}
		}, null);
		gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(gsonRequst);
	}

	/**
	 * 从本地配置读取城市数据
	 */
	private void initCityData() {
		// Clearing first keeps the second call, made after the download, from listing every city
		// twice.
		citys.clear();
		String cityAreaStr = ConfigFileUtils.getConfigInfo(this, "config", "cityAndarea");
		CityList cityListEntiy=GsonTools.getjson(cityAreaStr, CityList.class);
		if(cityListEntiy!=null){
			ArrayList<CityList.City> cityData=cityListEntiy.getCityList();
			for (int i = 0; i < cityData.size(); i++) {
				CityList.City tempCity=cityData.get(i);
				citys.add(tempCity.getCityName());
				// Names are added in the same order as cityData, so i is also the row index in
				// citys. For example, if the current city is the third entry, setCheckPosition(2)
				// marks the third row.
				if(tempCity.getCityName().equals(app.getCurrCity())){
					adapter.setCheckPosition(i);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void initActionBar() {
		navTitleText.setText("选择地区");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		app.setCurrCity(citys.get(position));
		Intent intent = new Intent();
		// The Intent carries no extras, so the caller learns the chosen city from the app object,
		// not from the result.
		setResult(Activity.RESULT_OK, intent);
		finish();
		// The choice is stored under "city", a separate key from the cached "cityAndarea" list.
		// finish() only asks for the activity to close, so this save still runs.
		ConfigFileUtils.save(this, "config", "city",	citys.get(position));
	}
}
