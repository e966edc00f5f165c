/*
 * Bridge object whose two @JavascriptInterface methods let script in a WebView page show a short
 * toast or open the login screen from the wrapped activity.
 */
package com.velrelia.jspackage.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.velrelia.jspackage.activity.UserLoginActivity;

public class JSKit{
    private Activity ma;
    public JSKit(Activity context){
        ma = context;
    }
    @JavascriptInterface
    public void showMsg(String msg)
    {
        Toast.makeText(ma, msg, Toast.LENGTH_SHORT).show();
    }
    @JavascriptInterface
    public void appLogin(){
        Intent intent = new Intent(ma, UserLoginActivity.class);
        intent.putExtra("isBx", 1);
        // The login result comes back to the activity's onActivityResult under request code 4.
        ma.startActivityForResult(intent, 4);
    }
}
