/*
 * Shows a dialog listing teams, one tappable row per TeamEntity, and passes the tapped row back
 * through ConfirmDialogListener. Constructors store the context, listener and list and style the
 * window. onCreate then builds one row per entity into the layout container. onClick dismisses the
 * dialog for every click and, unless the click came from the cancel icon, forwards the row view to
 * the listener.
 */
package com.velrelia.jspackage.customui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.entity.TeamEntity;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;

import java.util.List;

public class TeamSlectDialog extends Dialog implements OnClickListener {
    private Context context;
    private ConfirmDialogListener listener;
    private List<TeamEntity> teamEntities;
    private LinearLayout layout;
    private ImageView img_cancel;

    public TeamSlectDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_selectteam);
        // Lookups go through the window after setContentView, so both views come from
        // dialog_selectteam.
        layout = (LinearLayout) getWindow().findViewById(R.id.layout);
        img_cancel = (ImageView) getWindow().findViewById(R.id.img_cancel);
        img_cancel.setOnClickListener(this);
        // With no list, as after the one-argument, four-argument or six-argument constructors,
        // only the cancel icon is wired and no rows are added.
        if(teamEntities==null || teamEntities.size()<=0){
            return;
        }
        for(int i=0;i<teamEntities.size();i++){
            TeamEntity item=teamEntities.get(i);
            View view= LayoutInflater.from(context).inflate(R.layout.dialog_teamselect_item,null);
            View line=view.findViewById(R.id.line);
            CircleImageView team_icon=(CircleImageView) view.findViewById(R.id.team_icon);
            TextView team_name=(TextView) view.findViewById(R.id.team_name);
            team_name.setText(item.getTeamName());
            // A non-empty custom picture URL is loaded asynchronously through the shared image
            // loader; otherwise a bundled icon is chosen from the entity's icon name.
            if(!TextUtils.isEmpty(item.getTeamCustomPic())){
                ExampleApplication.imageLoader.displayImage(item.getTeamCustomPic(), team_icon,ExampleApplication.options);
            }else{
                team_icon.setImageResource(BasicTypeConvertUtils.getTeamIconForImageName(item.getTeamIcon()));
            }
            // The entity rides on the row's tag, so the listener can read which team was picked
            // from the clicked view alone.
            view.setTag(item);
            view.setOnClickListener(this);
            // Separators go between rows, so the last row hides its own: with three teams, only
            // rows 0 and 1 keep a line.
            if(i==teamEntities.size()-1){
                line.setVisibility(View.GONE);
            }
            layout.addView(view);
        }
    }

    public TeamSlectDialog(Context context, List<TeamEntity> teamEntities, ConfirmDialogListener confirmDialogListener) {
        super(context,R.style.dialog);
        this.context=context;
        listener=confirmDialogListener;
        this.teamEntities=teamEntities;
        registerAnim();
    }

    /**
     * Applies 0.97 window opacity, a 0.7 dim behind it and the dialogAnimation enter/exit style;
     * every styled constructor calls it before the dialog is shown.
     */
    private void registerAnim(){
        Window window=getWindow();
        WindowManager.LayoutParams layoutparams=window.getAttributes();
        layoutparams.alpha=0.97f;
        layoutparams.dimAmount=0.7f;
        window.addFlags(2);
        window.setWindowAnimations(R.style.dialogAnimation);
    }
    public TeamSlectDialog(Context context, String str, String btnText, ConfirmDialogListener confirmDialogListener) {
        super(context,R.style.TipDialog);
        this.context=context;
        listener=confirmDialogListener;
        registerAnim();
    }

    public TeamSlectDialog(Context context,String title,String str1,String str2, String btnText1, ConfirmDialogListener confirmDialogListener) {
        super(context,R.style.VcDialog);
        this.context=context;
        listener=confirmDialogListener;
        registerAnim();
    }

    public interface ConfirmDialogListener{
        public void onDialogClick(View view);
    }

    /**
     * Dismissal happens before the callback, so the listener runs with the dialog already closing.
     */
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.img_cancel){
            dismiss();
        }else {
            dismiss();
            listener.onDialogClick(view);
        }
    }
}
