/*
 * Holds the seven Strings of one trade order with a getter and setter each, and is Serializable,
 * so it can be handed between components as a Serializable extra.
 */
package com.wellenex.newquickpay.bean.reqbean;

import java.io.Serializable;

/**
 * A pre-ordered trade: txnAmt is 12 digits in minor units.
 */
public class ReqTradeBean implements Serializable {
    private String merId;
    private String userId;
    private String orderId;
    private String txnTime;
    private String amountBal;
    /**
     * Twelve digits go past the int range, so reading it needs Long.parseLong. "000000012345"
     * gives 12345, and String.format("%012d", 12345L) turns it back into "000000012345".
     */
    private String txnAmt;
    private String currencyCode;

    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTxnTime() {
        return txnTime;
    }

    public void setTxnTime(String txnTime) {
        this.txnTime = txnTime;
    }

    public String getAmountBal() {
        return amountBal;
    }

    public void setAmountBal(String amountBal) {
        this.amountBal = amountBal;
    }

    public String getTxnAmt() {
        return txnAmt;
    }

    public void setTxnAmt(String txnAmt) {
        this.txnAmt = txnAmt;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
