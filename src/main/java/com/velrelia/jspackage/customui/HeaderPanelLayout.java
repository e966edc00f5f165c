/*
 * Title bar that binds its child views once inflation finishes and reports clicks to a single
 * registered callback as integer codes. initHeaderPanel sets the icons and title text for one
 * screen type. setLayoutVisable and setLayoutGone switch the center between a title and a
 * games/acts tab pair. A tab click restyles both tabs and records the choice in actSelect. The
 * view fields are filled in onFinishInflate, so the other methods rely on inflation having
 * finished.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvorix.R;

public class HeaderPanelLayout extends RelativeLayout implements View.OnClickListener {

	private ImageView left_btn, right_btn;
	private TextView mMailnum,mTitle;
	private TextView games,acts;
	private LinearLayout layout;
	private HeaderPanelCallBackProtocal mHeaderCallBackProtocal;
	private RelativeLayout right_lay;
	/**
	 * Set only by initHeaderPanel for types 1, 2, 3 and 8; stays -1 otherwise.
	 */
	private int index = -1;
	/**
	 * True while the acts tab is selected; changed by tab clicks and setActSelect, but not by
	 * initActbtn or setGameClick.
	 */
	private boolean actSelect=false;

	/**
	 * Receives one code per click: 1 for img_left, 2 for right_lay, 100 for the games tab, 99 for
	 * the acts tab and -1 for any other child.
	 */
	public interface HeaderPanelCallBackProtocal {
		public void onHeaderClickCallBack(int index_TYPE);
	}

	public HeaderPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderCallBackProtocal(HeaderPanelCallBackProtocal headerCallBackProtocal) {
		this.mHeaderCallBackProtocal = headerCallBackProtocal;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.left_btn = (ImageView) findViewById(R.id.img_left);
		this.right_btn = (ImageView) findViewById(R.id.img_header_right);
		this.right_lay = (RelativeLayout) findViewById(R.id.right_lay);
		this.right_lay.setOnClickListener(this);
		mMailnum = (TextView) findViewById(R.id.mailnum_txt);
		mTitle = (TextView) findViewById(R.id.title_txt);
		layout = (LinearLayout) findViewById(R.id.layout);
		games=(TextView) findViewById(R.id.games);
		acts=(TextView) findViewById(R.id.acts);
		// Must run after the lookups above, because it attaches this listener to games and acts,
		// which are null until they are found.
		initClickEvent();
	}

	/**
	 * The tab strip and the title share the header's center; after this call or setLayoutGone
	 * exactly one of them is visible.
	 */
	public void setLayoutVisable() {
		this.layout.setVisibility(View.VISIBLE);
		this.mTitle.setVisibility(View.GONE);
	}
	
	public void setLayoutGone() {
		this.layout.setVisibility(View.GONE);
		this.mTitle.setVisibility(View.VISIBLE);
	}

	public void setText(String mCenterTex) {
		if (mTitle != null) {
			mTitle.setText(mCenterTex);
		}

	}

	/**
	 * mailnum must be non-null because equals is called on it; the string "0" hides the badge, and
	 * any other value is shown as its text.
	 */
	public void setEmailTex(String mailnum) {
		if (mailnum.equals("0")) {
			mMailnum.setVisibility(View.GONE);
		} else {
			mMailnum.setVisibility(View.VISIBLE);
			mMailnum.setText(mailnum);
		}

	}
	private void initClickEvent(){
		games.setOnClickListener(this);
		acts.setOnClickListener(this);
		// Every direct child gets this listener, so a click on a child whose id onClick does not
		// match still reaches the callback, with -1.
		final int n = this.getChildCount();
		if (n != 0) {
			for (int i = 0; i < n; i++) {
				this.getChildAt(i).setOnClickListener(this);
			}
		}
	}
	public void setSharebtn(boolean isshare) {
		if(isshare){
			Log.i("lqi","-------------------------");
			right_btn.setVisibility(View.VISIBLE);
			right_btn.setImageResource(R.drawable.sharebtn);
		}else {
			right_btn.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Types 1 to 17 set icons and/or the title, and any other value leaves the header unchanged.
	 * Only type 1 sets the right icon to the user image, 5 hides it and 13 gives it the share
	 * image; types 4 and 12 keep whatever title was there before.
	 */
	public void initHeaderPanel(int HeaderType) {
		switch (HeaderType) {
		case 1:
			left_btn.setImageResource(R.drawable.ic_location);
			right_btn.setImageResource(R.drawable.ic_user);
			setText("预订场地");
			index = 1;
			break;
		case 2:
			left_btn.setImageResource(R.drawable.ic_return_btn);
			setText("填写订单");
			index = 2;
			break;
		case 3: // 用户登陆界面
			left_btn.setImageResource(R.drawable.ic_login_return);
			// setPadding takes pixels, so this offset does not scale with screen density.
			left_btn.setPadding(5, 15, 0, 0);
			index = 3;
			break;
		case 4:
			left_btn.setImageResource(R.drawable.ic_exit_x);
			break;
		case 5:
			right_btn.setVisibility(View.GONE);
			left_btn.setImageResource(R.drawable.ic_return_btn);
			setText("订单状态");
			break;
		case 6:
			left_btn.setImageResource(R.drawable.ic_return_btn);
			setText("注册账号");
			break;
		case 7:
			left_btn.setImageResource(R.drawable.ic_return_btn);
			setText("找回密码");
			break;
		case 8: // 确认订单页面
			left_btn.setImageResource(R.drawable.ic_return_btn);
			setText("确认订单");
			index = 8;
			break;
		case 9:
			left_btn.setImageResource(R.drawable.ic_return_btn);
			setText("支付订单");
			break;
		case 10:
			left_btn.setImageResource(R.drawable.ic_return_btn);
			setText("代金券");
			break;
		case 11:
			left_btn.setImageResource(R.drawable.ic_return_btn);
			setText("充值");
			break;
		case 12:
			setText("在线支付");
			break;
		case 13:
			left_btn.setImageResource(R.drawable.ic_return_btn);
			right_btn.setImageResource(R.drawable.sharebtn);
			setText("确认约战");
			break;
		case 14:
			left_btn.setImageResource(R.drawable.ic_return_btn);
			setText("系统邮箱");
			break;
		case 15:
			left_btn.setImageResource(R.drawable.ic_return_btn);
			setText("邮件内容");
			break;
		case 16:
			left_btn.setImageResource(R.drawable.ic_return_btn);
			setText("修改密码");
			break;
		case 17:
			left_btn.setImageResource(R.drawable.ic_return_btn);
			setText("绑定手机");
			break;

		default:
			break;
		}
	}
	/**
	 * Applies the same games-selected styling as a click on the games tab, but neither resets
	 * actSelect nor calls the callback.
	 */
	public void setGameClick(){
		games.setBackgroundResource(R.drawable.custom_line19);
		games.setTextColor(Color.parseColor("#e14724"));
		acts.setBackgroundResource(R.drawable.custom_line20);
		acts.setTextColor(Color.parseColor("#ffffff"));
	}
	@Override
	public void onClick(View v) {
		// Stays -1 for views not matched below, and that value is still passed to the callback.
		int index_TYPE = -1;
		switch (v.getId()) {
		case R.id.img_left:
			index_TYPE = 1;
			break;
		case R.id.games:
			actSelect=false;
			games.setBackgroundResource(R.drawable.custom_line19);
			games.setTextColor(Color.parseColor("#e14724"));
			acts.setBackgroundResource(R.drawable.custom_line20);
			acts.setTextColor(Color.parseColor("#ffffff"));
			index_TYPE = 100;
			break;
		case R.id.acts:
			actSelect=true;
			acts.setBackgroundResource(R.drawable.custom_line22);
			acts.setTextColor(Color.parseColor("#e14724"));
			games.setBackgroundResource(R.drawable.custom_line21);
			games.setTextColor(Color.parseColor("#ffffff"));
			index_TYPE = 99;
			break;
		case R.id.right_lay:
			index_TYPE = 2;
			break;
		default:
			break;
		}
		// A click before setHeaderCallBackProtocal has been called only updates the tab styling.
		if (mHeaderCallBackProtocal != null) {
			mHeaderCallBackProtocal.onHeaderClickCallBack(index_TYPE);
		}

	}
	public boolean isActSelect() {
		return actSelect;
	}

	public void setActSelect(boolean actSelect) {
		this.actSelect = actSelect;
	}
	
	/**
	 * Acts-selected styling, as in the acts click branch, without setting actSelect or notifying
	 * the callback.
	 */
	public void initActbtn(){
		acts.setBackgroundResource(R.drawable.custom_line22);
		acts.setTextColor(Color.parseColor("#e14724"));
		games.setBackgroundResource(R.drawable.custom_line21);
		games.setTextColor(Color.parseColor("#ffffff"));
		
	}

}
