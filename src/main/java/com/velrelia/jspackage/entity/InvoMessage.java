/*
 * An int status plus one nested Invo holding an invoice's title, content, address, recipient,
 * phone and notice, all read through getters only. Nothing in this class sets userInvoice, so it
 * stays null until filled from outside; check it before reading any Invo field.
 */
package com.velrelia.jspackage.entity;

/**
 * 用户发票信息 (userInvoice/getUserInvoice): status 1 为成功.
 */
public class InvoMessage {
	private int status;
	private Invo userInvoice;

	public int getStatus() {
		return status;
	}

	public Invo getUserInvoice() {
		return userInvoice;
	}

	public static class Invo {
		private String invoiceTitle;
		private String invoiceContent;
		private String invoiceAddress;
		private String invoiceRecipient;
		private String invoiceTel;
		private String notice;

		public String getInvoiceTitle() {
			return invoiceTitle;
		}

		public String getInvoiceContent() {
			return invoiceContent;
		}

		public String getInvoiceAddress() {
			return invoiceAddress;
		}

		public String getInvoiceRecipient() {
			return invoiceRecipient;
		}

		public String getInvoiceTel() {
			return invoiceTel;
		}

		public String getNotice() {
			return notice;
		}
	}
}
