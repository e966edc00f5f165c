/*
 * Draws an order's progress as a row of step icons with connector lines and a coloured tip line,
 * all chosen from an integer status code. The views are bound in onFinishInflate, so initTiteldata
 * or initTitelByPaying can only be called after inflation. While payment is pending, the inner
 * MyCount timer writes the remaining time into the same tip view on each tick, using formatTime to
 * render minutes and seconds. Tapping the phone-number text starts a direct call to whatever
 * number that view shows.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.utils.AdvancedCountdownTimer;

/**
 * Must be inflated from XML. The child views are bound only in onFinishInflate, which the
 * framework does not call for the single-context constructor, so a view built in code keeps every
 * view field null.
 */
public class OrderStatusLayout extends RelativeLayout implements View.OnClickListener {

	/**
	 * Kept so that onClick can start the call activity from the view's own context.
	 */
	private Context mContext;

	private ImageView reservation_iv;
	private ImageView line_iv;
	private ImageView line_iv1;
	private ImageView confirmstatus_iv;
	private ImageView paystatus_iv;
	private TextView reservation_tv;
	private TextView confirmstatus_tv;
	private TextView paystatus_tv;
	private TextView customerPhone_tv;

	/**
	 * Shared by the status methods, which set its text and colour, and by MyCount, which
	 * overwrites only its text on each tick and at finish.
	 */
	private TextView orderstatustip_tv;

	private OrderStatusCallBackProtocal mOrderStatusCallBackProtocal;

	public void setOrderStatusCallBackProtocal(
			OrderStatusCallBackProtocal orderStatusCallBackProtocal) {
		this.mOrderStatusCallBackProtocal = orderStatusCallBackProtocal;
	}

	public OrderStatusLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public OrderStatusLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public OrderStatusLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Each id must exist among the inflated children; a missing one leaves the field null and
		// the next call on it throws.
		reservation_iv = (ImageView) findViewById(R.id.reservation_img);
		confirmstatus_iv = (ImageView) findViewById(R.id.confirm_status);
		paystatus_iv = (ImageView) findViewById(R.id.pay_status);
		reservation_tv = (TextView) findViewById(R.id.myresev_textview);
		confirmstatus_tv = (TextView) findViewById(R.id.myconfirm_textview);
		customerPhone_tv = (TextView) findViewById(R.id.telphone_tip);
		// The underline marks the number as tappable; taps go to this view's onClick.
		customerPhone_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		customerPhone_tv.setOnClickListener(this);

		paystatus_tv = (TextView) findViewById(R.id.payorder_textview);

		orderstatustip_tv = (TextView) findViewById(R.id.order_status_tip);
		// The tip starts hidden; the status methods below show it with their text and colour.
		orderstatustip_tv.setVisibility(View.GONE);

