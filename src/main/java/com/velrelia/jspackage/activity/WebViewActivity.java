/*
 * Loads one page into a WebView, with a progress dialog, an error panel and a share button. The
 * WebViewClient hides the dialog when a page finishes or fails. A failure swaps the WebView for
 * the error panel and remembers the failing address, which the retry button reloads. Back, from
 * the arrow or the hardware key, walks the page history before closing. Share values are computed
 * once in onCreate, while the share service is built on first use and the picture may arrive later
 * from an asynchronous load.
 */
package com.velrelia.jspackage.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.utils.ChannelUtils;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 网页: shows the page of the extra "url" (the callers append the user's id and token where the
 * page needs them). "title" is the head's title, else the page's own. When "shareUrl" or
 * "shareBitmapUrl" is given the right button shares the page: "shareTitle" (else "picName", else
 * the title), "shareContent", and the picture at "shareBitmapUrl".
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    private RelativeLayout neterror_layout;
    /**
     * Address from "url". It is also the share target when no "shareUrl" was given.
     */
    private String loadUrl;
    /**
     * Address of the last failed load; it is null until a load fails.
     */
    private String errorUrl;
    private String title;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    /**
     * Filled asynchronously. Until the load completes, share falls back to the bundled picture.
     */
    private Bitmap shareBitmap;
    /**
     * Built on the first share and reused afterwards.
     */
    private UMSocialService mController;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showwebview2);
        loadUrl = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        shareUrl = getIntent().getStringExtra("shareUrl");
        String shareBitmapUrl = getIntent().getStringExtra("shareBitmapUrl");
        // For example, with no "shareTitle" but a "picName", the picture name is used. With
        // neither, the head title is used, which may be null.
        shareTitle = firstNotEmpty(getIntent().getStringExtra("shareTitle"), getIntent().getStringExtra("picName"), title);
        // With no "shareContent", the text repeats the share title. If that is empty too, the text
        // is an empty string.
        shareContent = firstNotEmpty(getIntent().getStringExtra("shareContent"), shareTitle, "");
        // The share button shows when either share extra is present. With only the picture given,
        // the page address itself is shared.
        initActionBar(!TextUtils.isEmpty(shareUrl) || !TextUtils.isEmpty(shareBitmapUrl));
        if (!TextUtils.isEmpty(shareBitmapUrl)) {
            imageLoader.loadImage(shareBitmapUrl, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    shareBitmap = loadedImage;
                }
            });
        }

        mWebView = (WebView) findViewById(R.id.wv1);
        neterror_layout = (RelativeLayout) findViewById(R.id.neterror_layout);
        TextView netlick_btn = (TextView) findViewById(R.id.netlick_btn);
        netlick_btn.setOnClickListener(this);
        // The error panel starts hidden, and only onReceivedError shows it.
        neterror_layout.setVisibility(View.GONE);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Wide viewport with overview mode lays pages out at their own width and zooms out to fit
        // the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView. Returning true tells the WebView that this
                // code has handled the navigation.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dissmissLoadingProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dissmissLoadingProgressDialog();
                // The failing address is kept rather than loadUrl, so a retry reloads the page
                // that actually failed, such as a link followed later.
                errorUrl = failingUrl;
                mWebView.setVisibility(View.GONE);
                neterror_layout.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // The page's title is used only when no "title" extra was given, so a given title
                // is never replaced.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    navTitleText.setText(pageTitle);
                }
            }
        });
        // With no "url", nothing loads and no dialog appears.
        if (!TextUtils.isEmpty(loadUrl)) {
            showLoadingProgressDialog("正在加载...");
            mWebView.loadUrl(loadUrl);
        }
    }

    /**
     * Returns a if it is non-empty, else b if it is non-empty, else c as it is, even when c is
     * empty or null.
     */
    private static String firstNotEmpty(String a, String b, String c) {
        return !TextUtils.isEmpty(a) ? a : !TextUtils.isEmpty(b) ? b : c;
    }

    private void initActionBar(boolean canShare) {
        // A null title shows as an empty head until the page reports its own title.
        navTitleText.setText(title == null ? "" : title);
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        navRightBtn.setImageResource(R.drawable.sharebtn);
        navRightBtn.setVisibility(canShare ? View.VISIBLE : View.GONE);
        navRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * Opens the share panel for WeChat, Moments, QQ and QZone.
     */
    private void share() {
        if (mController == null) {
            mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
            ChannelUtils.addChannel(this);
        }
        // shareUrl is used when given; otherwise the page address from "url" is shared.
        String target = TextUtils.isEmpty(shareUrl) ? loadUrl : shareUrl;
        // A new UMImage is built on every share, from the loaded bitmap if it has arrived, else
        // from the bundled share picture.
        UMImage image = new UMImage(this, shareBitmap != null ? shareBitmap
                : BitmapFactory.decodeResource(getResources(), R.drawable.umeng_socialize_share_pic));
        BaseShareContent[] contents = {new WeiXinShareContent(), new CircleShareContent(),
                new QQShareContent(), new QZoneShareContent()};
        // Each platform gets its own content object with the same title, text, link and picture.
        for (BaseShareContent content : contents) {
            content.setTitle(shareTitle);
            content.setShareContent(shareContent);
            content.setTargetUrl(target);
            content.setShareImage(image);
            mController.setShareMedia(content);
        }
        mController.openShare(this, false);
    }

    /**
     * Goes back in the page's history, or closes the screen on its first page.
     */
    private void back() {
        // The error panel is hidden and the WebView shown again before going back, so a failed
        // page doesn't keep covering the previous one.
        if (mWebView.canGoBack()) {
            neterror_layout.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the arrow and is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Retry does nothing until a load has failed; after that it reloads the failed address.
        if (v.getId() == R.id.netlick_btn && !TextUtils.isEmpty(errorUrl)) {
            neterror_layout.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.loadUrl(errorUrl);
        }
    }
}
