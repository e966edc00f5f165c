/*
 * Shows a paged, pull-to-refresh list of games fetched from one of two endpoints, chosen by the
 * CityLeague intent extra. setOrderpostParam builds the POST parameters and getGames sends them.
 * The Volley callbacks pass the parsed Game to a Handler: message 0 replaces the list, 1 appends a
 * page and 5 ends the refresh animation. myGame.data is the one list shared with GameAdapter, so
 * each change to it is followed by notifyDataSetChanged. onResume reloads page 1 when the city,
 * the user or Constant.ispay has changed since the last request.
 */
package com.velrelia.jspackage.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.GameAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CustomLoadingDialog;
import com.velrelia.jspackage.entity.Game;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class GamesActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * 当前赛事列表请求页索引 pageIndex
     */
    private int pageIndex = 1;
    /**
     * Never sent: setOrderpostParam puts userId, cityName and the page number into the request, but
     * no page size.
     */
    private int pageSize = 3;
    /**
     * 接口版本号
     */
    private String apiVersion = "1";
    /**
     * 加载进度对话框
     */
    private CustomLoadingDialog progressDialog = null;
    /**
     * Used both by the request callbacks and by GameAdapter, so initViews$Handler must create it
     * before the adapter is constructed.
     */
    private Handler handler;
    private GameAdapter myGameAdapter;
    private PullToRefreshListView games_list;
    /**
     * Its data list is handed to GameAdapter by reference, so it is cleared and refilled in place
     * rather than replaced.
     */
    private Game myGame;
    /**
     * Rebuilt by setOrderpostParam and read by getGames when it builds the request, so the
     * parameters must be set before each getGames call.
     */
    private HashMap<String, String> postOrderParam;
    /**
     * 是否城市联赛
     */
    private boolean CityLeague = false;

    private RelativeLayout neterror_layout;
    private TextView error_tip, netlick_btn;
    private ImageView neterror_img;
    /**
     * Values sent with the last request, which onResume compares with the app's current city and
     * user to decide whether to reload.
     */
    private String myCity, userid;
    public Context mContext;
    /**
     * Screen width in pixels from getResolution, which runs before the adapter that receives it is
     * created.
     */
    float width;

    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.games_list2);

        navLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // The same extra picks the title here and the endpoint in getGames; when it is absent the
        // cooperation list is used.
        CityLeague = getIntent().getBooleanExtra("CityLeague", false);
        if (CityLeague) {
            navTitleText.setText("城市联赛");
        } else {
            navTitleText.setText("合作赛事");
        }
        getResolution();
        // Recorded here so that onResume has a user id to compare against.
        userid = app.getUser_2().getUserId();
        // 对于任何使用到ImageLoader的操作，都需要提前获取一次实例
        imageLoader = ImageLoader.getInstance();
        // 使用ImageLoader加载图片之前需要创建一次配置，也可以加载默认配置
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The placeholder is shown while loading, on failure and for an empty URI; images are
        // cached in memory and on disk and fade in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.picture_default)//
                .showImageOnFail(R.drawable.picture_default)//
                .showImageOnLoading(R.drawable.picture_default)//
                .resetViewBeforeLoading(true)//
                .cacheOnDisc(true)//
                .cacheInMemory(true)//
                .imageScaleType(ImageScaleType.EXACTLY) //
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .displayer(new FadeInBitmapDisplayer(300))//
                .build();//

        mContext = this;
        myGame = new Game();
        // The handler and the error views are used by the adapter and by the request callbacks, so
        // they are set up before either exists.
        initViews$Handler();
        initErrorlayout();
        games_list = (PullToRefreshListView) findViewById(R.id.games_list);
        games_list.setShowIndicator(false);
        myGameAdapter = new GameAdapter(this, this, myGame.data, handler, imageLoader, options, width);
        games_list.setAdapter(myGameAdapter);

        games_list.setOnRefreshListener(this);

        // 上拉加载更多时的提示
        games_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");

        games_list.setOnItemClickListener(this);

        // Loads page 1 with tag 0, so the response replaces the still-empty list.
        setOrderpostParam(pageIndex);

        getGames(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        String newuserID = app.getUser_2().getUserId();
        String currCity = app.getCurrCity();
        // A city change counts only when both the stored city and the current city are non-empty,
        // while a user change or the ispay flag alone is enough. The flag is cleared so that one
        // payment triggers one reload.
        if ((!TextUtils.isEmpty(currCity) && !TextUtils.isEmpty(myCity) && !myCity.equals(currCity)) || !userid.equals(newuserID)
                || com.velrelia.jspackage.app.Constant.ispay) {
            com.velrelia.jspackage.app.Constant.ispay = false;
            pageIndex = 1;
            myCity = currCity;
            userid = newuserID;
            verifyUserState();
        }
    }

    private void getResolution() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);// 在这里取得的宽度和高度是不包括虚拟按键栏所占的位置的
        width = dm.widthPixels;
    }

    private void initErrorlayout() {
        neterror_layout = (RelativeLayout) findViewById(R.id.neterror_layout);
        neterror_img = (ImageView) findViewById(R.id.neterror_img);
        error_tip = (TextView) findViewById(R.id.error_tip);
        netlick_btn = (TextView) findViewById(R.id.netlick_btn);
        error_tip.setText(R.string.neterror_tip);
        netlick_btn.setText(R.string.net_lick);
        netlick_btn.setOnClickListener(this);
    }

    /**
     * Reuses the error layout as an empty-state view: it swaps in the no-activity image and text
     * and hides the retry button.
     */
    private void noAct() {
        if (neterror_layout.getVisibility() == View.GONE) {
            neterror_layout.setVisibility(View.VISIBLE);
        }
        neterror_img.setImageResource(R.drawable.no_act);
        error_tip.setText(R.string.no_act);
        netlick_btn.setVisibility(View.GONE);
    }

    /**
     * 设置请求赛事列表参数
     *
     * @param pageIndex 请求页
     */
    public void setOrderpostParam(int pageIndex) {
        // A new map is made each time, so a request already queued with the previous map is not
        // changed by it.
        postOrderParam = new HashMap<String, String>();
        // Also refreshes userid and myCity from app, which keeps the comparison in onResume in
        // step with what was sent.
        userid = app.getUser_2().getUserId();
        myCity = app.getCurrCity();
        postOrderParam.put("userId", userid);
        postOrderParam.put("cityName", myCity);
        postOrderParam.put("pageNo", String.valueOf(pageIndex));
    }

    public void updateCity(String city) {
        startProgressDialog();
        myCity = city;
        pageIndex = 1;
        setOrderpostParam(pageIndex);
        getGames(0);
    }

    private void verifyUserState() {

        startProgressDialog();
        setOrderpostParam(pageIndex);
        getGames(0);
    }

    /**
     * whatTag is only echoed back as the Handler message: 0 replaces the list and 1 appends to it.
     * For example, a pull from the end while on page 2 sends pageNo 3 with tag 1.
     */
    public void getGames(final int whatTag) {
        String Post_Http_Url = "";
        if (CityLeague) {
            Post_Http_Url = PostHttpUrl.POST_GAMELIST_URL;
        } else {
            Post_Http_Url = PostHttpUrl.POST_COOPERATION_LIST_URL;
        }
        GsonRequest<Game> myRequest = new GsonRequest<Game>(Post_Http_Url, Game.class, new Response.Listener<Game>() {
            @Override
            public void onResponse(Game response) {
                // Message 5 is posted 500 ms later on both success and failure, so the
                // pull-to-refresh indicator is stopped either way.
                handler.sendEmptyMessageDelayed(5, 500);
                neterror_layout.setVisibility(View.GONE);
                if (response != null) {
                    String status = response.status;
                    // Only status "1" is treated as success; any other status, or a null response,
                    // goes through loadError.
                    if (Integer.parseInt(status) == 1) {
                        Message msg = handler.obtainMessage();
                        msg.what = whatTag;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    } else {
                        loadError(whatTag);
                    }
                } else {
                    loadError(whatTag);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessageDelayed(5, 500);
                loadError(whatTag);
            }
        }, postOrderParam, null);
        // Timeout, retry count and backoff come from Constant.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
        app.getRequestQueue().add(myRequest);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CompetitionMainActivity.class);
        // Subtracts one so that list position 1 maps to item 0 of the game list.
        intent.putExtra("bean", myGame.data.get(position - 1));
        startActivity(intent);
    }

    /**
     * 初始化Handler
     */
    private void initViews$Handler() {
        // Created on the main thread in onCreate, so handleMessage runs there and may update views
        // and the adapter.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {// 首次加载，更新界面
                        stopProgressDialog();
                        // The list is cleared before the response is checked, so an empty first
                        // page leaves the list empty and shows the no-activity view.
                        Game newgame = (Game) msg.obj;
                        List<Game.GameItem> items = newgame.data;
                        myGame.data.clear();
                        if (newgame != null && newgame.data != null && newgame.data.size() > 0) {
                            myGame.data.addAll(items);
                            myGameAdapter.notifyDataSetChanged();
                        } else {
                            myGameAdapter.notifyDataSetChanged();
                            noAct();
                        }
                        break;
                    }
                    case 1:// 更新界面1
                        stopProgressDialog();
                        // Appends to what is already shown; an empty page adds nothing and leaves
                        // pageIndex where onRefresh moved it.
                        Game newgame = (Game) msg.obj;
                        List<Game.GameItem> items = newgame.data;
                        if (newgame != null && newgame.data != null && newgame.data.size() > 0) {
                            myGame.data.addAll(items);
                        }
                        myGameAdapter.notifyDataSetChanged();
                        break;
                    case 5:// 加载列表完毕
                        games_list.onRefreshComplete();
                        break;
                }
            }
        };
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The cast expects the clicked view's tag to hold the GameItem of its row;
            // showTabIndex picks the tab to open: 4 for notice, 3 for rank and 2 for registration.
            case R.id.notice_layout: {// 公告
                Game.GameItem bean = (Game.GameItem) v.getTag();
                Intent intent = new Intent(this, CompetitionMainActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("showTabIndex", 4);
                startActivity(intent);
            }
            break;

            case R.id.rank_layout: {// 排名
                Game.GameItem bean = (Game.GameItem) v.getTag();
                Intent intent = new Intent(this, CompetitionMainActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("showTabIndex", 3);
                startActivity(intent);
            }
            break;
            case R.id.registration_layout: {// 报名
                Game.GameItem bean = (Game.GameItem) v.getTag();
                Intent intent = new Intent(this, CompetitionMainActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("showTabIndex", 2);
                startActivity(intent);
            }
            break;
            case R.id.netlick_btn:
                // The retry button in the error layout reloads from page 1.
                startProgressDialog();
                pageIndex = 1;
                setOrderpostParam(pageIndex);
                getGames(0);
                break;
        }
    }

    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (games_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            pageIndex = 1;
            setOrderpostParam(pageIndex);
            getGames(0);
        } else if (games_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            // The increment happens before the request, so from page 1 this asks for pageNo 2 and
            // appends it with tag 1.
            pageIndex++;// 分页处理
            setOrderpostParam(pageIndex);
            getGames(1);
        }
    }

    private void startProgressDialog() {
        // Created lazily and set to null on dismiss, so each start that follows a stop builds a
        // new dialog.
        if (progressDialog == null) {
            progressDialog = new CustomLoadingDialog(GamesActivity.this);
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void loadError(int fag) {
        // Empties the list and shows the network-error layout for either tag; the retry button in
        // that layout reloads page 1.
        myGame.data.clear();
        myGameAdapter.notifyDataSetChanged();
        neterror_layout.setVisibility(View.VISIBLE);
        stopProgressDialog();
    }

    public interface MatchFragmentCallBackProtocal {
        public void onMatchFragmentCallBack(int whichTag);
    }
}
