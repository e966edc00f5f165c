/*
 * A dialog that lets the user choose a head count and a per-head fee for an AA split, then passes
 * both to the OrderDetails activity that shows it. The first constructor stores a preset count and
 * fee. onCreate inflates the layout and wires the close and share controls, and initHongBaoAA
 * binds the two number fields and their minus and plus controls. num and num2 mirror the count and
 * fee: text watchers update them as the user types, and onClick steps them by one and writes the
 * new value back into the field. On share, forSummit submits the raw field text, not num or num2.
 */
package com.velrelia.jspackage.customui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.OrderDetails;
import com.velrelia.jspackage.utils.AppMsgUtils;

public class AAshareDialog extends android.app.Dialog implements android.view.View.OnClickListener{
	private  Button btn_share;
	/**
	 * forSummit casts this to OrderDetails, so the dialog must be created with that activity.
	 */
	private Activity context;
	private ImageView img_cancel;
	private EditText recruitcount,recruitmoney;

	private TextView reduce_text,add_text,reduce_text2,add_text2;
	/**
	 * num is the current head count, which is kept at 1 or more. poeple and price are the preset
	 * values from the first constructor; a value of 0 or less means no preset.
	 */
	private int num = 1,poeple,price;
	/**
	 * num2 is the current fee; unlike num, it may go down to 0.
	 */
	private int  num2=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_shareaa);
		btn_share= (Button) findViewById(R.id.btn_share);
		img_cancel= (ImageView) findViewById(R.id.img_cancel);
		btn_share.setOnClickListener(this);
		img_cancel.setOnClickListener(this);
		// Runs after setContentView so that the findViewById calls inside initHongBaoAA find views
		// in the inflated layout.
		initHongBaoAA();
	}

	/**
	 * This is the only constructor that sets poeple and price, and the only one that does not call
	 * registerAnim.
	 */
	public AAshareDialog(Activity context,int theme,int poeple,int price) {
		super(context, theme);
		this.context=context;
		this.poeple=poeple;
		this.price=price;
	}
	public AAshareDialog(Activity context,int totalBx,int receiveCount, int imgId,
						 ConfirmDialogListener listener) {
		super(context, R.style.dialog);
		this.context=context;
		registerAnim();

	}
	public AAshareDialog(Activity context, String content,
						 int redEnvelopeSurplusCount, int redEnvelopeMoney, ConfirmDialogListener listener,
						 boolean isHongBaoAA) {
		super(context, R.style.VcDialog);
		this.context=context;
		registerAnim();
		
	}
	public AAshareDialog(Activity context, String title,String content, String okStr,
			ConfirmDialogListener listener) {
		super(context, R.style.dialog);
		this.context=context;
		registerAnim();
	}
	
	//初期化AA分享
	public void initHongBaoAA(){
		recruitcount=(EditText) findViewById(R.id.recruitcount);
		recruitmoney=(EditText) findViewById(R.id.recruitmoney);
		reduce_text=(TextView) findViewById(R.id.reduce_text);
		add_text=(TextView) findViewById(R.id.add_text);
		reduce_text2=(TextView) findViewById(R.id.reduce_text2);
		add_text2=(TextView) findViewById(R.id.add_text2);
		reduce_text.setOnClickListener(this);
		add_text.setOnClickListener(this);
		reduce_text2.setOnClickListener(this);
		add_text2.setOnClickListener(this);

		// A preset is applied only when it is positive. For example, poeple=4 sets num to 4 and
		// shows "4", while 0 leaves num at 1 and the field unchanged. These setText calls run
		// before the watchers are attached, so they do not trigger them.
		if (poeple>0){
			num=poeple;
			recruitcount.setText(poeple+"");
		}
		if (price>0){
			num2=price;
			recruitmoney.setText(price+"");
		}
		recruitcount.addTextChangedListener(new TextWatcher() {
			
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
				String numString=s.toString();
				// Empty text resets num to 1 without writing to the field, so the user can clear
				// it and retype.
				if(numString!=null&&!numString.equals("")){
					int numInt=Integer.parseInt(numString);
					// A value below 1 is replaced with 1. The setText call re-enters this watcher
					// with "1", which takes the else branch.
					if(numInt<1){
						AppMsgUtils.showInfo(context, "AA人数不能少于1位");
						num=1;
						recruitcount.setText(""+num);
					}else{
						// Moves the cursor to the end after any setText, such as those from the
						// plus and minus controls.
						recruitcount.setSelection(recruitcount.getText().toString().length());
						num=numInt;
					}
				}else {
					num=1;
				}
			}
		});
		recruitmoney.addTextChangedListener(new TextWatcher() {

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
				String numString2=s.toString();
				if(numString2!=null&&!numString2.equals("")){
					int numInt2=Integer.parseInt(numString2);
					// A negative fee sets num2 to 0 but leaves the typed text in place, unlike the
					// count watcher, which rewrites its field.
					if(numInt2<0){
						AppMsgUtils.showInfo(context,"AA费用不能少于1");
						num2=0;
					}else{
						recruitmoney.setSelection(recruitmoney.getText().toString().length());
						num2=numInt2;
					}
				}else {
					// An empty fee field counts as 0, while an empty count field counts as 1.
					num2=0;
				}
			}
		});
	}

	/**
	 * Makes the window slightly translucent (alpha 0.97), dims what lies behind it with dimAmount
	 * 0.7 and applies the dialogAnimation window animations. The constructors call it, where
	 * getWindow() is already available from the Dialog superclass.
	 */
	private void registerAnim() {
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.97f;
		lp.dimAmount = 0.7f;
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(R.style.dialogAnimation);
	}
	
	public interface ConfirmDialogListener {
		public void onDialogClick(View v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reduce_text:
			// Decrements first and undoes it if the result drops below 1. From num=1 it goes to 0,
			// is restored to 1 and a message shows, and the field is not touched.
			num = num -1;
			if (num<1) {
				num++;
				AppMsgUtils.showInfo(context,"AA人数不能少于1位");
				return;
			}else {
				// setText fires the count watcher, which parses the same value back into num.
				recruitcount.setText(String.valueOf(num));
			}
			break;
		case R.id.add_text:
			// There is no upper bound; each tap adds one, and the watcher syncs num again.
			num++;
			recruitcount.setText(String.valueOf(num));
			break;
		case R.id.reduce_text2:
			// Uses the same undo pattern with a floor of 0: num2=0 becomes -1, is restored to 0
			// and the message shows.
			num2--;
			if (num2<0) {
				num2++;
				AppMsgUtils.showInfo(context,"AA费用不能少于0");
				return;
			}else{
				recruitmoney.setText(String.valueOf(num2));
			}
			break;
		case R.id.add_text2:
			num2++;
			recruitmoney.setText(String.valueOf(num2));
			break;

		case R.id.img_cancel:
			dismiss();
			break;

		case R.id.btn_share:
			forSummit();
			break;

		default:
			break;
		}

	}

	//提交分享
	private void forSummit() {
		// Only checks that each field is non-empty; the range limits are enforced by the watchers
		// and the plus and minus controls.
		if (TextUtils.isEmpty(recruitcount.getText().toString())) {
			Toast.makeText(context, "AA人数不能为空", Toast.LENGTH_LONG).show();
			return;
		}else if (TextUtils.isEmpty(recruitmoney.getText().toString())) {
			Toast.makeText(context, "AA费用不能为空", Toast.LENGTH_LONG).show();
			return;
		}else {
			String people=recruitcount.getText().toString();
			String money=recruitmoney.getText().toString();
			// The dialog is dismissed first, then the field strings go unchanged to summitAA with
			// true as the third argument.
			dismiss();
			((OrderDetails) context).summitAA(people,money,true);
		}
	}
}