		// The two connector images are recoloured by setting a background colour. No method here
		// restores them, so a colour from an earlier call stays until another case overwrites it.
		line_iv = (ImageView) findViewById(R.id.confirm_line);
		line_iv1 = (ImageView) findViewById(R.id.confirm_line1);
	}

	/**
	 * Makes the tip visible for any code. Only the codes -1, 0, 3, 4, 5, 6 and 11 change icons and
	 * texts; any other value leaves the earlier icons, texts and tip unchanged while still showing
	 * the tip. The three step labels are set to the same strings in every case, so the cases
	 * differ only in icons, connectors and the tip.
	 */
	public void initTiteldata(int orderstatus, int type) {
		orderstatustip_tv.setVisibility(View.VISIBLE);
		switch (orderstatus) {
		// All three icons unselected and a green tip. The connectors are not touched, so they keep
		// any colour set by an earlier call.
		case -1:
			reservation_iv
					.setBackgroundResource(R.drawable.ic_reservation_unselect);
			confirmstatus_iv
					.setBackgroundResource(R.drawable.ic_order_confirm_unselect);
			paystatus_iv
					.setBackgroundResource(R.drawable.ic_order_pay__unselect);
			reservation_tv.setText(getResources().getString(
					R.string.reservation_application));
			confirmstatus_tv.setText(getResources().getString(
					R.string.venue_confirm_successtip));
			paystatus_tv.setText(getResources().getString(
					R.string.payorder_status));
			orderstatustip_tv.setText(getResources().getString(
					R.string.tip_forwar));
			orderstatustip_tv.setTextColor(getResources().getColor(
					R.color.color_main_green));
			break;
		// Only the reservation icon is selected, with a red tip taken from
		// reservation_application_failtip.
		case 0:
			reservation_iv
					.setBackgroundResource(R.drawable.ic_reservation_select);
			confirmstatus_iv
					.setBackgroundResource(R.drawable.ic_order_confirm_unselect);
			paystatus_iv
					.setBackgroundResource(R.drawable.ic_order_pay__unselect);
			reservation_tv.setText(getResources().getString(
					R.string.reservation_application));
			confirmstatus_tv.setText(getResources().getString(
					R.string.venue_confirm_successtip));
			paystatus_tv.setText(getResources().getString(
					R.string.payorder_status));
			orderstatustip_tv.setText(getResources().getString(
					R.string.reservation_application_failtip));
			orderstatustip_tv.setTextColor(getResources().getColor(
					R.color.color_main_red));
			break;

		// Codes 3 to 6 all colour both connectors and select the first two icons. Code 3 differs
		// from 4 and 5 only by its red pay_order_failtip tip, and 5 and 6 share order_success_tip.
		case 3:
			line_iv.setBackgroundColor(getResources().getColor(
					R.color.color_main_red));
			line_iv1.setBackgroundColor(getResources().getColor(
					R.color.color_main_red));
			reservation_iv
					.setBackgroundResource(R.drawable.ic_reservation_select);
			confirmstatus_iv
					.setBackgroundResource(R.drawable.ic_order_confirm_select);
			paystatus_iv
					.setBackgroundResource(R.drawable.ic_order_pay__unselect);
			reservation_tv.setText(getResources().getString(
					R.string.reservation_application));
			confirmstatus_tv.setText(getResources().getString(
					R.string.venue_confirm_successtip));
			paystatus_tv.setText(getResources().getString(
					R.string.payorder_status));
			orderstatustip_tv.setText(getResources().getString(
					R.string.pay_order_failtip));
			orderstatustip_tv.setTextColor(getResources().getColor(
					R.color.color_main_red));
			break;

		case 4:
			line_iv.setBackgroundColor(getResources().getColor(
					R.color.color_main_red));
			line_iv1.setBackgroundColor(getResources().getColor(
					R.color.color_main_red));
			reservation_iv
					.setBackgroundResource(R.drawable.ic_reservation_select);
			confirmstatus_iv
					.setBackgroundResource(R.drawable.ic_order_confirm_select);
			paystatus_iv
					.setBackgroundResource(R.drawable.ic_order_pay__unselect);
			reservation_tv.setText(getResources().getString(
					R.string.reservation_application));
			confirmstatus_tv.setText(getResources().getString(
					R.string.venue_confirm_successtip));
			paystatus_tv.setText(getResources().getString(
					R.string.payorder_status));
			orderstatustip_tv.setText(getResources().getString(
					R.string.pay_order_successtip));
			orderstatustip_tv.setTextColor(getResources().getColor(
					R.color.color_main_green));
			break;
		case 5:
			line_iv.setBackgroundColor(getResources().getColor(
					R.color.color_main_red));
			line_iv1.setBackgroundColor(getResources().getColor(
					R.color.color_main_red));
			reservation_iv
					.setBackgroundResource(R.drawable.ic_reservation_select);
			confirmstatus_iv
					.setBackgroundResource(R.drawable.ic_order_confirm_select);
			paystatus_iv
					.setBackgroundResource(R.drawable.ic_order_pay__unselect);
			reservation_tv.setText(getResources().getString(
					R.string.reservation_application));
			confirmstatus_tv.setText(getResources().getString(
					R.string.venue_confirm_successtip));
			paystatus_tv.setText(getResources().getString(
					R.string.payorder_status));
			orderstatustip_tv.setText(getResources().getString(
					R.string.order_success_tip));
			orderstatustip_tv.setTextColor(getResources().getColor(
					R.color.color_main_green));

			break;
		// Code 6 is the only case that selects the payment icon, so all three steps appear done.
		case 6:
			line_iv.setBackgroundColor(getResources().getColor(
					R.color.color_main_red));
			line_iv1.setBackgroundColor(getResources().getColor(
					R.color.color_main_red));
			reservation_iv
					.setBackgroundResource(R.drawable.ic_reservation_select);
			confirmstatus_iv
					.setBackgroundResource(R.drawable.ic_order_confirm_select);
			paystatus_iv
					.setBackgroundResource(R.drawable.ic_order_pay__select);
			reservation_tv.setText(getResources().getString(
					R.string.reservation_application));
			confirmstatus_tv.setText(getResources().getString(
					R.string.venue_confirm_successtip));
			paystatus_tv.setText(getResources().getString(
					R.string.payorder_status));
			orderstatustip_tv.setText(getResources().getString(
					R.string.order_success_tip));
			orderstatustip_tv.setTextColor(getResources().getColor(
					R.color.color_main_green));
			break;
		// Colours only the first connector, so the second keeps its earlier colour.
		case 11:
			reservation_iv
					.setBackgroundResource(R.drawable.ic_reservation_select);
			confirmstatus_iv
					.setBackgroundResource(R.drawable.ic_order_confirm_unselect);
			paystatus_iv
					.setBackgroundResource(R.drawable.ic_order_pay__unselect);
			line_iv.setBackgroundColor(getResources().getColor(
					R.color.color_main_red));
			reservation_tv.setText(getResources().getString(
					R.string.reservation_application));
			confirmstatus_tv.setText(getResources().getString(
					R.string.venue_confirm_successtip));
			paystatus_tv.setText(getResources().getString(
					R.string.payorder_status));
			orderstatustip_tv.setText(getResources().getString(
					R.string.reservation_application_tip));
			orderstatustip_tv.setTextColor(getResources().getColor(
					R.color.color_main_green));

			break;
		}
	}

	/**
	 * Shows the same icons and first connector as code 11 and turns the tip green, but never sets
	 * the tip text. That text comes from MyCount's callbacks, and the duration argument is not
	 * read here.
	 */
	public void initTitelByPaying(Long duration) {
		orderstatustip_tv.setVisibility(View.VISIBLE);
		reservation_iv.setBackgroundResource(R.drawable.ic_reservation_select);
		confirmstatus_iv
				.setBackgroundResource(R.drawable.ic_order_confirm_unselect);
		paystatus_iv.setBackgroundResource(R.drawable.ic_order_pay__unselect);
		line_iv.setBackgroundColor(getResources().getColor(
				R.color.color_main_red));
		reservation_tv.setText(getResources().getString(
				R.string.reservation_application));
		confirmstatus_tv.setText(getResources().getString(
				R.string.venue_confirm_successtip));
		paystatus_tv.setText(getResources().getString(R.string.payorder_status));
		orderstatustip_tv.setTextColor(getResources().getColor(
				R.color.color_main_green));
	}

	/**
	 * An inner (non-static) class, so each instance holds the enclosing layout and writes directly
	 * into its tip view.
	 */
	public class MyCount extends AdvancedCountdownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Renders a zero duration, so the final text reads 00 minutes 00 seconds.
			orderstatustip_tv.setText("支付倒计时 " + formatTime(0));
		}

		@Override
		public void onTick(long millisUntilFinished, int percent) {

			// The percent argument is ignored; only the remaining milliseconds are formatted.
			orderstatustip_tv.setText("支付倒计时 " + formatTime(millisUntilFinished));

		}
	}

	/**
	 * 时间转换
	 */
	public static String formatTime(long duration) {

		// Breaks a millisecond duration into days, hours, minutes and seconds by successive
		// division and subtraction. For example, 125000 gives 0 days, 0 hours, 2 minutes and 5
		// seconds, which becomes "02 分钟 05 秒". A negative duration yields negative parts.
		long millisecond = 1000;

		// Despite the name, this holds 60000 ms, one minute, so minValue below counts minutes.
		long second = millisecond * 60;

		long hour = second * 60;

		long day = hour * 24;

		// Days and hours are removed before minutes are taken, so minutes stay in 0–59. For
		// 3725000 ms (1 h 2 min 5 s), the hour is dropped from the output, which reads "02 分钟 05
		// 秒".
		long dValue = duration / (day);

		long hValue = (duration - dValue * day) / hour;

		long minValue = (duration - dValue * day - hValue * hour) / second;

		long secValue = (duration - dValue * day - hValue * hour - minValue
				* second)
				/ millisecond;

		long msValue = (duration - dValue * day - hValue * hour - minValue
				* second - secValue * millisecond);

		String retMinValue = null;
		// Zero-pads values below 10 to two digits, so 5 becomes "05".
		if (minValue < 10) {
			retMinValue = "0" + minValue;
		} else {
			retMinValue = "" + minValue;
		}

		String retSecValue = null;
		if (secValue < 10) {
			retSecValue = "0" + secValue;
		} else {
			retSecValue = "" + secValue;
		}

		String retMillisecond = null;
		if (msValue < 10) {
			retMillisecond = "0" + msValue;
		} else {
			retMillisecond = "" + msValue;
		}

		String retMdSecondValue = null;

		if (msValue < 100) {
			retMdSecondValue = "0" + retMillisecond;
		} else {
			retMdSecondValue = "" + retMillisecond;
		}

		// Only minutes and seconds reach the result; days, hours and the millisecond strings are
		// computed but not returned.
		return retMinValue + " 分钟 " + retSecValue + " 秒";

	}

	public interface OrderStatusCallBackProtocal {
		void onOrderStatusClickCallBack();
	}

	@Override
	public void onClick(View v) {
		// Only the phone text view is registered with this listener, so that is the only id
		// handled.
		switch (v.getId()) {
		case R.id.telphone_tip:
			String customerPhone = customerPhone_tv.getText().toString().trim();
			// The "android.intent.action.CALL" action places the call directly instead of opening
			// the dialer, and Android requires the CALL_PHONE permission for it. The trimmed view
			// text becomes the number in the tel: URI.
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + customerPhone));
			mContext.startActivity(phoneIntent);
			break;
		}

	}

}
