/*
 * Stand-in for the JPush SDK's JPushInterface. No push service can be reached here, so no push
 * ever arrives; the alias that pushes would be addressed to is kept (getAlias()).
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    private static String alias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
    }

    /** Sets the alias (null clears it); the tags are not kept. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback != null) {
            // Answers at once with code 0; the JPush SDK reports the result later, after its
            // server replies.
            callback.gotResult(0, alias, tags);
        }
    }

    public static String getAlias() {
        return alias;
    }
}
