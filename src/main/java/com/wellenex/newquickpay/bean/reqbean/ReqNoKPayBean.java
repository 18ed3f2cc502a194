/*
 * Holds the seven Strings of one card payment request with a getter and setter each. It is not
 * Serializable and does not override toString, so printing it shows only the class name and hash
 * code, not the card fields.
 */
package com.wellenex.newquickpay.bean.reqbean;

/**
 * The card data and encrypted PIN of one card payment.
 */
public class ReqNoKPayBean {
    private String accNo;
    private String iccardData;
    private String iccardSeqNumber;
    private String orderId;
    /**
     * pin is a String like the other fields, so any binary value has to be turned into text before
     * setPin.
     */
    private String pin;
    private String track2Data;
    private String serialNo;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getIccardData() {
        return iccardData;
    }

    public void setIccardData(String iccardData) {
        this.iccardData = iccardData;
    }

    public String getIccardSeqNumber() {
        return iccardSeqNumber;
    }

    public void setIccardSeqNumber(String iccardSeqNumber) {
        this.iccardSeqNumber = iccardSeqNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getTrack2Data() {
        return track2Data;
    }

    public void setTrack2Data(String track2Data) {
        this.track2Data = track2Data;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
