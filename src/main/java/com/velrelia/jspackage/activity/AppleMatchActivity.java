/*
 * Collects what a match application needs and sends the user on to payment. Order details, venue
 * price, category and an optional referee come in through the launching intent. The user's default
 * team and the venue's goods are then fetched with Volley into shared lists: insuGoods, allGoods
 * and selectGoods. The user picks a team, extra services, and one insurance item with a count,
 * which the num field and the text watcher keep between 1 and maxNum. On confirm, perfectPayOrder
 * fills in payOrderInfo, then loadCardData decides between the gift-card flow and the normal
 * pay-channel flow.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.GoodDetalisListAdapter;
import com.velrelia.jspackage.adapter.InsuDetalisListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.MyListView;
import com.velrelia.jspackage.entity.CardList;
import com.velrelia.jspackage.entity.PayOrderInfo;
import com.velrelia.jspackage.entity.SubmitGood;
import com.velrelia.jspackage.entity.TeamEntity;
import com.velrelia.jspackage.entity.VenueGoodsList;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;
import com.velrelia.jspackage.utils.ListviewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppleMatchActivity extends EditBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "AppleMatchActivity";
	/**
	 * Request codes let onActivityResult tell a goods-picker result from a team-picker result.
	 */
	private static final int GOODS_REQUEST_CODE = 99;
	private static final int TEAM_REQUEST_CODE = 100;

	private PayOrderInfo payOrderInfo;
	private double venuePrice;
	/**
	 * Passed with the order's half flag to getInsuNumber to seed the initial insurance count.
	 */
	private String cateoryStr;

	private TeamEntity currTeamEntity; //选择或者默认的球队
	/**
	 * Items of the insurance group, kept single-select by onItemClick; filled only by
	 * handerAllGoods.
	 */
	private List<VenueGoodsList.GoodsEntity> insuGoods;
	/**
	 * Non-insurance goods offered in the goods picker; replaced wholesale by the picker's returned
	 * list.
	 */
	private ArrayList<VenueGoodsList.GoodsEntity> allGoods;
	/**
	 * Rebuilt by handerSelectGoods: the referee entry, if any, then picked goods; shown in
	 * good_detalis_Listview and submitted with the order.
	 */
	private ArrayList<VenueGoodsList.GoodsEntity> selectGoods;


	/**
	 * Recomputed from zero in perfectPayOrder each time the order is confirmed.
	 */
	private double goodsPrice =0.0;
	/**
	 * Last value shown by refreshInsuPriceTextview; it is kept unchanged while no insurance item
	 * is selected, and perfectPayOrder adds it to the fee as is.
	 */
	private double insuGoodPrice =0.0;

	/**
	 * Referee data from the intent; a non-empty refereeId makes handerSelectGoods put a referee
	 * goods entry at the head of selectGoods.
	 */
	private String refereeId;
	private String refereeName;
	private String refereePrice;

	/**
	 * Set to true only together with currTeamEntity, so code guarded by it can read the team; it
	 * blocks confirmation while false.
	 */
	private boolean haveTeamTag =false;

	private LinearLayout goods_layout;
	private LinearLayout team_layout;
	private MyListView good_detalis_Listview;

	private GoodDetalisListAdapter goodAdapter;
	private InsuDetalisListAdapter insuAdapter;

	/**
	 * Footer of the insurance list holding the minus/plus buttons, count field and total; it is
	 * inflated without a parent.
	 */
	private View insu_bottom;

	private LinearLayout no_team_layout;
	private CircleImageView team_icon;
	private TextView team_name;
	private ImageView team_color;

	private EditText number_edit;
	private TextView reduce_text;
	private TextView add_text;
	private TextView insuSumPrice_text;
	private TextView text_bto;

	private LinearLayout insu_layout;
	private ToggleButton ios_tb;
	private ListView insu_Listview;
	private ImageView insu_goods_explain_icon;
	private TextView insu_hint_text;

	/**
	 * Insurance count used for both the displayed total and the submitted quantity.
	 */
	private int num = 1;
	private int maxNum =100;
	/**
	 * Makes the insurance notice screen appear at most once per screen instance before paying.
	 */
	private boolean seeInsuNeedKnow = false;  //查看了保险须知

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apple_match);
		// The extras are read before initView because initView uses payOrderInfo and cateoryStr to
		// seed the count.
		payOrderInfo = getIntent().getParcelableExtra("payOrderInfo");
		venuePrice = getIntent().getDoubleExtra("venuePrice", 0);
		cateoryStr = getIntent().getStringExtra("category");
		refereeId = getIntent().getStringExtra("refereeId");
		refereeName = getIntent().getStringExtra("refereeName");
		refereePrice = getIntent().getStringExtra("refereePrice");
		initActionbar();
		initView();
		// Both requests run after initView because their callbacks update views created there.
		loadDefaultTeam();
		loadGoods();
	}





	/**
	 * 初始化层级关系
	 */
	private void initView() {
		goods_layout	= (LinearLayout) findViewById(R.id.goods_layout);
		no_team_layout = (LinearLayout) findViewById(R.id.no_team_layout);
		team_icon = (CircleImageView) findViewById(R.id.team_icon);
		team_name = (TextView) findViewById(R.id.team_name);
		team_color = (ImageView) findViewById(R.id.team_color);
		team_layout	= (LinearLayout)findViewById(R.id.team_layout);
		good_detalis_Listview	= (MyListView) findViewById(R.id.good_detalis_Listview);


		insu_bottom = LayoutInflater.from(this).inflate(R.layout.insu_listview_bottom,null,false);
		reduce_text = (TextView)insu_bottom.findViewById(R.id.reduce_text);
		add_text = (TextView)insu_bottom.findViewById(R.id.add_text);
		number_edit = (EditText) insu_bottom.findViewById(R.id.number_edit);
		insuSumPrice_text = (TextView)insu_bottom.findViewById(R.id.insuSumPrice_text);


		insu_layout = (LinearLayout) findViewById(R.id.insu_layout);
		ios_tb = (ToggleButton)findViewById(R.id.ios_tb);
		insu_Listview = (ListView)findViewById(R.id.insu_Listview);
		insu_goods_explain_icon =(ImageView) findViewById(R.id.insu_goods_explain_icon);
		insu_hint_text = (TextView)findViewById(R.id.insu_hint_text);
		text_bto = (TextView)findViewById(R.id.text_bto);

		goods_layout.setOnClickListener(this);
		text_bto.setOnClickListener(this);
		reduce_text.setOnClickListener(this);
		add_text.setOnClickListener(this);
		insu_goods_explain_icon.setOnClickListener(this);

		allGoods = new ArrayList<VenueGoodsList.GoodsEntity>();
		selectGoods = new ArrayList<VenueGoodsList.GoodsEntity>();
		insuGoods = new ArrayList<VenueGoodsList.GoodsEntity>();
		// The adapters keep the list objects themselves, so clearing or filling these lists
		// followed by notifyDataSetChanged refreshes the rows.
		goodAdapter = new GoodDetalisListAdapter(AppleMatchActivity.this, selectGoods, "");
		insuAdapter = new InsuDetalisListAdapter(AppleMatchActivity.this , insuGoods);

		good_detalis_Listview.setAdapter(goodAdapter);
		// The footer is added before the adapter is set, which older ListView versions require.
		insu_Listview.addFooterView(insu_bottom); //固定在底部的按钮
		insu_Listview.setAdapter(insuAdapter);

		// haveTeamTag is still false here, so the add-team layout shows until the default team
		// arrives.
		refreshTeamView();
		// The initial count is written before the watcher is attached at 167, so this value is not
		// clamped to 1..maxNum.
		num = BasicTypeConvertUtils.getInsuNumber(cateoryStr,payOrderInfo.getIsHalf());
		number_edit.setText(num+"");

		number_edit.addTextChangedListener(new OnTextChangeListener());
		ios_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// While the no-insurance hint is visible, the toggle is forced back off; the
				// second callback this causes takes the same branch and changes nothing.
				if(insu_hint_text.getVisibility() == View.VISIBLE) ios_tb.setChecked(false);
				else{
					if(isChecked) {
						insu_Listview.setVisibility(View.VISIBLE);
					}else{
						insu_Listview.setVisibility(View.GONE);
					}
				}
			}
		});
		insu_Listview.setOnItemClickListener(this);
		// Running this at startup puts the referee entry into selectGoods before the goods load,
		// which is what makes handerAllGoods take its haveGoods branch.
		handerSelectGoods();
	}

	@Override //保险单选
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer occupies position insuGoods.size(), so taps on it are ignored here.
		if(position >= insuGoods.size()) return;
		VenueGoodsList.GoodsEntity tempGood = insuGoods.get(position);
		int size = insuGoods.size();
		// Marks exactly the entries sharing the tapped gId and clears the rest, giving single
		// choice.
		for(int i=0; i<size; i++){
			if(insuGoods.get(i).getgId().equals(tempGood.getgId())){
				insuGoods.get(i).setIsSelect(true);
			}else{
				insuGoods.get(i).setIsSelect(false);
			}
		}
		insuAdapter.notifyDataSetChanged();
		refreshInsuPriceTextview();
	}


	/**
	 * 球队通用  如果有球队则显示数据，无则显示添加按钮
	 */
	public void refreshTeamView(){
		if(haveTeamTag) {
			no_team_layout.setVisibility(View.GONE);
			team_layout.setVisibility(View.VISIBLE);
			team_layout.setOnClickListener(this);
			team_name.setText(currTeamEntity.getTeamName());
			team_color.setImageResource(BasicTypeConvertUtils.getTeamColorIconForString(currTeamEntity.getTeamColor()));
			if (!TextUtils.isEmpty(currTeamEntity.getTeamCustomPic())) {
				ExampleApplication.imageLoader.displayImage(currTeamEntity.getTeamCustomPic(),team_icon, ExampleApplication.options);
			} else {
				team_icon.setImageResource(BasicTypeConvertUtils.getTeamIconForImageName(currTeamEntity.getTeamIcon()));
			}
		}else{
			no_team_layout.setVisibility(View.VISIBLE);
			team_layout.setVisibility(View.GONE);
			no_team_layout.setOnClickListener(this);
		}
	}
	/**
	 * 刷新保险价格textview
	 */
	public void refreshInsuPriceTextview(){
		// Uses only the first selected item; with num 3 and a price of "20" it shows 60.0元.
		int size = insuGoods.size();
		for(int i=0; i<size; i++){
			VenueGoodsList.GoodsEntity tempGood = insuGoods.get(i);
			if(tempGood.isSelect()) {
				insuGoodPrice = num * Float.parseFloat(tempGood.getGoodsPrice());
				insuSumPrice_text.setText(insuGoodPrice+"元");
				break;
			}
		}
	}

	/**
	 * 初始化标题
	 */
	private void initActionbar() {
		editTitle.setText("申请应战");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		navRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btoClick();
			}
		});
	}

	/**
	 * 加载服务器商品
	 */
	private void loadGoods() {
		// The dialog is dismissed in both the success and error callbacks.
		showLoadingProgressDialog("");
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("vtId", payOrderInfo.getVtId());
		paramMap.put("apiVersion", "1.5");
		paramMap.put("wantRaceDay", payOrderInfo.getStartDay());
		paramMap.put("wantRaceTime", payOrderInfo.getStartTime());
		GsonRequest<VenueGoodsList> gsonRequst = new GsonRequest<VenueGoodsList>(PostHttpUrl.GOODS_LIST_PATH, VenueGoodsList.class,
				new Response.Listener<VenueGoodsList>() {
					@Override
					public void onResponse(VenueGoodsList goodsList) {
						dissmissLoadingProgressDialog();
						// Only status 1 is treated as success; otherwise, and on error, the lists
						// stay empty and views keep their layout defaults.
						if (goodsList != null && goodsList.getStatus() == 1) {
							handerAllGoods(goodsList.getGoodsList());
						}
					}

				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dissmissLoadingProgressDialog();
			}
		}, paramMap, null);
		gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(gsonRequst);
	}


	/**
	 * 处理服务器返回的商品
	 */
	private void handerAllGoods(List<List<VenueGoodsList.GoodsEntity>> goodsList) {
		// selectGoods is non-empty here only when a referee entry was added at startup.
		boolean haveGoods = (selectGoods.size()>0)? true:false;
		if(haveGoods) {  //有带入的商品 不处理默认数据
			for (int i = 0; i < goodsList.size(); i++) {
				List<VenueGoodsList.GoodsEntity> goodsEntities =goodsList.get(i);
				if(goodsEntities == null || goodsEntities.isEmpty()) continue;
				// Each group's category is judged by its first item only.
				if(!goodsList.get(i).get(0).getGoodsCategory().equals("保险服务")) {
					for (int j = 0; j < goodsEntities.size(); j++) {
						VenueGoodsList.GoodsEntity goodsEntity =goodsEntities.get(j);  //遍历数据
						// Marks the group entry whose id matches the referee entry, and only if
						// its goodsSelect is 1, as selected with a count of 1; the whole group is
						// still offered.
						if(goodsEntity.getGoodsSelect()==1 && goodsEntity.getgId().equals(selectGoods.get(0).getgId())) {
							goodsEntity.setIsSelect(true);
							goodsEntity.setSelectNumber(1);
							break;
						}
					}
					allGoods.addAll(goodsEntities);
				}else{
					// The first insurance item is preselected so a price can be shown at once.
					goodsList.get(i).get(0).setIsSelect(true); //保险服务 默认选择第一个服务
					insuGoods.addAll(goodsList.get(i));
				}
			}
		}else {
			for (int i = 0; i < goodsList.size(); i++) {
				List<VenueGoodsList.GoodsEntity> goodsEntities =goodsList.get(i);
				if(goodsEntities == null || goodsEntities.isEmpty()) continue;
				if(goodsList.get(i).get(0).getGoodsCategory().equals("保险服务")) {
					goodsList.get(i).get(0).setIsSelect(true);
					insuGoods.addAll(goodsList.get(i));
				}else{
					boolean isRefereeGood = false;
					// 只看该组的第一个商品
					if (goodsEntities.size() > 0) {
						VenueGoodsList.GoodsEntity goodsEntity =goodsEntities.get(0);
						// Groups whose first item has goodsSelect 1 are left out of the picker
						// when no referee was passed in.
						if(goodsEntity.getGoodsSelect()==1) {
							isRefereeGood = true;
						}
					}
					if(isRefereeGood == false) { //不是裁判商品  添加可选项
						allGoods.addAll(goodsEntities);
					}
				}
			}
		}
		if(allGoods.size()>0) goods_layout.setVisibility(View.VISIBLE);
		if(insuGoods.size()>0){
			insu_hint_text.setVisibility(View.GONE);
			insu_goods_explain_icon.setVisibility(View.VISIBLE);
			// The list sits inside a scrolling layout, so its height is set from its children
			// after the rows exist.
			ListviewUtils.setListViewHeightBasedOnChildren(insu_Listview);
			insuAdapter.notifyDataSetChanged();
			refreshInsuPriceTextview();
		}else{
			insu_hint_text.setVisibility(View.VISIBLE);
			insu_goods_explain_icon.setVisibility(View.GONE);
			insu_Listview.setVisibility(View.GONE);
			// With no insurance offered, the toggle is forced off so goPay and perfectPayOrder add
			// no insurance.
			ios_tb.setChecked(false);
		}
	}

	private void loadDefaultTeam(){
		HashMap<String, String> postparam = new HashMap<String, String>();
		postparam.put("userId",app.getUser_2().getUserId());
		GsonRequest<TeamEntity> CouPonRequest = new GsonRequest<TeamEntity>(PostHttpUrl.DEFAULT_TEAM_PATH, TeamEntity.class,
				new Response.Listener<TeamEntity>() {
					@Override
					public void onResponse(TeamEntity teamEntity) {
						// A reply with status 1 but no userTeamId means the user has no default
						// team; failures are ignored and the add-team layout stays.
						if(teamEntity!=null && teamEntity.getStatus() == 1){
							if(teamEntity.getUserTeamId()!=null) {
								currTeamEntity = teamEntity;
								haveTeamTag = true;
								refreshTeamView();
							}else{
								haveTeamTag = false;
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, postparam, null);
		CouPonRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(CouPonRequest);
	}

	/**
	 * 获取场馆专属卡列表
	 */
	public void loadCardData(){
		showLoadingProgressDialog("");
		HashMap<String, String> postparam = new HashMap<String, String>();
		postparam.put("userId",app.getUser_2().getUserId());
		postparam.put("token", app.getUser_2().getToken());
		postparam.put("venueId",payOrderInfo.getVenueId());
		GsonRequest<CardList> CouPonRequest = new GsonRequest<CardList>(PostHttpUrl.POST_GETUSERVENUECARD_URL, CardList.class,
				new Response.Listener<CardList>() {
					@Override
					public void onResponse(CardList response) {
						dissmissLoadingProgressDialog();
						// Only the first card is offered; no card, a null reply or an error all go
						// straight to the normal payment flow.
						if(response != null){
							if(response.getList()!=null && response.getList().size()>0){
								showCustomDialog((CardList.Card) response.getList().get(0));
							}else{
								goPay();
							}
						}else{
							goPay();
						}
					}

				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				goPay();
				dissmissLoadingProgressDialog();
			}
		}, postparam, null);
		CouPonRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(CouPonRequest);
	}

	private void showCustomDialog(final CardList.Card card) {
		customDialog = new CustomDialog(this, "", getResources().getString(
				R.string.gift_card_dialog_hint), "是", "否",
				new CustomDialog.ConfirmDialogListener() {

					@Override
					public void onDialogClick(View v) {
						// Declining pays normally, accepting pays with the card; the dialog is
						// dismissed after either choice.
						switch (v.getId()) {
							case R.id.cancel_bto:
								goPay();
								break;
							case R.id.ok_bto:
								goGiftCardPay(card);
								break;
							default:
								break;
						}
						customDialog.dismiss();
					}
				});
		// Outside touches are disabled so the user must choose one of the two buttons to continue.
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();
	}

	public void goPay() {
		// The submitted list is a new list of selectGoods plus, when the toggle is on, the first
		// selected insurance item.
		ArrayList<VenueGoodsList.GoodsEntity> tempSubmitGood = new ArrayList<VenueGoodsList.GoodsEntity>();
		tempSubmitGood.addAll(selectGoods);
		boolean isHaveInsu = false;
		if(ios_tb.isChecked()) {
			isHaveInsu = true;
			for (int i = 0; i < insuGoods.size(); i++) {
				VenueGoodsList.GoodsEntity goodsEntity =insuGoods.get(i);
				if(goodsEntity.isSelect()) {
					tempSubmitGood.add(goodsEntity);
					break;
				}
			}
		}

		// The first payment that includes insurance goes through the notice screen with goPay 1
		// and the same extras; later attempts go directly to the pay-channel screen.
		if(isHaveInsu && seeInsuNeedKnow==false) {
			seeInsuNeedKnow = true; // 只显示一次
			Intent payIntent = new Intent(this, InsuMustReadActivity.class);
			payIntent.putExtra("goPay", 1);
			// venuePrice is sent as a string built from the double, for example "100.0".
			payIntent.putExtra("venuePrice", venuePrice + "");
			payIntent.putParcelableArrayListExtra("selectGoods", tempSubmitGood);
			Bundle bundle = new Bundle();
			bundle.putParcelable("payOrderInfo", payOrderInfo);
			bundle.putParcelable("teamEntity",currTeamEntity);
			payIntent.putExtras(bundle);
			startActivity(payIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		}else{
			Intent payIntent = new Intent(this, PayChannelActivity.class);
			payIntent.putExtra("venuePrice", venuePrice + "");
			Bundle bundle = new Bundle();
			bundle.putParcelable("payOrderInfo", payOrderInfo);
			bundle.putParcelable("teamEntity",currTeamEntity);
			payIntent.putExtras(bundle);
			payIntent.putParcelableArrayListExtra("selectGoods", tempSubmitGood);
			startActivity(payIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		}
	}

	public void goGiftCardPay(CardList.Card card) {
		ArrayList<VenueGoodsList.GoodsEntity> tempSubmitGood = new ArrayList<VenueGoodsList.GoodsEntity>();
		tempSubmitGood.addAll(selectGoods);
		boolean isHaveInsu = false;
		if(ios_tb.isChecked()) {
			isHaveInsu = true;
			for (int i = 0; i < insuGoods.size(); i++) {
				VenueGoodsList.GoodsEntity goodsEntity =insuGoods.get(i);
				if(goodsEntity.isSelect()) {
					tempSubmitGood.add(goodsEntity);
					break;
				}
			}
		}
		// Same routing as goPay, but the notice screen receives goPay 2 and the serialized card,
		// and the direct path opens the gift-card screen.
		if(isHaveInsu && seeInsuNeedKnow==false){
			seeInsuNeedKnow = true;
			Intent payIntent = new Intent(this, InsuMustReadActivity.class);
			payIntent.putExtra("goPay", 2);
			payIntent.putExtra("venuePrice", venuePrice + "");
			payIntent.putParcelableArrayListExtra("selectGoods", tempSubmitGood);
			Bundle bundle = new Bundle();
			bundle.putParcelable("payOrderInfo", payOrderInfo);
			bundle.putSerializable("card", card);
			bundle.putParcelable("teamEntity",currTeamEntity);
			payIntent.putExtras(bundle);
			startActivity(payIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		}else{
			Intent payIntent = new Intent(this, GiftCardPayActivity.class);
			payIntent.putExtra("venuePrice", venuePrice + "");
			Bundle bundle = new Bundle();
			bundle.putParcelable("payOrderInfo", payOrderInfo);
			bundle.putSerializable("card", card);
			bundle.putParcelable("teamEntity",currTeamEntity);
			payIntent.putExtras(bundle);
			payIntent.putParcelableArrayListExtra("selectGoods", tempSubmitGood);
			startActivity(payIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.text_bto: //确定按钮去支付
				btoClick();
				break;
			case R.id.team_layout: //选择球队
				Intent myTeamIntent2 = new Intent(this, MyTeamActivity.class);
				// Passes the current team id so the picker can mark it; this layout is clickable
				// only after a team is set.
				myTeamIntent2.putExtra("selectTeamId", currTeamEntity.getUserTeamId());
				myTeamIntent2.putExtra("isVenue", true);
				startActivityForResult(myTeamIntent2, TEAM_REQUEST_CODE);
				break;
			case R.id.goods_layout: //选择服务
				Intent intent = new Intent(this, GoodsServerActivity.class);
				intent.putExtra("isMatch", true);
				Bundle bundle = new Bundle();
				// The picker gets allGoods and returns an edited list, which onActivityResult
				// stores in place of the old one.
				bundle.putParcelableArrayList("allGoods", allGoods);
				intent.putExtras(bundle);
				startActivityForResult(intent, GOODS_REQUEST_CODE);
				break;
			case R.id.no_team_layout: //添加球队
				Intent myTeamIntent = new Intent(this, MyTeamActivity.class);
				myTeamIntent.putExtra("isVenue", true);
				startActivityForResult(myTeamIntent, TEAM_REQUEST_CODE);
				break;
			case R.id.reduce_text: //保险数量减
				// Pressing minus at 1 makes num 0, and setting "0" triggers the watcher, which
				// resets the count to 1 with the same message.
				if(--num < 0) {
					num++;
					AppMsgUtils.showInfo(this, "无效操作");
				}else{
					number_edit.setText(String.valueOf(num));
				}
				refreshInsuPriceTextview();
				break;
			case R.id.add_text: //保险数量加
				// At maxNum (100), a press makes num 101, so it is undone and the field is not
				// rewritten.
				if(++num > maxNum) {
					num--;
					AppMsgUtils.showInfo(this, "可报名数达到上限");
				}else{
					number_edit.setText(String.valueOf(num));
				}
				refreshInsuPriceTextview();
				break;
			case R.id.insu_goods_explain_icon: //保险须知详情
				Intent  insuIntent = new Intent(this, InsuMustReadActivity.class);
				startActivity(insuIntent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				break;
		}
	}


	/**
	 * 填写报名信息
	 */
	public void btoClick(){
		// Without a team, a notice dialog is shown and nothing is submitted.
		if(!haveTeamTag){
			customDialog = new CustomDialog(this, "请填写球队信息！","确定", new CustomDialog.ConfirmDialogListener() {
				public void onDialogClick(View v) {
					customDialog.dismiss();
				}
			});
			customDialog.show();
		}else{
			// The order is completed first so that every payment route reached from loadCardData
			// receives the filled-in payOrderInfo.
			perfectPayOrder();
			loadCardData();
		}
	}

	/**
	 * 完善订单信息
	 */
	private void perfectPayOrder() {
		goodsPrice = 0;
		payOrderInfo.setBattleDeclaration("");
		// currTeamEntity is non-null here because btoClick only calls this when haveTeamTag is
		// true.
		payOrderInfo.setUserTeamId(currTeamEntity.getUserTeamId());
		List<SubmitGood> submitGoods = new ArrayList<SubmitGood>();
		int i;
		for (i=0;i<selectGoods.size();i++) {
			VenueGoodsList.GoodsEntity goodsEntity  = selectGoods.get(i);
			// Each unit price is rounded to two decimals before it is multiplied by the count.
			// For example, a price of "12.6" with a count of 2 adds 12.6 * 2 = 25.2.
			goodsPrice += (Math.round(Float.parseFloat(goodsEntity.getGoodsPrice())*100)/100.0*goodsEntity.getSelectNumber());
			submitGoods.add(new SubmitGood(goodsEntity.getgId(), goodsEntity.getSelectNumber(),goodsEntity.getGoodsType()));
		}

		if(ios_tb.isChecked()) {
			for (i = 0; i < insuGoods.size(); i++) {
				VenueGoodsList.GoodsEntity goodsEntity =insuGoods.get(i);
				if(goodsEntity.isSelect()) {
					// The current count is written into the item so the submitted quantity matches
					// the displayed total.
					goodsEntity.setSelectNumber(num);
					submitGoods.add(new SubmitGood(goodsEntity.getgId(), goodsEntity.getSelectNumber(), goodsEntity.getGoodsType()));
					break;
				}
			}
			// The fee is built by concatenating a double, so for example 100 with no extras gives
			// "100.0".
			payOrderInfo.setOrderFee((venuePrice + goodsPrice+insuGoodPrice)+"");
		}else{
			payOrderInfo.setOrderFee((venuePrice + goodsPrice)+"");
		}

		payOrderInfo.setGoodslist(submitGoods);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GOODS_REQUEST_CODE && resultCode == RESULT_OK) {
			// The returned list replaces allGoods, and selectGoods is rebuilt from it.
			allGoods = data.getParcelableArrayListExtra("allGoods");
			handerSelectGoods();
		}else if (requestCode == TEAM_REQUEST_CODE && resultCode == RESULT_OK) {
			// The chosen team replaces the current one and switches the view to show it.
			currTeamEntity = data.getExtras().getParcelable("selectTeam");
			haveTeamTag =true;
			refreshTeamView();
		}
	}

	/**
	 * 处理商品
	 */
	private void handerSelectGoods() {
		// Cleared and rebuilt each time so items de-selected in the picker drop out of the list.
		selectGoods.clear();
		if(!TextUtils.isEmpty(refereeId)){
			// The referee entry always comes first, so handerAllGoods can read it as
			// selectGoods.get(0).
			selectGoods.add(new VenueGoodsList.GoodsEntity(refereeName,refereePrice,true,refereeId,"1",1));
		}
		int size = allGoods.size();
		for(int i=0; i<size;i++){
			// Only picked items with goodsSelect 2 are kept; entries with goodsSelect 1 marked in
			// handerAllGoods are not added here.
			if(allGoods.get(i).isSelect() && allGoods.get(i).getGoodsSelect() == 2){
				selectGoods.add(allGoods.get(i));
			}
		}
		goodAdapter.notifyDataSetChanged();
	}

	class OnTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String numString = s.toString();
			// An empty field sets num to 1 without rewriting the field, so the user can clear it
			// and type again.
			if (numString != null && !numString.equals("")) {
				int numInt = Integer.parseInt(numString);
				if (numInt < 1) {
					AppMsgUtils.showInfo(AppleMatchActivity.this, "无效操作");
					num = 1;
					// Rewriting the field inside the watcher triggers it again with the clamped
					// value, which then takes the in-range branch.
					number_edit.setText("1");
				}else if(numInt > maxNum){
					AppMsgUtils.showInfo(AppleMatchActivity.this, "可报名数达到上限");
					num = maxNum;
					number_edit.setText(maxNum+"");
				}else{
					// Moves the cursor to the end so typing continues after the last digit.
					number_edit.setSelection(number_edit.getText().toString().length());
					num = numInt;
				}
			} else {
				num = 1;
			}
			refreshInsuPriceTextview();
		}
	}

}
