/*
 * Shows the usage notes for one card passed in as the Serializable "card" extra. The "isBuy" extra
 * decides the wording: when buying, the amount is labelled face value and the date shows a
 * validity period in days. Otherwise it shows the balance and the card's end date.
 */
package com.velrelia.jspackage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.CardList;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CardUseActivity extends BaseActivity {
	private TextView name;
	private TextView amount;
	private TextView date;
	private TextView detail;
	private CardList.Card card;
	private TextView valuetext;
	private boolean isBuy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_explain);
		initActionBar();
		card = (CardList.Card) getIntent().getSerializableExtra("card");
		isBuy = getIntent().getBooleanExtra("isBuy", false);

		initView();
	}

	private void initView() {
		name = (TextView) findViewById(R.id.name);
		amount = (TextView) findViewById(R.id.amount);
		date = (TextView) findViewById(R.id.date);
		detail = (TextView) findViewById(R.id.detail);
		valuetext = (TextView) findViewById(R.id.valuetext);
		if (isBuy) {
			valuetext.setText("面额");
		} else {
			valuetext.setText("余额");
		}

		// With no card extra, only the value label is filled in.
		if (card != null) {
			if (card.getType() == 0) {
				name.setText("打折卡");
			} else {
				name.setText("礼品卡");
			}
			// The type-based default name is replaced whenever the card has its own name.
			if (!TextUtils.isEmpty(card.getCardName())) {
				name.setText(card.getCardName());
			}
			amount.setText(card.getValue() + "");
			if (isBuy) {
				// In buy mode validDate is a day count, e.g. " 30" becomes "30天"; without it the
				// end date is shown as in balance mode.
				if (!TextUtils.isEmpty(card.getValidDate())) {					
					date.setText(card.getValidDate().trim() + "天");
				}else {
					date.setText(card.getDate());
				}
			} else {
				date.setText(card.getDate());
			}
			detail.setText(card.getDes());
		}
	}

	private void initActionBar() {
		navTitleText.setText("使用说明");
		navLeftBtn.setOnClickListener(new View.OnClickListener() {// 给返回按钮添加监听器
					public void onClick(View v) {
						// 销毁当前activity
						finish();
					}
				});
	}

	/**
	 * 返回指定日期加上若干天后的日期字符串
	 */
	@SuppressWarnings("deprecation")
	private String getBeforeAfterDate(String datestr, int day) {
		// Strict parsing rejects out-of-range fields, and an unparsable string becomes a
		// RuntimeException; adding to the day of month relies on the lenient Calendar rolling
		// over, so day 30 plus 3 lands in the next month.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date olddate;
		try {
			df.setLenient(false);
			olddate = new Date(df.parse(datestr).getTime());
		} catch (ParseException e) {
			throw new RuntimeException("日期转换错误");
		}
		Calendar cal = new GregorianCalendar();
		cal.setTime(olddate);
		int Year = cal.get(Calendar.YEAR);
		int Month = cal.get(Calendar.MONTH);
		int Day = cal.get(Calendar.DATE);
		int NewDay = Day + day;
		cal.set(Calendar.YEAR, Year);
		cal.set(Calendar.MONTH, Month);
		cal.set(Calendar.DATE, NewDay);
		return df.format(new java.util.Date(cal.getTimeInMillis()));
	}
}
