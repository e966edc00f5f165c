/*
 * Stand-in for the WeChat SDK's pay request. The app only declares a field of this type.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
}
