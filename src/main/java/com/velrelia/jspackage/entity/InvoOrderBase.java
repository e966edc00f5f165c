/*
 * Base data for an invoice order row: a group name, a selected flag and an int amount, kept
 * protected so subclasses can read them directly.
 */
package com.velrelia.jspackage.entity;

/**
 * 发票管理：申请发票或查看发票订单基础信息类
 *
 */
public class InvoOrderBase {
    protected String groupName;
    /**
     * Starts true, so new rows begin selected.
     */
    protected boolean isCkecked = true;
    protected int invoMoney;


    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isCkecked() {
        return isCkecked;
    }

    public void setCkecked(boolean isCkecked) {
        this.isCkecked = isCkecked;
    }

    public int getInvoMoney() {
        return invoMoney;
    }

    public void setInvoMoney(int invoMoney) {
        this.invoMoney = invoMoney;
    }


}
