/*
 * Holds only the mail count, kept as a string in mailNum.
 */
package com.velrelia.jspackage.entity;

/**
 * 系统消息的数量
 *
 *
 */
public class SystemMailLis {

    public String mailNum;

}
