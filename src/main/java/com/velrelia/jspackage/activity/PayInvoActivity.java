/*
 * Lets the user pay the fees for an invoice request. The freight, invoice tax and labour cost in
 * the passed InvoTax are summed into countPrice. The user may cover part or all of it from a
 * stored balance (lqbBalance, fetched on every resume) and pick an external channel for the rest.
 * Toggling the balance or tapping a channel row reruns initChannel, which keeps channel, leqiPrice
 * and needPrice consistent. Pressing pay serialises the order and either settles it with one plain
 * request (channel 5) or fetches a charge and hands it to a payment SDK. Results arrive through
 * onActivityResult, a broadcast or mHandler, and all end in paySuccess or the delayed error
 * dialog.
 */
package com.velrelia.jspackage.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alipay.sdk.app.PayTask;
import com.allinpay.appayassistex.APPayAssistEx;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.PayListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.HttpUtil;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.Dialog;
import com.velrelia.jspackage.entity.InvoOrderInfo;
import com.velrelia.jspackage.entity.InvoTax;
import com.velrelia.jspackage.entity.PayWay;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.entity.UserLeqibao;
import com.velrelia.jspackage.utils.APPayJsonUtils;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.BroadCastUtils;
import com.velrelia.jspackage.utils.MathUtils;
import com.velrelia.jspackage.utils.NoDoubleClickListener;
import com.velrelia.jspackage.utils.PayResult;
import com.velrelia.jspackage.utils.StartActivityUtils;
import com.velrelia.jspackage.utils.UserInfoConfigUtils;
import com.velrelia.jspackage.utils.ZBLog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票费用支付
 */
