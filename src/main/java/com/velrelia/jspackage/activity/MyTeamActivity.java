/*
 * Lists the signed-in user's teams in a swipe-menu list and lets them be deleted, added, edited,
 * or picked. onCreate registers a broadcast receiver that closes the screen, then builds the
 * adapter and swipe menu and starts loadTeamData, which refills teamEntities from the team-list
 * request. Deletion goes through a confirmation dialog and a delete request that removes the row
 * on success. The "新增" button and editTeam open NewAddTeamActivity for a result, and
 * onActivityResult reloads the list with flags that decide whether the last team becomes selected.
 * In venue mode, tapping a row, or pressing back when the selected team is listed, returns that
 * team to the caller after a short delay.
 */
package com.velrelia.jspackage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.MyTeamListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.SwipeMenuListView;
import com.velrelia.jspackage.entity.SubInvoResult;
import com.velrelia.jspackage.entity.SwipeMenu;
import com.velrelia.jspackage.entity.SwipeMenuItem;
import com.velrelia.jspackage.entity.TeamEntity;
import com.velrelia.jspackage.entity.TeamList;
import com.velrelia.jspackage.listener.SwipeMenuCreator;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.ListviewUtils;
import com.velrelia.jspackage.utils.ZBLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyTeamActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "NewAddTeamActivity";
    private SwipeMenuListView team_lisView;
    private List<TeamEntity> teamEntities;
    private MyTeamListAdapter adapter;
    /**
     * Parsed from the app user's string id; it stays 0 if parsing fails, since the exception is
     * caught and the default value is kept.
     */
    int userId;
    AlertDialog.Builder dialog;
    /**
     * Also decides whether row taps are handled at all; the listener is attached only when this is
     * true.
     */
    private boolean isVenue; //判断是不是选择球场
    /**
     * The "-1" default is replaced in onCreate by the intent extra, which is null when the caller
     * sends none.
     */
    private String selectTeamId = "-1"; //当前选择的球队;
    /**
     * Set from the result of NewAddTeamActivity; when a new team is made default without being an
     * update, loadTeamData selects the last team returned.
     */
    boolean isDefaultTeam = false;
    boolean isUpdateTeam = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_MyTeamActivity");
        // The receiver is unregistered in onDestroy, so each onCreate registration has a matching
        // removal.
        registerReceiver(receiver, intentFilter);
        isVenue = getIntent().getBooleanExtra("isVenue", false);
        selectTeamId = getIntent().getStringExtra("selectTeamId");
        ZBLog.e(TAG, "selectTeamId= " + selectTeamId);
        ZBLog.e(TAG, "isVenue= " + isVenue);

        initActionBar();

        team_lisView = (SwipeMenuListView) findViewById(R.id.team_listView);
        teamEntities = new ArrayList<>();
        try {
            userId = Integer.valueOf(app.getUser_2().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new MyTeamListAdapter(this, teamEntities, userId);
        adapter.setSelectTeamId(selectTeamId);

        // The request finishes asynchronously, so setting the adapter on the next line still
        // happens before rows arrive.
        loadTeamData();

        team_lisView.setAdapter(adapter);
        SwipeMenuCreator creator = new SwipeMenuCreator() { //创建新的类

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background   选项的背景颜色
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                // set item width  宽度设为70dp
                int width = dp2px(70);
                deleteItem.setWidth(width);
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        team_lisView.setMenuCreator(creator);
        // listener item click event

        team_lisView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // 通过点击的位置来判断执行哪个操作。
                // position是此表项的位置，menu是系统的左滑菜单对象，index是你点击的菜单的位置

                switch (index) {
                    case 0:
                        // The team currently selected in the adapter cannot be deleted; the toast
                        // says the default team can't be deleted.
                        if (adapter.getSelectTeamId().equals((teamEntities.get(position)).getUserTeamId())) {
                            Toast.makeText(MyTeamActivity.this,"默认球队不能删除",Toast.LENGTH_SHORT).show();
                        } else {
                            // Only a team whose owner id equals this user's parsed id may be
                            // deleted; other users see the captain-only toast.
                            if ((teamEntities.get(position)).getUserId() != userId) {
                                Toast.makeText(MyTeamActivity.this,"只有队长才能删除球队",Toast.LENGTH_SHORT).show();
                            } else {
                                showDialog(MyTeamActivity.this, position);
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        });

        if (isVenue) {
            team_lisView.setOnItemClickListener(this);
        }


    }

    /**
     * The row position is captured when the dialog opens and is passed unchanged to deleteTeam
     * when it is confirmed; cancel does nothing.
     */
    private void showDialog(Context context, final int position) {
        dialog = new AlertDialog.Builder(context);
        dialog.create();

        dialog.setTitle("提示");
        dialog.setMessage("确认要删除球队？");

        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //删除选择的球队
                deleteTeam(position);
            }
        });
        dialog.show();
    }

    /**
     * Sends the user id and the team's userTeamId, and the list is changed only after the server
     * reports status 1.
     */
    private void deleteTeam(final int position) {
        showLoadingProgressDialog("正在删除...");
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", app.getUser_2().userId);
        paramMap.put("userTeamId", teamEntities.get(position).getUserTeamId());
        GsonRequest<SubInvoResult> SpecialOrderRequest = new GsonRequest<SubInvoResult>(
                PostHttpUrl.DELETE_TEAM_PATH, SubInvoResult.class,
                new Response.Listener<SubInvoResult>() {
                    @Override
                    public void onResponse(SubInvoResult response) {
                        dissmissSubmitProgressDialog();
                        // A null response only dismisses the progress dialog; any status other
                        // than 1 shows the server's message and keeps the row.
                        if (null != response ) {
                            if(response.getStatus() == 1) {
                                AppMsgUtils.showAlert(MyTeamActivity.this, "删除成功");
                                teamEntities.remove(position);
                                adapter.notifyDataSetChanged();
                            }else{
                                AppMsgUtils.showAlert(MyTeamActivity.this,response.getMessage());
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dissmissSubmitProgressDialog();
                AppMsgUtils.showAlert(MyTeamActivity.this,"请求失败！请稍后再试！");
            }
        }, paramMap, null);
        // Volley retries with the app's shared timeout, retry count and backoff multiplier.
        SpecialOrderRequest
                .setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
                        Constant.maxNumRetries, Constant.backoffMultiplier));
        app.getRequestQueue().add(SpecialOrderRequest);
    }

    //加载球队数据
    private void loadTeamData() {
        showLoadingProgressDialog("");

        // The list is emptied before the request, so a failed request leaves it empty.
        teamEntities.clear();

        HashMap<String, String> postparam = new HashMap<String, String>();
        postparam.put("userId", app.getUser_2().getUserId());
        GsonRequest<TeamList> CouPonRequest = new GsonRequest<TeamList>(
                PostHttpUrl.TEAM_LIST_PATH, TeamList.class,
                new Response.Listener<TeamList>() {
                    @Override
                    public void onResponse(TeamList teamList) {
                        dissmissSubmitProgressDialog();

                       if (teamList != null && teamList.getList().size() >= 0) {
                           teamEntities.addAll(teamList.getList());
                           // Picks the last team returned; for example, with three teams the
                           // selection becomes the userTeamId at index 2.
                           if (isDefaultTeam && !isUpdateTeam) {
                               //新增球队默认选择最后一个
                               adapter.setSelectTeamId(teamEntities.get(teamEntities.size() - 1).getUserTeamId());
                           }
                           adapter.notifyDataSetChanged();

                       }

                        // Runs after every successful response, so the list shows the no-team hint
                        // and image whenever nothing was returned.
                        ListviewUtils.setEmptyListView(MyTeamActivity.this, team_lisView,
                                getString(R.string.no_team_hint), R.drawable.no_team);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the progress dialog is closed; no message is shown and the list
                // stays cleared.
                dissmissSubmitProgressDialog();

            }
        }, postparam, null);
        CouPonRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
                Constant.maxNumRetries, Constant.backoffMultiplier));

        app.getRequestQueue().add(CouPonRequest);
    }

    private void initActionBar() {
        navTitleText.setText("我的球队");
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unless the "tim" extra is true, back returns the team whose id matches
                // selectTeamId; if none matches, the screen just finishes.
                if (!getIntent().getBooleanExtra("tim", false)) {
                    for (int i = 0; i < teamEntities.size(); i++) {
                        TeamEntity teamEntity = teamEntities.get(i);
                        if (teamEntity.getUserTeamId().equals(selectTeamId)) {
                            responseActivity(teamEntity);
                            return;
                        }
                    }
                }
                finish();
            }
        });

        next.setVisibility(View.VISIBLE);
        next.setText("新增");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTeamActivity.this, NewAddTeamActivity.class);
                intent.putExtra("isVenue", isVenue);
                intent.putExtra("isAdd", true);
                // Request code 100 marks an add, while editTeam uses 101; onActivityResult reloads
                // the list after either one returns RESULT_OK.
                startActivityForResult(intent, 100);
            }
        });

    }


    // dp 转 px
    private int dp2px(int dp) {
        // The float result is cast to int, so fractional pixels are dropped.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    //    编辑球队
    public void editTeam(TeamEntity teamEntity) {
        Intent intent = new Intent(this, NewAddTeamActivity.class);
        intent.putExtra("isVenue", isVenue);
        intent.putExtra("isAdd", false);
        Bundle bundle = new Bundle();
        bundle.putParcelable("currTeamEntity", teamEntity);
        intent.putExtras(bundle);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes read the same two flags before reloading, so a later loadTeamData
        // still sees the values from the most recent result.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            isDefaultTeam = data.getBooleanExtra("isDefaultTeam", false);
            isUpdateTeam = data.getBooleanExtra("isUpdateTeam", false);
            loadTeamData();
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            isDefaultTeam = data.getBooleanExtra("isDefaultTeam", false);
            isUpdateTeam = data.getBooleanExtra("isUpdateTeam", false);
            loadTeamData();
        }
    }

    /**
     * Any broadcast with the "finish_MyTeamActivity" action closes this screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    public void responseActivity(final TeamEntity teamEntity) {
        // The result is set and the screen finishes 300 ms later on the main thread; the bundle
        // puts the chosen team under "selectTeam".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                Bundle bundle = new Bundle();
                bundle.putParcelable("selectTeam", teamEntity);
                intent.putExtras(bundle);
                finish();
            }
        }, 300);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is updated to highlight the tapped team before the delayed return to the
        // caller.
        TeamEntity teamEntity = teamEntities.get(position);
        adapter.setSelectTeamId(teamEntity.getUserTeamId());
        adapter.notifyDataSetChanged();
        responseActivity(teamEntity);
    }


}
