/*
 * Collects invoice details for a set of orders and submits them before passing control on to
 * payment. onCreate reads the total price and four id lists from the launching Intent, wires up
 * the views, and fetches the user's previously saved invoice. When that response arrives, the
 * saved invoice fills the form. Either submit control runs judgeEditviewIsEmpty, which copies the
 * trimmed form values into the shared invo object, then submitInvoDetails posts invo as JSON. The
 * id lists and the returned tax data then go to PayInvoActivity. The address dialog reports its
 * choice back through setCityAera.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.HttpUtil;
import com.velrelia.jspackage.entity.InvoDetails;
import com.velrelia.jspackage.entity.InvoTax;
import com.velrelia.jspackage.utils.AppMsgUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class InvoDetailActivity extends EditBaseActivity implements OnClickListener {

	private static final String TAG = "InvoDetailActivity";
	private Button summit;// 提交
	private EditText header_editview;// 抬头editText
	private TextView address_editview;// 地址editText
	private EditText invo_people_editview;// 联系人editText
	private EditText invo_phone_editview;// 联系电话editText
	private TextView invo_price_text;// 开票金额
	private LinearLayout addressSelectlayout;// 地址选择
    private EditText addressDetails;//详细地址
	private String invoTitle = "";// 发票抬头
	private String invoContent = "";// 发票内容
	private String invoAddress = "";// 联系地址
	private String invoPeople = "";// 联系人
	private String invoPhone = "";// 联系电话
	private ImageView img_check;// 记住门牌号
	private EditText remark;// 备注
	private String remarkStr = "";// 备注内容
	/**
	 * Starts as an empty invoice rather than null, so the form can still be copied into it and
	 * submitted when the saved-invoice request fails or returns none.
	 */
	private InvoDetails.UserInvoice invo = new InvoDetails().new UserInvoice();
	ArrayList<String> orderIds = new ArrayList<String>();
	ArrayList<String> cardIds = new ArrayList<String>();
	ArrayList<String> gamesIds = new ArrayList<String>();
	ArrayList<String> actIds = new ArrayList<String>();
	double totalPrice = 0;
	private String province = "";
	private String city = "";
	private String aera = "";
	/**
	 * Despite their names, these hold cursor selection positions recorded by the text watchers,
	 * not text lengths.
	 */
	private int phoneStartLength;
	private int phoneEndLength;
	private int peopleStartLength;
	private int peopleEndLength;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invo_details);
		// A missing extra gives a price of 0, and missing lists come back null. The lists are
		// passed on unchanged to PayInvoActivity.
		totalPrice = getIntent().getDoubleExtra("totalPrice", 0);
		orderIds = getIntent().getStringArrayListExtra("orderIds");
		cardIds = getIntent().getStringArrayListExtra("cardIds");
		gamesIds = getIntent().getStringArrayListExtra("gamesIds");
		actIds = getIntent().getStringArrayListExtra("actIds");
		// Default city until a saved invoice or the address dialog replaces it.
		city=app.getCurrCity();
		initActionbar();
		// Views must be bound before the watchers attach to them and before the load response
		// fills them.
		initView();
		editTextChangedListener();
		loadInvoDetails();
	}
	
	private void initView() {
		addressSelectlayout = (LinearLayout) findViewById(R.id.addressSelectlayout);
		invo_price_text = (TextView) findViewById(R.id.invo_price_text);
		address_editview = (TextView) findViewById(R.id.address_editview);
		img_check = (ImageView) findViewById(R.id.img_check);
		header_editview = (EditText) findViewById(R.id.header_editview);
		invo_people_editview = (EditText) findViewById(R.id.invo_people_editview);
		invo_phone_editview = (EditText) findViewById(R.id.invo_phone_editview);
		remark = (EditText) findViewById(R.id.remark);
		addressDetails=(EditText) findViewById(R.id.addressDetails);
		addressSelectlayout.setOnClickListener(this);
		summit = (Button) findViewById(R.id.summit);
		summit.setOnClickListener(this);
		img_check.setOnClickListener(this);
		// Concatenates the raw double, so 100 shows as "￥100.0" and 120.5 as "￥120.5".
		invo_price_text.setText("￥" + totalPrice);
	}
	private void editTextChangedListener() {
		//手机号输入限制
		invo_phone_editview.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Records the cursor position so that the character just typed can be removed.
				phoneStartLength = invo_phone_editview
						.getSelectionStart();
				phoneEndLength = invo_phone_editview
						.getSelectionEnd();
				// Caps the phone at 11 characters by deleting the character before the cursor. For
				// example, typing a 12th digit at the end leaves the cursor at 12, so delete(11,
				// 12) removes that digit and 11 remain.
				if (s.length() > 11) {
					AppMsgUtils.showInfo(InvoDetailActivity.this, "手机号码长度达到上限！");
					s.delete(phoneStartLength - 1, phoneEndLength);
				}
			}
		});
		invo_people_editview.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				peopleStartLength = invo_people_editview
						.getSelectionStart();
				peopleEndLength = invo_people_editview
						.getSelectionEnd();
				// Only warns once the word count from HttpUtil reaches 20; the text itself is left
				// as typed.
				if (HttpUtil.getWordCount(s.toString()) >= 20) {
					AppMsgUtils.showInfo(InvoDetailActivity.this, "联系人长度达到上限！");
				}
			}
		});
	}
	/**
	 * 加载用户之前填写的发票信息
	 */
	private void loadInvoDetails() {
		// The dialog is dismissed in both the success and error callbacks.
		showLoadingProgressDialog("");
		// 用户id
		HashMap<String, String> postOrderParam = new HashMap<String, String>();
		postOrderParam.put("userId", app.getUser_2().getUserId());
		GsonRequest<InvoDetails> myRequest = new GsonRequest<InvoDetails>(
				PostHttpUrl.INVO_MESSAGE_URL, InvoDetails.class,
				new Response.Listener<InvoDetails>() {
					@Override
					public void onResponse(InvoDetails response) {
						dissmissLoadingProgressDialog();
						// Only status "1" with a non-null invoice changes the form. Otherwise the
						// fields stay empty and invo stays the blank default.
						if (response != null&&response.getStatus().equals("1")) {
							if(response.getUserInvoice()!=null){
								invo = response.getUserInvoice();
								initViewContent();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
				        AppMsgUtils.showAlert(InvoDetailActivity.this, "获取发票详情失败！");
					}
				}, postOrderParam, null);
		// The timeout, retry count and backoff come from Constant; submitInvoDetails uses the same
		// retry policy.
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}
	/**
	 * 初始化互控件内容
	 */
	private void initViewContent() {
		if (invo != null) {
			// Each field is overwritten only when the saved value is non-empty, so blank server
			// values never clear what the user sees.
			if (!TextUtils.isEmpty(invo.getInvoiceTitle())) {
				header_editview.setText(invo.getInvoiceTitle());
			}
			if (!TextUtils.isEmpty(invo.getInvoiceAddress())) {
				address_editview.setText(invo.getInvoiceAddress());
			}
			if (!TextUtils.isEmpty(invo.getInvoiceRecipient())) {
				invo_people_editview.setText(invo.getInvoiceRecipient());
			}
			if (!TextUtils.isEmpty(invo.getInvoiceTel())) {
				invo_phone_editview.setText(invo.getInvoiceTel());
			}
			if (!TextUtils.isEmpty(invo.getRemark())) {
				remark.setText(invo.getRemark());
			}
			if (!TextUtils.isEmpty(invo.getProvince())) {
				province = invo.getProvince();
			}
			if (!TextUtils.isEmpty(invo.getCity())) {
				city = invo.getCity();
			}
			if (!TextUtils.isEmpty(invo.getArea())) {
				aera = invo.getArea();
			}
			// The region line is rebuilt from the three parts, which replaces the address set
			// above. For example, "江苏", "南京" and "鼓楼" show as "江苏南京鼓楼". The street detail goes to
			// addressDetails instead.
			address_editview.setText(province + city + aera);
            if(!TextUtils.isEmpty(invo.getInvoiceAddress())){
                addressDetails.setText(invo.getInvoiceAddress());
            }
			if (!TextUtils.isEmpty(invo.getIsMany())) {
				// Any isMany value other than "0" or "1" leaves the checkbox image as the layout
				// set it.
				if (invo.getIsMany().equals("0")) {// 不记住
					img_check.setImageResource(R.drawable.invoorder_nocheck);
				} else if (invo.getIsMany().equals("1")) {// 记住
					img_check.setImageResource(R.drawable.invoorder_check);
				}
			}
		}
	}

	private void initActionbar() {
		editTitle.setText("开发票");
		this.navLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navRightBtn.setText("提交");
		navRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same validate-then-submit path as the summit button in onClick.
				if (judgeEditviewIsEmpty()) {
					AppMsgUtils.showInfo(InvoDetailActivity.this, "请将内容补充完整！");
				} else {
					submitInvoDetails();
				}
			}
		});
	}

	/**
	 * 发送发票信息
	 */
	private void submitInvoDetails() {
		showSubmitProgressDialog();
		InvoDetails id = new InvoDetails();
		// Serializes invo as it was last filled by judgeEditviewIsEmpty, so validation must run
		// first or stale form values are sent.
		id.userInvoice = invo;
		id.setAllPrice(totalPrice);
		HashMap<String, String> postOrderParam = new HashMap<String, String>();
		postOrderParam.put("token", app.getUser_2().getToken());
		// The server receives the token plus one JSON string holding the invoice and the total
		// price.
		postOrderParam.put("jsonParam", new Gson().toJson(id));
		GsonRequest<InvoTax> myRequest = new GsonRequest<InvoTax>(
				PostHttpUrl.summitUserInvoiceInformation, InvoTax.class,
				new Response.Listener<InvoTax>() {
					@Override
					public void onResponse(InvoTax result) {
						dissmissSubmitProgressDialog();
						// A null result closes the dialog and stays on this screen with no
						// message.
						if (result != null) {
							Intent intent = new Intent(InvoDetailActivity.this,
									PayInvoActivity.class);
							intent.putStringArrayListExtra("orderIds", orderIds);
							intent.putStringArrayListExtra("cardIds", cardIds);
							intent.putStringArrayListExtra("gamesIds", gamesIds);
							intent.putStringArrayListExtra("actIds", actIds);
							// Forwards city as last set by the default, the saved invoice or the
							// address dialog.
							intent.putExtra("city", city);
							intent.putExtra("invoTax", result);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissSubmitProgressDialog();
						AppMsgUtils.showAlert(InvoDetailActivity.this, "提交发票信息失败！");
					}
				}, postOrderParam, null);
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
				Constant.maxNumRetries, Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}

	/**
	 * 判断填写的内容是否为空
	 */
	public boolean judgeEditviewIsEmpty() {
		// Returns true when a required field is blank. As a side effect it refreshes the fields
		// and copies the form into invo.
		boolean result = false;
		invoTitle = header_editview.getText().toString();
		invoAddress = addressDetails.getText().toString();
		invoPeople = invo_people_editview.getText().toString();
		invoPhone = invo_phone_editview.getText().toString();
		remarkStr = remark.getText().toString();

		// Removes every space, not only leading and trailing ones, so "  " counts as empty and "Li
		// Ming" becomes "LiMing".
		invoTitle = invoTitle.replace(" ", "");
		invoAddress = invoAddress.replace(" ", "");
		invoPeople = invoPeople.replace(" ", "");
		invoPhone = invoPhone.replace(" ", "");
		remarkStr = remarkStr.replace(" ", "");
		invo.setInvoiceTel(invoPhone);
		invo.setInvoiceAddress(invoAddress);
		// The invoice content is always the fixed value set here; the form has no field for it.
		invo.setInvoiceContent("服务费");
		invo.setInvoiceRecipient(invoPeople);
		invo.setInvoiceTitle(invoTitle);
		invo.setRemark(remarkStr);
		invo.setCity(city);
		invo.setArea(aera);
		invo.setUserId(app.getUser_2().getUserId());
		// The region line, title, detail address, contact and phone are required; the remark may
		// be blank.
		if (TextUtils.isEmpty(address_editview.getText().toString().trim())
				|| TextUtils.isEmpty(invoTitle) || TextUtils.isEmpty(invoAddress)
				|| TextUtils.isEmpty(invoPeople) || TextUtils.isEmpty(invoPhone)) {
			result = true;
		} else {
			if (invoTitle.length() > 20) {
				invoTitle = invoTitle.substring(0, 20);
			}
			if (invoContent.length() > 50) {
				invoContent = invoContent.substring(50);
			}
			if (invoAddress.length() > 50) {
				invoAddress = invoAddress.substring(0, 50);
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.summit:// 提交
			if (judgeEditviewIsEmpty()) {
			    AppMsgUtils.showInfo(InvoDetailActivity.this, "请将内容补充完整！");
			} else {
				submitInvoDetails();
			}
			break;
		case R.id.img_check:// 是否记住开票门牌号
			// Toggles the remember flag. "1" becomes "0"; "0", empty or null become "1"; any other
			// value is left unchanged.
			if (invo != null && !TextUtils.isEmpty(invo.getIsMany())
					&& !invo.getIsMany().equals("0")) {
				if (invo.getIsMany().equals("1")) {
					img_check
							.setImageResource(R.drawable.invoorder_nocheck);
					invo.setIsMany("0");
				}
			} else {
				img_check.setImageResource(R.drawable.invoorder_check);
				invo.setIsMany("1");
			}
			break;
		case R.id.addressSelectlayout://选择地址
				// Opens the address picker seeded with the current city and area.
				AddressSelect mydialog = new AddressSelect(city,aera);
				mydialog.show(getSupportFragmentManager(), "AddressSelect");
			break;

		default:
			break;
		}
	}

	/**
	 * Updates city and area and redraws the region line. Province keeps its earlier value, so with
	 * province "江苏" and a new city "苏州" with area "姑苏", the line shows "江苏苏州姑苏".
	 */
	public void setCityAera(String city, String aera) {
		this.city=city;
		this.aera=aera;
		address_editview.setText(province + city + aera);
	}
}
