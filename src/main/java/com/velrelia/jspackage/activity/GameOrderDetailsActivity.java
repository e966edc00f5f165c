/*
 * Activity showing a match order after sign-up. It reads the order id and the after-payment flag
 * from the Intent, binds its views, then posts the id to the order-details endpoint through the
 * app's Volley queue. The reply fills the read-only contact fields, team flag, price and goods
 * list, and sets the share fields and matchorderdetails that the click handlers depend on. A guide
 * image is shown until it is tapped, and that tap is remembered in SharedPreferences. Leaving by
 * the title-bar button or the back key finishes the page and, after a payment, sends an
 * order-index broadcast.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.GoodsListvideAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.customui.MyListView;
import com.velrelia.jspackage.entity.MatchCost;
import com.velrelia.jspackage.entity.MatchOrderDetails;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;
import com.velrelia.jspackage.utils.BroadCastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报名成功页
 */
public class GameOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
	private boolean isPay; //是否来自支付跳转
	
	private String orderId;
	
	private EditText phone_editview;	
	private EditText name_edit;
	private EditText team_name_edit;
	
	private GoodsListvideAdapter gridvideAdapter;
	
	/**
	 * Backing list for gridvideAdapter; getData appends one item per ordered goods entry without
	 * clearing it first, and the adapter is then notified.
	 */
	private List<MatchCost.MatchCostItem.Goods> goodss = new ArrayList<MatchCost.MatchCostItem.Goods>();
	
	private ImageView go_icon;
	
	private LinearLayout sharelayout;
	
	private TextView game_name_text;
	private TextView gametype;
	private TextView totalPrice;
	
	private TextView toasttext;
	private MyListView listview;
	
	private CircleImageView flag_img;
	
	private LinearLayout text4layout;
	
	private ImageView guide_img;
	
	private TextView totalpricetext;
	
	private TextView text_hint;
	
	private View line;
	/**
	 * Stays null until a reply with status "1" and order info arrives; both click paths that open
	 * WebViewActivity read it.
	 */
	MatchOrderDetails matchorderdetails;
	/**
	 * The three share fields stay empty until initShareContent runs, so the share click uses an
	 * empty shareTitle to mean "no order loaded yet".
	 */
	private String shareUrl = "";
	private String shareTitle = "";
	private String shareContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_orderdetails);
		// Both extras are read before getData runs, because the request body is built from
		// orderId.
		orderId = getIntent().getStringExtra("orderId");
		isPay = getIntent().getBooleanExtra("isPay", false);
		initActionbar();
		// Views are bound before getData so its response callback can write into them.
		initHeaderview();
		initFooterView();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initShareContent(MatchOrderDetails response) {
		// The link is the fill-in page plus the order id, e.g. an id of 123 gives
		// nav_matchOrderFill + "?orderId=123".
		shareUrl = PostHttpUrl.nav_matchOrderFill + "?orderId=" + response.getData().getOrderInfo().getOrderId();		
		shareTitle = response.getData().getOrderInfo().getActiveName() + "参赛队员信息填写";
		shareContent = "在此处将个人信息提交到赛事组委会";
	}

	private void initFooterView() {
		phone_editview = (EditText) findViewById(R.id.phone_editview);
		name_edit = (EditText) findViewById(R.id.name_edit);
		team_name_edit = (EditText) findViewById(R.id.ball_name_edit);
		flag_img = (CircleImageView) findViewById(R.id.flag_img);
		sharelayout = (LinearLayout) findViewById(R.id.sharelayout);
		go_icon = (ImageView) findViewById(R.id.go_icon);
		go_icon.setVisibility(View.GONE);

		// The three fields only display the order's contact data returned by the server, so
		// editing is turned off.
		phone_editview.setEnabled(false);
		name_edit.setEnabled(false);
		team_name_edit.setEnabled(false);
		
		sharelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// shareTitle is set in the same step as matchorderdetails, so when it is non-empty
				// the picture name can be read from the stored reply.
				if (!TextUtils.isEmpty(shareTitle)) {
					Intent intent = new Intent(GameOrderDetailsActivity.this, WebViewActivity.class);
					intent.putExtra("url", shareUrl);
					intent.putExtra("shareUrl", shareUrl);
					intent.putExtra("title", "填写信息");
					intent.putExtra("shareTitle", shareTitle);
					intent.putExtra("shareContent", shareContent);
					intent.putExtra("shareBitmapUrl", matchorderdetails.getData().getOrderInfo()
							.getPicName());
					startActivity(intent);
				}
			}
		});

	}

	private void initHeaderview() {
		guide_img = (ImageView) findViewById(R.id.guide_img);
		totalpricetext = (TextView) findViewById(R.id.totalpricetext);
		text_hint = (TextView) findViewById(R.id.text_hint);
		line  = findViewById(R.id.line);
		toasttext = (TextView) findViewById(R.id.toasttext);
		game_name_text = (TextView) findViewById(R.id.game_name_text);
		gametype = (TextView) findViewById(R.id.gametype);
		totalPrice = (TextView) findViewById(R.id.totalPrice);
		listview = (MyListView) findViewById(R.id.listview);
		// The goods list and its divider stay hidden until a reply actually carries goods.
		listview.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		// The adapter holds the goodss list itself, so later additions appear after
		// notifyDataSetChanged.
		gridvideAdapter = new GoodsListvideAdapter(this, goodss, false);
		listview.setAdapter(gridvideAdapter);
		toasttext.setText("已报名成功,请留意赛事公告信息");
		
		
		text4layout = (LinearLayout) findViewById(R.id.text4layout);
		text4layout.setOnClickListener(this);
		guide_img.setOnClickListener(this);
	}

	private void initActionbar() {
		navTitleText.setText("报名成功");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The broadcast is sent only when the page was opened after a payment, so the
				// orders tab moves to its 赛事活动 page (item 3) when the user leaves.
				if (isPay) {
					BroadCastUtils.sendMyBroadCast2(GameOrderDetailsActivity.this, "com.velrelia.jspackage.ORDER_INDEX", 3);
				}
			}
		});
	}

	public void getData() {
		// The dialog is dismissed in both the success and the error listener.
		showLoadingProgressDialog("加载中...");
		HashMap<String, String> postOrderParam = new HashMap<String, String>();
		postOrderParam.put("orderId", orderId);
		GsonRequest<MatchOrderDetails> myRequest = new GsonRequest<MatchOrderDetails>(
				PostHttpUrl.get_match_order, MatchOrderDetails.class,
				new Response.Listener<MatchOrderDetails>() {
					@Override
					public void onResponse(MatchOrderDetails response) {
						dissmissLoadingProgressDialog();
						if (response != null) {
							// Only status "1" fills the page; any other status shows the server's
							// message, if there is one, as a toast.
							if (response.getStatus().equals("1")) {
								if (response.getData() != null) {
									if (response.getData().getOrderInfo() != null) {
										// Stored before the fields are filled, which enables the
										// share and fill-status clicks.
										matchorderdetails = response;
										initShareContent(response);
										phone_editview.setText(response.getData().getOrderInfo().getPhone());
										name_edit.setText(response.getData().getOrderInfo().getContact());
										team_name_edit.setText(response.getData().getOrderInfo().getTeamName());
										
										if (!TextUtils.isEmpty(response.getData().getOrderInfo().getTeamCustomPic())) {
											ExampleApplication.imageLoader.displayImage(response.getData().getOrderInfo().getTeamCustomPic(),
													flag_img, ExampleApplication.options);
										} else if (!TextUtils.isEmpty(response.getData().getOrderInfo().getTeamIcon())) {
											// A team icon may arrive either as "team_icon_N" or as
											// a bare number N; both forms are 1-based, so 1 is
											// subtracted to get the index passed to
											// getTeamIconForPotion. A value that is not numeric
											// after stripping the prefix throws
											// NumberFormatException. With neither picture nor icon
											// the flag keeps its default image.
											if (response.getData().getOrderInfo().getTeamIcon().contains("team_icon_")) {
												String teamIcon = response.getData().getOrderInfo().getTeamIcon();
												flag_img.setImageResource(BasicTypeConvertUtils.getTeamIconForPotion(Integer.valueOf(teamIcon.replaceAll("team_icon_", ""))-1));
											} else {
												flag_img.setImageResource(BasicTypeConvertUtils.getTeamIconForPotion(Integer.valueOf(response.getData().getOrderInfo().getTeamIcon())-1));
											}
										}
										// The price is shown with a yen sign, e.g. an order price
										// of 120 gives "¥120".
										totalPrice.setText("¥" + response.getData().getOrderInfo().getOrderPrice());
										gametype.setText(response.getData().getOrderInfo().getActiveInstitution());
										game_name_text.setText(response.getData().getOrderInfo().getActiveName());
									}
									// "0" hides the share row and hint; any other non-empty value
									// shows the guide image if "order_guide" has never been saved;
									// an empty value leaves these views as the layout sets them.
									if (!TextUtils.isEmpty(response.getData().getIsNeedMemberReg())) {
										if (response.getData().getIsNeedMemberReg().equals("0")) {
											sharelayout.setVisibility(View.GONE);
											text_hint.setVisibility(View.GONE);
										} else {
											SharedPreferences sp = getSharedPreferences("orderguide", MODE_PRIVATE);
											String guideValue = sp.getString("order_guide", "");
											if (TextUtils.isEmpty(guideValue)) {
												guide_img.setVisibility(View.VISIBLE);
											}
										}
									}
									List<MatchOrderDetails.MatchOrderDetailsItem.OrderGoods> ordergoods = response.getData().getOrderGoods();
									// Each ordered goods entry becomes a selected MatchCost goods
									// item. An insurance entry (type 1) with count 2 sets the
									// label to "总费用(含2份保险)". If several type-1 entries arrive, the
									// last one's count is the one shown.
									if (ordergoods != null && ordergoods.size() > 0) {
										for (MatchOrderDetails.MatchOrderDetailsItem.OrderGoods goodsitem : ordergoods) {
											if (goodsitem.getGoodsType() == 1) {
												totalpricetext.setText("总费用(含" + goodsitem.getCount() + "份保险)");
											}

											// Goods is an inner class of MatchCostItem, which is
											// an inner class of MatchCost, so both outer instances
											// are created for every item.
											MatchCost mc = new MatchCost();
											MatchCost.MatchCostItem mct = mc.new MatchCostItem();
											MatchCost.MatchCostItem.Goods item = mct.new Goods();

											item.setGoodsName(goodsitem.getGoodsName());
											item.setGoodsType(goodsitem.getGoodsType());
											item.setGoodsPrice(goodsitem
													.getGoodsPrice());
											// Both the least count and the count are set to the
											// ordered quantity.
											item.setLeastCount(goodsitem.getCount());
											item.setSelect(true);
											item.setCount(goodsitem.getCount());
											goodss.add(item);
										}
										listview.setVisibility(View.VISIBLE);
										line.setVisibility(View.VISIBLE);
										gridvideAdapter.notifyDataSetChanged();
									}else{
										// With no goods, the list and divider are hidden again.
										listview.setVisibility(View.GONE);
										line.setVisibility(View.GONE);
									}
								}
							} else {
								if (!TextUtils.isEmpty(response.getMessage())) {
									Toast.makeText(GameOrderDetailsActivity.this,
											response.getMessage(), Toast.LENGTH_SHORT)
											.show();
								}
							}
						} else {
							// A null reply shows the same network-error tip as a failed request.
							Toast.makeText(GameOrderDetailsActivity.this,
									R.string.neterror_tip, Toast.LENGTH_SHORT).show();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
						Toast.makeText(GameOrderDetailsActivity.this, R.string.neterror_tip, Toast.LENGTH_SHORT).show();
					}
				}, postOrderParam, null);
		// Timeout, retry count and backoff come from Constant, so every request built this way
		// uses the same retry behaviour.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text4layout:
			// matchorderdetails is set only once a status-"1" reply carrying the order info has
			// arrived, so its order info can be read here.
			if (matchorderdetails != null) {
				Intent intent = new Intent(GameOrderDetailsActivity.this, WebViewActivity.class);
				intent.putExtra("title", "填写情况");
				// The fill-status page is opened for this order, e.g. id 123 gives
				// nav_matchOrderPerson + "?orderId=123".
				intent.putExtra("url", PostHttpUrl.nav_matchOrderPerson+"?orderId="+matchorderdetails.getData().getOrderInfo().getOrderId());
				startActivity(intent);
			}
			break;
		case R.id.guide_img:
			// This writes "1" under the same file and key that getData checks, so the guide image
			// is not shown again on later visits; commit writes synchronously.
			SharedPreferences sp = getSharedPreferences("orderguide", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("order_guide", "1");
			editor.commit();
			
			// The image is hidden at once, without waiting for a reload.
			guide_img.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, super.onKeyDown is never called and false is returned. When isPay is
		// false this method does nothing else for the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isPay) {
				finish();
				// The broadcast and its order-tab index match what the title-bar back button
				// sends.
				BroadCastUtils.sendMyBroadCast2(GameOrderDetailsActivity.this, "com.velrelia.jspackage.ORDER_INDEX", 3);
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
