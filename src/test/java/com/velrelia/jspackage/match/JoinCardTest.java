/*
 * Checks FillMatchInfo, the form that applies for the league join card. The photo views open a
 * choice dialog: item 0 picks from the gallery and item 1 takes a photo. The pictures reach the
 * server's qiniuFiles table, one row per upload, in order. Gallery answers the app's media-store
 * queries with one row that points at a JPEG the test writes. pick drives the dialog and returns
 * the chosen result. A full submit creates a joinProofs row and opens MatchEntryCardActivity.
 */
package com.velrelia.jspackage.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.FillMatchInfo;
import com.velrelia.jspackage.activity.MatchEntryCardActivity;
import com.velrelia.jspackage.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import server.Db;

/** Apply for the league join card with an SMS code and photos, then view the entry card. */
public class JoinCardTest extends MatchTestBase {

    /** The gallery's media store: the picture picked is a file on the device. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so it is set before the provider is registered and every instance returns the
         * same file.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports a JPEG type.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert gives null, while delete and update change 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Taps the photo view and picks item choice from the dialog the tap shows. It then answers the
     * activity that choice started with result as RESULT_OK. Settling between the steps lets the
     * started intent be recorded and the result be handled.
     */
    static void pick(FillMatchInfo form, int photo, int choice, Intent result) {
        form.findViewById(photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        settle();
        // The result is delivered for the very intent the form started, so its request code
        // matches.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, result);
        settle();
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void anIdCardPhotographedWithTheCameraIsKeptByTheApp() throws Exception {
        loginAs("13800000002");
        FillMatchInfo form = Robolectric.buildActivity(FillMatchInfo.class).setup().get();
        form.findViewById(R.id.img_idcard).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);     // 拍照
        Intent camera = shadowOf(form).getNextStartedActivity();
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is asked to write into a content uri of the app's FileProvider, not a plain
        // file uri.
        assertEquals("content com.lorvorix.fileprovider", shot.getScheme() + " " + shot.getAuthority());
        // A 60x40 JPEG is written where the camera would save it: the cache directory, under the
        // uri's last path segment.
        try (OutputStream out = new FileOutputStream(new File(form.getCacheDir(), shot.getLastPathSegment()))) {   // the file it names
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera's result carries no data intent, so the app must read the photo from that
        // file.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor("the ID card upload", () -> server.db.table("qiniuFiles").size() == 1);
    }

    @Test
    public void applyForJoinCardThenViewEntryCard() throws Exception {
        User user = loginAs("13800000002");
        // The phone is cleared both on the device's user and on the server row. sendMsgCode must
        // then receive the number typed into the form.
        user.phone = "";
        server.db.first("users", "userId", 4002).set("phone", "");
        // The picture Gallery will return for both gallery picks.
        File idPhoto = new File(app().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(idPhoto)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        FillMatchInfo form = Robolectric.buildActivity(FillMatchInfo.class).setup().get();
        type(form, R.id.et_name, "李四");
        type(form, R.id.et_email, "lisi@example.com");
        type(form, R.id.et_idcard, "11010519491231002X");
        type(form, R.id.et_phone, "13800000002");
        form.findViewById(R.id.send_code).performClick();
        settle();
        assertEquals("13800000002", server.last("user/sendMsgCode.html").params.get("phone"));
        // The code is read from the server's smsCodes row for that phone, so it matches the one
        // just sent.
        type(form, R.id.et_code, server.db.first("smsCodes", "phone", "13800000002").str("code"));

        // the avatar from the gallery, cropped, and the ID card from the gallery go up through Qiniu
        Gallery.path = idPhoto.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        pick(form, R.id.avatar, 0, new Intent().setData(Uri.parse("content://media/external/images/media/6")));
        // After the gallery pick the form starts a crop. The crop's answer is a 30x30 bitmap in
        // the data extra.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        // The avatar must be uploaded before the ID card is picked. Row 0 of qiniuFiles is then
        // the avatar and row 1 the ID card, which the checks after submit rely on.
        waitFor("the avatar upload", () -> server.db.table("qiniuFiles").size() == 1);
        pick(form, R.id.img_idcard, 0, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        waitFor("the ID card upload", () -> server.db.table("qiniuFiles").size() == 2);
        settle();

        form.findViewById(R.id.tv_submit).performClick();
        settle();
        Db.Row proof = server.db.first("joinProofs", "userId", 4002);
        assertEquals("李四 11010519491231002X", proof.str("identityName") + " " + proof.str("identityNo"));
        String avatarKey = server.db.table("qiniuFiles").get(0).str("key");
        // The proof stores the avatar as the image domain followed by its upload key.
        assertEquals("http://image.appdomain.example/" + avatarKey, proof.str("userpic"));
        assertTrue(proof.str("identityPic").endsWith(server.db.table("qiniuFiles").get(1).str("key")));

        MatchEntryCardActivity card = next(form, MatchEntryCardActivity.class);
        assertEquals("李四 13800000002 福田联队 2016深圳三角赛联盟", ((TextView) card.findViewById(R.id.tv_name)).getText() + " "
                + ((TextView) card.findViewById(R.id.tv_phone)).getText() + " "
                + ((TextView) card.findViewById(R.id.tv_teamName)).getText() + " "
                + ((TextView) card.findViewById(R.id.tv_matchName)).getText());
        assertEquals("本赛事每队至少需8名队员，最多15名队员", ((TextView) card.findViewById(R.id.tv_teamhint)).getText().toString());
        // The card lists the team's members, both seed users, each with a 查看 link.
        assertEquals("张三 13800000001 查看\n李四 13800000002 查看\n", rows((ListView) card.findViewById(R.id.listView)));
    }
}
