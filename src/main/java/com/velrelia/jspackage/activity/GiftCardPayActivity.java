/*
 * Pays an order with a gift card, and hands the remainder to another payment screen when the
 * card's value is short. onCreate reads the order, card, team and goods from the intent and
 * computes the order total. initCardView compares that total with the card balance to set
 * needPrice, cardPrice and payChannel. A tap on the pay button or on the bottom text reaches
 * onNoDoubleClick: channel 7, where the card covers everything, sends the order here as a GET
 * request, and any other channel passes needPrice to SDKPayActivity. A success response shows an
 * alert and, one second later, opens OrderDetails.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.GoodShowListAdapter;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.HttpUtil;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.MyListView;
import com.velrelia.jspackage.entity.CardList;
import com.velrelia.jspackage.entity.PayOrderInfo;
import com.velrelia.jspackage.entity.TeamEntity;
import com.velrelia.jspackage.entity.VenueGoodsList;
import com.velrelia.jspackage.listener.HintContentListener;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;
import com.velrelia.jspackage.utils.GetHintContentUtils;
import com.velrelia.jspackage.utils.MathUtils;
import com.velrelia.jspackage.utils.NoDoubleClickListener;
import com.velrelia.jspackage.utils.ZBLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCardPayActivity extends EditBaseActivity implements NoDoubleClickListener.ClickListener, HintContentListener {
    private static final String TAG = "GiftCardPayActivity";
    /**
     * Filled in by onNoDoubleClick and serialized whole as the jsonParam of the pay request.
     */
    private PayOrderInfo orderPay;
    /**
     * Amount still owed after the card is applied; it is 0 when the card covers the order.
     */
    private double needPrice;
    private double sumPrice;
    private double refereePrice;
    private TextView team_name;
    private ImageView team_color;
    private TextView text_bto;
    private TextView sum_price_text;
    private TextView venue_price_text;
    private TeamEntity teamEntity;
    /**
     * Stays -1 unless initCardView finds the balance sufficient and sets it to 7; it is sent to
     * the server as a string.
     */
    private int payChannel = -1;
    private CircleImageView team_icon;
    private MyListView good_detalis_Listview;
    private GoodShowListAdapter goodAdapter;
    private List<VenueGoodsList.GoodsEntity> newGoodses;
    private TextView hint_text;
    private TextView money, money_text, instructions, date, code, court, card_balance_text, card_price;
    private CardList.Card card;
    /**
     * The part of the total taken from the card, shown as a negative amount.
     */
    private double cardPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftcard_pay);
        orderPay = getIntent().getParcelableExtra("payOrderInfo");
        card = (CardList.Card) getIntent().getSerializableExtra("card");
        refereePrice = getIntent().getFloatExtra("refereePrice", 0);
        teamEntity = (TeamEntity) getIntent().getExtras().getParcelable("teamEntity");
        // The fee is rounded to two decimal places, so "12.60" gives 12.6.
        sumPrice = Math.round((Float.parseFloat(orderPay.getOrderFee())) * 100) / 100.0;
        // initTopView and initCardView read orderPay, card and teamEntity, and initCardView also
        // needs sumPrice, so all of these are set before the views are built.
        initActionBar();
        initTopView();
        initCardView();
        text_bto = (TextView) findViewById(R.id.text_bto);
        hint_text = (TextView) findViewById(R.id.hint_text);
        text_bto.setOnClickListener(new NoDoubleClickListener(this));
        // Requests the type-3 hint text; the result arrives later through returnHintContent.
        GetHintContentUtils.getHintForType(app.getRequestQueue(), 3, this);
    }

    private void initActionBar() {
        editTitle.setText("礼品卡支付");
        navLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        navRightBtn.setText("支付");
        // Uses the same listener as the bottom text, so either one starts the payment.
        navRightBtn.setOnClickListener(new NoDoubleClickListener(this));
    }

    private void initCardView() {
        money = (TextView) findViewById(R.id.money);
        money_text = (TextView) findViewById(R.id.money_text);
        instructions = (TextView) findViewById(R.id.instructions);
        date = (TextView) findViewById(R.id.date);
        code = (TextView) findViewById(R.id.code);
        court = (TextView) findViewById(R.id.court);
        card_balance_text = (TextView) findViewById(R.id.card_balance);
        card_price = (TextView) findViewById(R.id.card_price);
        // The cast to long keeps only the whole units, so a value of 49.5 displays as ￥49.
        money.setText("￥" + (long)card.getValue());
        money_text.setText(card.getCardName());
        date.setText(card.getDate());
        code.setText(card.getCardNo());
        court.setText(card.getVenueName());
        card_balance_text.setText("￥" + (long)card.getValue());
        instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GiftCardPayActivity.this, CardUseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("card", card);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Same two-decimal rounding as sumPrice, so both sides of the comparison use the same
        // precision; a balance of 49.5 stays 49.5.
        double balance = Math.round(card.getValue() * 100) / 100.0;
        // Example: a total of 120.00 with a balance of 150 gives needPrice 0, cardPrice 120.0 and
        // channel 7. A balance of 100 instead gives needPrice 20.0 and cardPrice 100.0, and
        // payChannel stays -1.
        if ((balance - sumPrice) >= 0) {
            needPrice = 0;
            cardPrice = sumPrice;
            payChannel = 7;
        } else {
            needPrice = MathUtils.sub(sumPrice, balance);
            cardPrice = balance;
        }
        needPrice = MathUtils.round(needPrice, 2);
        card_price.setText("-￥" + cardPrice);
    }

    private void initTopView() {
        team_icon = (CircleImageView) findViewById(R.id.team_icon);
        team_name = (TextView) findViewById(R.id.team_name);
        team_color = (ImageView) findViewById(R.id.team_color);
        sum_price_text = (TextView) findViewById(R.id.sum_price_text);
        venue_price_text = (TextView) findViewById(R.id.venue_price_text);
        good_detalis_Listview = (MyListView) findViewById(R.id.good_detalis_Listview);

        team_name.setText(teamEntity.getTeamName());
        team_color.setImageResource(BasicTypeConvertUtils.getTeamColorIconForString(teamEntity.getTeamColor()));
        // A custom picture URL takes precedence over the built-in icon name.
        if (!TextUtils.isEmpty(teamEntity.getTeamCustomPic())) {
            ExampleApplication.imageLoader.displayImage(teamEntity.getTeamCustomPic(), team_icon, ExampleApplication.options);
        } else {
            team_icon.setImageResource(BasicTypeConvertUtils.getTeamIconForImageName(teamEntity.getTeamIcon()));
        }
        sum_price_text.setText("￥" + sumPrice);
        venue_price_text.setText("￥" + getIntent().getStringExtra("venuePrice"));
        newGoodses = getIntent().getParcelableArrayListExtra("selectGoods");
        // The selected goods list comes from the intent and is shown together with the order's
        // half flag.
        goodAdapter = new GoodShowListAdapter(this, newGoodses, orderPay.getIsHalf());
        good_detalis_Listview.setAdapter(goodAdapter);
    }


    @Override
    public void onNoDoubleClick(View v) {//判断支付方式
        // Set on every tap: lkb "0", no coupon code, the card id, and the channel chosen in
        // initCardView.
        orderPay.setLkb("0");
        orderPay.setPayChannel(payChannel + "");
        orderPay.setCouponCode("");
        orderPay.setCardId(card.getCardId() + "");
        // Only a fully covered order is paid here; otherwise the prepared order and needPrice go
        // to SDKPayActivity with payType venue_pay.
        if (payChannel == 7) {
            payInfoByChannel();
        } else {
            Intent intent = new Intent(this, SDKPayActivity.class);
            Bundle bundleIntent = new Bundle();
            bundleIntent.putParcelable("orderPay", orderPay);
            intent.putExtras(bundleIntent);
            intent.putExtra("needPrice", needPrice);
            intent.putExtra("payType", "venue_pay");
            startActivity(intent);
        }
    }

    private void payInfoByChannel() {//礼品卡支付
        //创建gson对象
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        //gson转换方式
        String test = gson.toJson(orderPay);
        HashMap<String, String> mPayMap = new HashMap<String, String>();
        mPayMap.put("jsonParam", HttpUtil.Utf8URLencode(test));
        // The encoded JSON is put under jsonParam, and HttpUtil builds the request URL from it and
        // NEW_PAY_URL.
        String payUrl = HttpUtil.getRequestData(mPayMap, "utf-8", PostHttpUrl.NEW_PAY_URL);
        payOrderByURL(payUrl);
    }

    /**
     * Shows the server's message in a cancelable confirm dialog that closes when it is clicked.
     */
    Handler payErrorHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg != null) {
                final String message = (String) msg.obj;
                customDialog = new CustomDialog(GiftCardPayActivity.this, message, "确定", new CustomDialog.ConfirmDialogListener() {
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

    private void payOrderByURL(String url) {
        ZBLog.e(TAG, "URL = " + url);
        showSubmitProgressDialog();
        // A StringRequest built only from a URL and listeners uses GET.
        StringRequest mStringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ZBLog.e(TAG, "response = " + response);
                dissmissSubmitProgressDialog();
                JSONObject resultJson;
                try {
                    // A body that is not JSON, or that lacks status or message, only prints the
                    // stack trace; the progress dialog has already been dismissed by then.
                    resultJson = new JSONObject(response);
                    int status = resultJson.getInt("status");
                    if (status == 1) {
                        startMain(true);
                    } else {
                        String message = resultJson.getString("message");
                        Message msg = payErrorHandler.obtainMessage();
                        msg.obj = message;
                        // The server's message is shown through payErrorHandler 200 ms later.
                        payErrorHandler.sendMessageDelayed(msg, 200);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dissmissSubmitProgressDialog();
                AppMsgUtils.showInfo(GiftCardPayActivity.this, "请求支付出错,请稍后再试！ ");
            }
        });
        app.getRequestQueue().add(mStringRequest);
    }

    public void startMain(boolean isShow) {
        if (isShow)
            AppMsgUtils.showAlert(this, "支付成功！");
        // The one-second delay leaves the success alert on screen before OrderDetails opens with
        // forPay set to true; app.leqiExit() runs after startActivity.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intentmatch = new Intent(GiftCardPayActivity.this, OrderDetails.class);
                intentmatch.putExtra("forPay", true);
                startActivity(intentmatch);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                app.leqiExit();
            }
        }, 1000);
    }

    @Override
    public void returnHintContent(String result) {
        // Receives the type-3 hint requested in onCreate; hint_text is assigned before that
        // request is made.
        hint_text.setText(result);
    }
}
