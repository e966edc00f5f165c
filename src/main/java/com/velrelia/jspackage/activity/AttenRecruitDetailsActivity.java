/*
 * Shows the details of a recruit the current user has joined, taken from the serialized
 * "currRecruit" intent extra, and lets the user share it, view venue pictures, open a map, phone a
 * number or cancel their signup. onCreate builds the share URL and texts first, then the action
 * bar, the header view and the joiner list. initListView must follow initTopView because it adds
 * headView to the list and writes to views found in that header. Clicks pass through
 * NoDoubleClickListener into onNoDoubleClick, and only the cancel path reaches the network:
 * cancelRecruit posts a Volley request and, on status 1, returns result code 3 and finishes.
 */
package com.velrelia.jspackage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorvorix.R;
import com.velrelia.jspackage.adapter.AttenRecruitListAdapter;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.GsonRequest;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.entity.MyRecruitList;
import com.velrelia.jspackage.entity.SubInvoResult;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;
import com.velrelia.jspackage.utils.ChannelUtils;
import com.velrelia.jspackage.utils.Common;
import com.velrelia.jspackage.utils.DateUtils;
import com.velrelia.jspackage.utils.FangyuanConst;
import com.velrelia.jspackage.utils.NoDoubleClickListener;
import com.velrelia.jspackage.utils.Unitl;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements NoDoubleClickListener.ClickListener so that the button, the address and phone rows
 * and the venue image all route their filtered clicks to the single onNoDoubleClick switch.
 */
public class AttenRecruitDetailsActivity extends BaseActivity implements NoDoubleClickListener.ClickListener {
    private static final String TAG = AttenRecruitDetailsActivity.class.getSimpleName();
    private ListView listview;
    private View headView;
    private LinearLayout text_layout, cancel_layout;
    private TextView venuetype_text, toasttext, img_num_text, venue_name, venue_address, venue_notice, time_text, distance_text;
    private LinearLayout address_layout, team_phone_layout, leqi_phone_layout, noticelayout, middleLayout;
    private ImageView venue_img, team_color;
    private CircleImageView team_icon;
    private TextView team_name, proportion_text, button1, cancel_btn, stop_btn, change_btn;
    private View rootLayout, actionbarView;

    /**
     * Starts as the bare share page URL, and onCreate appends the recruit's query string to it
     * exactly once before any share can use it.
     */
    private String shareUrl = PostHttpUrl.nav_recruitInfo;
    private String shareTitle = "";
    private String shareContent = "";
    /**
     * Built anew on each tap of the share button rather than in onCreate, so the bitmap is decoded
     * only when sharing.
     */
    private UMImage shareImage;
    private String circleShareTitle = "";
    private UMSocialService mController;

