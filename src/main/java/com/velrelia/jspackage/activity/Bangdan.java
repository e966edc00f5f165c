/*
 * Shows a leaderboard for the team match passed in the "TeamMatch" intent extra. onCreate reads
 * the extra, binds the title bar and views, and posts a request with the match's userTeamId and
 * ltId. On a response with status "1", it fills two column layouts row by row, up to five rows.
 * layout1 gets each team's statistics and layout2 gets rank, name and icon; the reward HTML goes
 * into the WebView. The response is kept in data so that tapping text1 can rebuild both columns
 * with every row.
 */
package com.velrelia.jspackage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.MatchTop;
import com.velrelia.jspackage.entity.MyTim;
import com.velrelia.jspackage.utils.FangyuanConst;

import java.util.HashMap;
import java.util.List;

public class Bangdan extends BaseActivity implements View.OnClickListener {

    /**
     * Declared here, so the lookups in setTitle bind these fields rather than any inherited fields
     * with the same names.
     */
    private ImageButton navLeftBtn;
    private WebView webview;
    private TextView mytext;
    private TextView next;
    /**
     * Must be present in the intent: initTimList reads its ids without a null check.
     */
    private MyTim.timListitem bean;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout;
    private TextView timname;
    private TextView text1;
    /**
     * Set only by a status "1" response; onClick reads it to rebuild the full list.
     */
    private MatchTop data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bangdan);

        bean = (MyTim.timListitem) getIntent().getSerializableExtra("TeamMatch");

        // The views must be bound before the request is queued, because its callbacks write into
        // them.
        setTitle();
        initView();
        initTimList();
    }

    private void initView() {
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout = (LinearLayout) findViewById(R.id.layout);
        timname = (TextView) findViewById(R.id.timname);
        text1 = (TextView) findViewById(R.id.text1);
        webview = (WebView) findViewById(R.id.webview);
        text1.setOnClickListener(this);
    }

    private void setTitle() {
        navLeftBtn = (ImageButton) findViewById(R.id.navLeftBtn);
        mytext = (TextView) findViewById(R.id.mytext);
        next = (TextView) findViewById(R.id.next);
        mytext.setText("榜单");
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        navLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initTimList() {
        showLoadingProgressDialog("加载中...");
        HashMap<String, String> mailParam = new HashMap<String, String>();

        mailParam.put("userTeamId", bean.getUserTeamId() + "");

        mailParam.put("ltId", bean.getLtId() + "");

        GsonRequest<MatchTop> mailRequest = new GsonRequest<MatchTop>(PostHttpUrl.get_tim_info,
                MatchTop.class, new Response.Listener<MatchTop>() {

            @Override
            public void onResponse(final MatchTop mail) {
                dissmissLoadingProgressDialog();
                // Any other status leaves the views untouched and data null.
                if (mail.getStatus().equals("1")) {
                    data=mail;
                    layout1.removeAllViews();
                    if (!TextUtils.isEmpty(mail.getTimName())) {
                        timname.setText(mail.getTimName());
                    }
                    List<MatchTop.raceDataListItem> list = mail.getRaceDataList();
                    if (list != null && list.size() > 0) {
                        // Rows are capped at five; for example, 8 items draw 5 rows and make text1
                        // visible, while 3 items draw 3 rows.
                        int count=list.size();
                        if(list.size()>5){
                            count=5;
                            text1.setVisibility(View.VISIBLE);
                        }
                        // Both loops use the same count and order, so row i of the statistics
                        // column lines up with row i of the name column.
                        for (int i = 0; i < count; i++) {
                            MatchTop.raceDataListItem item = list.get(i);
                            View view = LayoutInflater.from(Bangdan.this).inflate(R.layout.list_bangdan_item, null);

                            TextView score=(TextView) view.findViewById(R.id.score);
                            TextView gloal1=(TextView) view.findViewById(R.id.gloal1);
                            TextView gloal2=(TextView) view.findViewById(R.id.gloal2);

                            TextView creditValueCount=(TextView) view.findViewById(R.id.creditValueCount);
                            TextView yellowCardCount=(TextView) view.findViewById(R.id.yellowCardCount);
                            TextView redCardCount=(TextView) view.findViewById(R.id.redCardCount);
                            TextView hrCount=(TextView) view.findViewById(R.id.hrCount);

                            score.setText(""+item.getIntegralCount());
                            gloal1.setText(""+item.getTotalJGoals());
                            gloal2.setText(""+item.getTotalGoals());

                            creditValueCount.setText(""+item.getCreditValueCount());
                            yellowCardCount.setText(""+item.getYellowCardCount());
                            redCardCount.setText(""+item.getRedCardCount());
                            hrCount.setText(""+item.getHrCount());
                            layout1.addView(view);
                        }

                        for (int i = 0; i < count; i++) {
                            MatchTop.raceDataListItem item = list.get(i);
                            View view = LayoutInflater.from(Bangdan.this).inflate(R.layout.list_bangdan_main_item, null);

                            TextView count2=(TextView) view.findViewById(R.id.count);
                            TextView teamname=(TextView) view.findViewById(R.id.teamname);
                            CircleImageView teamicon=(CircleImageView) view.findViewById(R.id.teamicon);


                            // Rank is the 1-based position in the returned list, not a value
                            // computed from the score.
                            count2.setText(i+1+"");
                            teamname.setText(""+item.getTeamName());

                            // A custom picture URL is preferred. Otherwise a drawable id is looked
                            // up from the icon name through FangyuanConst.
                            if(!TextUtils.isEmpty(item.getTeamCustomPic())){
                                ExampleApplication.imageLoader.displayImage(item.getTeamCustomPic(),teamicon, ExampleApplication.options);
                            }else{
                                teamicon.setImageResource(FangyuanConst.getIDforName(Bangdan.this, item.getTeamIcon()));
                            }

                            layout2.addView(view);
                        }

                        // Runs only when the list is non-empty; the HTML is loaded with a null
                        // base URL.
                        if(!TextUtils.isEmpty(mail.getReward())){
                            webview.loadDataWithBaseURL(null,mail.getReward(), "text/html",  "utf-8", null);
                        }

                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dissmissLoadingProgressDialog();
            }
        }, mailParam, null);
        // Timeout, retry count and backoff all come from Constant.
        mailRequest.setRetryPolicy(
                new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
        app.getRequestQueue().add(mailRequest);
    }

    @Override
    public void onClick(View v) {
        // text1 is made visible only in the success branch that also sets data, so data is set by
        // the time it can be tapped in that state.
        switch(v.getId()){
            case R.id.text1:
                // Hides text1 and clears both columns, then rebuilds them from data without the
                // five-row cap.
                text1.setVisibility(View.GONE);
                layout1.removeAllViews();
                layout2.removeAllViews();

                // Same statistics row layout as the first load, now repeated for every item.
                for (int i = 0; i < data.getRaceDataList().size(); i++) {
                    MatchTop.raceDataListItem item =data.getRaceDataList().get(i);
                    View view = LayoutInflater.from(this).inflate(R.layout.list_bangdan_item, null);

                    TextView score=(TextView) view.findViewById(R.id.score);
                    TextView gloal1=(TextView) view.findViewById(R.id.gloal1);
                    TextView gloal2=(TextView) view.findViewById(R.id.gloal2);

                    TextView creditValueCount=(TextView) view.findViewById(R.id.creditValueCount);
                    TextView yellowCardCount=(TextView) view.findViewById(R.id.yellowCardCount);
                    TextView redCardCount=(TextView) view.findViewById(R.id.redCardCount);
                    TextView hrCount=(TextView) view.findViewById(R.id.hrCount);

                    score.setText(""+item.getIntegralCount());
                    gloal1.setText(""+item.getTotalJGoals());
                    gloal2.setText(""+item.getTotalGoals());

                    creditValueCount.setText(""+item.getCreditValueCount());
                    yellowCardCount.setText(""+item.getYellowCardCount());
                    redCardCount.setText(""+item.getRedCardCount());
                    hrCount.setText(""+item.getHrCount());
                    layout1.addView(view);
                }

                for (int i = 0; i < data.getRaceDataList().size(); i++) {
                    MatchTop.raceDataListItem item =data.getRaceDataList().get(i);
                    View view = LayoutInflater.from(this).inflate(R.layout.list_bangdan_main_item, null);

                    TextView count2=(TextView) view.findViewById(R.id.count);
                    TextView teamname=(TextView) view.findViewById(R.id.teamname);
                    CircleImageView teamicon=(CircleImageView) view.findViewById(R.id.teamicon);

                    // The rank again comes from the list position, matching the numbering of the
                    // capped view.
                    count2.setText(i+1+"");
                    teamname.setText(""+item.getTeamName());

                    if(!TextUtils.isEmpty(item.getTeamCustomPic())){
                        ExampleApplication.imageLoader.displayImage(item.getTeamCustomPic(),teamicon, ExampleApplication.options);
                    }else{
                        teamicon.setImageResource(FangyuanConst.getIDforName(this, item.getTeamIcon()));
                    }

                    layout2.addView(view);
                }
                break;
            default:
                break;
        }
    }
}
