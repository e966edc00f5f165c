/*
 * Themed dialog on the dialog_hongbao layout that shows either an insurance-claim message or a
 * red-envelope message, and forwards clicks on its two buttons to one listener. Each constructor
 * stores the values for one variant and applies the window dimming and animation straight away.
 * onCreate later picks the texts from those stored values, checking imgId first and hasAA second.
 * The listener decides what each button does by looking at the clicked view.
 */
package com.velrelia.jspackage.customui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;

public class HongbaoDialog extends android.app.Dialog implements android.view.View.OnClickListener{
    private Activity context;
    private TextView ok_bto,cancel_bto;
    private String content;
    private ConfirmDialogListener listener;
    private boolean hasAA;
    private int redEnvelopeSurplusCount;//剩余红包
    private int redEnvelopeMoney;//金额
    private TextView hongbaocount,hongbaocount2,hongbaocount3;
    private ImageView iconImg;
    /**
     * -1 means no icon was given; any other value selects the insurance variant in onCreate.
     */
    private int imgId=-1;
    private String okStr,cancelStr;
	private int bxTotal;
	private int receiveCount;
    
	
	/**
	 * Sets no listener and skips registerAnim, unlike the other constructors.
	 */
	public HongbaoDialog(Activity context) {
		super(context);
		this.context = context;
	}
	/**
	 * 领取保险dialog
	 * @param context
	 * @param bxTotal
	 * @param receiveCount
	 * @param imgId
	 * @param listener
	 */
    public HongbaoDialog(Activity context,int bxTotal,int receiveCount,int imgId,ConfirmDialogListener listener) {
        super(context, R.style.TipDialog);
        this.context = context;
        this.bxTotal=bxTotal;
        this.receiveCount = receiveCount;
        this.imgId = imgId;
        this.listener = listener;
        registerAnim();
    }
   /**
    * 领取红包Dialog
    * @param context
    * @param content 红包内容
    * @param redEnvelopeSurplusCount
    * @param redEnvelopeMoney
    * @param listener
    * @param hasAA
    */
    public HongbaoDialog(Activity context,String content,int redEnvelopeSurplusCount,int redEnvelopeMoney,ConfirmDialogListener listener,boolean hasAA) {
        super(context, R.style.VcDialog);
        this.context = context;
        this.content = content;
        this.hasAA = hasAA;
        this.redEnvelopeSurplusCount=redEnvelopeSurplusCount;
        this.redEnvelopeMoney=redEnvelopeMoney;
        this.listener = listener;
        registerAnim();
    }
    public HongbaoDialog(Activity context,String content,String okStr,ConfirmDialogListener listener) {
    	super(context, R.style.TipDialog);
    	this.context = context;
    	this.content = content;
    	this.listener = listener;
    	this.okStr=okStr;
    	registerAnim();
    }
    
    public HongbaoDialog(Activity context,String title,String content,String okStr,ConfirmDialogListener listener) {
    	super(context, R.style.TipDialog);
    	this.context = context;
    	this.content = content;
    	this.listener = listener;
    	this.okStr=okStr;
    	registerAnim();
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hongbao);
        hongbaocount=(TextView)this.getWindow().findViewById(R.id.hongbaocount);
        hongbaocount2=(TextView)this.getWindow().findViewById(R.id.hongbaocount2);
        hongbaocount3=(TextView)this.getWindow().findViewById(R.id.hongbaocount3);
        ok_bto=(TextView)findViewById(R.id.ok_bto);
        cancel_bto=(TextView)findViewById(R.id.cancel_bto);
        iconImg=(ImageView)findViewById(R.id.iconImg);
        ok_bto.setOnClickListener(this);
        cancel_bto.setOnClickListener(this);
        // Insurance branch: the remaining count is bxTotal minus receiveCount, so 5 in total with
        // 2 received shows 3 left.
        if(imgId!=-1){
        	iconImg.setImageResource(imgId);
        	hongbaocount.setText("您有"+bxTotal+"份保险"+"\n"+"还有"+(bxTotal-receiveCount)+"份可领取");
        	hongbaocount2.setText("领取后才有保障,您本人也要领取哦");
        }else if(!hasAA){
        	hongbaocount.setText("恭喜获得"+content+"个红包");
        	hongbaocount2.setText("还有"+redEnvelopeSurplusCount+"个红包未领取");
        	
        }else {
        	hongbaocount.setText("恭喜获得"+content+"个红包");
        	hongbaocount3.setVisibility(View.VISIBLE);
        	hongbaocount3.setText("("+redEnvelopeSurplusCount+"个红包未领取)");
		}
        
        // hasAA is false for every constructor except the red-envelope one, so the insurance
        // dialog also gets these labels; the cancel button carries the share text and the ok
        // button the cancel text.
        if(!hasAA){
        	cancel_bto.setText("立即分享");
        	ok_bto.setText("取消");
        }
    }

    /**
     * Called from the constructors, where the dialog window already exists: alpha 0.97 makes the
     * dialog slightly translucent, and with FLAG_DIM_BEHIND a dimAmount of 0.7 darkens the screen
     * behind it.
     */
    private void registerAnim(){
        final Window window = this.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.97f;
        lp.dimAmount = 0.7f; //设置灰度
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.dialogAnimation);
    }
    public interface ConfirmDialogListener {
        public void onDialogClick(View v);
    }
    @Override
    public void onClick(View v) {
        // Both buttons end here; the listener tells them apart by the view's id.
        listener.onDialogClick(v);
    }
}
