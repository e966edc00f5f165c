/*
 * Account screen that shows the balance, the total coupon count and the number of venue cards.
 * After the base setup, onCreate binds the views and sends three separate Volley POST requests,
 * each with the userId and token of the application's user. Each response fills its own TextView,
 * and the responses may arrive in any order. Tapping a row opens the invoice, recharge page,
 * coupon or card screen. onActivityResult reloads data when the login (code 5) or recharge (code
 * 3) screen returns. An HTTP 401 on the balance request, or Status "-1" with a message on the
 * coupon request, calls loginOut with code 5.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.entity.CardList;
import com.velrelia.jspackage.entity.CouponInfo;
import com.velrelia.jspackage.entity.UserLeqibao;
import com.velrelia.jspackage.utils.ConfigFileUtils;

import java.util.HashMap;

/**
 * Serves as the click listener for the four rows bound in initView.
 */
public class CapitalActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout invo_layout;
    private LinearLayout recharge_layout;
    private LinearLayout coupons_layout;
    private LinearLayout card_layout;
    private TextView balance;
    private TextView balance1;
    private TextView balance2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first: it creates the action bar views used by initActionBar and restores the
        // user that the three requests read.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capital);
        initActionBar();
        initView();
        updateBlance();
        initCardData();
        initCouponData();
    }

    private void initView() {
        invo_layout = (LinearLayout) findViewById(R.id.invo_layout);
        recharge_layout = (LinearLayout) findViewById(R.id.recharge_layout);
        coupons_layout = (LinearLayout) findViewById(R.id.coupons_layout);
        card_layout = (LinearLayout) findViewById(R.id.card_layout);
        balance = (TextView) findViewById(R.id.balance);
        balance1 = (TextView) findViewById(R.id.balance1);
        balance2 = (TextView) findViewById(R.id.balance2);
        invo_layout.setOnClickListener(this);
        recharge_layout.setOnClickListener(this);
        coupons_layout.setOnClickListener(this);
        card_layout.setOnClickListener(this);
    }

    /**
     * The left button only closes this screen; the "next" text is hidden because this screen has
     * no next step.
     */
    private void initActionBar() {
        navTitleText.setText("资金账户");
        navLeftBtn.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CapitalActivity.this.finish();
                    }
                });
        next.setVisibility(View.GONE);
    }

    /**
     * 请求余额
     */
    private void updateBlance() {
        // Balance request; it needs a non-null user from the application object.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", (app.getUser_2().getUserId()));
        paramMap.put("token", (app.getUser_2().getToken()));
        GsonRequest<UserLeqibao> updateBlanceRequest = new GsonRequest<UserLeqibao>(PostHttpUrl.POST_UPDATEUSERLEQIBAO_URL, UserLeqibao.class, new Response.Listener<UserLeqibao>() {
            @Override
            public void onResponse(UserLeqibao response) {
                // Status "1" means success. The text goes through Double.valueOf, so "12" displays
                // as "12.0". The raw value is also saved to the "config" file under "userbalace"
                // and set on the user, so other screens see it.
                if (response != null && !TextUtils.isEmpty(response.Status) && response.Status.equals("1")) {
                    balance.setText("" + Double.valueOf(response.balance));
                    ConfigFileUtils.save(CapitalActivity.this, "config", "userbalace", response.balance);
                    app.getUser_2().setBalance(response.balance);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    // A 401 means the login has expired. It calls loginOut with code 5, which
                    // leads to the full reload in onActivityResult.
                    if (error.networkResponse.statusCode == 401) {
                        loginOut("您的登录信息已过期", 5);
                    }
                } else if ("java.io.IOException: No authentication challenges found".equalsIgnoreCase(error.getMessage())) {
                }
            }
        }, paramMap, null);
        // Timeout, retry count and backoff come from Constant and are the same for all three
        // requests.
        updateBlanceRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
        app.getRequestQueue().add(updateBlanceRequest);
    }

    /**
     * 请求会员卡数据
     */
    private void initCardData() {
        HashMap<String, String> postparam = new HashMap<String, String>();
        postparam.put("userId", (app.getUser_2().getUserId()));
        postparam.put("token", (app.getUser_2().getToken()));
        // The card request also sends apiVersion "1.5" and resoure "1", which the other two
        // requests do not send.
        postparam.put("apiVersion", "1.5");
        postparam.put("resoure", "1");
        GsonRequest<CardList> CouPonRequest = new GsonRequest<CardList>(PostHttpUrl.POST_GETUSERVENUECARD_URL, CardList.class,
                new Response.Listener<CardList>() {
                    @Override
                    public void onResponse(CardList response) {
                        // Dismissing does nothing when the dialog is not showing.
                        dissmissLoadingProgressDialog();
                        // Shows the number of cards; an empty or missing list leaves the layout's
                        // default text.
                        if (response != null && response.getList() != null && response.getList().size() > 0) {
                            balance2.setText(response.getList().size() + "张");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, postparam, null);
        CouPonRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
        app.getRequestQueue().add(CouPonRequest);
    }

    /**
     * 请求优惠券数据
     */
    private void initCouponData() {
        HashMap<String, String> postparam = new HashMap<String, String>();
        postparam.put("userId", (app.getUser_2().getUserId()));
        postparam.put("token", (app.getUser_2().getToken()));
        GsonRequest<CouponInfo> CouPonRequest = new GsonRequest<CouponInfo>(PostHttpUrl.POST_UPDATECOUPON_URL, CouponInfo.class,
                new Response.Listener<CouponInfo>() {
                    @Override
                    public void onResponse(CouponInfo response) {
                        dissmissLoadingProgressDialog();
                        if (response != null && !TextUtils.isEmpty(response.Status)) {
                            if (response.Status.equals("1")) {
                                if (response.coupons != null && response.coupons.size() > 0) {
                                    // Adds up countNum over all coupon groups after trimming. For
                                    // example, " 2" and "3" give 5 and show "5张". A non-numeric
                                    // countNum throws NumberFormatException.
                                    int count = 0;
                                    for (CouponInfo.Coupon item : response.coupons) {
                                        count = count + Integer.valueOf(item.countNum.trim());
                                    }
                                    balance1.setText(count + "张");
                                }
                            } else if (response.Status.equals("-1")) {
                                if (!TextUtils.isEmpty(response.Message))
                                    loginOut(response.Message, 5);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dissmissLoadingProgressDialog();
                        if (error.networkResponse != null) {
                            int statusCode = error.networkResponse.statusCode;
                        }
                    }
                }, postparam, null);
        CouPonRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
        app.getRequestQueue().add(CouPonRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invo_layout:
                Intent intentinvo = new Intent(this, com.velrelia.jspackage.activity.InvoListActivity.class);
                startActivity(intentinvo);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                break;
            // Opens the recharge page in the web screen with the userId in the query, a back
            // button and no share button. Request code 3 makes the balance reload on return.
            case R.id.recharge_layout:
                Intent intent = new Intent(CapitalActivity.this, BaoxianDetailActivity.class);
                intent.putExtra("needShareButton", "0");
                intent.putExtra("needBackButton", "1");
                intent.putExtra("title","乐奇宝");
                intent.putExtra("url", PostHttpUrl.nav_withdrawIndex + "?userId=" + app.getUser_2().getUserId());
                intent.putExtra("shareUrl", PostHttpUrl.nav_withdrawIndex + "?userId=" + app.getUser_2().getUserId());
                startActivityForResult(intent, 3);
                break;
            case R.id.coupons_layout:
                Intent intentcoupon = new Intent(this, CouponActivity.class);
                Bundle bd = new Bundle();
                // couponByType "CHARGE" is passed to CouponActivity in the extras bundle.
                bd.putString("couponByType", "CHARGE");
                intentcoupon.putExtras(bd);
                startActivity(intentcoupon);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                break;
            case R.id.card_layout:
                Intent intentcard = new Intent(this, CardActivity.class);
                startActivity(intentcard);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 5 comes back from the login started by loginOut, so all three values are fetched
        // again; code 3, back from the 乐奇宝 page, reloads only the balance. The result code is
        // not checked, so a cancelled screen also triggers the reload.
        if (requestCode == 5) {
            updateBlance();
            initCardData();
            initCouponData();
        } else if (requestCode == 3) {
            updateBlance();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
