/*
 * Wraps a single public array of reason strings, which may be null.
 */
package com.velrelia.jspackage.entity;

/**
 * 取消掉单（退款原因）
 */
public class Reason {

	public String[] reason;
}
