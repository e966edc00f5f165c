/*
 * Covers the start picture dialog that MainActivity shows after a start, and its share button. How
 * often the picture was shown and whether it was ticked off are stored in config. Those keys are
 * the picture URL itself, and the URL prefixed with "showNum". Signed in, sharing dismisses the
 * dialog and shares a red-envelope page. Signed out, the share button is hidden, and ticking the
 * box before closing stops the picture on later starts.
 */
package com.velrelia.jspackage.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.customui.MyDialog;
import com.velrelia.jspackage.utils.ConfigFileUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start picture dialog and its red-envelope share. */
public class StartPictureTest extends HomeTestBase {

    /**
     * PIC is both the picture's address and the key of its config entries.
     */
    private static final String PIC = "http://img.sportapp.example/home/img/start_4401.png";

    @Test
    public void theCitysStartPictureShowsAndSharesARedEnvelope() throws Exception {
        loginAs("13800000001");
        startMain();
        // The dialog appears asynchronously after the start, so the test polls until the latest
        // dialog is a MyDialog.
        waitFor("the start picture", () -> ShadowDialog.getLatestDialog() instanceof MyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新用户订场立减10元，分享还能领红包。", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // The display count becomes "1" after the first showing.
        assertEquals("1", ConfigFileUtils.getConfigInfo(app(), "config", "showNum" + PIC));

        View share = dialog.findViewById(R.id.share_btn);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertFalse(dialog.isShowing());
        BaseShareContent wx = UMSocialService.getLastShare().get(SHARE_MEDIA.WEIXIN);
        // The shared WeChat link is the red-envelope endpoint with the order id as a query
        // parameter.
        assertEquals(PostHttpUrl.addRedEnvelope + "?orderId=4501", wx.getTargetUrl());
        assertTrue(fetch(wx.getTargetUrl()).contains("20个红包，每个10元"));
        settle();
        // After sharing without ticking the box, the picture's state is saved as "noChecked".
        assertEquals("noChecked", ConfigFileUtils.getConfigInfo(app(), "config", PIC));
    }

    @Test
    public void shownUntilTickedOff() {
        startMain();                      // signed out: no red envelope
        waitFor("the start picture", () -> ShadowDialog.getLatestDialog() instanceof MyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.share_btn).getVisibility());
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        dialog.findViewById(R.id.img_cancel).performClick();
        settle();
        assertEquals("isChecked", ConfigFileUtils.getConfigInfo(app(), "config", PIC));

        // Clearing the latest dialog makes the null check below refer only to the second start.
        ShadowDialog.reset();
        server.reset();
        startMain();
        // The second start still asks the server for the picture, but the ticked state suppresses
        // the dialog.
        assertTrue(server.last("advertising/getAppStartPic.html") != null);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