public class PayInvoActivity extends BaseActivity implements NoDoubleClickListener.ClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "InvoPayActivity";
    private static final int REQUEST_CODE_PAYMENT = 1;
    private ListView listview;
    private PayListAdapter adapter;
    private Thread payThread;
    private List<PayWay> payWays;
    /**
     * True while the balance toggle is on; initChannel reads it to decide whether the balance is
     * deducted before an external channel is needed.
     */
    private boolean leqi_isSelect = false;
    /**
     * lqbBalance stays 0 until the balance request succeeds; leqiPrice is the part of countPrice
     * taken from that balance, recomputed by initChannel.
     */
    private double lqbBalance, leqiPrice;
    /**
     * Amount still owed through an external channel after the balance deduction, rounded to two
     * decimals and shown in the footer.
     */
    private double needPrice;
    private TextView sumPrice_text, footer_sumPrice_text, suiPrice_text, serverPrice_text, lqbBalance_text, leqiPrice_text, expressPrice_text;
    private Button pay_bto;
    private ToggleButton ios_tb;
    private LinearLayout shrink_layout;
    private int channel = -1;//1:支付宝,2:银联,3微信,4:通联,5:余额
    private ArrayList<String> orderIds = new ArrayList<String>();
    private ArrayList<String> cardIds = new ArrayList<String>();
    private ArrayList<String> actIds = new ArrayList<String>();
    private ArrayList<String> sprotIds = new ArrayList<String>();
    private ProgressBar lqb_progress;
    /**
     * Full fee for the invoice: freight + invoice tax + labour cost, for example 10 + 15 + 5 = 30.
     */
    private double countPrice;
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    PayReq req;
    private InvoOrderInfo orderInfo;
    private View headView, shrinkView;
    private InvoTax taxBean;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invo_pay);
        initActionbar();// 初始化导航栏
        BroadCastUtils.registerMyReceiver(this, "com.velrelia.jspackage.WEIXIN_PAY_SUCCESS", myReceiver);
        orderIds = getIntent().getStringArrayListExtra("orderIds");
        cardIds = getIntent().getStringArrayListExtra("cardIds");
        actIds = getIntent().getStringArrayListExtra("gamesIds");
        sprotIds = getIntent().getStringArrayListExtra("actIds");
        taxBean = (InvoTax) getIntent().getSerializableExtra("invoTax");
        // taxBean must be present in the intent; every price shown and sent later derives from
        // this sum.
        countPrice = taxBean.getFreight() + taxBean.getInvoiceTax() + taxBean.getLaborCost();
        city = getIntent().getStringExtra("city");
        listview = (ListView) findViewById(R.id.listview);
        footer_sumPrice_text = (TextView) findViewById(R.id.footer_sumPrice_text);
        pay_bto = (Button) findViewById(R.id.pay_bto);
        // The shrink footer starts with only one channel row listed; tapping it expands the list
        // to all four channels.
        shrinkView = LayoutInflater.from(this).inflate(R.layout.pay_channel_shrink_layout, null, false);
        shrink_layout = (LinearLayout) shrinkView.findViewById(R.id.shrink_layout);
        payWays = new ArrayList<PayWay>();
        initHeadView();
        // Must run before initChannel and before the adapter is built, because both read payWays.
        initPayChanleData(true);
        initChannel();
        adapter = new PayListAdapter(this, payWays);
        // The header takes list position 0, which is why onItemClick subtracts one to find the
        // payWays index.
        listview.addHeaderView(headView);
        listview.addFooterView(shrinkView);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // Both clicks go through onNoDoubleClick, which NoDoubleClickListener calls instead of
        // onClick.
        pay_bto.setOnClickListener(new NoDoubleClickListener(PayInvoActivity.this));
        shrink_layout.setOnClickListener(new NoDoubleClickListener(PayInvoActivity.this));
    }

    private void initActionbar() {
        navTitleText.setText("选择支付方式");
        navLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        next.setVisibility(View.VISIBLE);
        next.setText("支付帮助");
        // The help button is routed through onNoDoubleClick as well, under the R.id.next case.
        next.setOnClickListener(new NoDoubleClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the balance is refetched after the user returns from another
        // screen, such as a top-up.
        updateBlance();
    }

    private void initHeadView() {
        headView = LayoutInflater.from(this).inflate(R.layout.pay_invo_top, null, false);
        sumPrice_text = (TextView) headView.findViewById(R.id.sumPrice_text);
        suiPrice_text = (TextView) headView.findViewById(R.id.suiPrice_text);
        expressPrice_text = (TextView) headView.findViewById(R.id.expressPrice_text);
        serverPrice_text = (TextView) headView.findViewById(R.id.serverPrice_text);
        // countPrice is printed as a double (for example "￥30.0"), while the three parts below are
        // cast to int, so a tax of 12.5 shows as "￥12".
        sumPrice_text.setText("￥" + countPrice);
        suiPrice_text.setText("￥" + (int) taxBean.getInvoiceTax());
        serverPrice_text.setText("￥" + (int) taxBean.getLaborCost());
        expressPrice_text.setText("￥" + (int) taxBean.getFreight());
        lqbBalance_text = (TextView) headView.findViewById(R.id.lqbBalance_text);
        ios_tb = (ToggleButton) headView.findViewById(R.id.ios_tb);
        leqiPrice_text = (TextView) headView.findViewById(R.id.leqiPrice_text);
        lqb_progress = (ProgressBar) headView.findViewById(R.id.lqb_progress);
        ios_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // With a positive balance the flag is flipped rather than set, then
                    // initChannel recomputes the split.
                    if (lqbBalance > 0) {
                        leqi_isSelect = !leqi_isSelect;
                        initChannel();
                    } else {
                        // With no balance the toggle is reset 100 ms later, outside this callback.
                        // The unchecked event that follows goes through the else branch and clears
                        // the flag again.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                AppMsgUtils.showInfo(PayInvoActivity.this, "您的乐奇宝余额不足,请充值！");
                                ios_tb.setChecked(false);
                            }
                        }, 100);
                    }
                } else {
                    leqi_isSelect = false;
                    initChannel();
                }
            }
        });
    }

    /**
     * Recomputes the payment split from scratch. With countPrice 30 and balance 12, leqiPrice is
     * 12 and needPrice is 18, and channel comes from the checked row (or stays -1). With balance
     * 50, leqiPrice is 30, needPrice is 0 and channel is forced to 5. Without the toggle, the
     * whole 30 is owed through the checked channel.
     */
    private void initChannel() {
        // Reset first so a cleared selection leaves channel at -1, which blocks the pay button.
        channel = -1;
        leqiPrice = 0;
        needPrice = countPrice;
        if (leqi_isSelect) {
            //判断乐奇宝是否足够支付
            if (countPrice - lqbBalance > 0) {
                leqiPrice = lqbBalance;
                needPrice = MathUtils.sub(countPrice, lqbBalance);
                //所需价格大于零
                judgeIsSelectChannel();
            } else {
                leqiPrice = countPrice;
                needPrice = 0;
                channel = 5;
            }

        } else {
            //判断是否存在选择的支付方式
            judgeIsSelectChannel();
        }
        initLeqiPrice_text();
        //保留2位小数
        needPrice = MathUtils.round(needPrice, 2);
        footer_sumPrice_text.setText("￥" + needPrice);
    }

    /**
     * true lists only the first channel (code "1"); false lists all four. The list is cleared
     * first, so any previous check marks are lost.
     */
    private void initPayChanleData(boolean isSinge) {
        payWays.clear();
        if (isSinge) {
            payWays.add(new PayWay("支付宝", false, "1"));
        } else {
            payWays.add(new PayWay("支付宝", false, "1"));
            payWays.add(new PayWay("微信支付", false, "3"));
            payWays.add(new PayWay("银联支付", false, "2"));
            payWays.add(new PayWay("通联支付", false, "4"));
        }
    }

    /**
     * Takes the code of the first checked row; onItemClick keeps at most one row checked, so that
     * row is the only candidate.
     */
    private void judgeIsSelectChannel() {
        for (int i = 0; i < payWays.size(); i++) {
            PayWay payWay = payWays.get(i);
            if (payWay.isCheck()) {
                channel = Integer.parseInt(payWay.getChannelCode());
                break;
            }
        }
    }

    private void initLeqiPrice_text() {
        // The deduction line is shown only while the balance is in use; otherwise it is hidden but
        // still updated.
        if (leqi_isSelect) {
            leqiPrice_text.setVisibility(View.VISIBLE);
            leqiPrice_text.setText("- " + leqiPrice);
        } else {
            leqiPrice_text.setVisibility(View.INVISIBLE);
            leqiPrice_text.setText("-" + leqiPrice);
        }
    }

    /**
     * 查询乐奇宝余额函数
     */
    private void updateBlance() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // Requires a logged-in user from app.getUser_2(); the userId and token are sent as POST
        // parameters.
        paramMap.put("userId", app.getUser_2().getUserId());
        paramMap.put("token", app.getUser_2().getToken());
        GsonRequest<UserLeqibao> updateBlanceRequest = new GsonRequest<UserLeqibao>(PostHttpUrl.POST_UPDATEUSERLEQIBAO_URL, UserLeqibao.class, new Response.Listener<UserLeqibao>() {

            @Override
            public void onResponse(UserLeqibao response) {
                // The toggle is made visible, and lqbBalance becomes non-zero, only after a "1"
                // status.
                if (response.Status.equals("1")) {
                    lqb_progress.setVisibility(View.GONE);
                    ios_tb.setVisibility(View.VISIBLE);
                    lqbBalance_text.setText("余额￥" + response.balance);
                    lqbBalance = Double.parseDouble(response.balance);
                } else if (Integer.parseInt(response.Status) == -1) {
                    customDialog = new CustomDialog(PayInvoActivity.this, "提示", "您的账号在其它地方登入", "确定", new CustomDialog.ConfirmDialogListener() {

                        @Override
                        public void onDialogClick(View v) {
                            customDialog.dismiss();
                            startLogin();
                        }
                    });
                    customDialog.show();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A 401 response, or a message matching the IOException text when there is no
                // network response, is treated as an expired login.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 401) {
                        loginOut("您的登录信息已过期", 5);
                    }
                } else {
                    if ("java.io.IOException: No authentication challenges found".equalsIgnoreCase(error.getMessage())) {
                        loginOut("您的登录信息已过期", 5);
                    }
                }

            }
        }, paramMap, null);
        // Timeout, retry count and backoff all come from Constant.
        updateBlanceRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
        app.getRequestQueue().add(updateBlanceRequest);
    }

    private void startLogin() {
        // Overwrites the saved user with an empty User and reloads it into app before opening the
        // login screen.
        UserInfoConfigUtils.saveUserInfoData(this, new User());
        app.setUser(UserInfoConfigUtils.getUserInfoData(this));
        StartActivityUtils.startLoginActivity(this, -1);
    }

    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                Intent intent = new Intent(this, PayProblemActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                break;
            case R.id.pay_bto:
                // channel is -1 until initChannel finds a checked row or the balance covers
                // everything. The dialog callbacks are empty, so it only informs.
                if (channel == -1) {
                    Dialog.showRadioDialog(this, "您还未选择支付渠道", new Dialog.DialogClickListener() {

                        @Override
                        public void confirm() {

                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    onGoPay();
                }
                break;
            case R.id.shrink_layout:
                shrink_layout.setVisibility(View.GONE);
                // Rebuilds payWays with all four channels and hides the footer; initChannel is not
                // rerun here.
                initPayChanleData(false);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Builds the order body. lkb is the balance deduction, and orderFee is the full countPrice,
     * not needPrice. It is serialised with Gson without HTML escaping, so characters such as = and
     * & stay literal, then URL-encoded and joined with the token into a request URL for
     * PAY_INVO_URL.
     */
    private void onGoPay() {
        orderInfo = new InvoOrderInfo();
        orderInfo.setUserId(app.getUser_2().getUserId());
        orderInfo.setLkb(leqiPrice + "");
        orderInfo.setOrderFee(countPrice + "");
        orderInfo.setPayChannel(channel + "");
        orderInfo.setCityName(city);
        orderInfo.setOrderIdList(orderIds);
        orderInfo.setCardIdList(cardIds);
        orderInfo.setSportIdList(sprotIds);
        orderInfo.setActivityIdList(actIds);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String test = gson.toJson(orderInfo);
        HashMap<String, String> mPayMap = new HashMap<String, String>();
        mPayMap.put("jsonParam", HttpUtil.Utf8URLencode(test));
        mPayMap.put("token", app.getUser_2().getToken());
        String payUrl = HttpUtil.getRequestData(mPayMap, "utf-8", PostHttpUrl.PAY_INVO_URL);
        // Channel 5 means the balance alone covers the fee, so no SDK is involved.
        if (channel == 5) {
            payOrderByURL(payUrl);
        } else {
            payOrderBySDK(payUrl);
        }

    }

    public void paySuccess() {
        AppMsgUtils.showAlert(this, "支付成功，我们将尽快为您办理！");
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                app.leqiExit();
            }
        }, 1000);
    }

    /**
     * Expects a JSON body with an int "status". A 1 means paid; any other value shows the server's
     * "message". A body that fails JSON parsing only prints the stack trace.
     */
    private void payOrderByURL(String url) {
        // url carries the user token, log only the endpoint
        ZBLog.e(TAG, "URL = " + PostHttpUrl.PAY_INVO_URL);
        showSubmitProgressDialog();
        StringRequest mStringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                ZBLog.e(TAG, "response = " + response);
                dissmissSubmitProgressDialog();
                try {
                    JSONObject resultJson = new JSONObject(response);
                    if (resultJson.getInt("status") == 1) {
                        paySuccess();
                    } else {
                        String message = resultJson.getString("message");
                        sendErrorHandle(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dissmissSubmitProgressDialog();
                AppMsgUtils.showInfo(PayInvoActivity.this, "请求支付出错,请稍后再试！ ");
            }
        });
        app.getRequestQueue().add(mStringRequest);
    }

    /**
     * A body carrying a non-empty "status" is treated as a server-side error. A charge body has no
     * "status" key, so getString throws, and the catch lets execution fall through to start the
     * payment. Channel 4 is handed to APPayAssistEx, and its result comes back under
     * APPayAssistEx.REQUESTCODE.
     */
    private void payOrderBySDK(String url) {
        // url carries the user token, log only the endpoint
        ZBLog.e(TAG, "url = " + PostHttpUrl.PAY_INVO_URL);
        showSubmitProgressDialog();
        StringRequest mStringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dissmissSubmitProgressDialog();
                Log.e(TAG, "response = " + response);
                try {
                    JSONObject resultJson = new JSONObject(response);
                    String status = resultJson.getString("status");
                    if (!TextUtils.isEmpty(status)) {
                        String message = resultJson.getString("message");
                        sendErrorHandle(message);
                        return;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (channel == 4) {

                    try {
                        JSONObject resultJson = new JSONObject(response);
                        String str = APPayJsonUtils.randomPaa(resultJson).toString();
                        ZBLog.e(TAG, "通联str = " + str);
                        APPayAssistEx.startPay(PayInvoActivity.this, str, "00");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Other channels open WXPayEntryActivity in this app's package by explicit
                    // component, passing the raw response as the charge extra. The result returns
                    // under REQUEST_CODE_PAYMENT.
                    Intent intent = new Intent();
                    String packageName = getPackageName();
                    ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", response);
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dissmissSubmitProgressDialog();
                AppMsgUtils.showInfo(PayInvoActivity.this, "请求支付出错,请稍后再试！ ");
            }
        });
        app.getRequestQueue().add(mStringRequest);
    }

    /**
     * Receives the Alipay result string posted by AilpayRunnable as what = 1. A "9000" status does
     * nothing here, "8000" shows a pending toast, and anything else opens the error dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // resultStatus 为“9000”代表支付成功
                    if (!TextUtils.equals(resultStatus, "9000")) {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayInvoActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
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
     * Shows each error string in a cancellable single-button dialog; messages arrive only through
     * sendErrorHandle.
     */
    Handler payErrorHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg != null) {
                String str = (String) msg.obj;
                customDialog = new CustomDialog(PayInvoActivity.this, str, "确定", new CustomDialog.ConfirmDialogListener() {

                    @Override
                    public void onDialogClick(View v) {
                        customDialog.dismiss();

                    }
                });
                customDialog.setCancelable(true);
                customDialog.show();
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy. The boolean extra defaults to false,
     * so a broadcast without it counts as a failed payment.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.velrelia.jspackage.WEIXIN_PAY_SUCCESS")) {
                boolean weixinRusult = intent.getBooleanExtra("weixinPayResult", false);
                if (weixinRusult) {
                    paySuccess();
                } else {
                    sendErrorHandle("支付失败");
                }
            }
        }

    };

    /**
     * Runs PayTask.pay, which returns its result synchronously. The result is forwarded to
     * mHandler, so the dialog work happens on the main thread.
     */
    public class AilpayRunnable implements Runnable {

        private String payInfo;

        public AilpayRunnable(String payInfo) {
            this.payInfo = payInfo;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(PayInvoActivity.this);
            boolean isExist = alipay.checkAccountIfExist();
            ZBLog.e(TAG, "isExist = " + isExist);
            String result = alipay.pay(payInfo);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            // onDestroy sets mHandler to null, so a result arriving after the activity is gone is
            // dropped.
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }

        }
    }

    /**
     * obtainMessage reuses a pooled Message. The 200 ms delay queues the dialog behind whatever UI
     * change is in progress, such as dismissing the progress dialog.
     */
    public void sendErrorHandle(String str) {
        Message errormsg = payErrorHandler.obtainMessage();
        errormsg.obj = str;
        payErrorHandler.sendMessageDelayed(errormsg, 200);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < payWays.size(); i++) {
            if ((position - 1) == i) {
                payWays.get(i).setCheck(!payWays.get(i).isCheck());
            } else {
                payWays.get(i).setCheck(false);
            }
        }
        // Recomputes channel from the new check state before the list redraws.
        initChannel();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // 通联支付返回
        if (APPayAssistEx.REQUESTCODE == requestCode) {
            if (data != null) {
                String payRes = null;
                String payAmount = null;
                String payTime = null;
                try {
                    // If the extras lack a "result" JSON, payRes stays null and the failure dialog
                    // is shown.
                    JSONObject resultJson = new JSONObject(data.getExtras().getString("result"));
                    payRes = resultJson.getString("allinpay_pay_res");
                    payAmount = resultJson.getString("payAmount");
                    payTime = resultJson.getString("payTime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (payRes != null && payRes.equals("allinpay_pay_success")) {
                    paySuccess();
                } else {
                    sendErrorHandle("支付失败");
                }
                ZBLog.e("payResult", "payRes: " + payRes + "  payAmount: " + payAmount + "  payTime: " + payTime);
            }
        } else if (requestCode == REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK is examined; any other result code produces no message.
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                ZBLog.e(TAG, "result = " + result);
                /** 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceld
                 * "invalid" - payment plugin not installed
                 */
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                // Only the exact string "success" counts as paid; every other pay_result value
                // opens the failure dialog.
                if (result.equals("success")) {
                    paySuccess();
                } else {
                    sendErrorHandle("支付失败！");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting mHandler to null here is what the null check in AilpayRunnable relies on.
        mHandler = null;
        if (myReceiver != null)
            unregisterReceiver(myReceiver);
    }

}
