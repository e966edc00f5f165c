/*
 * Lets the user choose whether an order needs an invoice and, if it does, fill in and submit the
 * invoice details. On creation it reads the invoice price and a "1"/"0" needInvoice flag from the
 * launching intent, sets the toggle to match, and posts the user id to fetch saved invoice details
 * that prefill the fields. The toolbar's right button returns needInvoice "0" at once when the
 * toggle is off. Otherwise judgeEditviewIsEmpty validates the fields and stores cleaned copies,
 * and submitInvoMessage posts those copies; a status 1 reply returns needInvoice "1". The toggle
 * listener shows or hides the form.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.HttpUtil;
import com.velrelia.jspackage.entity.InvoMessage;
import com.velrelia.jspackage.entity.SubInvoResult;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.KeyboardUtils;

import java.util.HashMap;

public class OpenInvoActivity extends EditBaseActivity implements CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "OpenInvoActivity";
	private TextView invo_price_text;
	private EditText header_editview;
	private EditText content_editview;
	private EditText address_editview;
	private EditText people_editview;
	private EditText phone_editview;
	private LinearLayout invo_layout;
	private String needInvoice; // 1为需要开发票，0为不需要开发票
	private float invoPrice;
	/**
	 * Selection bounds are captured inside each text watcher and used right away to cut the
	 * character just typed; they carry no meaning outside those callbacks.
	 */
	private int peopleStartLength;
	private int peopleEndLength;
	private int phoneStartLength;
	private int phoneEndLength;

	private TextView notice_text; // 发票提示
	/**
	 * Server-side invoice details, set only when the load reply has status 1; initViewContent
	 * reads it.
	 */
	private InvoMessage.Invo invo;

	/**
	 * These five values are written by judgeEditviewIsEmpty with spaces removed and lengths
	 * capped, and submitInvoMessage posts them, so that check must run before every submit.
	 */
	private String invoTitle;
	private String invoContent;
	private String invoAddress;
	private String invoPeople;
	private String invoPhone;
	private ToggleButton ios_tb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_invo);

		// A missing extra gives 0.0f, and the float is shown through its string form, so 12.5f
		// shows as ￥12.5 and 12f as ￥12.0.
		invoPrice = getIntent().getFloatExtra("invoPrice", 0.0f);
		needInvoice = getIntent().getStringExtra("needInvoice");
		initActionbar();

		invo_price_text = (TextView) findViewById(R.id.invo_price_text);
		invo_price_text.setText("￥" + invoPrice);
		invo_layout = (LinearLayout) findViewById(R.id.invo_layout);
		header_editview = (EditText) findViewById(R.id.header_editview);
		content_editview = (EditText) findViewById(R.id.content_editview);
		address_editview = (EditText) findViewById(R.id.address_editview);
		people_editview = (EditText) findViewById(R.id.invo_people_editview);
		phone_editview = (EditText) findViewById(R.id.invo_phone_editview);
		phone_editview.setInputType(InputType.TYPE_CLASS_PHONE);
		notice_text = (TextView) findViewById(R.id.notice_text);
		ios_tb = (ToggleButton) findViewById(R.id.ios_tb);
		// The listener is attached before setChecked(true), so checking the toggle here runs
		// onCheckedChanged and makes the form visible.
		ios_tb.setOnCheckedChangeListener(this);
		if (needInvoice.equals("1")) {
			ios_tb.setChecked(true);
		}
		// The saved details are requested whatever the toggle state, so the fields are already
		// filled if the user turns the toggle on later.
		loadInvoMessage();

		editTextChangedListener();
	}

	private void editTextChangedListener() {
		phone_editview.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Once the text passes 11 characters, the range from one before the cursor to the
				// selection end is deleted. For example, typing a 12th digit at the end removes
				// that digit and leaves 11.
				phoneStartLength = phone_editview.getSelectionStart();
				phoneEndLength = phone_editview.getSelectionEnd();
				if (s.length() > 11) {
					AppMsgUtils.showInfo(OpenInvoActivity.this, "手机号码长度达到上限！");
					s.delete(phoneStartLength - 1, phoneEndLength);
				}
			}
		});

		people_editview.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				peopleStartLength = people_editview.getSelectionStart();
				peopleEndLength = people_editview.getSelectionEnd();
				// When HttpUtil.getWordCount reaches 20, the character just before the cursor is
				// removed in the same way as for the phone field.
				if (HttpUtil.getWordCount(s.toString()) >= 20) {
					AppMsgUtils.showInfo(OpenInvoActivity.this, "联系人长度达到上限！");
					s.delete(peopleStartLength - 1, peopleEndLength);
				}
			}
		});
	}

	private void loadInvoMessage() {
		// Both the success and error listeners dismiss this dialog.
		showLoadingProgressDialog("");
		HashMap<String, String> postOrderParam = new HashMap<String, String>();
		postOrderParam.put("userId", app.getUser_2().getUserId());
		GsonRequest<InvoMessage> myRequest = new GsonRequest<InvoMessage>(PostHttpUrl.INVO_MESSAGE_URL,
				InvoMessage.class, new Response.Listener<InvoMessage>() {
					@Override
					public void onResponse(InvoMessage invoMessage) {
						dissmissLoadingProgressDialog();
						// A null reply or a status other than 1 leaves the fields empty with no
						// message; only a request error shows an alert.
						if (invoMessage != null) {
							if (invoMessage.getStatus() == 1) {
								invo = invoMessage.getUserInvoice();
								initViewContent();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissLoadingProgressDialog();
						AppMsgUtils.showAlert(OpenInvoActivity.this, "获取发票详情失败！");
					}
				}, postOrderParam, null);
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries,
				Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}

	/**
	 * Overwrites all five fields with the server values, including anything the user typed before
	 * the reply arrived.
	 */
	private void initViewContent() {
		header_editview.setText(invo.getInvoiceTitle());
		content_editview.setText(invo.getInvoiceContent());
		address_editview.setText(invo.getInvoiceAddress());
		people_editview.setText(invo.getInvoiceRecipient());
		phone_editview.setText(invo.getInvoiceTel());
		notice_text.setText(invo.getNotice());
	}

	private void initActionbar() {
		editTitle.setText("开具发票");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navRightBtn.setText("完成");
		navRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle alone decides the outcome. When it is checked, nothing is returned
				// until a submit succeeds; when it is unchecked, no request is sent.
				if (ios_tb.isChecked()) { // 需要发票，进行数据完整性判断
					if (judgeEditviewIsEmpty()) {
						AppMsgUtils.showInfo(OpenInvoActivity.this, "请将内容补充完整！");
					} else {
						submitInvoMessage();
					}
				} else { // 不需要发票，返回
					Intent intent = new Intent();
					intent.putExtra("needInvoice", "0");
					setResult(RESULT_OK, intent);
					finish();
				}
			}

		});
	}

	/**
	 * Posts the values captured by the last judgeEditviewIsEmpty call, with sendType always empty.
	 * The screen closes only on a status 1 reply; a null reply does nothing.
	 */
	private void submitInvoMessage() {
		showSubmitProgressDialog();
		HashMap<String, String> postOrderParam = new HashMap<String, String>();
		postOrderParam.put("userId", app.getUser_2().getUserId());
		postOrderParam.put("invoiceTitle", invoTitle);
		postOrderParam.put("invoiceAddress", invoAddress);
		postOrderParam.put("invoiceContent", invoContent);
		postOrderParam.put("invoiceRecipient", invoPeople);
		postOrderParam.put("invoiceTel", invoPhone);
		postOrderParam.put("sendType", "");

		GsonRequest<SubInvoResult> myRequest = new GsonRequest<SubInvoResult>(PostHttpUrl.SUBMIT_INVO_MESSAGE_URL,
				SubInvoResult.class, new Response.Listener<SubInvoResult>() {
					@Override
					public void onResponse(SubInvoResult result) {
						dissmissSubmitProgressDialog();
						if (result != null) {
							if (result.getStatus() == 1) {
								Intent intent = new Intent();
								intent.putExtra("needInvoice", "1");
								setResult(RESULT_OK, intent);
								finish();
							} else {
								AppMsgUtils.showAlert(OpenInvoActivity.this, "提交发票内容失败,请稍后再试!");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dissmissSubmitProgressDialog();
						AppMsgUtils.showAlert(OpenInvoActivity.this, "提交发票信息失败！");
					}
				}, postOrderParam, null);
		myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries,
				Constant.backoffMultiplier));
		app.getRequestQueue().add(myRequest);
	}

	/**
	 * Returns true when the title, address, contact or phone is empty after every space is removed
	 * (inner spaces too, so "A B" becomes "AB"). The content may be empty. The fields are updated
	 * even when the result is true. Otherwise the title is capped at 20 characters and the content
	 * and address at 50, so a 60-character address keeps its first 50.
	 */
	public boolean judgeEditviewIsEmpty() {
		boolean b = false;
		invoTitle = header_editview.getText().toString();
		invoContent = content_editview.getText().toString();
		invoAddress = address_editview.getText().toString();
		invoPeople = people_editview.getText().toString();
		invoPhone = phone_editview.getText().toString();

		invoTitle = invoTitle.replace(" ", "");
		invoContent = invoContent.replace(" ", "");
		invoAddress = invoAddress.replace(" ", "");
		invoPeople = invoPeople.replace(" ", "");
		invoPhone = invoPhone.replace(" ", "");
		if (TextUtils.isEmpty(invoTitle) || TextUtils.isEmpty(invoAddress) || TextUtils.isEmpty(invoPeople)
				|| TextUtils.isEmpty(invoPhone)) {
			b = true;
		} else {
			if (invoTitle.length() > 20) {
				invoTitle = invoTitle.substring(0, 20);
			}
			if (invoContent.length() > 50) {
				invoContent = invoContent.substring(0, 50);
			}
			if (invoAddress.length() > 50) {
				invoAddress = invoAddress.substring(0, 50);
			}
		}
		return b;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			invo_layout.setVisibility(View.VISIBLE);
		} else {
			KeyboardUtils.dissJianPan(OpenInvoActivity.this, header_editview);
			invo_layout.setVisibility(View.GONE);
		}
	}
}
