/*
 * Screen for submitting a venue booking request. It reads a PayOrderInfo and venue from the
 * launching intent, then loads the user's default team and the venue's goods list over Volley. The
 * user can switch between full and half court, pick extra goods, and choose one insurance item
 * with a head count. Prices are kept in fields that the refresh methods recompute. On submit it
 * requires a team, fills the order with the team id, goods list and total fee, then asks the
 * server for the user's cards and routes to gift-card payment, normal payment, or an insurance
 * notice screen first.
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
import com.velrelia.jspackage.entity.VenueList;
import com.velrelia.jspackage.listener.PickerListener;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;
import com.velrelia.jspackage.utils.DateUtils;
import com.velrelia.jspackage.utils.DialogManage;
import com.velrelia.jspackage.utils.ListviewUtils;
import com.velrelia.jspackage.utils.PickerDataUtils;
import com.velrelia.jspackage.utils.Unitl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 *申请场地
 */
public class AppleVenueActivity extends EditBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener ,PickerListener{

	private static final String TAG = "AppleVenueActivity";
	/**
	 * The two request codes tell onActivityResult whether a goods selection or a team selection
	 * came back.
	 */
	private static final int GOODS_REQUEST_CODE = 99;
	private static final int TEAM_REQUEST_CODE = 100;
	private LinearLayout yue_layout, yue_hint_layout, goods_layout, no_team_layout, team_layout,show_yue_layout;
	private TextView yue_text, yue_hint_text, price_text, venue_Name, time_text, text_bto, updateBto, team_name, venue_Type;
	private TextView add_text,reduce_text, good_text, good_price_text,insuSumPrice_text,insu_hint_text;
	private EditText number_edit;
	private CircleImageView team_icon;
	private ImageView  insu_goods_explain_icon, team_color;
	private ToggleButton ios_tb;
	private MyListView good_detalis_Listview;
	private ArrayList<VenueGoodsList.GoodsEntity> selectGoods;
	private ArrayList<VenueGoodsList.GoodsEntity> allGoods;
	private List<VenueGoodsList.GoodsEntity> insuGoods;
	private GoodDetalisListAdapter goodAdapter;
	private InsuDetalisListAdapter insuAdapter;
	private ListView insu_Listview;
	private View insu_bottom;
	private int editBallTeamStart, editBallTeamEnd ;
	private TeamEntity currTeamEntity;
	/**
	 * The full price is parsed from the incoming order fee, and the half price is always exactly
	 * half of it.
	 */
	private double allVenuePrice,halfVenuePrice;
	private double venuePrice;//场地价格
	/**
	 * goodsPrice is rebuilt by handerSelectGoods and insuGoodPrice by refreshInsuPriceTextview;
	 * perfectPayOrder adds both to venuePrice to form the order fee.
	 */
	private double goodsPrice = 0, insuGoodPrice = 0;
	/**
	 * Submission is blocked until this is true; it is set by a successful default-team load or by
	 * a team picked in MyTeamActivity.
	 */
	private boolean haveTeamTag = false;
	private PayOrderInfo payOrderInfo;
	/**
	 * num is the insurance head count, kept between 1 and maxNum by the stepper buttons and the
	 * text watcher, and reset from the category whenever refreshChangeYueView runs.
	 */
	private int num = 1,maxNum = 100;
	/**
	 * seeInsuNeedKnow makes goPay and goGiftCardPay route through the insurance notice only on the
	 * first insured submission of this activity instance.
	 */
	private boolean isGuess,seeInsuNeedKnow = false;
	private VenueList.Venue currVenue;
	private int isShowStatus;//是否显示约对手标签 0不显示  其他显示

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apple_venue);
		// The launching intent must carry a payOrderInfo extra; if it has no extras, getExtras()
		// returns null and this line throws.
		payOrderInfo = getIntent().getExtras().getParcelable("payOrderInfo");
		currVenue = (VenueList.Venue) getIntent().getSerializableExtra("currvenue");
		isGuess = getIntent().getBooleanExtra("isGuess", false);
		isShowStatus = getIntent().getIntExtra("isShowStatus", 0);
		payOrderInfo.setDeviceNo(Unitl.readFile());
		// The order fee must be a numeric string, otherwise parseDouble throws; for example "200"
		// gives 200.0 for full court and 100.0 for half court.
		allVenuePrice = Double.parseDouble(payOrderInfo.getOrderFee());
		halfVenuePrice = allVenuePrice/2;
		venuePrice = allVenuePrice;
		// initView must run before the two loads, because their callbacks write to the lists,
		// adapters and views created there.
		initActionbar();
		initView();
		loadDefaultTeam();
		loadGoods();
	}

	// 初始化标题栏
	private void initActionbar() {

		editTitle.setText("预订申请");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		navRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The right title button submits exactly like the bottom text button.
				btoClic();
			}
		});
	}

	private void initView() {
		venue_Name = (TextView) findViewById(R.id.venue_Name);
		venue_Type = (TextView) findViewById(R.id.venue_Type);
		time_text = (TextView) findViewById(R.id.time_text);
		price_text = (TextView) findViewById(R.id.price_text);
		updateBto = (TextView) findViewById(R.id.updateBto);
		goods_layout = (LinearLayout) findViewById(R.id.goods_layout);
		show_yue_layout = (LinearLayout) findViewById(R.id.show_yue_layout);
		yue_layout = (LinearLayout) findViewById(R.id.yue_layout);
		yue_hint_layout = (LinearLayout) findViewById(R.id.yue_hint_layout);
		yue_text = (TextView) findViewById(R.id.yue_text);
		yue_hint_text = (TextView) findViewById(R.id.yue_hint_text);
		no_team_layout = (LinearLayout) findViewById(R.id.no_team_layout);
		team_icon = (CircleImageView) findViewById(R.id.team_icon);
		team_name = (TextView) findViewById(R.id.team_name);
		team_color = (ImageView) findViewById(R.id.team_color);
		team_layout = (LinearLayout) findViewById(R.id.team_layout);
		good_detalis_Listview = (MyListView) findViewById(R.id.good_detalis_Listview);
		
		// The footer holds the head-count stepper and the insurance total, so its controls are
		// looked up on the inflated view rather than on the activity.
		insu_bottom = LayoutInflater.from(this).inflate(R.layout.insu_listview_bottom, null, false);
		reduce_text = (TextView)insu_bottom.findViewById(R.id.reduce_text);
		add_text = (TextView)insu_bottom.findViewById(R.id.add_text);
		number_edit = (EditText)insu_bottom.findViewById(R.id.number_edit);
		insuSumPrice_text = (TextView)insu_bottom.findViewById(R.id.insuSumPrice_text);
		
		ios_tb = (ToggleButton) findViewById(R.id.ios_tb);
		insu_goods_explain_icon = (ImageView) findViewById(R.id.insu_goods_explain_icon);
		insu_hint_text = (TextView) findViewById(R.id.insu_hint_text);
		insu_Listview = (ListView) findViewById(R.id.insu_Listview);
		good_text = (TextView) findViewById(R.id.good_text);
		good_price_text = (TextView) findViewById(R.id.good_price_text);
		selectGoods = new ArrayList<VenueGoodsList.GoodsEntity>();
		allGoods = new ArrayList<VenueGoodsList.GoodsEntity>();
		insuGoods = new ArrayList<VenueGoodsList.GoodsEntity>();
		// The adapter keeps this selectGoods list, so later updates clear and refill the same list
		// instead of assigning a new one.
		goodAdapter = new GoodDetalisListAdapter(this, selectGoods, payOrderInfo.getIsHalf());
		insuAdapter = new InsuDetalisListAdapter(this, insuGoods);
		good_detalis_Listview.setAdapter(goodAdapter);
		// The footer is added before setAdapter, which older Android versions require.
		insu_Listview.addFooterView(insu_bottom);
		insu_Listview.setAdapter(insuAdapter);
		text_bto = (TextView) findViewById(R.id.text_bto);

		// The button that changes the venue is shown only when the screen was opened with isGuess.
		if (isGuess) {
			updateBto.setVisibility(View.VISIBLE);
		} else {
			updateBto.setVisibility(View.GONE);
		}

		// 加载数据
		venue_Name.setText(payOrderInfo.getVenueName());
		if (isShowStatus == 0) {
			show_yue_layout.setVisibility(View.GONE);
		} else {
			show_yue_layout.setVisibility(View.VISIBLE);
		}
		// A half-court order starts with the opponent question hidden and the opponent-condition
		// row shown, and the current hint text becomes the battle declaration.
		if (payOrderInfo.getIsHalf().equals("1")) {
			yue_layout.setVisibility(View.GONE);
			yue_hint_layout.setVisibility(View.VISIBLE);
			payOrderInfo.setBattleDeclaration(yue_hint_text.getText().toString());
		}
		time_text.setText(DateUtils.getAppleTime(payOrderInfo.getStartDay()) + "  " + payOrderInfo.getStartTime());

		yue_layout.setOnClickListener(this);
		yue_hint_layout.setOnClickListener(this);
		goods_layout.setOnClickListener(this);
		text_bto.setOnClickListener(this);
		updateBto.setOnClickListener(this);
		reduce_text.setOnClickListener(this);
		add_text.setOnClickListener(this);
		insu_goods_explain_icon.setOnClickListener(this);
		// This sets num, venuePrice and the goods total from the current isHalf value before any
		// user input.
		refreshTeamView();
		refreshChangeYueView();
		
		// The watcher is attached only after refreshChangeYueView has written the initial count,
		// so that first setText does not trigger it.
		number_edit.addTextChangedListener(new OnTextChangeListener());
	
		ios_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// When the no-insurance hint is visible, the toggle is forced back off. The
				// resulting callback arrives with isChecked false and hits this branch again, and
				// setting an unchecked toggle to false fires nothing further.
				if (insu_hint_text.getVisibility() == View.VISIBLE) {
					ios_tb.setChecked(false);
				} else {
					if (isChecked) {
						insu_Listview.setVisibility(View.VISIBLE);
					} else {
						insu_Listview.setVisibility(View.GONE);
					}
				}
			}
		});
		
		insu_Listview.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the item count belong to the footer row, which has no goods entry.
		if (position >= insuGoods.size()) return;
		VenueGoodsList.GoodsEntity tempGood = insuGoods.get(position);
		int size = insuGoods.size();
		// Items are matched by gId rather than by index, which makes the selection single-choice:
		// the clicked id is marked and every other entry is cleared.
		for (int i = 0; i < size; i++) {
			if (insuGoods.get(i).getgId().equals(tempGood.getgId())) {
				insuGoods.get(i).setIsSelect(true);
			} else {
				insuGoods.get(i).setIsSelect(false);
			}
		}
		insuAdapter.notifyDataSetChanged();
		refreshInsuPriceTextview();
	}

	/**
	 * This is called after the default team loads or a team is picked. The layout that gets the
	 * click listener decides whether MyTeamActivity opens with the current team preselected or
	 * with none.
	 */
	public void refreshTeamView() {
		if (haveTeamTag) {
			no_team_layout.setVisibility(View.GONE);
			team_layout.setVisibility(View.VISIBLE);
			team_layout.setOnClickListener(this);
			team_name.setText(currTeamEntity.getTeamName());
			team_color.setImageResource(BasicTypeConvertUtils.getTeamColorIconForString(currTeamEntity.getTeamColor()));
			// A custom team picture takes precedence over the built-in icon chosen by name.
			if (!TextUtils.isEmpty(currTeamEntity.getTeamCustomPic())) {
				ExampleApplication.imageLoader.displayImage(currTeamEntity.getTeamCustomPic(), team_icon, ExampleApplication.options);
			} else {
				team_icon.setImageResource(BasicTypeConvertUtils.getTeamIconForImageName(currTeamEntity.getTeamIcon()));
			}
		} else {
			no_team_layout.setVisibility(View.VISIBLE);
			team_layout.setVisibility(View.GONE);
			no_team_layout.setOnClickListener(this);
		}
	}
	
	/**
	 * Only the first selected insurance item is priced; if none is selected, insuGoodPrice and the
	 * footer text keep their previous values. For example, a price of "30" with num 4 gives
	 * 120.0元.
	 */
	public void refreshInsuPriceTextview() {
		int size = insuGoods.size();
		for (int i = 0; i < size; i++) {
			VenueGoodsList.GoodsEntity tempGood = insuGoods.get(i);
			if (tempGood.isSelect()) {
				insuGoodPrice = num * Double.parseDouble(tempGood.getGoodsPrice());
				insuSumPrice_text.setText(insuGoodPrice + "元");
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_bto:
			btoClic();
			break;
		case R.id.team_layout:
			Intent myTeamIntent2 = new Intent(this, MyTeamActivity.class);
			myTeamIntent2.putExtra("selectTeamId", currTeamEntity.getUserTeamId());
			myTeamIntent2.putExtra("isVenue", true);
			startActivityForResult(myTeamIntent2, TEAM_REQUEST_CODE);
			break;

		case R.id.goods_layout:
			// 选择服务和商品
			Intent intent = new Intent(this, GoodsServerActivity.class);
			intent.putExtra("isMatch", false);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("allGoods", allGoods);
			intent.putExtras(bundle);
			startActivityForResult(intent, GOODS_REQUEST_CODE);
			break;

		case R.id.no_team_layout:
			Intent myTeamIntent = new Intent(this, MyTeamActivity.class);
			myTeamIntent.putExtra("isVenue", true);
			startActivityForResult(myTeamIntent, TEAM_REQUEST_CODE);
			break;

		case R.id.yue_layout:
			// The picker reports back through pickerOnclick with type "match"; the current text is
			// passed so the picker can start on it.
			DialogManage.showDialog(this,"是否约对手",PickerDataUtils.getDataForType("match"),"match",yue_text.getText().toString().trim(),this);
			break;	
		case R.id.yue_hint_layout:
			DialogManage.showDialog(this,"对手条件",PickerDataUtils.getDataForType("yue_hint"),"yue_hint",yue_hint_text.getText().toString().trim(),this);
			break;
		case R.id.updateBto:
			Intent updateIntent = new Intent(this, NewVenueDetalisActivity.class);
			updateIntent.putExtra("currvenue", currVenue);
			startActivity(updateIntent);
			// The screen finishes so that the venue details screen replaces it rather than
			// stacking on top.
			finish();
			break;
		
		case R.id.reduce_text:
			// The count is decremented first and restored if it falls below 1. setText also fires
			// the text watcher, which sets num again and refreshes the price.
			num--;
			if (num < 1) {
				num++;
				AppMsgUtils.showInfo(this, "无效操作");
			} else {
				number_edit.setText(String.valueOf(num));
			}
			refreshInsuPriceTextview();
			break;
		case R.id.add_text:
			num++;
			// The same pattern caps the count at maxNum (100); on overflow the count is restored
			// and only a message is shown.
			if (num > maxNum) {
				num--;
				AppMsgUtils.showInfo(this, "可报名数达到上限");
			} else {
				number_edit.setText(String.valueOf(num));
			}
			refreshInsuPriceTextview();
			break;
		case R.id.insu_goods_explain_icon:
			Intent insuIntent = new Intent(this, InsuMustReadActivity.class);
			startActivity(insuIntent);
			
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			
			break;
		}
	}

	@Override
	public void pickerOnclick(String pickerType, String result) {
		if("match".equals(pickerType)){
			yue_text.setText(result);
			// The first entry of the "match" picker data means no opponent, which sets a
			// full-court order with no rival; any other entry sets half court with a rival. Either
			// way, refreshChangeYueView then recomputes prices.
			if(result.equals(PickerDataUtils.getDataForType(pickerType).get(0))){
				yue_hint_layout.setVisibility(View.GONE);
				payOrderInfo.setBattleDeclaration("");
				payOrderInfo.setIsHalf("0");	// 0全场  1半场
				payOrderInfo.setIsNeedRival("0");	// 0不需要  1需要
			}else{
				yue_hint_layout.setVisibility(View.VISIBLE);
				payOrderInfo.setBattleDeclaration(yue_hint_text.getText().toString());
				payOrderInfo.setIsHalf("1");
				payOrderInfo.setIsNeedRival("1");
			}			
			refreshChangeYueView();
		}else{
			// Any other picker type here is the opponent-condition picker, whose choice becomes
			// the battle declaration.
			yue_hint_text.setText(result);
			payOrderInfo.setBattleDeclaration(result);
		}
	}
	
	private void refreshChangeYueView() {
		
		//刷新当活动类别及场地价格
		
		String cateoryStr = getIntent().getStringExtra("cateory");
		// The head count is recomputed from the category and court type on every court change, so
		// a count the user entered by hand is replaced.
		num = BasicTypeConvertUtils.getInsuNumber(cateoryStr, payOrderInfo.getIsHalf());
		if (payOrderInfo.getIsHalf().equals("1")) {
			cateoryStr = cateoryStr + " 半场";
			// For example, allVenuePrice 200 gives venuePrice 100 when the order is half court.
			venuePrice = halfVenuePrice;
		} else {
			cateoryStr = cateoryStr + " 全场";
			venuePrice = allVenuePrice;
		}
		venue_Type.setText(cateoryStr);
		number_edit.setText(num+"");

		// 加载数据
		price_text.setText("￥" + venuePrice);
		// The returned list is ignored here. The call is made to rebuild goodsPrice, because
		// per-court goods cost twice as much on a full court.
		handerSelectGoods();
		refreshGoodTextView();
	}

	public void btoClic() {
		// Without a team, only an alert is shown and no request is made.
		if (!haveTeamTag) {
			customDialog = new CustomDialog(this, "请填写球队信息！", "确定", new CustomDialog.ConfirmDialogListener() {
				@Override
				public void onDialogClick(View view) {
					customDialog.dismiss();
				}
			});
			customDialog.show();
		} else {
			// 提交之前，信息完善
			perfectPayOrder();

			//礼品卡拦截
			loadCardData();
		}

	}

	/**
	 * Builds the goods list for submission and the total fee. With venue 100, goods 40 and an
	 * insured total of 120, the fee string is "260.0"; with the toggle off, the insurance amount
	 * is left out.
	 */
	private void perfectPayOrder() {
		payOrderInfo.setUserTeamId(currTeamEntity.getUserTeamId());
		List<SubmitGood> submitGoods = new ArrayList<SubmitGood>();
		int i;
		for ( i = 0; i < selectGoods.size(); i++) {
			VenueGoodsList.GoodsEntity goodsEntity = selectGoods.get(i);
			submitGoods.add(new SubmitGood(goodsEntity.getgId(), goodsEntity.getSelectNumber(),goodsEntity.getGoodsType()));
		}

		if (ios_tb.isChecked()) {
			for ( i = 0; i < insuGoods.size(); i++) {
				VenueGoodsList.GoodsEntity goodsEntity = insuGoods.get(i);
				if (goodsEntity.isSelect()) {
					// The head count is written onto the shared entity so that goPay passes the
					// insurance item with the same quantity.
					goodsEntity.setSelectNumber(num);
					submitGoods.add(new SubmitGood(goodsEntity.getgId(), goodsEntity.getSelectNumber(),goodsEntity.getGoodsType()));
					break;
				}
			}
			payOrderInfo.setOrderFee(new StringBuilder(String.valueOf(venuePrice + goodsPrice + insuGoodPrice)).toString());
		} else {
			payOrderInfo.setOrderFee(new StringBuilder(String.valueOf(venuePrice + goodsPrice)).toString());
		}
		payOrderInfo.setGoodslist(submitGoods);
	}

	public void goPay() {
		// The selected goods and the chosen insurance item are combined into one list for the
		// payment screen.
		ArrayList<VenueGoodsList.GoodsEntity> tempSubmitGood = new ArrayList<VenueGoodsList.GoodsEntity>();
		tempSubmitGood.addAll(selectGoods);
		boolean isHaveInsu = false;
		if (ios_tb.isChecked()) {
			isHaveInsu = true;
			for (int i = 0; i < insuGoods.size(); i++) {
				VenueGoodsList.GoodsEntity goodsEntity = insuGoods.get(i);
				if (goodsEntity.isSelect()) {
					tempSubmitGood.add(goodsEntity);
					break;
				}
			}
		}
		// On the first insured submission, InsuMustReadActivity receives the same extras with
		// goPay=1; later submissions go straight to PayChannelActivity.
		if (isHaveInsu&& !seeInsuNeedKnow) {
			seeInsuNeedKnow = true;
			Intent payIntent = new Intent(this,InsuMustReadActivity.class);
			payIntent.putExtra("goPay", 1);
			payIntent.putExtra("venuePrice", new StringBuilder(String.valueOf(venuePrice)).toString());
			payIntent.putParcelableArrayListExtra("selectGoods", tempSubmitGood);
			Bundle bundle = new Bundle();
			bundle.putParcelable("payOrderInfo", payOrderInfo);
			bundle.putParcelable("teamEntity", currTeamEntity);
			payIntent.putExtras(bundle);
			startActivity(payIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		}else {
			Intent payIntent = new Intent(this,PayChannelActivity.class);
			payIntent.putExtra("venuePrice", new StringBuilder(String.valueOf(venuePrice)).toString());
			payIntent.putParcelableArrayListExtra("selectGoods", tempSubmitGood);
			Bundle bundle = new Bundle();
			bundle.putParcelable("payOrderInfo", payOrderInfo);
			bundle.putParcelable("teamEntity", currTeamEntity);
			payIntent.putExtras(bundle);
			startActivity(payIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		}
	}
	
	//礼品卡拦截跳转支付
	public void goGiftCardPay(CardList.Card card) {
		ArrayList<VenueGoodsList.GoodsEntity> tempSubmitGood = new ArrayList<VenueGoodsList.GoodsEntity>();
		tempSubmitGood.addAll(selectGoods);
		boolean isHaveInsu = false;
		if (ios_tb.isChecked()) {
			isHaveInsu = true;
			for (int i = 0; i < insuGoods.size(); i++) {
				VenueGoodsList.GoodsEntity goodsEntity = insuGoods.get(i);
				if (goodsEntity.isSelect()) {
					tempSubmitGood.add(goodsEntity);
					break;
				}
			}
		}
		// This mirrors goPay, but the card travels with the extras, the notice screen gets
		// goPay=2, and the direct route is GiftCardPayActivity.
		if (isHaveInsu && !seeInsuNeedKnow) {
			seeInsuNeedKnow = true;
			Intent payIntent = new Intent(this, InsuMustReadActivity.class);
			payIntent.putExtra("goPay", 2);
			payIntent.putExtra("venuePrice", new StringBuilder(String.valueOf(venuePrice)).toString());
			payIntent.putParcelableArrayListExtra("selectGoods", tempSubmitGood);
			Bundle bundle = new Bundle();
			bundle.putParcelable("payOrderInfo", payOrderInfo);
			bundle.putSerializable("card", card);
			bundle.putParcelable("teamEntity", currTeamEntity);
			payIntent.putExtras(bundle);
			startActivity(payIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		} else {
			Intent payIntent = new Intent(this, GiftCardPayActivity.class);
			payIntent.putExtra("venuePrice", new StringBuilder(String.valueOf(venuePrice)).toString());
			payIntent.putParcelableArrayListExtra("selectGoods", tempSubmitGood);
			Bundle bundle = new Bundle();
			bundle.putParcelable("payOrderInfo", payOrderInfo);
			bundle.putSerializable("card", card);
			bundle.putParcelable("teamEntity", currTeamEntity);
			payIntent.putExtras(bundle);
			startActivity(payIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		}
	}

	/**
	 * 获取默认球队
	 */
	private void loadDefaultTeam() {
		HashMap<String, String> postparam = new HashMap<String, String>();
		postparam.put("userId", app.getUser_2().getUserId());
		GsonRequest<TeamEntity> CouPonRequest = new GsonRequest<TeamEntity>(PostHttpUrl.DEFAULT_TEAM_PATH, TeamEntity.class,
				new Response.Listener<TeamEntity>() {
					@Override
					public void onResponse(TeamEntity teamEntity) {
						// A team is adopted only when status is 1 and userTeamId is non-null.
						// Failures are ignored, so the user then has to pick a team by hand.
						if (teamEntity != null && teamEntity.getStatus() == 1) {
							if (teamEntity.getUserTeamId() != null) {
								currTeamEntity = teamEntity;
								haveTeamTag = true;
								refreshTeamView();
							} else {
								haveTeamTag = false;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				}, postparam, null);
		// Every request in this screen uses the same shared timeout, retry count and backoff
		// constants.
		CouPonRequest
		.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));

		app.getRequestQueue().add(CouPonRequest);
	}
	
	//加載商品数据
		private void loadGoods() {
			// 加载商品列表
			showLoadingProgressDialog("");
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("vtId",payOrderInfo.getVtId());
			paramMap.put("apiVersion","1.5");
			paramMap.put("wantRaceDay",payOrderInfo.getStartDay());
			paramMap.put("wantRaceTime",payOrderInfo.getStartTime());
			GsonRequest<VenueGoodsList> gsonRequst = new GsonRequest<VenueGoodsList>(PostHttpUrl.GOODS_LIST_PATH, VenueGoodsList.class,
					new Response.Listener<VenueGoodsList>() {
						@Override
						public void onResponse(VenueGoodsList goodsList) {
							dissmissLoadingProgressDialog();
							if (goodsList != null && goodsList.getStatus() == 1) {
								 handerAllGoods(goodsList.getGoodsList());
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							dissmissLoadingProgressDialog();
						}
					}, paramMap, null);
			gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
			app.getRequestQueue().add(gsonRequst);
		}
		
		/**
		 * Each inner list is one category group. A group whose first item has the category 保险服务
		 * goes to insuGoods with its first item preselected, and every other group goes to
		 * allGoods. Null or empty groups are skipped.
		 */
		private void handerAllGoods(List<List<VenueGoodsList.GoodsEntity>> goodsList) {
			for(int i = 0;i < goodsList.size() ; i++){
				if (goodsList.get(i) == null || goodsList.get(i).isEmpty()) continue;
				if (goodsList.get(i).get(0).getGoodsCategory().equals("保险服务")) {
					goodsList.get(i).get(0).setIsSelect(true);
					insuGoods.addAll(goodsList.get(i));
				} else {
					allGoods.addAll(goodsList.get(i));
				}
			}
			if (allGoods.size() > 0) {
				goods_layout.setVisibility(View.VISIBLE);
			}
			if (insuGoods.size() > 0) {
				insu_hint_text.setVisibility(View.GONE);
				insu_goods_explain_icon.setVisibility(View.VISIBLE);
				ListviewUtils.setListViewHeightBasedOnChildren(insu_Listview);
				insuAdapter.notifyDataSetChanged();
				refreshInsuPriceTextview();
			} else {
				// With no insurance goods, the hint stays visible, which makes the toggle listener
				// keep the switch off.
				insu_hint_text.setVisibility(View.VISIBLE);
				insu_goods_explain_icon.setVisibility(View.GONE);
				insu_Listview.setVisibility(View.GONE);
				ios_tb.setChecked(false);
			}
		}
		
	/**
	 * Only the first returned card is offered. A null response, an empty or null list, or a
	 * request error all fall through to normal payment.
	 */
	public void loadCardData() {
		showLoadingProgressDialog("");
		HashMap<String, String> postparam = new HashMap<String, String>();
		postparam.put("userId",app.getUser_2().getUserId());
		postparam.put("token",app.getUser_2().getToken());
		postparam.put("venueId",payOrderInfo.getVenueId());
		postparam.put("resoure","2");

		GsonRequest<CardList> CouPonRequest = new GsonRequest<CardList>(PostHttpUrl.POST_GETUSERVENUECARD_URL, CardList.class,
				new Response.Listener<CardList>() {
					@Override
					public void onResponse(CardList response) {
						dissmissLoadingProgressDialog();
						if (response != null) {
							if (response.getList() != null&&response.getList().size() > 0) {
								showCustomDialog(response.getList().get(0));
							} else {
								goPay();
							}
						} else {
							goPay();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						goPay();
						dissmissLoadingProgressDialog();
					}
				}, postparam, null);
		CouPonRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));

		app.getRequestQueue().add(CouPonRequest);
	}

	private void showCustomDialog(final CardList.Card card) {
		// "否" continues to normal payment and "是" pays with the card; the dialog is dismissed
		// after either choice, and a touch outside it does not close it.
		customDialog = new CustomDialog(this,"", getResources().getString(R.string.gift_card_dialog_hint), "是", "否", new CustomDialog.ConfirmDialogListener() {
			@Override
				public void onDialogClick(View v) {
					switch (v.getId()) {
						case R.id.cancel_bto:
							 goPay();
							 break;
						case R.id.ok_bto:
							 goGiftCardPay(card);
							 break;
					}
				customDialog.dismiss();
				}
			});
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GOODS_REQUEST_CODE && resultCode == RESULT_OK) {
			// The goods screen returns the whole list with its selection flags. The field is
			// replaced, but selectGoods is refilled in place because the adapter holds it.
			allGoods = data.getParcelableArrayListExtra("allGoods");
			selectGoods.clear();
			selectGoods.addAll(handerSelectGoods());
			refreshGoodTextView();
		} else if (requestCode == TEAM_REQUEST_CODE && resultCode == RESULT_OK) {
			// The chosen team is read from the "selectTeam" parcel of the result.
			currTeamEntity = (TeamEntity) data.getExtras().getParcelable("selectTeam");
			haveTeamTag = true;
			refreshTeamView();
		}
	}
	private void refreshGoodTextView() {
		// A total of exactly zero shows the "please choose" prompt and hides the price.
		if (goodsPrice == 0 ) {
			good_text.setText("请选择");
			good_price_text.setVisibility(View.GONE);
		} else {
			good_text.setText("共计：");
			good_price_text.setVisibility(View.VISIBLE);
			good_price_text.setText(new StringBuilder(String.valueOf(goodsPrice)).toString());
		}
		// The adapter is given the current court type so that per-court items display consistently
		// with the price rule.
		goodAdapter.setIsHalf(payOrderInfo.getIsHalf());
		goodAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds goodsPrice from the selected entries of allGoods. For a per-court item (goodsSelect
	 * 1) priced "50" with count 2, the full court gives 50*2*2=200 and the half court gives 100;
	 * other items are price times count.
	 */
	private List<VenueGoodsList.GoodsEntity> handerSelectGoods() {
		goodsPrice = 0;
		List<VenueGoodsList.GoodsEntity> tempData = new ArrayList<VenueGoodsList.GoodsEntity>();
		if (allGoods == null || allGoods.size() == 0) {
			return tempData;
		}
		for (int i = 0; i < allGoods.size(); i++) {
			VenueGoodsList.GoodsEntity goodsEntity = allGoods.get(i);
			if (goodsEntity.isSelect()) {
				tempData.add(allGoods.get(i));
				if (goodsEntity.getGoodsSelect() == 1) {
					// 按场计价的服务：全场按双倍计算，半场只算选择数
					if (payOrderInfo.getIsHalf().equals("0")) {
						goodsPrice += Double.parseDouble(goodsEntity.getGoodsPrice()) * goodsEntity.getSelectNumber() * 2;
					} else {
						goodsPrice += Double.parseDouble(goodsEntity.getGoodsPrice()) * goodsEntity.getSelectNumber();
					}
				} else {
					goodsPrice += Double.parseDouble(goodsEntity.getGoodsPrice()) * goodsEntity.getSelectNumber();
				}
			}
		}
		return tempData;
	}
	
	class OnTextChangeListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			String numString = s.toString();
			// Empty text sets num to 1 without rewriting the field, so the user can clear it and
			// type again.
			if (numString == null || numString.equals("")) {
				num = 1;
			}else {
				int numInt = Integer.parseInt(numString);
				if(numInt < 1){
					AppMsgUtils.showInfo(AppleVenueActivity.this, "无效操作");
					num = 1;
					// The corrective setText fires this watcher again with an in-range value,
					// which then takes the last branch.
					number_edit.setText("1");
				}else if(numInt > maxNum){
					AppMsgUtils.showInfo(AppleVenueActivity.this, "可报名数达到上限");
					num = maxNum;
					number_edit.setText(new StringBuilder(String.valueOf(maxNum)).toString());
				}else {
					// The cursor is moved to the end so that further typing appends to the number.
					number_edit.setSelection(number_edit.getText().toString().length());
					num = numInt;
				}
			}
			refreshInsuPriceTextview();
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
	}

	
}
