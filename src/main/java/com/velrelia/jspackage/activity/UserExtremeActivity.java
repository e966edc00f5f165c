/*
 * Shows the signed-in user's single kicking-habit record in a swipe-to-delete list, loads it from
 * the server and can delete it. onCreate builds the error layout, then the list, then starts the
 * load; the load callback fills the list or switches the error layout into an empty state. The
 * `fav` field holds the currently shown record and is shared by the row click, the `change_layout`
 * click and the load and delete callbacks. The detail screen is opened with request code 5, and
 * onActivityResult reloads the data when it reports result code 3.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.MyFavListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.SwipeMenuListView;
import com.velrelia.jspackage.entity.Favite;
import com.velrelia.jspackage.entity.SubInvoResult;
import com.velrelia.jspackage.entity.SwipeMenu;
import com.velrelia.jspackage.entity.SwipeMenuItem;
import com.velrelia.jspackage.listener.SwipeMenuCreator;
import com.velrelia.jspackage.utils.AppMsgUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserExtremeActivity extends BaseActivity implements View.OnClickListener {
    private SwipeMenuListView team_lisView;
    private List<Favite> teamEntities;
    private MyFavListAdapter adapter;
    private RelativeLayout neterror_layout;
    private ImageView neterror_img;
    private TextView error_tip;
    private TextView netlick_btn;
    /**
     * Starts as an empty record so the detail screen never receives a null "bean" extra, even
     * before any data has loaded.
     */
    Favite fav=new Favite();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        initActionBar();
        // The error views must exist before initGameDetailsData runs, because it calls
        // setVisibility on `neterror_layout` right away and would fail on a null field.
        initErrorlayout();
        initView();
        initGameDetailsData();
    }

    private void initView() {
        team_lisView = (SwipeMenuListView) findViewById(R.id.team_listView);
        // The load callback replaces the contents of this list with at most one record, so the
        // list shows either no rows or one row.
        teamEntities = new ArrayList<>();
        adapter = new MyFavListAdapter(this, teamEntities);
        team_lisView.setAdapter(adapter);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                // The conversion runs against the current display density and truncates to an int.
                // For example, at a density of 2.0, 70 dp becomes 140 px.
                int width = dp2px(70);
                deleteItem.setWidth(width);
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        team_lisView.setMenuCreator(creator);

        // listen for swipe menu item clicks
        team_lisView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The creator adds only one menu item, so index 0 is the delete action. The swiped
                // position is not used, because the delete request acts on the whole user.
                switch (index) {
                    case 0:
                        deleteTeam();
                        break;

                }
            }
        });

        team_lisView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentfav=new Intent(UserExtremeActivity.this,ExtremeDetailActivity.class);
                // The clicked position is ignored. The single loaded record in `fav` is sent,
                // which matches the one row the list can hold.
                intentfav.putExtra("bean",fav);
                startActivityForResult(intentfav,5);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
            }
        });


    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    private void initActionBar() {
        navTitleText.setText("踢球习惯");
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

    }

    /**
     * 删除踢球习惯
     */
    private void deleteTeam() {
        showLoadingProgressDialog("正在删除...");
        HashMap<String, String> paramMap = new HashMap<>();
        // Only the user id is sent, so the server decides which record to delete.
        paramMap.put("userId",app.getUser_2().getUserId());
        GsonRequest<SubInvoResult> SpecialOrderRequest = new GsonRequest<>(PostHttpUrl.deleteUserExtreme,
                SubInvoResult.class, new Response.Listener<SubInvoResult>() {
            @Override
            public void onResponse(SubInvoResult response) {
                dissmissSubmitProgressDialog();
                // Success is accepted in either form: an int status of 1 or a Status string of
                // "1". Any other status dismisses the dialog and shows no message.
                if (response != null) {
                    if (response.getStatus() == 1) {
                        AppMsgUtils.showAlert(UserExtremeActivity.this, "删除成功");
                      // On success the list is cleared and the screen shows the empty state with
                      // the add button.
                      noAct();
                    } else if (!TextUtils.isEmpty(response.Status)
                            && response.Status.equals("1")) {
                        AppMsgUtils.showAlert(UserExtremeActivity.this, "删除成功");
                        noAct();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dissmissSubmitProgressDialog();
                AppMsgUtils.showAlert(UserExtremeActivity.this, "请求失败！请稍后再试！");
            }
        }, paramMap, null);
        SpecialOrderRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
        app.getRequestQueue().add(SpecialOrderRequest);
    }

    private void initGameDetailsData() {
        // The error layout is hidden first, so a retry starts from a clean screen. A null response
        // or a network error shows it again.
        neterror_layout.setVisibility(View.GONE);
        showLoadingProgressDialog("");
        HashMap<String, String> postparam = new HashMap<>();
        postparam.put("userId", app.getUser_2().getUserId());
        postparam.put("token", app.getUser_2().getToken());
        GsonRequest<Favite> CouPonRequest = new GsonRequest<>(PostHttpUrl.getUserExtreme, Favite.class,
                new Response.Listener<Favite>() {
                    @Override
                    public void onResponse(Favite response) {
                        dissmissLoadingProgressDialog();
                        if (response != null) {
                            // A status of -1 means the login has expired. onActivityResult reloads
                            // on request code 18, the same number passed to loginOut here. A
                            // non-numeric status would make parseInt throw inside this callback.
                            if (!TextUtils.isEmpty(response.getStatus()) && Integer.parseInt(response.getStatus().trim()) == -1) {
                                loginOut("您的登录信息已过期", 18);
                            } else if (!TextUtils.isEmpty(response.getIsExist())) {
                                // "0" means the user has no record yet and leads to the empty
                                // state. Any other value is stored as `fav` and shown as the
                                // list's only row.
                                if (response.getIsExist().equals("0")) {
                                    noAct();
                                } else {
                                    fav=response;
                                    teamEntities.clear();
                                    teamEntities.add(fav);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        } else {
                            neterror_layout.setVisibility(View.VISIBLE);

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                dissmissLoadingProgressDialog();
                neterror_layout.setVisibility(View.VISIBLE);

            }
        }, postparam, null);
        CouPonRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
        app.getRequestQueue().add(CouPonRequest);
    }

    /**
     * 初始化网络加载失败的控件
     */
    private void initErrorlayout() {
        neterror_layout = (RelativeLayout) findViewById(R.id.neterror_layout);
        neterror_img = (ImageView) findViewById(R.id.neterror_img);
        error_tip = (TextView) findViewById(R.id.error_tip);
        netlick_btn = (TextView) findViewById(R.id.netlick_btn);
        error_tip.setText(R.string.neterror_tip);
        netlick_btn.setText(R.string.net_lick);
        // This first listener only retries the load. noAct later replaces it with the activity's
        // onClick, which checks the button text to choose between adding a record and retrying.
        netlick_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initGameDetailsData();
            }
        });
    }
    private void noAct() {
        // `fav` is reset here so a later row or `change_layout` click cannot send the deleted or
        // missing record to the detail screen.
        fav = new Favite();
        teamEntities.clear();
        adapter.notifyDataSetChanged();
        if (neterror_layout.getVisibility() == View.GONE)
            neterror_layout.setVisibility(View.VISIBLE);
        neterror_img.setImageResource(R.drawable.no_fav);
        error_tip.setText("您还没有创建踢球习惯");
        netlick_btn.setText("新增");
        netlick_btn.setVisibility(View.VISIBLE);
        // After this, clicks on the button go to onClick. The text set just above, "新增", makes
        // them open the detail screen to add a record.
        netlick_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.netlick_btn:
                // The button's action depends on its current text. "新增" opens the detail screen
                // with no bean, so a new record is created; any other text retries the load.
                if(netlick_btn.getText().toString().equals("新增")){
                    Intent intentfav=new Intent(UserExtremeActivity.this,ExtremeDetailActivity.class);
                    startActivityForResult(intentfav,5);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                }else{
                    initGameDetailsData();
                }
                break;
            case R.id.change_layout:
                Intent intentfav=new Intent(UserExtremeActivity.this,ExtremeDetailActivity.class);
                // The currently held record, or the empty one set by noAct, is passed so the
                // detail screen can edit it.
                intentfav.putExtra("bean",fav);
                startActivityForResult(intentfav,5);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two checks are independent. If a result matches both, the data is loaded twice.
        if(requestCode==18){
            initGameDetailsData();
        }
        // Result code 3 from the detail screen triggers a reload, so a saved record is fetched
        // again instead of being patched into the list locally.
        if(resultCode==3){
            initGameDetailsData();
        }
    }
}
