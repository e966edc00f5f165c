package com.velrelia.jspackage.app.http;

/**
 * 请求缓存. GsonRequest takes one as its last argument and keeps it; every request in the app
 * passes null and reads nothing from it, so responses are not cached and the class holds nothing.
 */
public class ACache {
}
