/*
 * A closable dialog that shows the dialog_chengjiu layout in a dimmed, animated window. onCreate
 * wires only the close image, which dismisses the dialog. onClick's other branch dismisses the
 * dialog and then forwards the clicked view to the listener set by the two longer constructors.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorvorix.R;

public class ChengjiuDialog extends android.app.Dialog implements View.OnClickListener{

    private ConfirmDialogListener listener;
    private ImageView img_cancel;

    /**
     * Leaves listener unset. onCreate wires only img_cancel to onClick, and that path never calls
     * the listener.
     */
    public ChengjiuDialog(Context context) {
        super(context, R.style.dialog);
        registerAnim();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chengjiu);
        // Looked up through the window, which after setContentView holds the inflated layout.
        img_cancel = (ImageView) getWindow().findViewById(R.id.img_cancel);
        img_cancel.setOnClickListener(this);
    }
    // 设置listener
    public ChengjiuDialog(Context context, String content, String okStr,
                          ConfirmDialogListener listener) {
        super(context, R.style.TipDialog);
        this.listener = listener;
        registerAnim();
    }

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

    public interface ConfirmDialogListener {
        void onDialogClick(View v);
    }

    // 设置listener
    public ChengjiuDialog(Context context, String title, String content,
                          String okStr, String cancelStr, ConfirmDialogListener listener) {
        super(context, R.style.VcDialog);
        this.listener = listener;
        registerAnim();
    }

    @Override
    public void onClick(View v) {
        // For any other view, the dialog is dismissed before the listener is called.
        if (v.getId() == R.id.img_cancel) {
            dismiss();
        } else {
            this.dismiss();
            this.listener.onDialogClick(v);
        }
    }
}
