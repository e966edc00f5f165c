package com.lorvorix;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * Permission name under this app's package, used for push messages.
     */
    public static final String JPUSH_MESSAGE = "com.lorvorix.permission.JPUSH_MESSAGE";
  }
}
