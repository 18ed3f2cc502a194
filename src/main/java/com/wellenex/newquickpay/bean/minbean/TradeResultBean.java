/*
 * Holds the outcome of one trade: a numeric status, the trade's status text, amount, message and
 * id, and a flag for the union-trade interface, all with plain accessors and no checks. It is
 * Serializable, and every field is a primitive or a String.
 */
package com.wellenex.newquickpay.bean.minbean;

import java.io.Serializable;

public class TradeResultBean implements Serializable {
    /**
     * Defaults to 0 until set; this class does not tie it to the tradeStatus text.
     */
    private int status;//状态
    private String tradeStatus;//交易状态
    private String tradeAmount;//交易金额
    private String tradeMsg;//交易描述
    private String tradeId;//交易id
    /**
     * The accessors are isUnionTrade and setUnionTrade, so bean tools see the property unionTrade,
     * and the flag reads false until set.
     */
    private boolean isUnionTrade;//银联交易接口

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public String getTradeMsg() {
        return tradeMsg;
    }

    public void setTradeMsg(String tradeMsg) {
        this.tradeMsg = tradeMsg;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public boolean isUnionTrade() {
        return isUnionTrade;
    }

    public void setUnionTrade(boolean unionTrade) {
        isUnionTrade = unionTrade;
    }
}
