/*
 * Holds one invoice record as plain fields: a status, the user's invoice details in the inner
 * UserInvoice, and a total price. The status can only be read through a method and the total can
 * only be set, while the details have a getter and are also reachable through the public
 * userInvoice field. UserInvoice is a bean of string fields, most of them with a getter and a
 * setter; a few are one-way.
 */
package com.velrelia.jspackage.entity;

/**
 * 发票信息: 读取 (userInvoice/getUserInvoice), 也作为 summitUserInvoiceInformation 的 jsonParam 提交.
 */
public class InvoDetails {
	private String status;
	/**
	 * Public as well as having a getter, so callers can read or replace the details without a
	 * method.
	 */
	public UserInvoice userInvoice;
	/**
	 * Has a setter but no getter, so the total can be written into the record but not read back
	 * through a method.
	 */
	private double allPrice;

	public String getStatus() {
		return status;
	}

	public UserInvoice getUserInvoice() {
		return userInvoice;
	}

	public void setAllPrice(double allPrice) {
		this.allPrice = allPrice;
	}

	/**
	 * A non-static inner class, so every UserInvoice belongs to an enclosing InvoDetails; code
	 * outside must write outer.new UserInvoice() to create one.
	 */
	public class UserInvoice {
		private String invoiceTitle;
		private String invoiceAddress;
		private String invoiceRecipient;
		private String invoiceTel;
		private String remark;
		/**
		 * Has a getter but no setter, unlike city and area, so changing it cannot go through a
		 * method.
		 */
		private String province;
		private String city;
		private String area;
		private String isMany;
		/**
		 * Settable but not readable through a method; userId below is the same.
		 */
		private String invoiceContent;
		private String userId;

		public String getInvoiceTitle() {
			return invoiceTitle;
		}

		public void setInvoiceTitle(String invoiceTitle) {
			this.invoiceTitle = invoiceTitle;
		}

		public String getInvoiceAddress() {
			return invoiceAddress;
		}

		public void setInvoiceAddress(String invoiceAddress) {
			this.invoiceAddress = invoiceAddress;
		}

		public String getInvoiceRecipient() {
			return invoiceRecipient;
		}

		public void setInvoiceRecipient(String invoiceRecipient) {
			this.invoiceRecipient = invoiceRecipient;
		}

		public String getInvoiceTel() {
			return invoiceTel;
		}

		public void setInvoiceTel(String invoiceTel) {
			this.invoiceTel = invoiceTel;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getProvince() {
			return province;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getIsMany() {
			return isMany;
		}

		public void setIsMany(String isMany) {
			this.isMany = isMany;
		}

		public void setInvoiceContent(String invoiceContent) {
			this.invoiceContent = invoiceContent;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}
}
