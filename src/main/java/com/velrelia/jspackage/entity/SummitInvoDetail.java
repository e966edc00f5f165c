/*
 * Holds a single InvoDetails value in the private field invoMessage.
 */
package com.velrelia.jspackage.entity;

/**
 * 提交发票信息实体类
 *
 */
public class SummitInvoDetail {

	private InvoDetails invoMessage;
}
