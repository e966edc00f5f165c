/*
 * Collects one of eight kinds of pending order from the launching intent, shows its price and a
 * list of payment channels, and once the user taps a channel posts that order to the server on a
 * worker thread. The main-thread handler parses the reply and either passes it to the Allinpay
 * assistant (channel 4) or starts the app's WXPayEntryActivity with it; both report back through
 * onActivityResult. WeChat results can also arrive by broadcast, and Alipay results through
 * mHandler. Every success path ends in startToActivity, which picks a details screen by payType,
 * and every failure path ends in sendErrorHandle. payType is set once in onCreate and drives every
 * branch, so it must be one of the eight strings tested there.
 */
package com.velrelia.jspackage.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.allinpay.appayassistex.APPayAssistEx;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.SDKPayListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.HttpUtil;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.entity.BatchServiceOrderPay;
import com.velrelia.jspackage.entity.GamePay;
import com.velrelia.jspackage.entity.PayOrderInfo;
import com.velrelia.jspackage.entity.PayRecruit;
import com.velrelia.jspackage.entity.PayWay;
import com.velrelia.jspackage.entity.Trys;
import com.velrelia.jspackage.utils.APPayJsonUtils;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.BroadCastUtils;
import com.velrelia.jspackage.utils.FangyuanNetworkTool;
import com.velrelia.jspackage.utils.NoDoubleItemClickListener;
import com.velrelia.jspackage.utils.PayResult;
import com.velrelia.jspackage.utils.Unitl;
import com.velrelia.jspackage.utils.ZBLog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 支付界面
 */
