/*
 * Holds only a Status and a Message string, with no behavior.
 */
package com.velrelia.jspackage.entity;

public class OrderLqb {
	public String Status;
	public String Message;

}
