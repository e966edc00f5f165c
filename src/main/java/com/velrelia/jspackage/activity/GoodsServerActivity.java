/*
 * Shows the goods passed in through the "allGoods" intent extra as a list grouped under category
 * headers, and hands the list back to the caller when the footer button is tapped. onCreate
 * attaches the footer and an adapter that shares the newGoods list, then handleOldGood fills that
 * list and refreshes the adapter. On the footer tap, getAllGoods rebuilds allGoods from the
 * GoodsEntity rows of newGoods, and the result is returned with RESULT_OK under the same
 * "allGoods" key.
 */
package com.velrelia.jspackage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.adapter.GoodServerListAdapter;
import com.velrelia.jspackage.entity.VenueGoodsList;
import com.velrelia.jspackage.entity.VenueGoodsList.GoodsEntity;

import java.util.ArrayList;
import java.util.List;

public class GoodsServerActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	private ListView good_Listview;
	private GoodServerListAdapter adapter;
	/**
	 * Flat display list that mixes String category headers with GoodsEntity rows. The adapter
	 * holds this same instance, so changes show up after notifyDataSetChanged.
	 */
	private List<Object> newGoods;
	private ArrayList<GoodsEntity> allGoods;
	private View bottomView;
	private TextView text_bto;
	private static final String TAG = "GoodsServerActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_server);
		allGoods = getIntent().getExtras().getParcelableArrayList("allGoods");

		/**
		 * 初始化标题 *
		 */
		initActionBar();

		good_Listview = (ListView) findViewById(R.id.good_Listview);
		newGoods = new ArrayList<Object>();
		initBottomView();
		// The footer is added before setAdapter, because older ListView versions reject
		// addFooterView after an adapter is set.
		good_Listview.addFooterView(bottomView);
		// The "isMatch" extra is passed straight to the adapter and defaults to false when absent.
		adapter = new GoodServerListAdapter(this, newGoods, imageLoader, options, getIntent().getBooleanExtra("isMatch", false));
		good_Listview.setAdapter(adapter);
		good_Listview.setOnItemClickListener(this);
		handleOldGood();
	}

	private void handleOldGood() {
		List<String> typeName = new ArrayList<String>();
		for (int i = 0; i < allGoods.size(); i++) {
			GoodsEntity tempGood = allGoods.get(i);
			String category = tempGood.getGoodsCategory();
			// A header is inserted only where a category first appears. For example, categories A,
			// A, B give [A, a1, a2, B, b1].
			if (!typeName.contains(category)) {
				typeName.add(category);
				newGoods.add(category);
				newGoods.add(tempGood);
			} else {
				newGoods.add(tempGood);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void handleGoodData(VenueGoodsList goodsList) {
		if (null != goodsList.getGoodsList() && goodsList.getGoodsList().size() > 0) {
			for (int i = 0; i < goodsList.getGoodsList().size(); i++) {
				List<GoodsEntity> tempEntities = goodsList.getGoodsList().get(i);
				if (tempEntities.size() > 0) {
					newGoods.add(tempEntities.get(0).getGoodsCategory());
					for (int j = 0; j < tempEntities.size(); j++) {
						GoodsEntity goodsEntity = tempEntities.get(j);
						newGoods.add(goodsEntity);
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void initBottomView() {
		bottomView = LayoutInflater.from(this).inflate(R.layout.pay_bottom_button_layout, null, false);
		text_bto = (TextView) bottomView.findViewById(R.id.text_bto);
		text_bto.setOnClickListener(this);
	}

	private void initActionBar() {
		navTitleText.setText("选择服务");
		navLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsServerActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_bto:
			// Rebuilds allGoods from the list's current entries before the result intent is
			// filled, so the caller receives the rows without headers.
			getAllGoods();
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("allGoods", allGoods);
			setResult(Activity.RESULT_OK, intent);
			finish();
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * 收集列表中的所有服务
	 */
	public void getAllGoods() {
		// Replaces the list received in onCreate, and the instanceof check drops the String
		// headers.
		allGoods = new ArrayList<GoodsEntity>();
		for (int i = 0; i < newGoods.size(); i++) {
			Object object = newGoods.get(i);
			if (object instanceof GoodsEntity)
				allGoods.add((GoodsEntity) object);
		}
	}
}
