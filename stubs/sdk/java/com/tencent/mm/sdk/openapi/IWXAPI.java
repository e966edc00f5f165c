/*
 * Stand-in for the WeChat SDK's API handle. The app holds one but calls nothing on it.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
