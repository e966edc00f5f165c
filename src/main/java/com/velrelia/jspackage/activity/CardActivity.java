/*
 * Shows the user's gift and discount cards in one of two modes chosen by the "isShow" extra: a
 * plain list opened from the personal center, or a picker during order payment that keeps only one
 * venue's cards and lets the user pick one. initCardData posts the stored user id and token, puts
 * discount cards (type 0) first, and refills the shared cards list the adapter draws. In picker
 * mode, taps toggle selection flags on the Card objects themselves. Leaving by the back button or
 * key runs forBackBtn, which returns the chosen card with result code 7. An expired login goes to
 * loginOut.
 */
package com.velrelia.jspackage.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.CardAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.CardList;
import com.velrelia.jspackage.utils.AppMsgUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 礼品卡
 * 
 */
@SuppressLint("SimpleDateFormat")
public class CardActivity extends BaseActivity implements View.OnClickListener {

	private ListView list;
	private CardAdapter listAdapter;
	/**
	 * Backing list handed to the adapter by reference; it is cleared and refilled in place, never
	 * replaced, so notifyDataSetChanged picks up the new rows.
	 */
	private List<CardList.Card> cards = new ArrayList<CardList.Card>();
	private SharedPreferences sharePre;
	/**
	 * Read from the "config" preferences before the request; empty strings if nothing was stored.
	 */
	private String userid, tokenid;
	private RelativeLayout neterror_layout;
	private ImageView neterror_img;
	private TextView error_tip;
	private TextView netlick_btn;
	/** 礼品卡支付时会传入:当前的消费总金额 **/
	private double countPrice;
	/**
	 * Only the payment mode overwrites this; the card list is then filtered to cards whose venue
	 * id equals it.
	 */
	private int venueId = 1;
	/** 跳转类型： 个人中心跳转:true.订单支付:false **/
	private boolean isShow = true;
	/** 之前选中的卡 **/
	private int selectPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_list2);
		// Payment callers must also pass venueId as a numeric string, since it is trimmed and
		// parsed here; countPrice falls back to 0 and position to -1, meaning no earlier choice.
		isShow = getIntent().getBooleanExtra("isShow", true);
		if (!isShow) {
			countPrice = getIntent().getDoubleExtra("countPrice", 0.00);
			venueId = Integer.valueOf(getIntent().getStringExtra("venueId").trim());
			selectPosition = getIntent().getIntExtra("position", -1);
		}
		initActionBar();
		initErrorlayout();

		sharePre = getSharedPreferences("config", Context.MODE_PRIVATE);
		userid = sharePre.getString("userid", "");
		tokenid = sharePre.getString("usertoken", "");

		initView();
		initCardData();
	}

	private void initView() {
		list = (ListView) findViewById(R.id.list);
		if (!isShow) {
			// The footer is added before setAdapter, as older Android versions require; it takes
			// the position just after the last card.
			initFooterView();
		}
		listAdapter = new CardAdapter(this, this, cards);
		list.setAdapter(listAdapter);
		if (!isShow) {
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// A position equal to the adapter count is the footer row and is ignored.
					if (cards != null && cards.size() > 0 && position != listAdapter.getCount()) {
						if (cards.get(position) != null) {
							// 卡不等于打折卡
							if (cards.get(position).getType() != 0) {
								// 余额足够支付
								if (cards.get(position).getValue() >= countPrice) {									
									// A card passes only if its balance covers countPrice, e.g. a
									// balance of 100 against a total of 120 shows the
									// insufficient-balance message; when either validity date is
									// missing the date check is skipped and the tap is accepted.
									if (!TextUtils.isEmpty(cards.get(position).getStartDate()) && !TextUtils.isEmpty(cards.get(position).getDate())) {
										if (inDate(cards.get(position).getStartDate(), cards.get(position).getDate())) {
											// Tapping toggles the card, so a second tap on the
											// same card clears it.
											if (!cards.get(position).isSelect()) {
												cards.get(position).setSelect(true);
											} else {
												cards.get(position).setSelect(false);
											}
											// Non-discount cards are mutually exclusive, so every
											// other one is deselected, while discount cards keep
											// their preselected state.
											for (int i = 0; i < cards.size(); i++) {
												if (i != position && cards.get(i).getType() != 0) {
													cards.get(i).setSelect(false);
												}
											}
											listAdapter.notifyDataSetChanged();
										}else{
											AppMsgUtils.showInfo(CardActivity.this, "礼品卡未在使用期限内");
										}
									} else {
										if (!cards.get(position).isSelect()) {
											cards.get(position).setSelect(true);
										} else {
											cards.get(position).setSelect(false);
										}
										for (int i = 0; i < cards.size(); i++) {
											if (i != position && cards.get(i).getType() != 0) {
												cards.get(i).setSelect(false);
											}
										}
										listAdapter.notifyDataSetChanged();
									}
								}else{
									AppMsgUtils.showInfo(CardActivity.this, "礼品卡余额不足");
								}
							}
						}
					}
				}
			});
		}
	}

	private void initActionBar() {
		if (!isShow) {
			navTitleText.setText("礼品卡支付");
		}else {
			navTitleText.setText("礼品卡");
		}
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forBackBtn();
			}
		});
		// The button ends up hidden; its label and empty click handler are still set.
		next.setVisibility(View.VISIBLE);
		next.setVisibility(View.GONE);
		next.setText("使用说明");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initFooterView() {
		View footerView = LayoutInflater.from(this).inflate(R.layout.card_list_footer, null, false);
		list.addFooterView(footerView);
	}

	private void forBackBtn() {
		if (!isShow) {
			if (cards != null && cards.size()> 0) {
				// Takes the first selected non-discount card with a nonzero id; discount cards are
				// ignored even though they are selected.
				int cardId = 0;
				int position = -1;
				for (int i = 0; i < cards.size(); i++) {
					CardList.Card item = cards.get(i);
					if (item.isSelect() && item.getCardId() != 0 && item.getType() != 0) {
						cardId = item.getCardId();
						position = i;
						break;
					}
				}
				if (cardId > 0) {
					Intent intent = new Intent();
					intent.putExtra("cardId", cardId);
					intent.putExtra("position", position);
					intent.putExtra("selectCard", true);
					// selectCard true carries cardId and the card's index in the filtered list,
					// which the caller can pass back as the position extra to restore the choice.
					setResult(7, intent);
					finish();
				}else {
					Intent intent = new Intent();
					intent.putExtra("selectCard", false);
					setResult(7, intent);
					finish();
				}
				
			}else {
				Intent intent = new Intent();
				intent.putExtra("selectCard", false);
				setResult(7, intent);
				finish();
			}
		}else {
			// In the personal-center mode nothing is returned.
			finish();
		}
	}

	/**
	 * 获取数据
	 */
	private void initCardData() {
		// Hides any earlier error or empty view so a retry starts clean; both callbacks dismiss
		// the loading dialog.
		neterror_layout.setVisibility(View.GONE);
		showLoadingProgressDialog("");
		HashMap<String, String> postparam = new HashMap<String, String>();
		postparam.put("userId", userid);
		postparam.put("token", tokenid);
		postparam.put("apiVersion", "1.5");
		postparam.put("resoure", "1");
		GsonRequest<CardList> CouPonRequest = new GsonRequest<CardList>(PostHttpUrl.POST_GETUSERVENUECARD_URL,
				CardList.class, new Response.Listener<CardList>() {

					@Override
					public void onResponse(CardList response) {
						dissmissLoadingProgressDialog();
						Log.i("onResponse", "response:" + response);
						if (response != null) {
							// A status of "-1" means the login is no longer valid; any other or
							// empty status is handled as success.
							if (TextUtils.isEmpty(response.getStatus()) || !response.getStatus().equals("-1")) {
								if (response.getList() != null && response.getList().size() > 0) {
									List<CardList.Card> newlist2 = new ArrayList<CardList.Card>();
									List<CardList.Card> newlist3 = new ArrayList<CardList.Card>();
									List<CardList.Card> newlist4 = new ArrayList<CardList.Card>();
									for (int i = 0; i < response.getList().size(); i++) {
										CardList.Card item = response.getList().get(i);
										// 打折卡排在前面
										if (item.getType() == 0) {
											newlist2.add(item);
										} else {
											newlist3.add(item);
										}
									}
									// Stable partition: discount cards first, then the rest, each
									// group in server order.
									newlist4.addAll(newlist2);
									newlist4.addAll(newlist3);

									if (!isShow) {
										// Cleared before filtering, so if no card matches the
										// venue the list stays empty behind the empty view.
										cards.clear();
										List<CardList.Card> newlist = new ArrayList<CardList.Card>();
										for (int j = 0; j < newlist4.size(); j++) {
											CardList.Card item = newlist4.get(j);
											if (item.getVenueId() == venueId) {
												newlist.add(item);
											}
										}
										if (newlist.size() > 0) {
											cards.addAll(newlist);
											for (int j = 0; j < cards.size(); j++) {
												 CardList.Card item = cards.get(j);
												// Discount cards start selected, as does the card at
												// the index the caller passed back; that index only
												// points to the same card if the filtered list comes
												// back in the same order.
												if (item.getType() == 0 || j == selectPosition) {//打折卡默认选择
													item.setSelect(true);
												}
											}
											listAdapter.notifyDataSetChanged();
										}else {
											noAct();
										}
									}else {
										cards.clear();
										cards.addAll(newlist4);
										listAdapter.notifyDataSetChanged();
									}
								} else {
									noAct();
								}
							}else {
								// The server's message is used as the logout prompt when present,
								// otherwise a default prompt is shown.
								if (TextUtils.isEmpty(response.getMessage()))
									loginOut("您的登录信息已过期", 5);
								else
									loginOut(response.getMessage(), 5);
							}
						} else {
							// A null parsed reply is handled like a network failure and shows the
							// retry view.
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

	private void noAct() {
		// Reuses the network error view as an empty-state view, with a new image and text and the
		// retry button hidden.
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		neterror_img.setImageResource(R.drawable.no_daijin);
		error_tip.setText("您还没有礼品卡哦");
		netlick_btn.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the same result path as the title bar button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			forBackBtn();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.instructions:
			Intent intent = new Intent(this, CardUseActivity.class);
			// Views with this id must carry their Card as the tag; the adapter is given this
			// activity as its click listener.
			intent.putExtra("card", (CardList.Card) v.getTag());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * description:判断当前日期是否在指定的时间区间内
	 * 
	 * @return boolean
	 */
	private boolean inDate(String startDateStr, String endDateStr) {
		boolean inDateFlag = false;

		try {
			// Dates parse to midnight at the start of the day, so on the end date itself the
			// current time is already past endDate and the card counts as out of range; an
			// unparsable date also gives false.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			Date startDate = sdf.parse(startDateStr);
			Date endDate = sdf.parse(endDateStr);
			Date nowDate = new Date();

			// 如果输入值在指定日期范围内
			if ((startDate.getTime() <= nowDate.getTime()) && (nowDate.getTime() <= endDate.getTime())) {
				inDateFlag = true;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return inDateFlag;
	}

}
