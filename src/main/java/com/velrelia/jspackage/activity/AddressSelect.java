/*
 * Shows a two-wheel dialog for picking a city and then one of that city's areas, and hands the
 * chosen pair back to the host activity. City and area names come from a JSON string read from the
 * app config and parsed into a CityList. Turning the city wheel rebuilds the area wheel. Each
 * wheel preselects the name passed to the constructor, or its middle item if that name is not
 * found. The shared fields mCurrentProviceName and areaArray hold the current selection until OK
 * is pressed.
 */
package com.velrelia.jspackage.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.app.http.GsonTools;
import com.velrelia.jspackage.entity.CityList;
import com.velrelia.jspackage.utils.ConfigFileUtils;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

@SuppressLint("ValidFragment")
public class AddressSelect extends DialogFragment implements View.OnClickListener, OnWheelChangedListener {
	/**
	 * 城市列表
	 */
	private String[] mProvinceDatas;
	/**
	 * 城区列表
	 * 
	 */
	private String[] areaArray;
	/**
	 * 当前选中的城市
	 */
	private String mCurrentProviceName;

	private View view;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private TextView cancel_bto;
	private TextView ok_bto;
	private String cityAreaStr;

	private ArrayList<CityList.City> cityData;

	private String city;
	private String aera;

	/**
	 * Stores the names to preselect. The city name is matched only once, while the area name is
	 * looked up again on every area refresh.
	 */
	public AddressSelect(String city, String aera) {
		super();
		this.city = city;
		this.aera = aera;
	}

	public AddressSelect() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = inflater.inflate(R.layout.address_select, container);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be looked up before listeners are attached to them, so data loading comes
		// last.
		setUpViews();
		setUpListener();
		setUpData();
	}

	private void setUpViews() {
		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		cancel_bto = (TextView) view.findViewById(R.id.cancel_bto);
		ok_bto = (TextView) view.findViewById(R.id.ok_bto);
		cancel_bto.setOnClickListener(this);
		ok_bto.setOnClickListener(this);
	}

	private void setUpListener() {
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
	}

	private void setUpData() {
		initProvinceData();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), mProvinceDatas));
		mViewProvince.setVisibleItems(6);
		mViewCity.setVisibleItems(6);
		// With no match among 7 cities, the wheel falls back to index 7 / 2 = 3.
		int currItem = -1;
		if (!TextUtils.isEmpty(city)) {
			for (int i = 0; i < mProvinceDatas.length; i++) {
				if(city.equals(mProvinceDatas[i])){
					currItem=i;
					break;
				}
			}
			// The city name is cleared after its lookup, so any later setUpData call falls back to
			// the middle item.
			city="";
		}
		if(currItem!=-1){
			mViewProvince.setCurrentItem(currItem);
		}else{
			mViewProvince.setCurrentItem(mProvinceDatas.length / 2);
		}
		updateCities();
	}

	/**
	 * Concatenates the area lists of every entry whose name equals the given one. The result is
	 * also kept in areaArray, which onClick reads.
	 */
	private String[] initAreoData(String mCurrentProviceName) {
		 List<String> areas=new ArrayList<String>();
		for(int i=0;i<cityData.size();i++){
			CityList.City tempCity=cityData.get(i);
			if(tempCity.getCityName().equals(mCurrentProviceName)){
				areas.addAll(tempCity.getAreaName());
			}
		}
		areaArray = new String[areas.size()];
		for (int j = 0; j < areas.size(); j++) {
			areaArray[j] = areas.get(j);
		}
		return areaArray;
	}

	/**
	 * 从配置中解析城市和城区的JSON数据
	 */

	private void initProvinceData() {
		// If the config JSON does not parse to a CityList, cityData and mProvinceDatas are left
		// unassigned.
		cityAreaStr = ConfigFileUtils.getConfigInfo(getActivity(), "config", "cityAndarea");
		CityList cityListEntiy = GsonTools.getjson(cityAreaStr, CityList.class);
		if (cityListEntiy != null) {
			cityData = cityListEntiy.getCityList();
			mProvinceDatas = new String[cityData.size()];
			for (int i = 0; i < cityData.size(); i++) {
				// 遍历所有城市的数据
				mProvinceDatas[i] = cityData.get(i).getCityName();
			}
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only city-wheel changes rebuild the area wheel; moving the area wheel just changes its
		// current item.
		if (wheel == mViewProvince) {
			updateCities();
		}
	}

	/**
	 * 根据当前的城市，更新城区WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = initAreoData(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), cities));
		// The area name is never cleared, so each city change searches the new area list for it
		// again.
		int currItem = -1;
		if (!TextUtils.isEmpty(aera)) {
			for (int i = 0; i < cities.length; i++) {
				if(aera.equals(cities[i])){
					currItem=i;
					break;
				}
			}
			
		}
		if(currItem!=-1){
			mViewCity.setCurrentItem(currItem);
		}else{
			// For example, 5 areas gives index 2, and an empty list gives index 0.
			mViewCity.setCurrentItem(cities.length / 2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_bto:
			this.dismiss();
			break;
		// The cast requires the host to be an InvoDetailActivity. An empty area list sends an
		// empty area name.
		case R.id.ok_bto:
			((InvoDetailActivity) getActivity()).setCityAera(mCurrentProviceName,
					areaArray.length > 0 ? areaArray[mViewCity.getCurrentItem()] : "");
			this.dismiss();
			break;
		default:
			break;
		}

	}

}
