/*
 * Confirmation dialog on the custom_dialog layout whose title, content and up to two buttons come
 * from constructor arguments. onCreate hides each optional part whose string
 * JudgeConstancUtils.isEmpty reports as empty. When a button is missing, the remaining one is
 * restyled. Clicks on the title, the content and the shown buttons all go to one listener. The
 * constructors set up dimming and the window animation before the dialog is shown.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.utils.JudgeConstancUtils;

public class InvoNeedKnowCustomDialog extends android.app.Dialog implements android.view.View.OnClickListener{
    private Context context;
    private TextView ok_bto,cancel_bto;
    private TextView title_tv,content_tv;
    private String title,content,okStr,cancelStr;
    private ConfirmDialogListener listener;

    public InvoNeedKnowCustomDialog(Context context) {
        super(context);
        this.context = context;
    }

	/**
	 * cancelStr stays null here and in the three-argument constructor, so these dialogs show at
	 * most the ok button.
	 */
	public InvoNeedKnowCustomDialog(Context context, String title,String content,String okstr,ConfirmDialogListener listener) {
        super(context, R.style.TipDialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.listener = listener;
        this.okStr=okstr;
        registerAnim();
    }

    public InvoNeedKnowCustomDialog(Context context, String content,String okStr,ConfirmDialogListener listener) {
    	super(context, R.style.TipDialog);
    	this.context = context;
    	this.content = content;
    	this.listener = listener;
    	this.okStr=okStr;
    	registerAnim();
    }

    public InvoNeedKnowCustomDialog(Context context, String title,String content,String okStr,String cancelStr,ConfirmDialogListener listener) {
    	super(context, R.style.VcDialog);
    	this.context = context;
    	this.title = title;
    	this.content = content;
    	this.listener = listener;
    	this.okStr=okStr;
    	this.cancelStr=cancelStr;
    	registerAnim();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        title_tv=(TextView)this.getWindow().findViewById(R.id.title);
        content_tv=(TextView)this.getWindow().findViewById(R.id.content);
        // Title and content also forward clicks, so the listener can receive views other than the
        // two buttons.
        title_tv.setOnClickListener(this);
        content_tv.setOnClickListener(this);
        // Content is left-aligned whatever gravity the layout gives it.
        content_tv.setGravity(Gravity.LEFT);
        ok_bto=(TextView)findViewById(R.id.ok_bto);
        cancel_bto=(TextView)findViewById(R.id.cancel_bto);
       if(JudgeConstancUtils.isEmpty(title)){
    	 title_tv.setVisibility(View.GONE);
       }else {
    	   title_tv.setText(title);
       }
        // When one button is hidden, the other takes the tv_diaconfirm background so that a lone
        // button is styled on its own; if both strings are empty, both buttons are hidden.
        if(JudgeConstancUtils.isEmpty(okStr)){
        	ok_bto.setVisibility(View.GONE);
        	cancel_bto.setBackgroundResource(R.drawable.tv_diaconfirm);
  	 }else {
  		 ok_bto.setText(okStr);
      	ok_bto.setOnClickListener(this);
  	}
        if(JudgeConstancUtils.isEmpty(cancelStr)){
          	cancel_bto.setVisibility(View.GONE);
          	ok_bto.setBackgroundResource(R.drawable.tv_diaconfirm);
    	 }else {
    		 // Only this exact label gets the grey text color.
    		 if(cancelStr.equals("取消报名")){
    			 cancel_bto.setTextColor(Color.parseColor("#666666"));
    		 }
    		 cancel_bto.setText(cancelStr);
          	cancel_bto.setOnClickListener(this);
    	}
        
        content_tv.setText(content);
    }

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
        listener.onDialogClick(v);
    }
}
