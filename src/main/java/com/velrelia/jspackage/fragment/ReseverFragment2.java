/*
 * Shows a paged, pull-to-refresh list of battle orders loaded from the server and filtered by the
 * current city, an area, a date range and a venue size. Each of the three filter bars opens a
 * drop-down list. Picking an entry sets the matching request parameter, returns to page 1 and
 * reloads with clearing. The Volley response callbacks fill the shared list_battle that backs
 * ResverAdapter, and post message 5 so the handler ends the refresh animation. onActivityCreated
 * builds the handler, option lists, views and error layout before the first request, because the
 * callbacks use all of them.
 */
package com.velrelia.jspackage.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.activity.ResverDetails;
import com.velrelia.jspackage.adapter.ResverAdapter;
import com.velrelia.jspackage.adapter.VenueSimpleListviewAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.GsonTools;
import com.velrelia.jspackage.customui.CustomLoadingDialog;
import com.velrelia.jspackage.entity.BattleOrders;
import com.velrelia.jspackage.entity.CityList;
import com.velrelia.jspackage.utils.ConfigFileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *        功能：约战的fragment
 */
public class ReseverFragment2 extends MainBaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Inflated once and cached; onCreateView returns the same view when the fragment's view is
     * recreated.
     */
    private View rootview;
    private RelativeLayout aero_layout, day_layout, people_layout;
    private PullToRefreshListView resver_detalis_list;
    private TextView week_text, day_text, time_text;
    private ImageView week_icon, people_icon, time_icon;
    private ResverAdapter adapter;
    /**
     * Day count sent as "dateScope". The default "14" equals the first timeDatatag entry, which
     * matches the label "两周内".
     */
    private String dateScope = "14";
    /**
     * Player-count code from districtDatatag; empty means no size filter.
     */
    private String venueScope = "";
    /**
     * Area name taken straight from adrressData and sent as "area"; empty means all areas of the
     * city.
     */
    private String aero = "";
    /**
     * The same list object is given to ResverAdapter and is only changed in place with clear and
     * addAll, never reassigned, so notifyDataSetChanged is enough to refresh the rows.
     */
    private ArrayList<BattleOrders.Battle> list_battle = new ArrayList<BattleOrders.Battle>();
    private PopupWindow categoryPop;
    /**
     * Display labels for the area popup; it has no tag list because the chosen name itself is
     * sent.
     */
    private List<String> adrressData = new ArrayList<String>();
    private List<String> districtData = new ArrayList<String>();
    private List<String> timeData = new ArrayList<String>();

    /**
     * Index-aligned with districtData: position 2 "五人场" maps to "5", and position 0 maps to "" (no
     * filter).
     */
    private List<String> districtDatatag = new ArrayList<String>();
    /**
     * Index-aligned with timeData: position 3 "三天内" maps to "3".
     */
    private List<String> timeDatatag = new ArrayList<String>();

    private RelativeLayout neterror_layout;
    private ImageView neterror_img;

    private TextView error_tip, netlick_btn;
    /**
     * City the current list was loaded for, set by initAeroData; onResume compares it with the
     * app's current city.
     */
    private String mycity;
    /**
     * True only when onCreateView inflated a fresh view, so setup and the first load run once per
     * inflated view rather than on every view recreation.
     */
    private boolean needLoading = false;
    /**
     * 当前页面
     */
    private int pageIndex = 1;
    /**
     * 网络返回更多信息时 用来判断是刷新数据 还是追加数据
     */
    // 清空列表后重新加载
    final int RECENT_CLEAR = 0;
    // 更新 追加集合
    final int RECENT_ADD = 1;
    /**
     * 服务器一次性每页最多返回的内容
     */
    private int pageSize = 10;
    /**
     * Created lazily and set to null on dismiss, so each startProgressDialog call after a stop
     * creates a new dialog.
     */
    private CustomLoadingDialog progressDialog = null;

    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomLoadingDialog(getActivity());
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.resverlist, container, false);
            needLoading = true;
        } else {
            needLoading = false;
        }

        // A View can have only one parent, and the cached rootview may still be attached to the
        // previous container; adding it again without detaching it would throw.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needLoading) {
            // The handler comes first because both response callbacks post message 5 to it. The
            // error layout is set up before initData because those callbacks change
            // neterror_layout and error_tip.
            initViews$Handler();
            initDistrictData();
            initAeroData();
            initTimeData();
            initViews();
            initErrorlayout();
            initData(RECENT_CLEAR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String currCity = app.getCurrCity();
        // When the user has switched city, initAeroData rebuilds the area list and all three
        // filters go back to their defaults before page 1 reloads. On the first resume nothing
        // reloads, because initAeroData has just stored the same city.
        if (!mycity.equals(currCity)) {
            mycity = currCity;
            initAeroData();
            aero = "";
            dateScope = "14";
            venueScope = "";
            week_text.setText("全部区域");
            day_text.setText("两周内");
            time_text.setText("全部类型");
            pageIndex = 1;
            initData(RECENT_CLEAR);
        }
    }

    /**
     * 功能：初始化控件
     */
    private void initViews() {
        aero_layout = (RelativeLayout) rootview.findViewById(R.id.aero_layout);
        day_layout = (RelativeLayout) rootview.findViewById(R.id.day_layout);
        people_layout = (RelativeLayout) rootview.findViewById(R.id.people_layout);
        resver_detalis_list = (PullToRefreshListView) rootview.findViewById(R.id.resver_detalis_list);
        aero_layout.setOnClickListener(this);
        day_layout.setOnClickListener(this);
        people_layout.setOnClickListener(this);

        week_text = (TextView) rootview.findViewById(R.id.week_text);
        day_text = (TextView) rootview.findViewById(R.id.day_text);
        time_text = (TextView) rootview.findViewById(R.id.time_text);
        week_icon = (ImageView) rootview.findViewById(R.id.week_icon);
        people_icon = (ImageView) rootview.findViewById(R.id.people_icon);
        time_icon = (ImageView) rootview.findViewById(R.id.time_icon);

        adapter = new ResverAdapter(getActivity(), this, list_battle);
        resver_detalis_list.setAdapter(adapter);
        resver_detalis_list.setOnRefreshListener(this);
        // The (false, true) arguments select only the end (footer) loading layout, so the label
        // appears when pulling up to load more.
        resver_detalis_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        resver_detalis_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Bundle bundle = new Bundle();
                // Click positions are offset by one because the pull-to-refresh list's header
                // occupies position 0. Position 1, the first row, maps to list_battle index 0.
                bundle.putSerializable("battle", (Serializable) list_battle.get(arg2 - 1));
                Intent intent = new Intent(getActivity(),
                        ResverDetails.class);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_from_left);
            }
        });

        week_text.setText("全部区域");
        day_text.setText("两周内");
        time_text.setText("全部类型");
    }

    /**
     * 功能：数据初始化 type=0 清空后加载 type=1 追加
     */
    private void initData(int type) {
        // type is RECENT_CLEAR or RECENT_ADD; callers set pageIndex before calling: 1 when
        // clearing, the next page when appending.
        init_lv_battleOrders(type);
    }

    /**
     * 功能：获取约战信息列表
     */
    private void init_lv_battleOrders(final int loadtype) {
        Map<String, String> map = new HashMap<String, String>();
        // All filter fields are sent on every request, so whatever the popups or onResume last set
        // applies to page loads and refreshes alike.
        map.put("city", mycity);
        map.put("area", aero);
        map.put("dateScope", dateScope);
        map.put("venueScope", venueScope);
        map.put("pageNo", pageIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("pageControl", "1");// 是否分页处理
        GsonRequest<BattleOrders> gsonRequst = new GsonRequest<BattleOrders>(PostHttpUrl.POST_GETBATTLEORDERS_URL,
                BattleOrders.class, new Response.Listener<BattleOrders>() {
            @Override
            public void onResponse(BattleOrders battleOrder) {
                neterror_layout.setVisibility(View.GONE);
                stopProgressDialog();
                // Sent on success as on error, so the pull-to-refresh indicator always stops, even
                // when the response holds no rows.
                handler.sendEmptyMessageDelayed(5, 0);
                if (battleOrder != null) {
                    // Clearing mode replaces the rows, and an empty page shows the "no battles"
                    // message via noAct. Append mode adds a non-empty page and ignores an empty
                    // one, leaving the existing rows as they are.
                    if (loadtype == RECENT_CLEAR) {
                        list_battle.clear();
                        if (battleOrder.list != null && battleOrder.list.size() > 0) {
                            list_battle.addAll(battleOrder.list);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                            noAct();
                        }

                    } else if (loadtype == RECENT_ADD) {
                        if (battleOrder.list != null && battleOrder.list.size() > 0) {
                            list_battle.addAll(battleOrder.list);
                            adapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    // A null parsed body is handled like a failure: the rows are cleared and the
                    // error layout is shown with whatever tip text it currently holds.
                    list_battle.clear();
                    adapter.notifyDataSetChanged();
                    neterror_layout.setVisibility(View.VISIBLE);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
                handler.sendEmptyMessageDelayed(5, 0);
                list_battle.clear();
                adapter.notifyDataSetChanged();
                // Restores the network error text and retry button, which noAct may have replaced
                // or hidden.
                error_tip.setText(R.string.neterror_tip);
                netlick_btn.setVisibility(View.VISIBLE);
                neterror_layout.setVisibility(View.VISIBLE);
            }
        }, map, null);
        // Timeout, retry count and backoff come from Constant and are shared with other requests
        // using the same constants.
        gsonRequst.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
        app.getRequestQueue().add(gsonRequst);
    }

    /**
     * 功能：初始化 人数选择列表
     */
    private void initDistrictData() {
        // Labels shown in the player-count popup; position 0 is the "all types" entry.
        districtData = new ArrayList<String>();
        districtData.add("全部类型");
        districtData.add("三人场");
        districtData.add("五人场");
        districtData.add("七人场");
        districtData.add("十一人场");
        districtDatatag.add("");
        districtDatatag.add("3");
        districtDatatag.add("5");
        districtDatatag.add("7");
        districtDatatag.add("11");
    }

    /**
     * 功能：初始化 时间列表
     */
    private void initTimeData() {
        // Labels shown in the date-range popup, from the widest range to the narrowest.
        timeData = new ArrayList<String>();
        timeData.add("两周内");
        timeData.add("十天内");
        timeData.add("七天内");
        timeData.add("三天内");
        timeDatatag.add("14");
        timeDatatag.add("10");
        timeDatatag.add("7");
        timeDatatag.add("3");
    }

    /**
     * 功能：初始化地址列表
     */
    private void initAeroData() {
        // Reads the cached "cityAndarea" JSON from the config file and keeps "全部区域" plus the area
        // names of the entry that matches the current city. If the JSON does not parse,
        // adrressData keeps its old contents. If no city matches, the list stays empty.
        mycity = app.getCurrCity();
        String cityAreaStr = ConfigFileUtils.getConfigInfo(getActivity(), "config", "cityAndarea");
        CityList cityListEntiy = GsonTools.getjson(cityAreaStr, CityList.class);
        if (cityListEntiy != null) {
            adrressData.clear();
            ArrayList<CityList.City> cityData = cityListEntiy.getCityList();
            for (int i = 0; i < cityData.size(); i++) {
                CityList.City tempCity = cityData.get(i);
                if (tempCity.getCityName().equals(mycity)) {
                    adrressData.add("全部区域");
                    adrressData.addAll(tempCity.getAreaName());
                }
            }
        }
    }

    // 点击时出现的pop
    // list type aero地址分类 time时间分类 people人数分类
    private void showCategoryPopupWindow(final List<String> data, final String tag) {
        // A new popup is built on each call, with the full screen width and anchored below
        // aero_layout for all three filters; data supplies the rows and tag selects which field a
        // click changes.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.single_list_category, null);
        ListView rootlist = (ListView) layout.findViewById(R.id.rootlist);
        final VenueSimpleListviewAdapter categoryAdapter = new VenueSimpleListviewAdapter(getActivity(), data);
        rootlist.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int width = mDisplayMetrics.widthPixels;
        categoryPop = new PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        categoryPop.setBackgroundDrawable(new BitmapDrawable());
        categoryPop.setAnimationStyle(R.style.popAnimation);
        categoryPop.showAsDropDown(aero_layout);
        categoryPop.update();
        categoryPop.setOutsideTouchable(true);
        // Any dismissal, whether by a selection, the close icon or a touch outside, resets the
        // highlight of every filter bar.
        categoryPop.setOnDismissListener(new PopDissListener());
        rootlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryPop.dismiss();
                // Position 0 is the default entry of each list, so the fields are reset directly.
                // For "time" this gives "14", the same value timeDatatag[0] would give.
                if (position == 0) {
                    pageIndex = 1;
                    if (tag.equals("aero")) {
                        aero = "";
                        week_text.setText(data.get(position));
                    } else if (tag.equals("time")) {
                        dateScope = "14";
                        day_text.setText(data.get(position));
                    } else if (tag.equals("people")) {
                        venueScope = "";
                        time_text.setText(data.get(position));
                    }
                    initData(RECENT_CLEAR);
                } else {

                    pageIndex = 1;
                    if (tag.equals("aero")) {
                        // Area uses the label itself. Time and people map the same position
                        // through their tag lists; for example, picking "十一人场" at position 4 sets
                        // venueScope to "11".
                        aero = data.get(position);
                        week_text.setText(data.get(position));
                    } else if (tag.equals("time")) {
                        dateScope = timeDatatag.get(position);
                        day_text.setText(data.get(position));
                    } else if (tag.equals("people")) {
                        venueScope = districtDatatag.get(position);
                        time_text.setText(data.get(position));
                    }
                    initData(RECENT_CLEAR);
                }

            }
        });
        ImageView disspop = (ImageView) layout.findViewById(R.id.disspop);
        // Any touch event on the close icon dismisses the popup. Returning false leaves the event
        // unconsumed.
        disspop.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                categoryPop.dismiss();
                return false;
            }
        });

    }

    /**
     * Puts the default text colour and down arrows back on all three filter bars, undoing what
     * onClick set when a popup opened.
     */
    public class PopDissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            week_text.setTextColor(getResources().getColor(R.color.fuzhu));
            day_text.setTextColor(getResources().getColor(R.color.fuzhu));
            time_text.setTextColor(getResources().getColor(R.color.fuzhu));
            week_icon.setImageResource(R.drawable.category_icon_down);
            people_icon.setImageResource(R.drawable.category_icon_down);
            time_icon.setImageResource(R.drawable.category_icon_down);
        }
    }

    /**
     * 网络出错的时候显示
     */
    private void initErrorlayout() {
        neterror_layout = (RelativeLayout) rootview.findViewById(R.id.neterror_layout);
        neterror_img = (ImageView) rootview.findViewById(R.id.neterror_img);
        error_tip = (TextView) rootview.findViewById(R.id.error_tip);
        netlick_btn = (TextView) rootview.findViewById(R.id.netlick_btn);
        error_tip.setText(R.string.neterror_tip);
        netlick_btn.setText(R.string.net_lick);
        netlick_btn.setOnClickListener(this);
    }

    /**
     * 约战列表为空时 显示界面
     */
    private void noAct() {
        // Reuses the network error layout as the empty-list view, with its own text and the retry
        // button hidden.
        if (neterror_layout.getVisibility() == View.GONE) {
            neterror_layout.setVisibility(View.VISIBLE);
        }
        error_tip.setText("此时间段暂无约战");
        netlick_btn.setVisibility(View.GONE);

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling from the top reloads page 1 and replaces the rows. Pulling from the bottom asks
        // for the next page and appends it.
        if (resver_detalis_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            pageIndex = 1;
            init_lv_battleOrders(RECENT_CLEAR);
        } else if (resver_detalis_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            pageIndex += 1;
            init_lv_battleOrders(RECENT_ADD);
        }
    }

    /****
     * 功能：创建handle信息处理的地方
     */
    private void initViews$Handler() {
        // The no-argument Handler binds to the Looper of the thread running onActivityCreated, so
        // handleMessage runs there. Only what == 5 is handled, and it ends the list's refresh
        // state.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 5:
                        resver_detalis_list.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Assigned in initViews$Handler and used by both response callbacks of init_lv_battleOrders.
     */
    Handler handler;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening a popup highlights its bar's text and points an icon up; PopDissListener
            // undoes this for all bars.
            case R.id.aero_layout:
                week_text.setTextColor(getResources().getColor(R.color.cyan_text_color));
                week_icon.setImageResource(R.drawable.category_icon_up);
                showCategoryPopupWindow(adrressData, "aero");
                break;
            case R.id.day_layout:
                day_text.setTextColor(getResources().getColor(R.color.cyan_text_color));
                people_icon.setImageResource(R.drawable.category_icon_up);
                showCategoryPopupWindow(timeData, "time");
                break;
            case R.id.people_layout:
                time_text.setTextColor(getResources().getColor(R.color.cyan_text_color));
                time_icon.setImageResource(R.drawable.category_icon_up);
                showCategoryPopupWindow(districtData, "people");
                break;
            // The retry button shows the loading dialog and reloads page 1 with the current
            // filters; the response callbacks close the dialog.
            case R.id.netlick_btn:
                startProgressDialog();
                pageIndex = 1;
                initData(RECENT_CLEAR);
                break;

            default:
                break;
        }
    }
}
