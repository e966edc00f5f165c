/*
 * Shows one match's detail screen as five fragment tabs driven by a radio-button bar, with a share
 * button for social platforms. onCreate reads the serialized match item and the start tab index
 * from the intent, then runs the init steps in a fixed order: share text and image first because
 * they read the match item, the fragment class list before the tabs that are built from it, and
 * the tab host before the first tab is selected. The static tab index is shared by every instance
 * and tracks the tab the user last chose.
 */
package com.velrelia.jspackage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.lorvorix.R;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.entity.Game;
import com.velrelia.jspackage.fragment.AttenGameFragment;
import com.velrelia.jspackage.fragment.GameRulesFragment;
import com.velrelia.jspackage.fragment.GameSortFragment;
import com.velrelia.jspackage.fragment.ReportFragment;
import com.velrelia.jspackage.fragment.WCScheduleFragment;
import com.velrelia.jspackage.utils.ChannelUtils;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事主页
 */
public class CompetitionMainActivity extends BaseActivity {

    /**
     * Static, so the last selected tab index outlives this activity; onCreate overwrites it from
     * the "showTabIndex" extra, defaulting to 0.
     */
    public static int showTabIndex = 0;
    private static final String TAG = CompetitionMainActivity.class.getSimpleName();

    private FragmentTabHost mTabHost;

    private RadioGroup mTabRg;

    /**
     * Fragment classes in tab order; position i becomes tab i, so this order must match the tab
     * indices used by initHost and the radio listener.
     */
    private List<Class> fragments;
    private RadioButton attGameRb;

    private View actionbarView;
    private View rootLayout;

    /**
     * Match item passed in under the "bean" extra; the share content, share image and sign-up icon
     * all read it.
     */
    private Game.GameItem bean;

    private UMSocialService mController;

    private UMImage shareImage;

    private String shareUrl;

    private String shareTitle = "";

    private String circleShareTitle = "";
    private String shareContent = "";

