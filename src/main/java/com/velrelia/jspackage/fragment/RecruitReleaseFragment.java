/*
 * Shows a dialog for a team AA split, with an editable head count and a per-head price, each with
 * minus and plus buttons, and a running total. The two EditTexts are the source of truth: the
 * buttons only write new text, and the TextWatchers parse that text into num and num2 and redraw
 * the total. On submit it checks that both fields are non-empty, dismisses itself and passes the
 * two raw strings to the host activity.
 */
package com.velrelia.jspackage.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.OrderDetails;
import com.velrelia.jspackage.entity.OrderList;
import com.velrelia.jspackage.utils.AppMsgUtils;

/**
 * 发起队内AA: the order's head count and price per head (OrderDetails seeds both from the venue
 * category and price), with the total they collect; submit hands both to OrderDetails.summitAA,
 * which posts recruitTeamMember/addTeamAA and then opens RecruitPeoples.
 */
public class RecruitReleaseFragment extends DialogFragment implements View.OnClickListener {
	/**
	 * Used only for the venue name and date line; it is not passed on at submit.
	 */
	private OrderList.OrderInfo orderinfo;
	private EditText recruitcount, recruitmoney;
	private TextView total_text;
	/**
	 * num is the head count (at least 1), num2 the price per head (at least 0).
	 */
	private int num = 1, num2 = 0;

	/**
	 * This is the constructor the framework uses when it re-creates the dialog, so orderinfo is
	 * then null and num and num2 keep 1 and 0.
	 */
	public RecruitReleaseFragment() {
	}

	public RecruitReleaseFragment(OrderList.OrderInfo orderinfo, int poeple, int price) {
		this.orderinfo = orderinfo;
		// Non-positive seeds are ignored, so poeple 0 keeps num at 1 and price 0 keeps num2 at 0.
		if (poeple > 0)
			num = poeple;
		if (price > 0)
			num2 = price;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style must be set here, before the dialog is built.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recruit_release, container, false);
		TextView venueName = (TextView) rootView.findViewById(R.id.venueName);
		TextView text_date = (TextView) rootView.findViewById(R.id.text_date);
		recruitcount = (EditText) rootView.findViewById(R.id.recruitcount);
		recruitmoney = (EditText) rootView.findViewById(R.id.recruitmoney);
		total_text = (TextView) rootView.findViewById(R.id.total_text);
		Button btn_SignIn = (Button) rootView.findViewById(R.id.btn_SignIn);
		ImageView img_cancel = (ImageView) rootView.findViewById(R.id.img_cancel);
		rootView.findViewById(R.id.reduce_text).setOnClickListener(this);
		rootView.findViewById(R.id.add_text).setOnClickListener(this);
		rootView.findViewById(R.id.reduce_text2).setOnClickListener(this);
		rootView.findViewById(R.id.add_text2).setOnClickListener(this);
		btn_SignIn.setOnClickListener(this);
		img_cancel.setOnClickListener(this);

		if (orderinfo != null) {
			venueName.setText(TextUtils.isEmpty(orderinfo.venueName) ? "" : orderinfo.venueName);
			text_date.setText(orderinfo.raceDate + " " + orderinfo.startTime + "-" + orderinfo.endTime);
		}
		// The initial text is set before the watchers are attached, so it does not trigger them;
		// showTotal is called directly instead.
		recruitcount.setText(num + "");
		recruitmoney.setText(num2 + "");
		showTotal();
		recruitcount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String numString = s.toString();
				if (!TextUtils.isEmpty(numString)) {
					int numInt = Integer.parseInt(numString);
					// Typing 0 lands here, while a leading zero such as 05 parses to 5 and is kept
					// as typed.
					if (numInt < 1) {
						AppMsgUtils.showInfo(getActivity(), "AA人数不能少于1位");
						num = 1;
						// Fires this watcher again with "1", which is accepted.
						recruitcount.setText(num + "");
					} else {
						// Moves the cursor to the end so the next digit typed is appended.
						recruitcount.setSelection(recruitcount.getText().toString().length());
						num = numInt;
					}
				} else {
					// While typing, an empty field counts as 1 for the total, but the submit check
					// still rejects it.
					num = 1;
				}
				showTotal();
			}
		});
		recruitmoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String numString = s.toString();
				// There is no lower bound here: a cleared field counts as 0, and the minus button
				// stops at 0.
				num2 = TextUtils.isEmpty(numString) ? 0 : Integer.parseInt(numString);
				recruitmoney.setSelection(recruitmoney.getText().toString().length());
				showTotal();
			}
		});
		return rootView;
	}

	/**
	 * 合计: head count × price per head.
	 */
	private void showTotal() {
		// For example, 10 people at 30 each shows AA总额：¥300; the product is int arithmetic, so no
		// decimals appear.
		total_text.setText("AA总额：¥" + (num * num2));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reduce_text:
			// Tests num rather than the text; setting the text re-enters the watcher, which
			// updates num and the total.
			if (num <= 1) {
				AppMsgUtils.showInfo(getActivity(), "AA人数不能少于1位");
			} else {
				recruitcount.setText(String.valueOf(num - 1));
			}
			break;
		case R.id.add_text:
			recruitcount.setText(String.valueOf(num + 1));
			break;
		case R.id.reduce_text2:
			if (num2 <= 0) {
				AppMsgUtils.showInfo(getActivity(), "AA费用不能少于0");
			} else {
				recruitmoney.setText(String.valueOf(num2 - 1));
			}
			break;
		case R.id.add_text2:
			recruitmoney.setText(String.valueOf(num2 + 1));
			break;
		case R.id.img_cancel:
			dismiss();
			break;
		case R.id.btn_SignIn:
			// Checks the text rather than num and num2, because those fall back to 1 and 0 when a
			// field is empty.
			if (TextUtils.isEmpty(recruitcount.getText().toString())) {
				Toast.makeText(getActivity(), "AA人数不能为空", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(recruitmoney.getText().toString())) {
				Toast.makeText(getActivity(), "AA费用不能为空", Toast.LENGTH_LONG).show();
			} else {
				// The host must be OrderDetails, or this cast throws ClassCastException.
				OrderDetails activity = (OrderDetails) getActivity();
				dismiss();
				// Without the red envelope, a successful AA opens the applicant list (RecruitPeoples).
				activity.summitAA(recruitcount.getText().toString(), recruitmoney.getText().toString(), false);
			}
			break;
		default:
			break;
		}
	}
}
