/*
 * A general confirm dialog with an optional title, message, confirm button and second button. In
 * edit mode it instead shows a text field whose contents go to a callback. Each constructor stores
 * its strings and a listener, picks a style and calls registerAnim. onCreate then shows or hides
 * each part depending on whether JudgeConstancUtils.isEmpty reports its string empty. coListener
 * decides which click handler the buttons get: when it is set, the inner onClickListener sends the
 * edited text to it; otherwise the dialog's own onClick forwards the clicked view to listener.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.utils.JudgeConstancUtils;

public class CustomDialog extends android.app.Dialog implements View.OnClickListener {

    private ConfirmDialogListener listener;
    /**
     * A non-null value switches onCreate into edit mode. It is set either by the title/ok/cancel
     * constructor or by onClickEdit.
     */
    private ConfirmEditDialogListener coListener = null;

    private TextView cancel_bto,ok_bto,title_tv, content_tv;
    private EditText edit_content;
    private Context context;
    private String title, content, okStr,cancelStr;

    public interface ConfirmDialogListener {
        void onDialogClick(View v);
    }

    public interface ConfirmEditDialogListener{
        void onEditDialogClick(String content);
    }

    public CustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    // 设置listener
    public CustomDialog(Context context, String content, String okStr,
                        ConfirmDialogListener listener) {
        super(context, R.style.TipDialog);
    	
        this.context = context;
        this.content = content;
        this.listener = listener;
        this.okStr = okStr;
        registerAnim();
    }

    // 设置listener
    public CustomDialog(Context context, String title, String content,
                        String okStr, ConfirmDialogListener listener) {
        super(context, R.style.TipDialog);
        
        this.context = context;
        this.title = title;
        this.content = content;
        this.listener = listener;
        this.okStr = okStr;
        registerAnim();
    }

    // 设置listener
    public CustomDialog(Context context, String title,
                        String okStr, String cancelStr, ConfirmEditDialogListener coListener) {
        super(context, R.style.VcDialog);

        this.context = context;
        this.title = title;
        this.coListener = coListener;
        this.okStr = okStr;
        this.cancelStr = cancelStr;

        registerAnim();
    }

    // 设置listener
    public CustomDialog(Context context, String title, String content,
                        String okStr,String cancelStr, ConfirmDialogListener listener) {
        super(context, R.style.VcDialog);

        this.context = context;
        this.title = title;
        this.content = content;
        this.listener = listener;
        this.okStr = okStr;
        this.cancelStr = cancelStr;

        registerAnim();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);

        title_tv = (TextView) this.getWindow().findViewById(R.id.title);
        content_tv = (TextView) this.getWindow().findViewById(R.id.content);
        edit_content = (EditText) this.getWindow().findViewById(R.id.edit_content);
        // Title and message clicks reach onClick, whose default case ignores them.
        title_tv.setOnClickListener(this);
        content_tv.setOnClickListener(this);
        ok_bto = (TextView) findViewById(R.id.ok_bto);
        cancel_bto = (TextView) findViewById(R.id.cancel_bto);
        if (JudgeConstancUtils.isEmpty(title)) {
            title_tv.setVisibility(View.GONE);
        } else {
            title_tv.setText(title);
        }

        // With no confirm label, the confirm button is hidden and the second button takes the
        // tv_diaconfirm background. The check on cancelStr below does the same in the other
        // direction.
        if (JudgeConstancUtils.isEmpty(okStr)) {
            ok_bto.setVisibility(View.GONE);
            cancel_bto.setBackgroundResource(R.drawable.tv_diaconfirm);
        } else {
            ok_bto.setText(okStr);

           // onCreate reads coListener when the dialog is created, so onClickEdit changes the
           // button wiring only if it is called before the dialog is first shown.
           if (coListener != null){
               ok_bto.setOnClickListener(onClickListener);
           }else {
               ok_bto.setOnClickListener(this);
            }
        }

        if (JudgeConstancUtils.isEmpty(cancelStr)) {
            cancel_bto.setVisibility(View.GONE);
            ok_bto.setBackgroundResource(R.drawable.tv_diaconfirm);
        } else {
            // Only this exact label gets grey text (#666666); any other label keeps the layout's
            // colour.
            if (cancelStr.equals("取消报名")){
                cancel_bto.setTextColor(Color.parseColor("#666666"));
            }

            if (coListener != null){
                cancel_bto.setText(cancelStr);
                cancel_bto.setOnClickListener(onClickListener);
            }else {
                cancel_bto.setText(cancelStr);
                cancel_bto.setOnClickListener(this);
            }
        }
        // Set even in edit mode, where the message view is then hidden below.
        content_tv.setText(content);

        // Edit mode shows the input field in place of the message.
        if (coListener != null){
            edit_content.setVisibility(View.VISIBLE);
            content_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Edit-mode handler. Confirm passes the field text to coListener without dismissing, so the
     * callback decides whether to close; the second button only dismisses.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ok_bto:
                    coListener.onEditDialogClick(edit_content.getText().toString());
                    break;
                case R.id.cancel_bto:
                    dismiss();
                    break;
            }
        }
    };


    /**
     * Sets window alpha 0.97 and dimAmount 0.7, turns on dimming behind the dialog and applies the
     * dialogAnimation window animations.
     */
    private void registerAnim() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.97f;
        lp.dimAmount = 0.7f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.dialogAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The confirm button reaches this case only when coListener was null at onCreate.
            case R.id.ok_bto:
                listener.onDialogClick(v);
                break;
            case R.id.cancel_bto:
                dismiss();
                // Callers that act on the second button (e.g. 取消报名, 否) get it too.
                if (listener != null) {
                    listener.onDialogClick(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Puts the dialog into edit mode; this only changes the button wiring when called before the
     * first show.
     */
    public void onClickEdit(ConfirmEditDialogListener onClickListener){
        this.coListener = onClickListener;
    }

}
