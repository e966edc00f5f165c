/*
 * Three int amounts (freight, invoice tax and labor cost) read through getters only. It is
 * Serializable, so the three numbers can be written out as one object.
 */
package com.velrelia.jspackage.entity;

import java.io.Serializable;

/**
 * 发票税费及邮费 (userInvoice/summitUserInvoiceInformation)
 */
public class InvoTax implements Serializable {
	private int freight;
	private int invoiceTax;
	private int laborCost;

	public int getFreight() {
		return freight;
	}

	public int getInvoiceTax() {
		return invoiceTax;
	}

	public int getLaborCost() {
		return laborCost;
	}
}
