/*
 * Public status, message and count strings from one response.
 */
package com.velrelia.jspackage.entity;

public class LeqibaoBusiness {
    public String Status;
    public String Message;
    public String count;
}