    /**
     * Filled in asynchronously by initShareBitmap; it stays null until the image finishes loading.
     */
    Bitmap shareBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        Intent intent = getIntent();
        bean = (Game.GameItem) intent.getSerializableExtra("bean");
        showTabIndex = intent.getIntExtra("showTabIndex",0);
        // Gets the share service under the "com.umeng.share" descriptor; the share button's click
        // handler configures it with media for each platform.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        ChannelUtils.addChannel(this);
        // Must run after the bean is read, since both share steps dereference it.
        initShareContent();
        initShareBitmap();
        initActionbar();
        initFragment();
        initData();
        // initView must come before initHost because it assigns mTabHost and mTabRg, which
        // initHost uses.
        initView();
        initHost();
    }

    private void initActionbar() {
        actionbarView = getSupportActionBar().getCustomView()
                .findViewById(R.id.actionbarview);
        rootLayout = findViewById(R.id.rootLayout);
        navLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        navRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the match picture hasn't finished loading yet, or there was none to load, the
                // bundled share_img drawable is shared instead.
                if (shareBitmap != null) {
                    shareImage = new UMImage(CompetitionMainActivity.this,
                        shareBitmap);
                } else {
                    shareImage = new UMImage(CompetitionMainActivity.this,
                        BitmapFactory.decodeResource(getResources(), R.drawable.share_img));
                }
                // The same image, link and title go to all four platforms. WeChat and QQ get the
                // fixed slogan as body text, while Moments and QZone use the match name as their
                // body text.
                WeiXinShareContent weixinContent = new WeiXinShareContent();

                weixinContent.setShareImage(shareImage);
                weixinContent.setTargetUrl(shareUrl);
                weixinContent.setTitle(shareTitle);
                weixinContent.setShareContent(shareContent);
                mController.setShareMedia(weixinContent);
                // 设置QQ分享内容
                QQShareContent qqShareContent = new QQShareContent();
                qqShareContent.setTitle(shareTitle);
                qqShareContent.setShareContent(shareContent);
                qqShareContent.setTargetUrl(shareUrl);
                qqShareContent.setShareImage(shareImage);
                mController.setShareMedia(qqShareContent);
                // 设置朋友圈分享的内容
                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia.setTitle(circleShareTitle);
                circleMedia.setTargetUrl(shareUrl);
                circleMedia.setShareContent(circleShareTitle);
                circleMedia.setShareImage(shareImage);
                mController.setShareMedia(circleMedia);
                // 设置QQ空间分享内容
                QZoneShareContent qzone = new QZoneShareContent();
                qzone.setShareImage(shareImage);
                qzone.setTitle(shareTitle);
                qzone.setShareContent(circleShareTitle);
                qzone.setTargetUrl(shareUrl);
                mController.setShareMedia(qzone);
                // Turns off the share controller's toast, then opens the share panel.
                mController.getConfig().closeToast();
                mController.openShare(CompetitionMainActivity.this, false);
            }

        });
    }

    private void initShareBitmap() {
        // With no picture name, nothing is loaded, so sharing always uses the fallback drawable.
        if (!TextUtils.isEmpty(bean.picName)) {
            imageLoader.loadImage(bean.picName, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    shareBitmap = loadedImage;
                }
            });
        }
    }

    private void initShareContent() {
        // Link for the match detail page. For example, activeId 12 and isCanSignUp 1 give
        // nav_matchDetail + "?activeId=12&isCanSignUp=1".
        shareUrl = PostHttpUrl.nav_matchDetail + "?activeId=" + bean.getActiveId()
                + "&isCanSignUp=" + bean.getIsCanSignUp();
        shareTitle = bean.getActiveName();
        shareContent = "精彩赛事，尽在球友圈！";
        circleShareTitle = bean.getActiveName();
    }

    /**
     * 初始化 子fragment
     */
    private void initFragment() {
        fragments = new ArrayList<Class>();
        fragments.add(GameRulesFragment.class);
        fragments.add(WCScheduleFragment.class);
        fragments.add(AttenGameFragment.class);
        fragments.add(GameSortFragment.class);
        fragments.add(ReportFragment.class);
    }

    private void initHost() {
        // Indices 0 to 4 also check the matching radio button, which fires the listener set in
        // initView. Any other index selects the tab but checks no button, so the share button
        // keeps its current visibility.
        mTabHost.setCurrentTab(showTabIndex);
        switch (showTabIndex) {
            case 0:
                mTabRg.check(R.id.game_rules);
                break;

            case 1:
                mTabRg.check(R.id.game_day);
                break;
            case 2:
                mTabRg.check(R.id.attenGame);
                break;
            case 3:
                mTabRg.check(R.id.sort);
                break;
            case 4:
                mTabRg.check(R.id.game_notic);
                break;

            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    private void initView() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        attGameRb = (RadioButton) findViewById(R.id.attenGame);

        // A sign-up value of "2" swaps the sign-up tab's top icon for the already-signed-up
        // selector. Any other value keeps the icon from the layout.
        if (!bean.isCanSignUp.equals("0")) {
            if (bean.isCanSignUp.equals("2")) {

                Drawable drawable = getResources().getDrawable(R.drawable.game_already_selector);
                attGameRb.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
        }



        int count = fragments.size();

        for (int i = 0; i < count; i++) {
            // Tags and indicators are just the index as text; the visible tab bar is the radio
            // group, not these indicators.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(i + "");
            mTabHost.addTab(tabSpec, fragments.get(i), null);
        }

        mTabRg = (RadioGroup) findViewById(R.id.main_tab);

        mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Hidden first so that only the rules tab (0) and the ranking tab (3) show the
                // share button.
                navRightBtn.setVisibility(View.INVISIBLE);
                switch (checkedId) {
                    case R.id.game_rules:
                        mTabHost.setCurrentTab(0);
                        // Each case also stores the chosen index in the static field, so the last
                        // choice persists after the user switches tabs.
                        showTabIndex = 0;
                        navRightBtn.setVisibility(View.VISIBLE);
                        break;

                    case R.id.game_day:
                        mTabHost.setCurrentTab(1);
                        showTabIndex = 1;
                        break;
                    case R.id.attenGame:
                        mTabHost.setCurrentTab(2);
                        showTabIndex = 2;
                        break;
                    case R.id.sort:
                        mTabHost.setCurrentTab(3);
                        showTabIndex = 3;
                        navRightBtn.setVisibility(View.VISIBLE);
                        break;
                    case R.id.game_notic:
                        mTabHost.setCurrentTab(4);
                        showTabIndex = 4;
                        break;

                    default:
                        break;
                }
            }

        });
    }

    private void initData() {
    }

    public Game.GameItem getBean() {
        return bean;
    }

    public void setBean(Game.GameItem bean) {
        this.bean = bean;
    }
}
