/*
 * Lists a user's purchases that can be invoiced and lets them pick which ones to invoice. On
 * creation it reads the stored user id and token and posts them with Volley to the invoice-order
 * endpoint. The response's four lists (orders, gift cards, activities, sports) are flattened into
 * one list of InvoOrderBase, each item with a computed invoice amount, and shown through
 * InvoOrderAdapter. Tapping a row toggles its checked flag. The bottom button sums the checked
 * amounts, splits ids by item type, shows the notice dialog filled from the separately fetched
 * hint text, and on confirm passes everything to InvoDetailActivity; a failure or an empty result
 * swaps in the error layout.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.InvoOrderAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.Dialog;
import com.velrelia.jspackage.customui.InvoNeedKnowCustomDialog;
import com.velrelia.jspackage.entity.ActivityBean;
import com.velrelia.jspackage.entity.CardBean;
import com.velrelia.jspackage.entity.InvoOrderBase;
import com.velrelia.jspackage.entity.InvoiceListOrder;
import com.velrelia.jspackage.entity.OrderBean;
import com.velrelia.jspackage.entity.SportBean;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.listener.HintContentListener;
import com.velrelia.jspackage.utils.GetHintContentUtils;
import com.velrelia.jspackage.utils.UserInfoConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开发票列表
 * 
 * @ClassName: InvoListActivity
 */
