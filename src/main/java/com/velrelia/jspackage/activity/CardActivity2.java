/*
 * Lists the cards on sale at one venue, fetched from the venue-card endpoint using the venueId
 * extra, and lets the user open a card's usage notes or go on to buy it. The adapter is given this
 * activity as its click listener, so the instructions and buy buttons in each row arrive in
 * onClick with their Card in the view tag. Buying needs a logged-in user; otherwise the login
 * screen opens instead.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.CardAdapter2;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.CardList;
import com.velrelia.jspackage.utils.JudgeConstancUtils;
import com.velrelia.jspackage.utils.StartActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 礼品卡
 * 
 */
public class CardActivity2 extends BaseActivity implements View.OnClickListener {

	private ListView list;
	private CardAdapter2 listAdapter;
	private List<CardList.Card> cards = new ArrayList<CardList.Card>();
	private RelativeLayout neterror_layout;
	private ImageView neterror_img;
	private TextView error_tip;
	private TextView netlick_btn;
	/**
	 * The default is overwritten by the venueId extra in onCreate even when the caller passes
	 * none.
	 */
	private String venueid = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_list);
		venueid = getIntent().getStringExtra("venueId");

		initActionBar();
		initErrorlayout();

		initView();
		initCardData();
	}

	private void initView() {
		list = (ListView) findViewById(R.id.list);
		listAdapter = new CardAdapter2(this, this, cards);
		list.setAdapter(listAdapter);
	}

	private void initActionBar() {
		navTitleText.setText("礼品卡");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {// 给返回按钮添加监听器
					public void onClick(View v) {
						// 销毁当前activity
						finish();
					}
				});
	}

	/**
	 * 获取数据
	 */
	private void initCardData() {
		// Unlike the user-card list, this request sends no user id or token, and the reply is
		// shown as received, with no sorting or filtering.
		neterror_layout.setVisibility(View.GONE);
		showLoadingProgressDialog("");
		HashMap<String, String> postparam = new HashMap<String, String>();
		postparam.put("venueId", venueid);
		postparam.put("apiVersion", "1.5");
		postparam.put("resoure", "1");
		GsonRequest<CardList> CouPonRequest = new GsonRequest<CardList>(PostHttpUrl.POST_GETVENUECARD_URL,
				CardList.class, new Response.Listener<CardList>() {

					@Override
					public void onResponse(CardList response) {
						dissmissLoadingProgressDialog();
						if (response != null) {
							// An empty or missing list shows the no-cards-for-sale view; a null
							// reply shows the retry view.
							if (response.getList() != null && response.getList().size() > 0) {
								cards.clear();
								cards.addAll(response.getList());
								listAdapter.notifyDataSetChanged();
							} else {
								noAct();
							}
						} else {
							neterror_layout.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
						neterror_layout.setVisibility(View.VISIBLE);
					}
				}, postparam, null);
		CouPonRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries,
				Constant.backoffMultiplier));
		app.getRequestQueue().add(CouPonRequest);
	}

	private void initErrorlayout() {
		neterror_layout = (RelativeLayout) findViewById(R.id.neterror_layout);
		neterror_img = (ImageView) findViewById(R.id.neterror_img);
		error_tip = (TextView) findViewById(R.id.error_tip);
		netlick_btn = (TextView) findViewById(R.id.netlick_btn);
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
		netlick_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initCardData();
			}
		});
	}

	/**
	 * Turns the network error view into an empty-state view and hides its retry button.
	 */
	private void noAct() {
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource(R.drawable.no_daijin);
		error_tip.setText("该球场无礼品卡出售");
		netlick_btn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.instructions:
			Intent intent = new Intent(this, CardUseActivity.class);
			intent.putExtra("card", (CardList.Card) v.getTag());
			// isBuy makes the usage screen label the amount as face value and show the validity
			// period in days.
			intent.putExtra("isBuy", true);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.buy_bto:
			if (v.getTag() != null) {
				CardList.Card bean = (CardList.Card) v.getTag();
				if (bean != null) {
					// The user id comes from the app-wide user object; when it is empty the login
					// screen opens with -1 and the purchase does not start.
					if (JudgeConstancUtils.isEmpty(app.getUser_2().getUserId())) {
						StartActivityUtils.startLoginActivity(this, -1);
					} else {
						Intent payintent = new Intent(this, PayCardActivity.class);
						Bundle bundle = new Bundle();
						// The chosen card is passed whole as a Serializable under "currCard".
						bundle.putSerializable("currCard", (CardList.Card) bean);
						payintent.putExtras(bundle);
						startActivity(payintent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
					}
				}
			}

			break;
		default:
			break;
		}
	}

}
