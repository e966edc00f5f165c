/*
 * Shows a settings screen whose rows open follow instructions, feedback, a help page, a call
 * screen or a cache clear. initView registers this activity as the click listener of every row,
 * and onClick dispatches on the view id. The two follow rows build a CustomDialog whose confirm
 * callback dismisses it and copies an account id to the clipboard through copy. The cache row
 * clears the image loader's disc cache, then recursively deletes the cache directories and reports
 * the outcome through showError.
 */
package com.velrelia.jspackage.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvorix.R;
import com.velrelia.jspackage.customui.CustomDialog;

import java.io.File;

//设置界面
public class SettingActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Row views bound in initView; each must exist in the setting layout, since setOnClickListener
     * is called on all of them without a null check.
     */
    private LinearLayout order_layout2,order_layout3,opinion_layout,clearCache,help_layout,calllayout;
    private String loginStr="您还没登录，请先登录";
    /**
     * Holds the most recently built follow dialog so its confirm callback can dismiss it; opening
     * another follow row replaces the reference.
     */
    CustomDialog customDialog;
    private TextView version,CacheSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        // navTitleText, navLeftBtn and next are inherited fields, not declared in this class.
        initActionBar();
        initView();
    }

    private void initView() {
        order_layout2 = (LinearLayout) findViewById(R.id.order_layout2);
        order_layout3 = (LinearLayout) findViewById(R.id.order_layout3);
        opinion_layout = (LinearLayout) findViewById(R.id.opinion_layout);
        clearCache = (LinearLayout) findViewById(R.id.clearCache);
        help_layout = (LinearLayout) findViewById(R.id.help_layout);
        calllayout= (LinearLayout) findViewById(R.id.calllayout);
        version  = (TextView) findViewById(R.id.version);
        CacheSize  = (TextView) findViewById(R.id.CacheSize);
        help_layout.setOnClickListener(this);
        calllayout.setOnClickListener(this);
        order_layout2.setOnClickListener(this);
        order_layout3.setOnClickListener(this);
        opinion_layout.setOnClickListener(this);
        clearCache.setOnClickListener(this);

        // Any failure reading the package info is only printed, so the version label keeps its
        // layout text.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            // This local shadows the version field, which is why the next line needs this.version.
            String version = info.versionName;
            this.version.setText("星辰足球V"+version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initActionBar() {
        navTitleText.setText("其他");
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.finish();
            }
        });
        next.setVisibility(View.GONE);
    }
    /**
     * Puts the trimmed content on the clipboard, while the toast echoes the untrimmed content;
     * content must not be null.
     */
    public void copy(String content, Context context)
    {
    	ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    	cmb.setText(content.trim());
    	Toast.makeText(context, "复制"+content+"成功", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_layout2://关注微信
            {
            	String content="打开微信>点击+添加朋友>粘贴并搜索footballfan01>在结果页面进行关注";
            	// The copy happens only when the confirm button fires the listener, and the
            	// callback reads the field, so it dismisses whichever dialog is current.
            	customDialog = new CustomDialog(SettingActivity.this, "关注办法",content,"确定",
        				new CustomDialog.ConfirmDialogListener() {
        					public void onDialogClick(View view) {
        						customDialog.dismiss();
        						copy("footballfan01",SettingActivity.this);
        					}
        				});
        		customDialog.show();
            	break;
            }
            case R.id.order_layout3://关注QQ
            {
            	String content="打开QQ>点击加好友>选择找公众号>粘贴并搜索4001234567>在结果页面进行关注";
            	customDialog = new CustomDialog(SettingActivity.this, "关注办法",content,"确定",
        				new CustomDialog.ConfirmDialogListener() {
        					public void onDialogClick(View view) {
        						customDialog.dismiss();
        						copy("4001234567",SettingActivity.this);
        					}
        				});
        		customDialog.show();
            	break;
            }
            case R.id.opinion_layout://意见反馈

            	Intent intentfb = new Intent(SettingActivity.this, FeedbackActivity.class);
                startActivity(intentfb);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                break;
          
            case R.id.help_layout://使用帮助
                Intent intentpwd = new Intent(SettingActivity.this, WebViewActivity.class);
                intentpwd.putExtra("title", "使用帮助");
                intentpwd.putExtra("url", "http://app.example/help.html");
                startActivity(intentpwd);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
            	break;
            case  R.id.calllayout: //拨打客服电话
                Intent intentCall = new Intent(this, CallActivity.class);
                // Started for a result with request code 3 rather than with a plain startActivity.
                startActivityForResult(intentCall,3);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                break;

            case R.id.clearCache:
            	imageLoader.clearDiscCache();
            	// The message depends only on clearAllCache; the disc cache clear above has no
            	// effect on which text is shown.
            	boolean bool=clearAllCache(SettingActivity.this.getApplicationContext());
            	if(bool){
            		showError("清除缓存成功");
            	}else{
            		showError("清除缓存失败");
            	}
            	break;

        }
    }
    
    /**
     * The internal cache result is ignored, so the returned value is the external deletion result
     * when storage is mounted and false otherwise, even if the internal cache was removed.
     */
    public static boolean clearAllCache(Context context) {
    	deleteDir(context.getCacheDir());
    	if (Environment.getExternalStorageState().equals(
    	Environment.MEDIA_MOUNTED)) {
    	return deleteDir(context.getExternalCacheDir());
    	} else
    	return false;
    }

    /**
     * Depth-first delete: every child is removed recursively before the directory itself, and the
     * first failure stops the walk. For cache/a/b.txt it deletes b.txt, then a, then cache, so the
     * directory is removed too, not just emptied. A null dir returns false.
     */
    private static boolean deleteDir(File dir) {
    	if (dir != null && dir.isDirectory()) {
    	String[] children = dir.list();
    	for (int i = 0; i < children.length; i++) {
    	boolean success = deleteDir(new File(dir, children[i]));
    	if (!success) {
    	return false;
    	}
    	}
    	}


    // 目录此时为空，可以删除
    return dir != null && dir.delete();


    }
}
