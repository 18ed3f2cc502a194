/*
 * Holds amount and count figures for card and QR-code transactions, split into consume, refund and
 * undo kinds, each with a plain getter and setter. Nothing converts or checks the values, so
 * parsing and validation are left to callers.
 */
package com.wellenex.newquickpay.bean;

public class StatisticsBean {

    /**
     * Amounts and counts are strings, so sums or comparisons need parsing first, and a value never
     * set reads as null rather than zero.
     */
    private String cardConsume_amount;
    private String cardConsume_count;
    private String cardRefund_amount;
    private String cardRefund_count;
    private String cardUndo_amount;
    /**
     * Its accessors are getCcardUndo_count and setCcardUndo_count, so code reading the card undo
     * count must use these names rather than the pattern of the other card fields.
     */
    private String ccardUndo_count;
    /**
     * The QR-code fields repeat the card set one for one, with amount before count for each kind.
     */
    private String qrcodeConsume_amount;
    private String qrcodeConsume_count;
    private String qrcodeRefund_amount;
    private String qrcodeRefund_count;
    private String qrcodeUndo_amount;
    private String qrcodeUndo_count;

    public String getCardConsume_amount() {
        return cardConsume_amount;
    }

    public void setCardConsume_amount(String cardConsume_amount) {
        this.cardConsume_amount = cardConsume_amount;
    }

    public String getCardConsume_count() {
        return cardConsume_count;
    }

    public void setCardConsume_count(String cardConsume_count) {
        this.cardConsume_count = cardConsume_count;
    }

    public String getCardRefund_amount() {
        return cardRefund_amount;
    }

    public void setCardRefund_amount(String cardRefund_amount) {
        this.cardRefund_amount = cardRefund_amount;
    }

    public String getCardRefund_count() {
        return cardRefund_count;
    }

    public void setCardRefund_count(String cardRefund_count) {
        this.cardRefund_count = cardRefund_count;
    }

    public String getCardUndo_amount() {
        return cardUndo_amount;
    }

    public void setCardUndo_amount(String cardUndo_amount) {
        this.cardUndo_amount = cardUndo_amount;
    }

    /**
     * A bean mapper reading this getter sees the property ccardUndo_count, so data keyed
     * cardUndo_count would not fill it.
     */
    public String getCcardUndo_count() {
        return ccardUndo_count;
    }

    public void setCcardUndo_count(String ccardUndo_count) {
        this.ccardUndo_count = ccardUndo_count;
    }

    public String getQrcodeConsume_amount() {
        return qrcodeConsume_amount;
    }

    public void setQrcodeConsume_amount(String qrcodeConsume_amount) {
        this.qrcodeConsume_amount = qrcodeConsume_amount;
    }

    public String getQrcodeConsume_count() {
        return qrcodeConsume_count;
    }

    public void setQrcodeConsume_count(String qrcodeConsume_count) {
        this.qrcodeConsume_count = qrcodeConsume_count;
    }

    public String getQrcodeRefund_amount() {
        return qrcodeRefund_amount;
    }

    public void setQrcodeRefund_amount(String qrcodeRefund_amount) {
        this.qrcodeRefund_amount = qrcodeRefund_amount;
    }

    public String getQrcodeRefund_count() {
        return qrcodeRefund_count;
    }

    public void setQrcodeRefund_count(String qrcodeRefund_count) {
        this.qrcodeRefund_count = qrcodeRefund_count;
    }

    public String getQrcodeUndo_amount() {
        return qrcodeUndo_amount;
    }

    public void setQrcodeUndo_amount(String qrcodeUndo_amount) {
        this.qrcodeUndo_amount = qrcodeUndo_amount;
    }

    public String getQrcodeUndo_count() {
        return qrcodeUndo_count;
    }

    public void setQrcodeUndo_count(String qrcodeUndo_count) {
        this.qrcodeUndo_count = qrcodeUndo_count;
    }
}