public class InvoListActivity extends BaseActivity implements View.OnClickListener, HintContentListener {
	private LinearLayout buttom_layout;// 底部栏
	private TextView button2;
	private ListView list;// 列表
	/**
	 * Single backing list shared with the adapter; it is filled in the response callback and read
	 * by onClick, with items in response order: orders, cards, activities, sports.
	 */
	private List<InvoOrderBase> beans = new ArrayList<InvoOrderBase>();
	private InvoOrderAdapter listAdapter;// 列表适配
	private RelativeLayout neterror_layout;// 网络错误页面
	private ImageView neterror_img;// 网络提示图
	private TextView error_tip;// 提示语
	private SharedPreferences sharePre;
	private String userid;// 用户ID
	private String tokenid;// 令牌
	InvoNeedKnowCustomDialog customDialog;// 开票须知弹框
	private TextView netlick_btn;// 网络错误时的重试按钮
	/**
	 * Filled by initchannelMap before any request is sent, so the response handler can replace
	 * numeric channel codes with display names.
	 */
	private Map<Integer, String> channelMap = new HashMap<Integer, String>();// 支付渠道集合
	/**
	 * Starts empty and is replaced by returnHintContent; if the button is pressed before the hint
	 * arrives, the dialog shows empty text.
	 */
	private String invoiceInformation = "";// 开票须知

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invo_list);
		initchannelMap();
		initActionBar();// 自定义标题
		initErrorlayout();// 初始化网络出错页面
		// Credentials must be read before initInvoOrderBaseData, which posts them; missing keys
		// yield empty strings.
		sharePre = this.getSharedPreferences("config", MODE_PRIVATE);
		userid = sharePre.getString("userid", "");
		tokenid = sharePre.getString("usertoken", "");
		initView();// 初始化
		initInvoOrderBaseData();// 初始化

		// Requests hint type 5 asynchronously; the result lands in returnHintContent and fills
		// invoiceInformation for the notice dialog.
		GetHintContentUtils.getHintForType(app.getRequestQueue(), 5, InvoListActivity.this);
	}

	private void initchannelMap() {
		channelMap.put(1, "支付宝");
		channelMap.put(2, "银联");
		channelMap.put(3, "微信");
		channelMap.put(4, "通联");
		channelMap.put(5, "乐奇宝");
		channelMap.put(6, "代金券");
		channelMap.put(7, "礼品卡");
	}

	private void initView() {
		buttom_layout = (LinearLayout) findViewById(R.id.buttom_layout);
		button2 = (TextView) findViewById(R.id.button2);
		button2.setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);
		listAdapter = new InvoOrderAdapter(InvoListActivity.this, beans);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View arg1, int i, long arg3) {
				// Toggles the tapped item's checked flag; the position indexes beans directly
				// because the adapter wraps the same list.
				if (beans.get(i).isCkecked()) {
					beans.get(i).setCkecked(false);
				} else {
					beans.get(i).setCkecked(true);
				}
				// The refresh runs on the handler's thread with setClcked raised only around
				// notifyDataSetChanged, so the adapter can tell a tap-driven redraw from a data
				// reload.
				handler.post(new Runnable() {
					public void run() {
						listAdapter.setClcked(true);// 控制刷新部分view
						listAdapter.notifyDataSetChanged();
						listAdapter.setClcked(false);
					}
				});
			}
		});
	}

	private void initActionBar() {
		navTitleText.setText("选择开发票项目");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		next.setVisibility(View.VISIBLE);
		next.setText("开票须知");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InvoListActivity.this, InvoiceInformation.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		});
	}

	private void initInvoOrderBaseData() {
		// Resets to the list view before each attempt, so a retry from the error page hides that
		// page again.
		neterror_layout.setVisibility(View.GONE);
		buttom_layout.setVisibility(View.VISIBLE);
		showLoadingProgressDialog("");
		HashMap<String, String> postparam = new HashMap<String, String>();
		postparam.put("userId", userid);
		postparam.put("token", tokenid);
		GsonRequest<InvoiceListOrder> CouPonRequest = new GsonRequest<InvoiceListOrder>(PostHttpUrl.getInvoiceListOrder,
				InvoiceListOrder.class, new Response.Listener<InvoiceListOrder>() {
					@Override
					public void onResponse(InvoiceListOrder response) {
						dissmissLoadingProgressDialog();
						if (response != null) {
							// Status -1 prompts re-login; confirming stores an empty User, reloads
							// it into the app and opens the login screen for a result.
							if (response.getStatus().equals("-1")) {
                                Dialog.showRadioDialog(InvoListActivity.this, "您的登录信息已过期,请重新登录", new Dialog.DialogClickListener() {
                                    @Override
                                    public void confirm() {
                                        UserInfoConfigUtils.saveUserInfoData(InvoListActivity.this, new User());
                                        app.setUser(UserInfoConfigUtils.getUserInfoData(InvoListActivity.this));
                                        Intent intent = new Intent(InvoListActivity.this, UserLoginActivity.class);
                                        startActivityForResult(intent, 95);
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
							}
							List<OrderBean> orderlist = response.getOrderList();
							if (orderlist != null && orderlist.size() > 0) {
								for (int i = 0; i < orderlist.size(); i++) {
									OrderBean item = orderlist.get(i);
									// Only the first item of each group carries a header name,
									// which the adapter can use as a section title.
									if (i == 0) {
										item.setGroupName("订单信息");
									}
									// lpk is nonzero only for channels 1–4 with no coupon and no
									// lqb amount: allPrice 100 and channelPrice 80 give lpk 20,
									// while a channelPrice above allPrice floors it at 0. Both
									// prices are truncated to int first.
									int lpk = 0;
									if (!TextUtils.isEmpty(item.getPayChannel()) && (item.getPayChannel().equals("1") || item.getPayChannel().equals("2") || item.getPayChannel().equals("3") || item.getPayChannel().equals("4"))) {
										int allPrice = (int) item.getAllPrice();
										if (item.getCouponPrice() == 0 && item.getLqbPrice() == 0) {
											lpk = allPrice - (int) item.getChannelPrice();
											if (lpk < 0) {
												lpk = 0;
											}
										}
									}
									if (lpk > 0) {
										item.setLpk(lpk);
									}
									// The invoice amount is allPrice minus coupon minus lpk,
									// truncated: 100 − 0 − 20 gives 80. Channel 7 always gets 0
									// and has its channelPrice set to the full price; a remainder
									// of 0 or less also gives 0.
									if (item.getAllPrice() - item.getCouponPrice() - lpk <= 0.0 || "7".equals(item.getPayChannel())) {
										if ("7".equals(item.getPayChannel())) {
											item.setChannelPrice(item.getAllPrice());
										}
										item.setInvoMoney(0);
									} else {
										item.setInvoMoney((int) (item.getAllPrice() - item.getCouponPrice() - lpk));
									}
									if (!TextUtils.isEmpty(item.getPayChannel())) {
										// Replaces the code with its display name; a trimmed code
										// outside 1–7 becomes null, and a non-numeric one makes
										// Integer.valueOf throw NumberFormatException.
										item.setPayChannel(channelMap.get(Integer.valueOf(item.getPayChannel().trim())));
									}
									beans.add(item);
								}
							}
							List<CardBean> cardlist = response.getVenueCardList();
							if (cardlist != null && cardlist.size() > 0) {
								for (int i = 0; i < cardlist.size(); i++) {
									CardBean item = cardlist.get(i);
									if (i == 0) {
										item.setGroupName("购买礼品卡信息");
									}
									// Gift cards invoice their sell price, truncated to int.
									item.setInvoMoney((int) item.getSellPrice());
									beans.add(item);
								}
							}
							List<ActivityBean> actlist = response.getActivityList();
							if (actlist != null && actlist.size() > 0) {
								for (int i = 0; i < actlist.size(); i++) {
									ActivityBean item = actlist.get(i);
									// Activities and sports invoice count × price truncated to
									// int, so 3 × 25.5 gives 76.
									item.setInvoMoney((int) (item.getCount() * item.getPrice()));
									if (i == 0) {
										item.setGroupName("赛事&活动报名信息");
									}
									beans.add(item);
								}
							}
							List<SportBean> sportlist = response.getSportList();
							if (sportlist != null && sportlist.size() > 0) {
								for (int i = 0; i < sportlist.size(); i++) {
									SportBean item = sportlist.get(i);
									item.setInvoMoney((int) (item.getCount() * item.getPrice()));
									// Sports share the activities header, so they get one only
									// when no activities came back.
									if ((actlist == null || actlist.size() <= 0) && i == 0) {
										item.setGroupName("赛事&活动报名信息");
									}
									beans.add(item);
								}
							}
							// An empty list after parsing shows the no-orders page instead of the
							// list.
							if (beans.size() == 0) {
								noAct();
							} else {
								listAdapter.notifyDataSetChanged();
							}
						} else {
							error();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
						error();
					}
				}, postparam, null);
		// Timeout and retry counts come from Constant; the request is queued on the app-wide
		// RequestQueue.
		CouPonRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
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
				// Retry reruns the whole request, including the loading dialog.
				initInvoOrderBaseData();
			}
		});
	}

	// 没有可开发票
	private void noAct() {
		// Reuses the network-error layout with a different image and text, and hides the retry
		// button because reloading would not change an empty result.
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		buttom_layout.setVisibility(View.GONE);
		neterror_img.setImageResource(R.drawable.no_order);
		error_tip.setText("暂无可开发票的订单");
		netlick_btn.setVisibility(View.GONE);
	}

	// 网络出错
	private void error() {
		// Shows the error layout with the network tip and retry label, and hides the bottom bar so
		// nothing can be submitted.
		buttom_layout.setVisibility(View.GONE);
		if (neterror_layout.getVisibility() == View.GONE) {
			neterror_layout.setVisibility(View.VISIBLE);
		}
		error_tip.setText(R.string.neterror_tip);
		netlick_btn.setText(R.string.net_lick);
	}

	/**
	 * Kept as fields so the dialog's listener, which runs later, reads the values computed for the
	 * latest button press.
	 */
	private double totalPrice;
	private ArrayList<String> orderIds;
	private ArrayList<String> cardIds;
	private ArrayList<String> gamesIds;
	private ArrayList<String> actIds;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button2:
				// The first pass only checks that something is selected, rejecting an empty
				// selection before any lists are built.
				totalPrice = 0.0;
				boolean hasChecked = false;
				for (InvoOrderBase item : beans) {
					if (item.isCkecked()) {
						hasChecked = true;
						break;
					}
				}
				if (!hasChecked) {
					showError("请选择要开发票的选项");
					return;
				}
				orderIds = new ArrayList<String>();
				cardIds = new ArrayList<String>();
				gamesIds = new ArrayList<String>();
				actIds = new ArrayList<String>();
				// Sums invoMoney of checked items and sorts their ids by type; activity and sport
				// items with an empty id add to the total but to no id list.
				for (InvoOrderBase item : beans) {
					if (item.isCkecked()) {
						totalPrice += item.getInvoMoney();
						if (item instanceof OrderBean) {
							orderIds.add(((OrderBean) item).getOrderID());
						} else if (item instanceof CardBean) {
							cardIds.add(((CardBean) item).getCardId());
						} else if (item instanceof ActivityBean) {
							if (!TextUtils.isEmpty(((ActivityBean) item).getGameId())) {
								gamesIds.add(((ActivityBean) item).getGameId());
							}
						} else if (item instanceof SportBean) {
							if (!TextUtils.isEmpty(((SportBean) item).getActivityId())) {
								actIds.add(((SportBean) item).getActivityId());
							}
						}
					}
				}
				// A selection whose amounts are all 0, such as only channel-7 orders, is refused
				// here.
				if (totalPrice <= 0.0) {
					showError("开票金额要大于0哦");
					return;
				}
				// Shows the notice text from invoiceInformation; whichever button is pressed the
				// dialog is dismissed, and only ok_bto opens InvoDetailActivity with the four id
				// lists and the total.
				customDialog = new InvoNeedKnowCustomDialog(InvoListActivity.this, "", invoiceInformation, "确定",
						"取消", new InvoNeedKnowCustomDialog.ConfirmDialogListener() {
					@Override
					public void onDialogClick(View v) {
						switch (v.getId()) {
							case R.id.ok_bto:
								Intent intent = new Intent(InvoListActivity.this, InvoDetailActivity.class);
								intent.putStringArrayListExtra("orderIds", orderIds);
								intent.putStringArrayListExtra("cardIds", cardIds);
								intent.putStringArrayListExtra("gamesIds", gamesIds);
								intent.putStringArrayListExtra("actIds", actIds);
								intent.putExtra("totalPrice", totalPrice);
								startActivity(intent);
								overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
								break;
							default:
								break;
						}
						customDialog.dismiss();
					}
				});
				customDialog.show();
				break;
			default:
				break;
		}
	}

	/**
	 * Created during construction, so the no-argument Handler binds to the main thread's looper,
	 * where the posted adapter refreshes then run.
	 */
	Handler handler = new Handler() {
	};

	@Override
	public void returnHintContent(String result) {
		// Called when the hint request completes; it only stores the text for later dialogs.
		invoiceInformation = result;
	}
}
