/*
 * Drives the update dialog's listener twice against the test server. First the app keeps running;
 * then, with the seeded version row marked mandatory, the same click must call System.exit. A
 * temporary SecurityManager turns that exit into an Exit exception so the test JVM survives, and
 * the finally block always restores the previous manager.
 */
package com.velrelia.jspackage.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velrelia.jspackage.activity.MainActivity;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;

import java.security.Permission;

/** The update check after the update dialog is answered "not now" (button status 6). */
public class UpdateTest extends HomeTestBase {

    /** What System.exit would have ended with. */
    static class Exit extends SecurityException {
        /**
         * Exit status as checkExit received it, so the test can assert on it.
         */
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    @Test
    public void aMandatoryUpdateEndsTheAppAnOptionalOneDoesNot() {
        MainActivity main = startMain().get();
        UmengUpdateAgent.getDialogListener().onClick(6);
        settle();
        assertTrue(server.last("version/getAppVersion.html") != null);
        assertFalse(main.isFinishing());

        // Changes only the server's version row, so the second click differs from the first by the
        // answer it gets.
        server.db.first("appVersions", "versionCode", 67).set("mustUpdate", "1");
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Left empty so that installing this manager denies nothing else; only checkExit
            // throws.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            UmengUpdateAgent.getDialogListener().onClick(6);
            settle();
            fail("the app did not end");
        } catch (Exit e) {
            assertEquals(0, e.status);
            assertTrue(main.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
