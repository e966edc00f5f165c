/*
 * Collects feedback text and posts it on a background thread, reporting the outcome to the UI
 * thread through a Handler. onClick rejects blank input, adds the user id when one exists and
 * calls summitContent. The worker posts with FangyuanNetworkTool.doPost and sends what=1 when the
 * JSON "result" is "00", otherwise -1. The handler then dismisses the dialog and, on success,
 * clears the text and swaps the hint.
 */
package com.velrelia.jspackage.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorvorix.R;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.utils.FangyuanNetworkTool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @Description: 意见反馈页面
 *
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText content;
    private Button summit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        initActionBar();
        initView();
    }

    private void initView() {
        content = (EditText) findViewById(R.id.content);
        summit = (Button) findViewById(R.id.summit);
        summit.setOnClickListener(this);
    }

    private void initActionBar() {
        navTitleText.setText("意见反馈");
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        next.setVisibility(View.GONE);
    }

    /**
     * Created on the activity's thread, so its callbacks can touch views; what 1 means success, -1
     * failure, and msg.obj is not read here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    dissmissSubmitProgressDialog();
                    showError("意见反馈失败");
                    break;
                case 1:
                    dissmissSubmitProgressDialog();
                    content.setText("");
                    content.setHint("感谢您的反馈，我们会不定期的送出代金券");
                    showError("意见反馈成功");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Copies the caller's pairs into a fresh list before posting. An empty response, a result
     * other than "00", and any exception all end as -1.
     */
    private void summitContent(final List<NameValuePair> valueParams, final String url) {
        showSubmitProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    for (NameValuePair item : valueParams) {
                        params.add(item);
                    }
                    String response = FangyuanNetworkTool.doPost(params, url);
                    // If the activity is finishing once the post returns, no message is sent, so
                    // the handler never touches its views.
                    if (isFinishing()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jobj = new JSONObject(response);
                        if (jobj.has("result") && !TextUtils.isEmpty(jobj.getString("result"))
                                && jobj.getString("result").equals("00")) {
                            Message msg = new Message();
                            msg.obj = response;
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.obj = response;
                            msg.what = -1;
                            handler.sendMessage(msg);
                        }
                    } else {
                        handler.sendEmptyMessage(-1);
                    }
                } catch (Exception e) {
                    if (isFinishing()) {
                        return;
                    }
                    e.printStackTrace();
                    handler.sendEmptyMessage(-1);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.summit:
                // Input is trimmed, so whitespace-only text counts as empty and only shows an
                // error.
                if (!TextUtils.isEmpty(content.getText().toString().trim())) {
                    List<NameValuePair> valueParams = new ArrayList<NameValuePair>();
                    // userId is sent only when the user has one; content is always sent.
                    if (!TextUtils.isEmpty(app.getUser_2().getUserId())) {
                        valueParams.add(new BasicNameValuePair("userId", app.getUser_2().getUserId()));
                    }
                    valueParams.add(new BasicNameValuePair("content",
                            content.getText().toString().trim()));
                    summitContent(valueParams, PostHttpUrl.feedback);
                } else {
                    showError("反馈内容不能为空");
                }
                break;
            default:
                break;
        }
    }

}
