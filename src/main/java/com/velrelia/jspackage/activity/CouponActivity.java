/*
 * Lists the current user's vouchers from the server and runs in one of two modes chosen by the
 * "couponByType" extra. In "couponByOrder" mode, tapping a row toggles the selected voucher, and
 * both back paths return it in an intent addressed to PayChannelActivity. In "CHARGE" mode, the
 * code-entry row is shown so a new voucher code can be submitted. Both the list load and the code
 * submission go through Volley GsonRequests on the app's request queue. The list load posts the
 * extra JSON parameters merged with user credentials and refills the list that the adapter shares.
 * A successful submission reloads the list once the user confirms the result dialog.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.CouponListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.app.http.HttpUtil;
import com.velrelia.jspackage.customui.Dialog;
import com.velrelia.jspackage.entity.CouponInfo;
import com.velrelia.jspackage.entity.CouponUserful;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CouponActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

    private CouponListAdapter mCouponListAdapter;
    private ListView conponListView;
    /**
     * The adapter was constructed with this list, so it is cleared and refilled in place and never
     * replaced.
     */
    private List<CouponInfo.Coupon> couponList;
    private LinearLayout couponcode_layout;
    private EditText couponcode_et;
    private Button saomiao;
    private TextView confirm_addCoupon;
    private String payType;
    private String couponCode1;

    private int venueId = 0;
    /**
     * Null means no voucher is chosen; it is seeded from the "selectCoupon" extra in order mode
     * and returned to the caller when the screen closes.
     */
    private CouponInfo.Coupon selectCoupon;//当前选择的优惠券
    /**
     * Built only in order mode; it carries the selected voucher back as result data.
     */
    Intent intent ;
    private RelativeLayout neterror_layout;
    private ImageView neterror_img;
    private TextView error_tip;
    private TextView netlick_btn;

    /**
     * Optional JSON object text from the caller; its top-level keys are sent as extra POST fields
     * with the voucher list request.
     */
    private String jsonparam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.couponlayout);
        initActionbar();
        initErrorlayout();
        conponListView = (ListView) findViewById(R.id.mCouponlistview);
        couponcode_layout=(LinearLayout) findViewById(R.id.couponcode_layout);
        couponcode_et=(EditText) findViewById(R.id.code_et);
        saomiao=(Button) findViewById(R.id.saomiao);
        saomiao.setOnClickListener(this);
        confirm_addCoupon=(TextView) findViewById(R.id.cofirm_addcoupon);
        confirm_addCoupon.setOnClickListener(this);
        couponList = new ArrayList<CouponInfo.Coupon>();
        payType = getIntent().getStringExtra("couponByType");
        Log.e("", "payType:" + payType);
        jsonparam = getIntent().getStringExtra("jsonparam");
        mCouponListAdapter = new CouponListAdapter(couponList, this);
        if(payType.equals("couponByOrder")){//类型为优惠券
            venueId = Integer.valueOf(getIntent().getStringExtra("venueId"));
            intent = new Intent(CouponActivity.this,PayChannelActivity.class);
            selectCoupon = (CouponInfo.Coupon) getIntent().getSerializableExtra("selectCoupon");
            mCouponListAdapter.setSelectCoupon(selectCoupon);
            // Only order mode gets row clicks, so vouchers can be selected only there; the
            // code-entry row is hidden in this mode.
            conponListView.setOnItemClickListener(this);
            couponcode_layout.setVisibility(View.GONE);
        }else if(payType.equals("CHARGE")){//充值
            // Resets the shared Constant.CLICK_POSITION to -1 and shows the code-entry row.
            Constant.CLICK_POSITION=-1;
            couponcode_layout.setVisibility(View.VISIBLE);

        }
        conponListView.setAdapter(mCouponListAdapter);
        initCouponData();
    }

    private void initActionbar() {
        navTitleText.setText("代金券");
        navLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In order mode, returns the current selection (possibly null) with result code
                // -1, which is Activity.RESULT_OK.
                if(payType.equals("couponByOrder")){
                    intent.putExtra("selectCoupon", selectCoupon);
                    setResult(-1, intent);
                }
                Log.i("navLeftBtn", "navLeftBtn: -1");
                CouponActivity.this.finish();
            }
        });
        next.setText("扫一扫");
        // The "scan" button is hidden and its click handler does nothing.
        next.setVisibility(View.GONE);
        next.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

            }

        });
    }
    /**
     * Flattens one JSON object level into strings. For example, {"a":1,"b":"x"} becomes a=1 and
     * b=x, and a nested object becomes its JSON text. Text that doesn't parse as a JSON object
     * yields null.
     */
    public HashMap<String, String> getMapForJson(String jsonStr){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);

            Iterator<String> keyIter= jsonObject.keys();
            String key;
            String value ;
            HashMap<String, String> valueMap = new HashMap<String, String>();
            while (keyIter.hasNext()) {
                key = (String) keyIter.next();
                value = String.valueOf(jsonObject.get(key));
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void initCouponData(){
        HashMap<String, String> postparam = new HashMap<String, String>();
        HashMap<String, String> map = null;
        if(!TextUtils.isEmpty(jsonparam)){
            map = getMapForJson(jsonparam);
            // Caller parameters go in first, so the userId, token and resoure entries put
            // afterwards replace any keys of the same name.
            postparam.putAll(map);
        }
        neterror_layout.setVisibility(View.GONE);
        showLoadingProgressDialog("");
        postparam.put("userId", app.getUser_2().getUserId());
        postparam.put("token", app.getUser_2().getToken());
        postparam.put("resoure", "1");
        GsonRequest<CouponInfo> CouPonRequest = new GsonRequest<CouponInfo>(PostHttpUrl.POST_UPDATECOUPON_URL,
                CouponInfo.class,
                new Response.Listener<CouponInfo>(){

                    @Override
                    public void onResponse(CouponInfo response) {
                        dissmissLoadingProgressDialog();
                        if (response != null) {
                            if(!TextUtils.isEmpty(response.Status)){
                                // Status "1" with vouchers replaces the list. Status "1" with an
                                // empty or missing list shows the no-voucher view. Status "-1"
                                // logs out only when a message is present. Any other status just
                                // leaves the screen as it was.
                                if (response.Status.equals("1")) {

                                    if (response.coupons != null && response.coupons.size() > 0) {
                                        couponList.clear();
                                        couponList.addAll(response.coupons);
                                        mCouponListAdapter.notifyDataSetChanged();
                                    }else  {
                                        noAct();
                                    }

                                }else  if(response.Status.equals("-1")){
                                    if(!TextUtils.isEmpty(response.Message)){
                                        loginOut(response.Message,5);
                                    }
                                }
                            }else {
                                // A missing status or a null response is handled like a network
                                // failure, and the error view's retry button calls this method
                                // again.
                                neterror_layout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            neterror_layout.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dissmissLoadingProgressDialog();
                        neterror_layout.setVisibility(View.VISIBLE);

                    }
                }, postparam ,  null );
        // Timeout, retry count and backoff come from Constant, the same as for the code submission
        // request.
        CouPonRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.TIMEOUT, Constant.maxNumRetries,
                Constant.backoffMultiplier));
        app.getRequestQueue().add(CouPonRequest);
    }

    private void addCouponData(){
        showSubmitProgressDialog();
        HashMap<String, String> postparam = new HashMap<String, String>();
        postparam.put("userId", app.getUser_2().getUserId());
        postparam.put("token", app.getUser_2().getToken());
        postparam.put("couponCode", couponCode1);
        Log.i("lqi", "couponCode: "+couponCode1);

        GsonRequest<CouponUserful> CouPonuserRequest = new GsonRequest<CouponUserful>(PostHttpUrl.POST_ISCOUPON_URL,
                CouponUserful.class,
                new Response.Listener<CouponUserful>(){

                    @Override
                    public void onResponse(CouponUserful response) {
                        dissmissSubmitProgressDialog();
                        if (response != null) {
                            // The server message is shown whatever the status is; only status 1,
                            // confirmed by the user, reloads the list so the newly added voucher
                            // appears.
                            final String msg = response.Message;
                            if(!TextUtils.isEmpty(response.Status)){
                                final int status = Integer.parseInt(response.Status);
                                Dialog.showRadioDialog(CouponActivity.this,msg, new Dialog.DialogClickListener() {
                                    @Override
                                    public void confirm() {
                                        if (status == 1) {
                                            initCouponData();
                                        }

                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });

                            }
                        }
                    }
                },
                new Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dissmissSubmitProgressDialog();

                    }
                }, postparam ,  null );
        CouPonuserRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.TIMEOUT, Constant.maxNumRetries,
                Constant.backoffMultiplier));
        app.getRequestQueue().add(CouPonuserRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Handled only on the first key-down event, so holding the back key doesn't repeat it.
        // Returning true consumes the event, so this replaces the default back behavior.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if(payType.equals("couponByOrder")){
                intent.putExtra("selectCoupon", selectCoupon);
                setResult(-1, intent);
            }
            Log.i("navLeftBtn", "navLeftBtn: -1");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Vouchers are compared by couponCode. Tapping the one already selected clears the
        // selection, and tapping any other replaces it. For example, with A selected, tapping A
        // gives null and tapping B gives B.
        CouponInfo.Coupon tempCoupon = couponList.get(position);
        if(selectCoupon != null){
            if(tempCoupon.couponCode.equals(selectCoupon.couponCode)){
                selectCoupon = null;
            }else{
                selectCoupon = tempCoupon;
            }
        }else{
            selectCoupon = tempCoupon;
        }
        mCouponListAdapter.setSelectCoupon(selectCoupon);
        mCouponListAdapter.notifyDataSetChanged();
        // Records result code 1 right away; both back paths later overwrite it with -1 and add the
        // selection as an extra.
        setResult(1, intent);

    }
    /**
     * 初始化网络出错布局
     */
    private void initErrorlayout(){
        neterror_layout = (RelativeLayout)findViewById(R.id.neterror_layout);
        neterror_img=(ImageView) findViewById(R.id.neterror_img);
        error_tip=(TextView) findViewById(R.id.error_tip);
        netlick_btn=(TextView) findViewById(R.id.netlick_btn);
        error_tip.setText(R.string.neterror_tip);
        netlick_btn.setText(R.string.net_lick);
        netlick_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initCouponData();
            }
        });
    }

    /**
     * 没有优惠券
     */
    private void noAct() {
        // Reuses the network-error layout as the empty state, with the no-voucher image and text
        // and the retry button hidden.
        if (neterror_layout.getVisibility() == View.GONE) {
            neterror_layout.setVisibility(View.VISIBLE);
        }
        neterror_img.setImageResource(R.drawable.no_youhui);
        error_tip.setText(R.string.no_youhui);
        netlick_btn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cofirm_addcoupon:
                // The code is trimmed first, so input made only of spaces counts as empty and gets
                // the "enter a code" prompt.
                couponCode1= couponcode_et.getText().toString().trim();
                if(!TextUtils.isEmpty(couponCode1)){
                    // Codes that HttpUtil.isChinese flags are rejected locally with a prompt
                    // asking for letters or digits; anything else is sent to the server.
                    if(!HttpUtil.isChinese(couponCode1)){
                        addCouponData();
                    }else{
                        Dialog.showRadioDialog(CouponActivity.this, "请输入英文或者阿拉伯数字", new Dialog.DialogClickListener() {
                            @Override
                            public void confirm() {

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                }else{
                    Dialog.showRadioDialog(CouponActivity.this, "请输入代金券编码", new Dialog.DialogClickListener() {
                        @Override
                        public void confirm() {

                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }


                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 5 reloads the voucher list; other request codes are ignored.
        if(requestCode==5){
            initCouponData();
        }
    }
}
