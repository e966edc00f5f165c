/*
 * Stand-in for the Qiniu upload SDK's answer to an upload: the HTTP status code, or -1 when the
 * upload server could not be reached.
 */
package com.qiniu.android.http;

public class ResponseInfo {

    public final int statusCode;

    public ResponseInfo(int statusCode) {
        this.statusCode = statusCode;
    }
}