public class SDKPayActivity extends BaseActivity implements NoDoubleItemClickListener.ItemClickListener,
        View.OnClickListener {
    protected static final String TAG = "SDKPayActivity";
    /**
     * Tags the result of WXPayEntryActivity in onActivityResult; that method checks
     * APPayAssistEx.REQUESTCODE first, so the two codes must differ.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    private ListView pay_listview;
    private List<PayWay> payWays;
    /**
     * Stays -1 until a channel is tapped, then holds the parsed channel code; the server-reply
     * handler reads it to choose between the Allinpay assistant (4) and WXPayEntryActivity (any
     * other value).
     */
    private int currChannel = -1;
    /**
     * Only displayed; it defaults to 0 when the intent carries no needPrice extra.
     */
    private double needPrice;
    private TextView needPrice_text;
    private SDKPayListAdapter adapter;
    /**
     * Footer row of the list; tapping its shrink_layout expands the list from one channel to four.
     */
    private View shrinkView;
    private LinearLayout shrink_layout;
    /**
     * Built during field initialisation, before onCreate runs, with this activity as the context.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    PayReq req;
    /**
     * Filled from intent JSON for INSURANCE, TIM and TIMTICKET, then changed in place (payChannel,
     * paySource, apiVersion) and sent whole as the request body.
     */
    Map<String, String> infoMap;
    /**
     * Taken from the "data" field of the server's order reply.
     */
    String orderId;
    private String payType;//支付类型
    private PayOrderInfo orderPay;
    private PayRecruit payRecruit;//招聘
    private GamePay currGamePay;
    /**
     * Taken from the server reply's "order_no"; while it stays empty, startToActivity skips
     * navigation for INSURANCE, YUE, QIANGDAN and TIM.
     */
    private String BxOrderId = "";
    private Trys trys;
    private BatchServiceOrderPay batchService;
    private Thread payThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdkpay);
        initActionbar();
        // Registered first so a WeChat result broadcast can reach this screen at any time while it
        // lives; onDestroy unregisters it.
        BroadCastUtils.registerMyReceiver(this, "com.velrelia.jspackage.WEIXIN_PAY_SUCCESS", myReceiver);
        // payType must be present, because equals is called on it here and in every later branch.
        payType = getIntent().getStringExtra("payType");
        needPrice = getIntent().getDoubleExtra("needPrice", 0);
        // Each branch reads only the extra for its own order kind; any other payType leaves all
        // order objects null, and a later channel tap then matches no branch and sends nothing.
        if (payType.equals("venue_pay")) {
            orderPay = (PayOrderInfo) getIntent().getExtras().getParcelable("orderPay");
        } else if (payType.equals("game_pay")) {
            currGamePay = (GamePay) getIntent().getExtras().getSerializable("currGamePay");
        } else if (payType.equals("recruit_pay")) {
            payRecruit = getIntent().getExtras().getParcelable("payRecruit");
        } else if (payType.equals("INSURANCE")) {
            String str = getIntent().getStringExtra("insurance");
            Gson gson = new Gson();
            // Parses a flat JSON object of string pairs into a map that later pay methods change
            // in place.
            infoMap = gson.fromJson(str, new TypeToken<Map<String, String>>() {
            }.getType());
        } else if (payType.equals("YUE")) {
            trys = (Trys) getIntent().getExtras().getSerializable("trys");
        } else if (payType.equals("QIANGDAN")) {
            batchService = (BatchServiceOrderPay) getIntent().getExtras().getSerializable("batchService");
        } else if (payType.equals("TIM")) {
            String str = getIntent().getStringExtra("tim");
            Gson gson = new Gson();
            infoMap = gson.fromJson(str, new TypeToken<Map<String, String>>() {
            }.getType());
        } else if (payType.equals("TIMTICKET")) {
            String str = getIntent().getStringExtra("timticket");
            Gson gson = new Gson();
            infoMap = gson.fromJson(str, new TypeToken<Map<String, String>>() {
            }.getType());
        }

        needPrice_text = (TextView) findViewById(R.id.needPrice_text);
        // The double is concatenated with its default text form, so 12.5 shows as ￥12.5 and 20
        // shows as ￥20.0.
        needPrice_text.setText("￥" + needPrice);
        pay_listview = (ListView) findViewById(R.id.pay_listview);
        // Inflated with no parent and not attached, because the ListView attaches it as a footer.
        shrinkView = LayoutInflater.from(this).inflate(R.layout.pay_channel_shrink_layout, null, false);
        shrink_layout = (LinearLayout) shrinkView.findViewById(R.id.shrink_layout);
        payWays = new ArrayList<PayWay>();
        // Starts in the collapsed state, where only the first channel is listed.
        initPayChanleData(true);
        adapter = new SDKPayListAdapter(this, payWays);
        //添加到尾部
        pay_listview.addFooterView(shrinkView);
        pay_listview.setAdapter(adapter);
        // The wrapper receives this activity as its callback, so taps land in onNoDoubleClick.
        pay_listview.setOnItemClickListener(new NoDoubleItemClickListener(this));
        shrink_layout.setOnClickListener(this);
    }

    //初始化支付渠道
    private void initPayChanleData(boolean isSinge) {
        // Clearing first lets this run again when the list expands without duplicating entries;
        // payWays is the adapter's list, so callers must notify the adapter afterwards.
        payWays.clear();
        if (isSinge) {
            payWays.add(new PayWay("支付宝", false, "1"));
        } else {
            // Display order differs from channel-code order (1, 3, 2, 4), so a list position is
            // not a channel code; onNoDoubleClick always reads the code from the PayWay.
            payWays.add(new PayWay("支付宝", false, "1"));
            payWays.add(new PayWay("微信支付", false, "3"));
            payWays.add(new PayWay("银联支付", false, "2"));
            payWays.add(new PayWay("通联支付", false, "4"));
        }
    }

    private void initActionbar() {
        // navTitleText, navLeftBtn and next come from BaseActivity.
        navTitleText.setText("收银台");
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        next.setVisibility(View.VISIBLE);
        next.setText("支付帮助");
        // The next button is handled in onClick, where it opens PayProblemActivity.
        next.setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(AdapterView<?> parent, View view, int position,
                                long id) {
        // Position indexes payWays, so the code comes from the tapped entry; for example, tapping
        // the second row of the expanded list gives "3", which parses to 3.
        currChannel = Integer.parseInt(payWays.get(position).getChannelCode());
        // Code 3 is the entry labelled as WeChat Pay; when the com.tencent.mm package is not
        // installed, only an alert is shown and no order is posted.
        if (currChannel == 3 && !Unitl.isInstalled(this, "com.tencent.mm")) {
            AppMsgUtils.showAlert(SDKPayActivity.this, "您还没有安装微信，请选择其他支付渠道");
        } else {
            // Each branch writes the chosen code into its order object and then builds that kind's
            // request; YUE and QIANGDAN store the code as an Integer, the others as text.
            if (payType.equals("venue_pay")) {
                orderPay.setPayChannel(payWays.get(position).getChannelCode());
                onPayVenue();
            } else if (payType.equals("game_pay")) {
                currGamePay.setPayChanel(payWays.get(position).getChannelCode());
                onPayGame();
            } else if (payType.equals("recruit_pay")) {
                payRecruit.setPayChannel(payWays.get(position).getChannelCode());
                onPayRecruit();
            } else if (payType.equals("INSURANCE")) {
                infoMap.put("payChannel", payWays.get(position).getChannelCode());
                onPayInsurance();
            } else if (payType.equals("YUE")) {//约教
                trys.setPayChannel(Integer.valueOf(payWays.get(position).getChannelCode()));
                onTyrs();
            } else if (payType.equals("QIANGDAN")) {//约管家
                batchService.setPayChannel(Integer.valueOf(payWays.get(position).getChannelCode()));
                onBatchService();
            } else if (payType.equals("TIM")) {//三角战
                infoMap.put("payChannel", payWays.get(position).getChannelCode());
                onPayTIM();
            } else if (payType.equals("TIMTICKET")) {//三角战赛事服务套票
                infoMap.put("payChannel", payWays.get(position).getChannelCode());
                onPayTIMTICKET();
            }
        }
    }

    //场地支付请求数据
    private void onPayVenue() {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String test = gson.toJson(orderPay);
        HashMap<String, String> mPayMap = new HashMap<String, String>();
        mPayMap.put("jsonParam", test);
        // The whole order goes as one JSON string under jsonParam, with the user token beside it.
        mPayMap.put("token", app.getUser_2().getToken());
        payOrderBySDK(HttpUtil.getRequestData1(mPayMap),
                PostHttpUrl.NEW_PAY_URL);
    }

    //保险支付请求数据
    private void onPayInsurance() {
        // paySource "2" is sent by every builder here; payChannelType is removed before sending.
        // The three map-based methods differ only in their target URL.
        infoMap.put("paySource", "2");
        infoMap.put("apiVersion", Constant.api_version);
        infoMap.remove("payChannelType");
        payOrderBySDK(HttpUtil.getRequestData2(infoMap), PostHttpUrl.insurancePay);
    }

    //tim支付
    private void onPayTIM() {
        infoMap.put("paySource", "2");
        infoMap.put("apiVersion", Constant.api_version);
        infoMap.remove("payChannelType");
        payOrderBySDK(HttpUtil.getRequestData2(infoMap), PostHttpUrl.lorvorix_tim_pay);
    }

    //tim套票支付
    private void onPayTIMTICKET() {
        infoMap.put("paySource", "2");
        infoMap.put("apiVersion", Constant.api_version);
        infoMap.remove("payChannelType");
        payOrderBySDK(HttpUtil.getRequestData2(infoMap), PostHttpUrl.lorvorix_tim_union_pay);
    }

    //约教支付
    private void onTyrs() {
        HashMap<String, String> mPayMap = new HashMap<String, String>();
        mPayMap.put("startDate", trys.getStartDate());
        mPayMap.put("startTime", trys.getStartTime());
        mPayMap.put("endDate", trys.getEndDate());
        mPayMap.put("endTime", trys.getEndTime());
        mPayMap.put("totalPrice", trys.getTotalPrice());
        // Concatenating with "" turns numeric values into decimal text, so pay channel 3 is sent
        // as "3".
        mPayMap.put("payChannel", trys.getPayChannel() + "");
        mPayMap.put("lkb", trys.getLkb() + "");
        mPayMap.put("userId", trys.getUserId());
        mPayMap.put("paySource", "2");
        mPayMap.put("apiVersion", trys.getApiVersion());
        mPayMap.put("couponCode", trys.getCouponCode() + "");
        mPayMap.put("returnUrl", trys.getReturnUrl());
        mPayMap.put("tusrId", trys.getTusrId() + "");
        mPayMap.put("venueId", trys.getVenueId() + "");
        mPayMap.put("otherReq", trys.getOtherReq());
        mPayMap.put("userName", trys.getUserName());
        mPayMap.put("cost", trys.getCost());
        payOrderBySDK(HttpUtil.getRequestData1(mPayMap), PostHttpUrl.payMoney);
    }

    //约管家支付
    private void onBatchService() {
        HashMap<String, String> mPayMap = new HashMap<String, String>();
        mPayMap.put("startDate", batchService.getStartDate());
        mPayMap.put("startTime", batchService.getStartTime());
        mPayMap.put("endDate", batchService.getEndDate());
        mPayMap.put("endTime", batchService.getEndTime());
        // Numeric and boxed values become text here the same way; the rest are passed through as
        // the entity returns them.
        mPayMap.put("singleServicePrice", batchService.getSingleServicePrice() + "");
        mPayMap.put("payChannel", batchService.getPayChannel() + "");
        mPayMap.put("lkb", batchService.getLkb() + "");
        mPayMap.put("userId", batchService.getUserId() + "");
        mPayMap.put("paySource", "2");
        mPayMap.put("apiVersion", batchService.getApiVersion());
        mPayMap.put("returnUrl", batchService.getReturnUrl());
        mPayMap.put("venueId", batchService.getVenueId() + "");
        mPayMap.put("otherReq", batchService.getOtherReq());
        mPayMap.put("userName", batchService.getUserName());
        mPayMap.put("dateCount", batchService.getDateCount());
        mPayMap.put("rolesType", batchService.getRolesType());
        mPayMap.put("serviceCity", batchService.getServiceCity());
        mPayMap.put("hour", batchService.getHour() + "");
        payOrderBySDK(HttpUtil.getRequestData1(mPayMap), PostHttpUrl.batchServiceOrderPay);
    }

    //比赛支付请求数据
    private void onPayGame() {
        HashMap<String, String> mPayMap = new HashMap<String, String>();
        mPayMap.put("userId", currGamePay.getUserid());
        mPayMap.put("activeId", currGamePay.getActivityId());
        mPayMap.put("teamName", currGamePay.getTeamName());
        mPayMap.put("contact", currGamePay.getName());
        mPayMap.put("phone", currGamePay.getPhone());
        /***对战队头像做处理 */
        if (!TextUtils.isEmpty(currGamePay.getTeamCustomPic())) {
            mPayMap.put("teamCustomPic", currGamePay.getTeamCustomPic());
            mPayMap.put("teamIcon", "");
        } else {
            mPayMap.put("teamCustomPic", "");
            mPayMap.put("teamIcon", currGamePay.getTeamIcon());
        }
        /***对战头像end*/
        mPayMap.put("goods", new Gson().toJson(currGamePay.getGoodsList()));
        mPayMap.put("paySource", currGamePay.getPaySource());
        mPayMap.put("payChannel", currGamePay.getPayChanel());
        mPayMap.put("orderFee", currGamePay.getOrderFee());
        mPayMap.put("lkb", currGamePay.getLkbNum());
        mPayMap.put("apiVersion", currGamePay.getApiVersion());
        mPayMap.put("totalPrice", currGamePay.getTotalPrice() + "");
        // The user token goes with the order, as it does for venue and recruit payments.
        mPayMap.put("token", app.getUser_2().getToken());
        payOrderBySDK(HttpUtil.getRequestData1(mPayMap), PostHttpUrl.pay_money);
    }

    //招聘支付请求数据
    private void onPayRecruit() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("recruitId", payRecruit.getRecruitId());
        paramMap.put("userId", payRecruit.getUserId());
        paramMap.put("token", app.getUser_2().getToken());
        paramMap.put("nickName", payRecruit.getNickName());
        paramMap.put("num", payRecruit.getNum() + "");
        paramMap.put("couponCode", payRecruit.getCouponCode());
        paramMap.put("lkb", payRecruit.getLkb());
        paramMap.put("payChannel", payRecruit.getPayChannel());
        paramMap.put("paySource", payRecruit.getPaySource());
        paramMap.put("apiVersion", payRecruit.getApiVersion());
        payOrderBySDK(HttpUtil.getRequestData1(paramMap), PostHttpUrl.RECRUIT_PAY_URL);
    }

    /***
     * 请求删除当前用户的场地销售信息
     */
    public void onDeleteVenueFieldSale() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", app.getUser_2().getUserId());
        // Builds a full request URL carrying the user id; a StringRequest built from just a URL is
        // sent as a GET.
        String url = HttpUtil.getRequestData(paramMap, "utf-8", PostHttpUrl.DELETE_VENUE_FIELDSALE);
        ZBLog.e(TAG, "url = " + url);
        StringRequest mStringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is only logged, and the error listener does nothing, so this
                        // request never changes what the user sees.
                        ZBLog.e(TAG, "response = " + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // sendErrorHandle calls this on every failure path, whatever the payType.
        app.getRequestQueue().add(mStringRequest);
    }

    //支付下单结果处理
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1: {
                    String response = (String) msg.obj;
                    dissmissSubmitProgressDialog();
                    // A reply that is exactly the text "401" means an expired login; the user is
                    // logged out and no payment starts.
                    if (response.equals("401")) {
                        loginOut("您的登录信息已过期", 5);
                        return;
                    }
                    // A non-empty status with a message stops the flow and shows that message; a
                    // status without a message falls through to launching payment.
                    try {
                        JSONObject resultJson = new JSONObject(response);
                        if (resultJson.has("status")) {
                            String status = resultJson.getString("status");
                            if (!TextUtils.isEmpty(status)) {
                                if (resultJson.has("message")) {
                                    String message = resultJson.getString("message");
                                    sendErrorHandle(message);
                                    return;
                                }
                            }
                        }
                        if (resultJson.has("order_no")) {
                            BxOrderId = resultJson.getString("order_no");
                        }
                        if (resultJson.has("data")) {
                            orderId = resultJson.getString("data");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Channel 4 parses the reply again and turns it into the assistant's request
                    // string with APPayJsonUtils.randomPaa.
                    if (currChannel == 4) {
                        try {
                            JSONObject resultJson = new JSONObject(response);
                            String str = APPayJsonUtils.randomPaa(resultJson).toString();
                            ZBLog.e(TAG, "通联str = " + str);
                            // "00" 为生产模式，与服务器端环境对应
                            APPayAssistEx.startPay(SDKPayActivity.this, str, "00");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Every other channel, including codes 1, 2 and 3, starts
                        // WXPayEntryActivity inside this package with the raw reply under the
                        // charge extra key; its result comes back with REQUEST_CODE_PAYMENT.
                        Intent intent = new Intent();
                        String packageName = getPackageName();
                        ComponentName componentName = new ComponentName(
                                packageName, packageName
                                + ".wxapi.WXPayEntryActivity");
                        intent.setComponent(componentName);
                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", response);
                        startActivityForResult(intent, REQUEST_CODE_PAYMENT);

                    }
                }
                break;
                case -1:
                    // Both cases dismiss the progress dialog that payOrderBySDK opened.
                    dissmissSubmitProgressDialog();
                    AppMsgUtils.showInfo(SDKPayActivity.this, "请求支付出错,请稍后再试！ ");
                    break;
            }
        }
    };

    private void payOrderBySDK(final List<NameValuePair> valueParams, final String url) {
        ZBLog.e(TAG, "url = " + url);
        // The dialog stays up until handler receives case 1 or -1.
        showSubmitProgressDialog();
        // The network call blocks, so it runs on a new thread, and results reach the UI only
        // through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = null;
                    // Copies the caller's pairs into a fresh list before posting.
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    for (NameValuePair item : valueParams) {
                        params.add(item);
                    }
                    ZBLog.e("jsonParams", "params count: " + params.size());
                    response = FangyuanNetworkTool.doPost(params, url);
                    // Nothing is posted once the activity is finishing, so a reply that arrives
                    // after the user left is dropped.
                    if (!SDKPayActivity.this.isFinishing()) {
                        if (!TextUtils.isEmpty(response)) {
                            Message msg = new Message();
                            msg.obj = response;
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else {
                            // An empty or null reply counts as a failed request, the same as an
                            // exception.
                            handler.sendEmptyMessage(-1);
                        }
                    }
                } catch (Exception e) {
                    if (!SDKPayActivity.this.isFinishing()) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(-1);
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (APPayAssistEx.REQUESTCODE == requestCode) {// 通联支付返回结果
            // A null result intent from the Allinpay assistant is ignored entirely, with no
            // success or failure shown.
            if (data != null) {
                String payRes = null;
                String payAmount = null;
                String payTime = null;
                try {
                    // If the result JSON is missing or broken, payRes stays null and the failure
                    // branch runs.
                    JSONObject resultJson = new JSONObject(data.getExtras().getString("result"));
                    payRes = resultJson.getString("allinpay_pay_res");
                    payAmount = resultJson.getString("payAmount");
                    payTime = resultJson.getString("payTime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the exact value allinpay_pay_success counts as paid.
                if (payRes != null && payRes.equals("allinpay_pay_success")) {// 支付成功
                    startToActivity(true);
                } else { // 支付失败
                    sendErrorHandle("支付失败");
                }
                ZBLog.e("payResult", "payRes: " + payRes + "  payAmount: " + payAmount + "  payTime: " + payTime);
            }
        } else if (requestCode == REQUEST_CODE_PAYMENT) {
            // Results other than RESULT_OK, such as a cancel, are ignored with no message.
            if (resultCode == Activity.RESULT_OK) {
                // 处理返回值，"success" 为支付成功
                String result = data.getExtras().getString("pay_result");
                ZBLog.e(TAG, "result = " + result);
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
                ZBLog.e(TAG, "errorMsg = " + errorMsg);
                ZBLog.e(TAG, "extraMsg = " + extraMsg);
                // Any pay_result other than "success" counts as a failure.
                if (result.equals("success")) {
                    startToActivity(true);
                } else {
                    sendErrorHandle("支付失败！");
                }
            }
        }

        // Passed on to the parent for every request code, including the two handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 错误提示
    Handler payErrorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message text is shown in a dismissable single-button dialog.
            if (msg == null)
                return;
            String message = (String) msg.obj;
            // customDialog is a BaseActivity field; each error replaces it, and the button
            // dismisses whichever dialog is current.
            customDialog = new CustomDialog(SDKPayActivity.this, message, "确定",
                    new CustomDialog.ConfirmDialogListener() {
                        @Override
                        public void onDialogClick(View v) {
                            customDialog.dismiss();
                        }
                    });
            customDialog.setCancelable(true);
            customDialog.show();
        }
    };

    public void sendErrorHandle(String errorMessage) {
        // A failure always first fires the venue-field-sale delete request, then shows the dialog.
        onDeleteVenueFieldSale();
        String message = errorMessage;
        Message errormsg = payErrorHandler.obtainMessage();
        errormsg.obj = message;
        // The dialog is posted 200 ms later rather than shown at once.
        payErrorHandler.sendMessageDelayed(errormsg, 200);
    }

    public void startToActivity(boolean isShow) {
        if (isShow) {
            // Passing false skips the alert and keeps only the delayed navigation.
            AppMsgUtils.showAlert(this, "支付成功！");
        }
        // Navigation runs 500 ms after the alert, on a Handler bound to the calling thread, so
        // this must be called from a thread with a Looper; every caller here is on the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every branch calls app.leqiExit, but venue_pay and INSURANCE call it after
                // starting the next screen while game_pay, recruit_pay, TIM and TIMTICKET call it
                // before.
                if (payType.equals("venue_pay")) {
                    Intent intentmatch = new Intent(SDKPayActivity.this, OrderDetails.class);
                    intentmatch.putExtra("forPay", true);
                    startActivity(intentmatch);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                    app.leqiExit();
                } else if (payType.equals("game_pay")) {
                    app.leqiExit();
                    Intent intent = new Intent(SDKPayActivity.this, GameOrderDetailsActivity.class);
                    // The game details screen gets the server's order_no, which may still be empty
                    // if the reply had none.
                    intent.putExtra("orderId", BxOrderId);
                    intent.putExtra("isPay", true);
                    startActivity(intent);
                } else if (payType.equals("recruit_pay")) {
                    app.leqiExit();
                    // Recruit payments open no screen; they send the ORDER_INDEX broadcast with
                    // the value 5.
                    BroadCastUtils.sendMyBroadCast2(SDKPayActivity.this,
                            "com.velrelia.jspackage.ORDER_INDEX",
                            5);
                } else if (payType.equals("INSURANCE")) {
                    // With no order_no from the server, nothing happens here and this screen stays
                    // open.
                    if (!TextUtils.isEmpty(BxOrderId)) {
                        Intent intent = new Intent(SDKPayActivity.this, BaoxianDetailActivity.class);
                        intent.putExtra("needShareButton", "1");
                        intent.putExtra("needBackButton", "1");
                        intent.putExtra("title", "保险详情");
                        // The details URL and the share URL are the same address, with the order
                        // number as a query parameter.
                        intent.putExtra("url", PostHttpUrl.insureContentDetail + "?orderId=" + BxOrderId);
                        intent.putExtra("shareUrl", PostHttpUrl.insureContentDetail
                                + "?orderId=" + BxOrderId);
                        intent.putExtra("ispay", "1");
                        startActivity(intent);
                        app.leqiExit();
                    }
                } else if (payType.equals("YUE")) {//约教详情
                    if (!TextUtils.isEmpty(BxOrderId)) {
                        Intent intent = new Intent(SDKPayActivity.this, BaoxianDetailActivity.class);
                        intent.putExtra("needShareButton", "0");
                        intent.putExtra("needBackButton", "1");
                        intent.putExtra("title", "约详情");
                        intent.putExtra("url", PostHttpUrl.nav_trystOrderInfo
                                + "?tsoId=" + BxOrderId);
                        intent.putExtra("shareUrl", PostHttpUrl.nav_trystOrderInfo + "?tsoId=" + BxOrderId);
                        intent.putExtra("ispay", "2");
                        startActivity(intent);
                        app.leqiExit();
                    }
                } else if (payType.equals("QIANGDAN")) {//约管家
                    if (!TextUtils.isEmpty(BxOrderId)) {
                        Intent intent = new Intent(SDKPayActivity.this, BaoxianDetailActivity.class);
                        intent.putExtra("needShareButton", "0");
                        intent.putExtra("needBackButton", "1");
                        intent.putExtra("title", "约详情");
                        intent.putExtra("url", PostHttpUrl.nav_enrollList
                                + "?bsoId=" + BxOrderId);
                        intent.putExtra("shareUrl", PostHttpUrl.nav_enrollList + "?bsoId=" + BxOrderId);
                        startActivity(intent);
                        app.leqiExit();
                    }
                } else if (payType.equals("TIM")) {//三角战
                    if (!TextUtils.isEmpty(BxOrderId)) {
                        app.leqiExit();
                        Intent intent = new Intent(SDKPayActivity.this, BaoxianDetailActivity.class);
                        intent.putExtra("needShareButton", "0");
                        intent.putExtra("needBackButton", "1");
                        intent.putExtra("title", "三角赛订单详情");
                        intent.putExtra("url", PostHttpUrl.nav_timMatchContentDetail
                                + "?orderId=" + BxOrderId);
                        intent.putExtra("shareUrl", PostHttpUrl.nav_timMatchContentDetail
                                + "?orderId=" + BxOrderId);
                        startActivity(intent);
                    }
                } else if (payType.equals("TIMTICKET")) {//三角战服务套票支付成功后返回
                    app.leqiExit();
                    Intent intent = new Intent(SDKPayActivity.this, BaoxianDetailActivity.class);
                    intent.putExtra("needShareButton", "1");
                    intent.putExtra("needBackButton", "1");
                    intent.putExtra("title", "三角赛");
                    // The ticket flow ignores the order number and opens the match index for the
                    // app's current city.
                    intent.putExtra("url", PostHttpUrl.nav_timMatchIndex + "?city=" + app.getCurrCity());
                    intent.putExtra("shareUrl", PostHttpUrl.nav_timMatchIndex + "?city=" + app.getCurrCity());
                    startActivity(intent);
                }
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                Intent intent = new Intent(this, PayProblemActivity.class);
                startActivity(intent);
                break;
            // Expanding is one-way: the footer is hidden and the list is rebuilt with all four
            // channels.
            case R.id.shrink_layout:
                shrink_layout.setVisibility(View.GONE);
                initPayChanleData(false);
                // Needed because initPayChanleData changed the list the adapter shows.
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }


    /**
     * Receives Alipay results that AilpayRunnable posts with what = 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // PayResult parses the raw Alipay result string into its parts.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();//同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        startToActivity(true);
                    } else {
                        // "8000"代表支付结果还在确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // A pending result only shows a toast; it neither navigates nor shows
                            // an error.
                            Toast.makeText(SDKPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            sendErrorHandle("支付失败");
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * PayTask.pay blocks until Alipay returns, so this runnable must run off the main thread.
     */
    public class AilpayRunnable implements Runnable{
        private String payInfo;
        public AilpayRunnable(String payInfo){
            this.payInfo = payInfo;
        }
        @Override
        public void run() {
                PayTask alipay = new PayTask(SDKPayActivity.this);
                boolean isExist = alipay.checkAccountIfExist();
                ZBLog.e("SDKPayActivity", "isExist = " + isExist);
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // onDestroy sets mHandler to null, so a result that arrives after the activity is
                // gone is dropped here.
                if(mHandler != null) {
                    mHandler.sendMessage(msg);
                }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so a late Alipay result from AilpayRunnable is not handled after destruction.
        mHandler = null;
        // myReceiver is set when the field is initialised, so this always unregisters what
        // onCreate registered.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the WeChat success action is handled; the boolean extra defaults to false, so a
            // broadcast without it is treated as a failure.
            if (intent.getAction().equals("com.velrelia.jspackage.WEIXIN_PAY_SUCCESS")) {
                boolean weixinRusult = intent.getBooleanExtra("weixinPayResult", false);
                if (weixinRusult) {
                    startToActivity(true);
                } else {
                    sendErrorHandle("支付失败");
                }
            }

        }
    };
}