    /**
     * Every init method dereferences this without a null check except initShareContent, so the
     * activity needs the extra to be present.
     */
    private MyRecruitList.MyRecruit currRecruit;
    private AttenRecruitListAdapter adapter;
    /**
     * A separate list handed to the adapter, so clearing it for a cancelled recruit empties the
     * screen while currRecruit's own joiner list stays intact for cancelRecruit.
     */
    private List<MyRecruitList.Joiner> joiners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recruit_details);
        // If the extra is missing this is null and the getType call below throws.
        currRecruit = (MyRecruitList.MyRecruit) getIntent().getSerializableExtra("currRecruit");
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // Type 1 adds a type=AA parameter. For example, recruitId 42 gives
        // ...?recruitId=42&type=AA for type 1 and ...?recruitId=42 for any other type.
        if (currRecruit.getType() == 1) {
            shareUrl += "?recruitId=" + currRecruit.getRecruitId() + "&type=AA";
        } else {
            shareUrl += "?recruitId=" + currRecruit.getRecruitId();
        }
        initShareContent();
        ChannelUtils.addChannel(this);
        // The action bar is set up before the views because its share button reads the share
        // fields already filled in above.
        initActionbar();
        initTopView();
        initListView();
        cancel_layout = (LinearLayout) findViewById(R.id.cancel_layout);
        text_layout = (LinearLayout) findViewById(R.id.text_layout);
        // Of the bottom controls, only button1 is left visible; here it cancels the user's own
        // signup, while the stop, change and cancel buttons stay hidden.
        text_layout.setVisibility(View.GONE);
        stop_btn = (TextView) findViewById(R.id.stop_btn);
        change_btn = (TextView) findViewById(R.id.change_btn);
        stop_btn.setVisibility(View.GONE);
        change_btn.setVisibility(View.GONE);
        cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        cancel_btn.setVisibility(View.GONE);
        button1 = (TextView) findViewById(R.id.button1);
        button1.setOnClickListener(new NoDoubleClickListener(this));
        button1.setVisibility(View.VISIBLE);
    }

    private void initShareContent() {
        if (currRecruit != null) {
            // Title is category + "人场约" + (total − count) + "散客", then a newline and the venue
            // name. For example, category "5", total "10" and count "7" give "5人场约3散客" over the
            // venue name. Integer.valueOf throws if total or count is not numeric.
            shareTitle = currRecruit.getCategory() + "人场约" + (Integer.valueOf(currRecruit.getTotal()) - Integer.valueOf(currRecruit.getCount())) + "散客" + "\n" + currRecruit.getVenueName();
            // substring(5) drops the first five characters of the date, so a yyyy-MM-dd string
            // leaves MM-dd, followed by the weekday and the start time. A date shorter than five
            // characters would throw.
            shareContent = currRecruit.getDate().substring(5, currRecruit.getDate().length()) + FangyuanConst.getWeekOfDate2(currRecruit.getDate().trim()) + currRecruit.getStartTime() + "\n" + "首次报名有惊喜";
            // Joins the same date, weekday, time, slot and venue parts on one comma-separated
            // line, because the circle share uses this single string as both its title and its
            // content.
            circleShareTitle = currRecruit.getDate().substring(5, currRecruit.getDate().length()) + FangyuanConst.getWeekOfDate2(currRecruit.getDate().trim()) + currRecruit.getStartTime() + "," + currRecruit.getCategory() + "人场约" + (Integer.valueOf(currRecruit.getTotal()) - Integer.valueOf(currRecruit.getCount())) + "散客" + "," + currRecruit.getVenueName();
        }
    }

    /**
     * 我的约顶部信息
     */
    private void initTopView() {
        headView = LayoutInflater.from(this).inflate(R.layout.my_recruit_details_top, null, false);
        venuetype_text = (TextView) headView.findViewById(R.id.venuetype_text);
        toasttext = (TextView) headView.findViewById(R.id.toasttext);
        team_icon = (CircleImageView) headView.findViewById(R.id.team_icon);
        team_name = (TextView) headView.findViewById(R.id.team_name);
        team_color = (ImageView) headView.findViewById(R.id.team_color);
        venue_name = (TextView) headView.findViewById(R.id.venue_name);
        address_layout = (LinearLayout) headView.findViewById(R.id.address_layout);
        venue_address = (TextView) headView.findViewById(R.id.venue_address);
        venue_img = (ImageView) headView.findViewById(R.id.venue_img);
        img_num_text = (TextView) headView.findViewById(R.id.img_num_text);
        // Loads the venue picture asynchronously into the header image with the inherited loader
        // and options.
        imageLoader.displayImage(currRecruit.getVenuePicUrl(), venue_img, options);
        time_text = (TextView) headView.findViewById(R.id.time_text);
        distance_text = (TextView) headView.findViewById(R.id.distance_text);
        venue_notice = (TextView) headView.findViewById(R.id.venue_notice);
        team_phone_layout = (LinearLayout) headView.findViewById(R.id.team_phone_layout);
        leqi_phone_layout = (LinearLayout) headView.findViewById(R.id.leqi_phone_layout);
        noticelayout = (LinearLayout) headView.findViewById(R.id.noticelayout);
        middleLayout = (LinearLayout) headView.findViewById(R.id.middleLayout);
        proportion_text = (TextView) headView.findViewById(R.id.proportion_text);
        // A custom team picture URL takes priority; otherwise the team icon name is mapped to a
        // bundled drawable.
        if (!TextUtils.isEmpty(currRecruit.getTeamCustomPic())) {
            ExampleApplication.imageLoader.displayImage(currRecruit.getTeamCustomPic(), team_icon, ExampleApplication.options);
        } else {
            team_icon.setImageResource(BasicTypeConvertUtils.getTeamIconForImageName(currRecruit.getTeamIcon()));
        }
        team_name.setText(currRecruit.getTeamName());
        if (!TextUtils.isEmpty(currRecruit.getTeamColor())) {
            // The colour string is trimmed and parsed as an int before being mapped to a resource,
            // so a non-numeric value throws here.
            team_color.setImageResource(FangyuanConst.setColseColor(Integer.valueOf(currRecruit.getTeamColor().trim())));
        }
        venuetype_text.setText(BasicTypeConvertUtils.getCateoryString(currRecruit.getCategory()) + " 场租: ¥" + currRecruit.getVenuePrice());
        venue_name.setText(currRecruit.getVenueName());
        venue_address.setText(currRecruit.getVenueLocation());
        time_text.setText(DateUtils.getRecruitTime(currRecruit.getDate()) + " " + currRecruit.getStartTime() + "-" + currRecruit.getEndTime());
        // With no notice, the whole notice row is hidden instead of showing an empty text.
        if (TextUtils.isEmpty(currRecruit.getRecruitNotice())) {
            noticelayout.setVisibility(View.GONE);
        } else {
            venue_notice.setText(currRecruit.getRecruitNotice());
        }
        // Distance between the user's stored position, read from the application object, and the
        // venue coordinates.
        distance_text.setText(FangyuanConst.GetDistance(app.getMyLongitude(), app.getMyLatityde(), currRecruit.getLongitude(), currRecruit.getLatitude()));
        address_layout.setOnClickListener(new NoDoubleClickListener(this));
        team_phone_layout.setOnClickListener(new NoDoubleClickListener(this));
        leqi_phone_layout.setOnClickListener(new NoDoubleClickListener(this));

        // The count badge and the image click are enabled only when the first URL is non-empty.
        // That is why the venue_img case in onNoDoubleClick can assume a non-null array with at
        // least one entry.
        String[] urls = currRecruit.getPicArray();
        if (urls != null && urls.length > 0 && !TextUtils.isEmpty(urls[0])) {
            img_num_text.setVisibility(View.VISIBLE);
            img_num_text.setText(urls.length + "");
            venue_img.setOnClickListener(new NoDoubleClickListener(this));
        }

    }

    /**
     * 约散客listview
     */
    private void initListView() {
        listview = (ListView) findViewById(R.id.listview);
        joiners = new ArrayList<MyRecruitList.Joiner>();
        // getJoiner must be non-null. Its entries are copied into the new list rather than the
        // list itself being shared.
        joiners.addAll(currRecruit.getJoiner());
        // The recruit price is parsed with parseInt, so a decimal or empty price string throws.
        adapter = new AttenRecruitListAdapter(this, joiners, imageLoader, Integer.parseInt(currRecruit.getRecruitPrice()));
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        listview.addHeaderView(headView);
        listview.setAdapter(adapter);
        // Selecting the view lets the notice text scroll if its layout uses marquee ellipsizing.
        toasttext.setSelected(true);

        // Statuses 1, 2 and 4 show joined/total, for example "7/10". Status 3 empties the joiner
        // list, shows the refund notice and hides the middle section. Any other status leaves
        // proportion_text as the layout defines it.
        if (currRecruit.getRecruitStatus() == 1) {
            proportion_text.setText(currRecruit.getCount() + "/" + currRecruit.getTotal());
        } else if (currRecruit.getRecruitStatus() == 2) {
            proportion_text.setText(currRecruit.getCount() + "/" + currRecruit.getTotal());
        } else if (currRecruit.getRecruitStatus() == 3) {
            toasttext.setVisibility(View.VISIBLE);
            joiners.clear();
            adapter.notifyDataSetChanged();
            toasttext.setText("发起者已取消约散客,报名费已返还至您的乐奇宝,请查收！");
            middleLayout.setVisibility(View.GONE);
        } else if (currRecruit.getRecruitStatus() == 4) {
            proportion_text.setText(currRecruit.getCount() + "/" + currRecruit.getTotal());
        }
    }

    /**
     * 工具条
     */
    private void initActionbar() {
        navTitleText.setText("约散客详情");
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The share button is shown and wired only when the recruit is not in status 3, so a
        // cancelled recruit cannot be shared.
        if (currRecruit.getRecruitStatus() != 3) {
            actionbarView = getSupportActionBar().getCustomView().findViewById(R.id.actionbarview);
            rootLayout = findViewById(R.id.rootLayout);
            navRightBtn.setVisibility(View.VISIBLE);
            navRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Decodes the bundled share picture from its raw stream into a bitmap, which
                    // every platform below reuses.
                    InputStream is = AttenRecruitDetailsActivity.this.getResources().openRawResource(R.drawable.share_img);
                    BitmapDrawable bmpDraw = new BitmapDrawable(is);
                    Bitmap bmp = bmpDraw.getBitmap();
                    shareImage = new UMImage(AttenRecruitDetailsActivity.this, bmp);
                    //微信
                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    weixinContent.setShareImage(shareImage);
                    weixinContent.setTargetUrl(shareUrl);
                    weixinContent.setTitle(shareTitle);
                    weixinContent.setShareContent(shareContent);
                    mController.setShareMedia(weixinContent);
                    //分享到qq
                    QQShareContent qqShareContent = new QQShareContent();
                    qqShareContent.setShareImage(shareImage);
                    qqShareContent.setTitle(shareTitle);
                    qqShareContent.setShareContent(shareContent);
                    qqShareContent.setTargetUrl(shareUrl);
                    mController.setShareMedia(qqShareContent);

                    //朋友圈
                    CircleShareContent circleMedia = new CircleShareContent();
                    circleMedia.setTitle(circleShareTitle);
                    circleMedia.setShareContent(circleShareTitle);
                    circleMedia.setShareImage(shareImage);
                    circleMedia.setTargetUrl(shareUrl);
                    mController.setShareMedia(circleMedia);
                    //分享到QQ空间
                    QZoneShareContent qzone = new QZoneShareContent();
                    qzone.setShareContent("乐奇足球");
                    qzone.setShareContent(shareContent);
                    qzone.setTargetUrl(shareUrl);
                    // Newlines in the title are replaced with spaces for the QZone title only; the
                    // other platforms keep the two-line title.
                    qzone.setTitle(shareTitle.replaceAll("\n", " "));
                    qzone.setShareImage(shareImage);
                    mController.setShareMedia(qzone);
                    //分享到新浪微博
                    SinaShareContent sinaContent = new SinaShareContent();
                    sinaContent.setShareImage(shareImage);
                    sinaContent.setShareContent(shareContent);
                    sinaContent.setTitle(shareTitle);
                    sinaContent.setTargetUrl(shareUrl);
                    mController.setShareMedia(sinaContent);
                    //分享到腾讯微博
                    TencentWbShareContent tencentContent = new TencentWbShareContent();
                    tencentContent.setShareImage(shareImage);
                    tencentContent.setTargetUrl(shareUrl);
                    tencentContent.setShareContent(shareContent);
                    tencentContent.setTitle(shareTitle);
                    mController.setShareMedia(tencentContent);
                    // The SDK's own toast is turned off before the share panel is opened on this
                    // activity.
                    mController.getConfig().closeToast();
                    mController.openShare(AttenRecruitDetailsActivity.this, false);


                }
            });
        }
    }

    @Override
    public void onNoDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.button1:
                /**取消约散客*/
                if (currRecruit.getType() != 1 && Unitl.isLast24(currRecruit.getDate() + " " + currRecruit.getStartTime(), 3)) {
                    Toast.makeText(this, "离比赛开始3小时内不能取消", Toast.LENGTH_LONG).show();
                } else {
                    // customDialog is a shared field, so each new dialog replaces the previous
                    // one. Only the cancel_bto button triggers cancelRecruit, and any button press
                    // dismisses the dialog.
                    customDialog = new CustomDialog(this, "", "真的不想约了吗？报名实不易，取消需谨慎", "再想想", "取消报名", new CustomDialog.ConfirmDialogListener() {
                        @Override
                        public void onDialogClick(View v) {
                            switch (v.getId()) {
                                case R.id.cancel_bto:
                                    cancelRecruit();
                                    break;
                                default:
                                    break;
                            }

                            customDialog.dismiss();
                        }
                    });
                    customDialog.show();
                }
                break;

            case R.id.venue_img://查看图片
                Intent imageIntent = new Intent(this, ImagePagerActivity.class);
                // Reached only when initTopView attached this listener, so urls is non-null with a
                // non-empty first entry. The array is copied into an ArrayList because the intent
                // extra needs that type.
                String[] urls = currRecruit.getPicArray();
                ArrayList<String> arrayList = new ArrayList<String>();
                for (int i = 0; i < urls.length; i++) {
                    arrayList.add(urls[i]);
                }
                if (urls.length > 0) {
                    imageIntent.putStringArrayListExtra("image_urls", arrayList);
                    // The pager always opens at the first picture and also receives the thumbnail
                    // and original picture values.
                    imageIntent.putExtra("image_index", 0);
                    imageIntent.putExtra("thumbnailPic", currRecruit.getThumbnailPic());
                    imageIntent.putExtra("originalPic", currRecruit.getOriginalPic());
                    startActivity(imageIntent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                }
                break;

            case R.id.address_layout://地址
                Intent intent = new Intent(this, BaiduMapActivity.class);
                // Coordinates are passed as strings, built by concatenating each value with an
                // empty string.
                intent.putExtra("longitude", currRecruit.getLongitude() + "");
                intent.putExtra("latitude", currRecruit.getLatitude() + "");
                intent.putExtra("name", currRecruit.getVenueName());
                intent.putExtra("address", currRecruit.getVenueLocation());
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                break;
            case R.id.team_phone_layout://拨打电话
                // With no recruit phone, the tap does nothing at all.
                if (!TextUtils.isEmpty(currRecruit.getRecruitPhone())) {
                    customDialog = new CustomDialog(this, "场馆电话", currRecruit.getRecruitPhone(), "确定", "取消", new CustomDialog.ConfirmDialogListener() {
                        @Override
                        public void onDialogClick(View v) {
                            switch (v.getId()) {
                                case R.id.ok_bto:
                                    // Dialling happens only on ok_bto; the other button just
                                    // closes the dialog.
                                    Common.dail(AttenRecruitDetailsActivity.this, currRecruit.getRecruitPhone());
                                    break;
                                default:
                                    break;
                            }

                            customDialog.dismiss();
                        }
                    });
                    customDialog.show();
                }
                break;
            case R.id.leqi_phone_layout:
                // Unlike the row above, this number comes from a string resource, so the dialog is
                // always shown.
                customDialog = new CustomDialog(this, "场馆电话", getResources().getString(R.string.customerPhone), "确定", "取消", new CustomDialog.ConfirmDialogListener() {
                    @Override
                    public void onDialogClick(View v) {
                        switch (v.getId()) {
                            case R.id.ok_bto:
                                Common.dail(AttenRecruitDetailsActivity.this, getResources().getString(R.string.customerPhone));
                                break;
                            default:
                                break;
                        }

                        customDialog.dismiss();
                    }
                });
                customDialog.show();
                break;
        }
    }

    /**
     * 调用取消约散客
     */
    private void cancelRecruit() {
        // The progress dialog opened here is dismissed in both the success and the error listener,
        // so every finished request clears it.
        showSubmitProgressDialog();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // Takes the skirmisherId from the first entry of currRecruit's own joiner list, not the
        // adapter's copy. An empty list throws IndexOutOfBoundsException before any request is
        // sent.
        paramMap.put("skirmisherId", "" + currRecruit.getJoiner().get(0).getSkirmisherId());
        paramMap.put("paySource", "2");
        GsonRequest<SubInvoResult> updateBlanceRequest = new GsonRequest<SubInvoResult>(PostHttpUrl.cancelSkirmisher,
                SubInvoResult.class, new Response.Listener<SubInvoResult>() {
            @Override
            public void onResponse(SubInvoResult response) {
                dissmissSubmitProgressDialog();
                // A null response only dismisses the progress dialog, leaving the screen as it was
                // with no message.
                if (response != null) {
                    if (response.getStatus() == 1) {
                        Toast.makeText(AttenRecruitDetailsActivity.this, "取消报名成功", Toast.LENGTH_SHORT).show();
                        // Result code 3 tells the calling screen that the signup was cancelled,
                        // and the activity then closes.
                        setResult(3);
                        finish();
                    } else {
                        // Any status other than 1 shows the server's message and keeps the screen
                        // open.
                        AppMsgUtils.showAlert(AttenRecruitDetailsActivity.this, response.getMessage());
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dissmissSubmitProgressDialog();
                // Network or parse failures show a generic hint instead of the server's text.
                AppMsgUtils.showInfo(AttenRecruitDetailsActivity.this, getResources()
                        .getString(R.string.system_error_hint));
            }
        }, paramMap, null);
        // Timeout, retry count and backoff multiplier all come from Constant, so every request
        // built this way shares the same retry behaviour.
        updateBlanceRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.TIMEOUT, Constant.maxNumRetries,
                Constant.backoffMultiplier));
        // The request goes on the application's shared Volley queue, which delivers both listeners
        // on the main thread.
        app.getRequestQueue().add(updateBlanceRequest);
    }


}
