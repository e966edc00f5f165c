/*
 * Signs a user in with a phone number and either a password or an SMS code. Which of the two
 * layouts is visible when the sign-in button is pressed decides which one is used. Both loginUser
 * and phoneLogin clear the stored raw reply, show a progress dialog and queue a GsonRequest whose
 * listener passes the parsed User to AuthenticateUser. On status 1 that method saves the user and
 * the captured JSON, registers a push alias and finishes; otherwise it shows the server message.
 * The code button asks for an SMS code and, on status 0, starts a 60-second countdown that
 * onDestroy cancels.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.Dialog;
import com.velrelia.jspackage.entity.PhoneCode;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.utils.AdvancedCountdownTimer;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.ConfigFileUtils;
import com.velrelia.jspackage.utils.KeyboardUtils;
import com.velrelia.jspackage.utils.UserInfoConfigUtils;

import java.util.HashMap;

/**
 * Members used here but not declared here, such as app, tintManager, customDialog, showError and
 * the submit progress dialog helpers, are inherited from BaseActivityNotActionBar.
 */
public class UserLoginActivity extends BaseActivityNotActionBar implements View.OnClickListener {

    /**
     * The clickable flag of this sign-in button stops a second submit. onClick clears it before a
     * request; it is set again only in AuthenticateUser's failure branches and in the confirm of
     * the network error dialog.
     */
    private Button pb;
    private TextView tv_user_register, tv_user_frogot;
    private Intent intent;
    private EditText user_phone_et;
    /**
     * Read from the password form in onClick just before loginUser runs, which copies it into the
     * request body.
     */
    private String user_phone;
    private EditText user_password_et;
    private LinearLayout cancellayout;
    private String user_password, phoneStr;
    /**
     * isReg comes from the "reg" extra and makes onCreate open the registration screen at once;
     * formForget and isBx are read from the extras "formForget" and "isBx", defaulting to false
     * and 0.
     */
    private boolean isReg, formForget;
    /**
     * Holds whichever login request was built last; loginUser and phoneLogin both overwrite it.
     */
    GsonRequest<User> userRequest;
    private TextView codelogin, usernamelogin, code_text;
    private View line2, line3;
    private EditText phone_edit, code_edit;
    private RelativeLayout user_signinfo_layout;
    private int isBx;
    private int editStart;  //输入框中光标的起始位置
    private int editEnd;    //输入框中光标的结束位置
    private LinearLayout codeloginlayout;
    /**
     * Null whenever no countdown is running: startCount sets it, and onFinish and onDestroy cancel
     * it and clear it.
     */
    private MyCount mCount;
    /**
     * Volatile because the JSON callback and AuthenticateUser may run on different threads. It is
     * reset to null before each login so that a reply from an earlier attempt is not saved with a
     * new user.
     */
    private volatile String userJsonReply;  //最近一次登录请求返回的原始JSON

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_layout);
        isReg = getIntent().getBooleanExtra("reg", false);
        formForget = getIntent().getBooleanExtra("formForget", false);
        isBx = getIntent().getIntExtra("isBx", 0);
        user_phone_et = (EditText) findViewById(R.id.edit_username);
        // Fills in the phone field from app.getUser_2() when that object has a non-empty phone.
        if (!TextUtils.isEmpty(app.getUser_2().getPhone())) {
            user_phone_et.setText(app.getUser_2().getPhone());
        }
        user_password_et = (EditText) findViewById(R.id.edit_pass);
        // Must run after user_phone_et is found, because the watcher reads that field's selection.
        editTextChangedListener();
        cancellayout = (LinearLayout) findViewById(R.id.cancellayout);
        cancellayout.setOnClickListener(this);
        pb = (Button) findViewById(R.id.btn_SignIn);
        tv_user_register = (TextView) findViewById(R.id.user_register);
        tv_user_frogot = (TextView) findViewById(R.id.user_frogot);
        tv_user_register.setOnClickListener(this);
        tv_user_frogot.setOnClickListener(this);
        pb.setOnClickListener(this);
        // Binds the views of the code-login form; onClick reads user_signinfo_layout and
        // codeloginlayout, so this must run before any click is handled.
        codeLogin();
        // When "reg" is set, the registration screen is opened on top, and this login screen stays
        // underneath it.
        if (isReg) {
            Intent intent = new Intent(UserLoginActivity.this, UserRegisterActivity2.class);
            startActivity(intent);
        }
        tintManager.setStatusBarTintResource(R.color.white);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so that its ticks no longer update code_text once the activity
        // is gone.
        if (mCount != null) {
            mCount.cancel();
            mCount = null;
        }
    }

    /**
     * Finds the code-login form, the two tabs that switch forms and their underline views, and
     * routes the clicks on the tabs and the code button to onClick.
     */
    private void codeLogin() {
        codeloginlayout = (LinearLayout) findViewById(R.id.codeloginlayout);
        user_signinfo_layout = (RelativeLayout) findViewById(R.id.user_signinfo_layout);
        //登录方式底部布局
        usernamelogin = (TextView) findViewById(R.id.usernamelogin);
        codelogin = (TextView) findViewById(R.id.codelogin);
        code_text = (TextView) findViewById(R.id.code_text);
        usernamelogin.setOnClickListener(this);
        codelogin.setOnClickListener(this);
        code_text.setOnClickListener(this);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        code_edit = (EditText) findViewById(R.id.code_edit);
        line2 = (View) findViewById(R.id.line2);
        line3 = (View) findViewById(R.id.line3);
    }

    //监视手机号输入框变化，实现手机号码最多11位
    private void editTextChangedListener() {
        user_phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Records the cursor position after the edit. If typing a 12th digit at the end
                // gives selection 12..12, the range 11..12 is deleted, which removes just that
                // character. The delete fires this watcher again, and it then sees length 11 and
                // does nothing.
                editStart = user_phone_et.getSelectionStart();
                editEnd = user_phone_et.getSelectionEnd();
                if (s.length() > 11) {
                    AppMsgUtils.showInfo(UserLoginActivity.this,"手机号码长度达到上限！");
                    s.delete(editStart - 1, editEnd);
                }
            }
        });
    }

    /**
     * A null response is ignored. Otherwise Status is parsed as an integer and only 1 counts as
     * success. A non-1 status and an empty status are handled the same way: the button is
     * re-enabled and a dialog shows Message, or a default text when Message is empty.
     */
    private void AuthenticateUser(User response) {
        if (response != null) {
            if (!TextUtils.isEmpty(response.Status)) {
                if (Integer.parseInt(response.Status) == 1) {
                    Log.i("lqi", "手机号码： " + response.phone);
                    // The user is saved to storage and set on app first. The raw JSON is stored
                    // afterwards, and only when the request's callback captured a non-empty reply.
                    UserInfoConfigUtils.saveUserInfoData(this,response);
                    app.setUser(response);
                    if (!TextUtils.isEmpty(userJsonReply)) {
                        app.setUserJsonString(userJsonReply);
                        ConfigFileUtils.save(this, "config", "userJson", userJsonReply);
                    }
                    // Registers the user's userId as the push alias, with no tags.
                    JPushInterface.setAliasAndTags(getApplicationContext(), response.userId, null, null);
                    // The updateInfo flag and the "TeamFragment_refresh" broadcast tell other
                    // screens that the user has changed. finish then returns without a result
                    // code, unlike cancel, which sets 10.
                    Constant.updateInfo = true;
                    sendBroadcast(new Intent("TeamFragment_refresh"));
                    finish();
                } else {
                    pb.setClickable(true);
                    String toastMsg = "用户登录失败";
                    if (!TextUtils.isEmpty(response.Message)) {
                        toastMsg = response.Message;
                    }
                    // The listener reads the customDialog field when it is clicked, so it
                    // dismisses whichever dialog that field holds at that moment.
                    customDialog = new CustomDialog(this, "提示", toastMsg, "确定", new CustomDialog.ConfirmDialogListener() {
                        @Override
                        public void onDialogClick(View view) {
                            customDialog.dismiss();
                        }
                    });
                    customDialog.show();
                }
            } else {
                pb.setClickable(true);
                String toastMsg = "用户登录失败";
                if (!TextUtils.isEmpty(response.Message)) {
                    toastMsg = response.Message;
                }
                customDialog = new CustomDialog(this, "提示", toastMsg, "确定", new CustomDialog.ConfirmDialogListener() {
                    @Override
                    public void onDialogClick(View view) {
                        customDialog.dismiss();
                    }
                });
                customDialog.show();
            }
        }
    }

    /**
     * Posts phone, password and mobileType to the password-login URL and hands the parsed reply to
     * AuthenticateUser.
     */
    private void loginUser() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("phone", user_phone);
        paramMap.put("password", user_password);
        paramMap.put("mobileType", "android");//登录用户的手机类型
        userJsonReply = null;
        showSubmitProgressDialog();
        userRequest = new GsonRequest<User>(PostHttpUrl.POST_USERLOGIN_URL, User.class, new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                dissmissSubmitProgressDialog();
                // A null parsed reply only closes the progress dialog; the button stays
                // unclickable.
                if (response != null) {
                    AuthenticateUser(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dissmissSubmitProgressDialog();
                // Every Volley error shows the same timeout dialog, and only its confirm makes the
                // sign-in button clickable again.
                Dialog.showRadioDialog(UserLoginActivity.this, "网络超时，登录失败", new Dialog.DialogClickListener() {
                    @Override
                    public void confirm() {
                        pb.setClickable(true);
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        }, paramMap, null);
        // Timeout, retry count and backoff come from Constant, the same values used for the other
        // requests here.
        userRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
        // Also keeps the raw reply JSON, which after a successful login is stored in memory and in
        // the "config" file under "userJson", for code that reads the user as a JSON string. Empty
        // replies are not stored. GsonRequest calls this from the network thread, so it is
        // attached before the request is queued.
        userRequest.setOnListenerBackjsonString(new GsonRequest.OnBackjsonString() {
            @Override
            public void data(String jsonstring) {
                if (!TextUtils.isEmpty(jsonstring)) {
                    userJsonReply = jsonstring;
                    Log.e("", "OnBackjsonString:" + jsonstring);
                }
            }
        });
        app.getRequestQueue().add(userRequest);
    }

    /**
     * Follows the same flow as loginUser, but sends phone, code and "source" to the phoneLogin
     * URL. Its JSON callback stores the reply without logging it.
     */
    private void phoneLogin(String userphone, String usercode) {
        HashMap<String, String> paramMap2 = new HashMap<String, String>();
        paramMap2.put("phone", userphone);
        paramMap2.put("code", usercode);
        paramMap2.put("source", "android");//登录用户的手机类型
        userJsonReply = null;
        showSubmitProgressDialog();
        userRequest = new GsonRequest<User>(PostHttpUrl.phoneLogin, User.class, new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                dissmissSubmitProgressDialog();
                if (response != null) {
                    AuthenticateUser(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dissmissSubmitProgressDialog();
                Dialog.showRadioDialog(UserLoginActivity.this, "网络超时，登录失败", new Dialog.DialogClickListener() {
                    @Override
                    public void confirm() {
                        pb.setClickable(true);
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        }, paramMap2, null);
        userRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
        userRequest.setOnListenerBackjsonString(new GsonRequest.OnBackjsonString() {
            @Override
            public void data(String jsonstring) {
                if (!TextUtils.isEmpty(jsonstring)) {
                    userJsonReply = jsonstring;
                }
            }
        });
        app.getRequestQueue().add(userRequest);
    }

    /**
     * Handles the clicks of every view that registered this activity as its listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancellayout:
                // Result code 10 tells the calling screen that the user backed out without signing
                // in.
                setResult(10);
                finish();
                break;
            case R.id.btn_SignIn:
                // The visible form picks the login path. If neither form is visible, pressing the
                // button does nothing.
                if (user_signinfo_layout.getVisibility() == View.VISIBLE) {
                    user_phone = user_phone_et.getText().toString();
                    user_password = user_password_et.getText().toString();
                    if (TextUtils.isEmpty(user_phone)) {
                        showError("手机号码不能为空");
                    } else if (TextUtils.isEmpty(user_password)) {
                        showError("手机密码不能为空");
                    } else {
                        // The button is disabled before the request is queued, and the keyboard is
                        // hidden from the password field.
                        pb.setClickable(false);
                        KeyboardUtils.dissJianPan(this, user_password_et);
                        loginUser();
                    }
                } else if (codeloginlayout.getVisibility() == View.VISIBLE) {
                    String userphone = phone_edit.getText().toString();
                    String usercode = code_edit.getText().toString();
                    if (TextUtils.isEmpty(userphone)) {
                        showError("手机号码不能为空");
                    } else if (TextUtils.isEmpty(usercode)) {
                        showError("验证码不能为空");
                    } else {
                        pb.setClickable(false);
                        KeyboardUtils.dissJianPan(this, code_edit);
                        phoneLogin(userphone, usercode);
                    }
                }
                break;
            case R.id.usernamelogin:
                // The forms and underline lines are swapped between VISIBLE and INVISIBLE, never
                // GONE, so these checks depend on INVISIBLE being the hidden state.
                if (user_signinfo_layout.getVisibility() == View.INVISIBLE) {
                    user_signinfo_layout.setVisibility(View.VISIBLE);
                    codeloginlayout.setVisibility(View.INVISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.codelogin:
                if (codeloginlayout.getVisibility() == View.INVISIBLE) {
                    codeloginlayout.setVisibility(View.VISIBLE);
                    user_signinfo_layout.setVisibility(View.INVISIBLE);
                    line3.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.code_text:
                // isPhone only checks that the trimmed field is non-empty; a badly formatted
                // number is handled by getPhoneCode's status -2 branch.
                if (isPhone()) {
                    getPhoneCode();
                }
                break;
            case R.id.user_register:
                intent = new Intent(this, UserRegisterActivity2.class);
                startActivity(intent);
                break;
            case R.id.user_frogot:
                intent = new Intent(this, ForgetActivity2.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Posts the trimmed phone number to the register-code URL. If the reply has no status, or the
     * request fails, the network error string is shown.
     */
    private void getPhoneCode() {
        showSubmitProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", phone_edit.getText().toString().trim());
        GsonRequest<PhoneCode> gRequest = new GsonRequest<PhoneCode>(
                PostHttpUrl.USER_REGISTERCODE_URL,
                PhoneCode.class, new Response.Listener<PhoneCode>() {
            @Override
            public void onResponse(PhoneCode response) {
                dissmissSubmitProgressDialog();
                if (response != null) {
                    if (TextUtils.isEmpty(response.status)) {
                        showError(getResources().getString(
                                R.string.neterror_tip));
                    } else {
                        // Status 0 starts the countdown. Statuses -2, -1 and 1 show the server
                        // Message, or their own default text when it is empty. Any other value is
                        // ignored.
                        int status = Integer.parseInt(response.status);
                        String message = response.Message;
                        switch (status) {
                            case -2:
                                if (!TextUtils.isEmpty(message)) {
                                    showError(message);
                                } else {
                                    showError("手机格式不对");
                                }
                                break;
                            case -1:
                                if (!TextUtils.isEmpty(message)) {
                                    showError(message);
                                } else {
                                    showError("发送失败");
                                }
                                break;
                            case 0:
                                startCount();
                                break;
                            case 1:
                                if (!TextUtils.isEmpty(message)) {
                                    showError(message);
                                } else {
                                    showError("当天验证次数超过限制");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // A null parsed reply is reported as a send failure rather than as a network
                    // error.
                    showError("发送失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dissmissSubmitProgressDialog();
                showError(getResources().getString(R.string.neterror_tip));

            }
        }, map, null);
        gRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT,
                Constant.maxNumRetries, Constant.backoffMultiplier));
        app.getRequestQueue().add(gRequest);
    }


    /**
     * Besides returning whether the trimmed code-login phone is non-empty, this stores that value
     * in phoneStr.
     */
    private boolean isPhone() {
        String tmp_phone = phone_edit.getText().toString().trim();
        if (!TextUtils.isEmpty(tmp_phone)) {
            phoneStr = tmp_phone;
            return true;
        } else {
            showError("手机号码不能为空");
            return false;
        }
    }


    /**
     * Runs for 60000 ms with a tick every 1000 ms. The field is overwritten without cancelling any
     * countdown already held there.
     */
    private void startCount() {
        mCount = new MyCount(60000, 1000);
        mCount.start();
    }

    /**
     * Countdown on the code button. Each tick shows the whole seconds left and blocks new
     * requests; onFinish restores the button.
     */
    public class MyCount extends AdvancedCountdownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Relabels the button "重试", makes it clickable again and cancels and clears mCount, so
            // a new code can be requested.
            code_text.setText("重试");
            code_text.setClickable(true);
            if (mCount != null) {
                mCount.cancel();
                mCount = null;
            }
        }

        @Override
        public void onTick(long millisUntilFinished, int percent) {
            // Integer division truncates the time left, so 45300 ms shows "45 秒". The button is
            // made unclickable on every tick, so no second code request can start during the
            // countdown.
            code_text.setText(millisUntilFinished / 1000 + " 秒");
            code_text.setClickable(false);
        }
    }
}
