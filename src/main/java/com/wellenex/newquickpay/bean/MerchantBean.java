/*
 * Carries one merchant's identity, account, region and fee settings as a mutable holder, with a
 * getter and setter per field and no other logic. The fee settings are eight doubles: four values,
 * then the same four again with a 1 suffix, and each is read and written independently. Because it
 * is Serializable without a declared serialVersionUID, adding, removing or renaming a field
 * changes the computed id and breaks reading objects serialized before the change.
 */
package com.wellenex.newquickpay.bean;

import java.io.Serializable;

/**
 * A merchant as the server returns it. Rates are fractions, surcharges are in cents.
 */
public class MerchantBean implements Serializable {
    private String id;
    private String merId;
    private String merName;
    private String accNo;
    /**
     * An int, so a merchant whose accType was never set reads as 0, which cannot be told apart
     * from an explicit 0.
     */
    private int accType;
    private String activationNumber;
    private String province;
    private String city;
    private String county;
    /**
     * The fee fields are binary doubles, so a value such as 0.006 is stored only approximately,
     * and a sum like 0.1 + 0.2 gives 0.30000000000000004. A result printed without rounding can
     * therefore show stray digits.
     */
    private double tradingRates;
    private double tradingSurcharge;
    private double tradingSmallRates;
    private double tradingSmallSurcharge;
    /**
     * The suffix-1 group mirrors the four fields above one for one. Setting a field in one group
     * leaves its twin untouched, and a double that was never set reads as 0.0.
     */
    private double tradingRates1;
    private double tradingSurcharge1;
    private double tradingSmallRates1;
    private double tradingSmallSurcharge1;
    /**
     * uatMerId is a String separate from merId. Neither setter copies into the other, so code
     * reading one sees nothing written to the other.
     */
    private String uatMerId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public String getMerName() {
        return merName;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public int getAccType() {
        return accType;
    }

    public void setAccType(int accType) {
        this.accType = accType;
    }

    public String getActivationNumber() {
        return activationNumber;
    }

    public void setActivationNumber(String activationNumber) {
        this.activationNumber = activationNumber;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public double getTradingRates() {
        return tradingRates;
    }

    public void setTradingRates(double tradingRates) {
        this.tradingRates = tradingRates;
    }

    public double getTradingSurcharge() {
        return tradingSurcharge;
    }

    public void setTradingSurcharge(double tradingSurcharge) {
        this.tradingSurcharge = tradingSurcharge;
    }

    public double getTradingSmallRates() {
        return tradingSmallRates;
    }

    public void setTradingSmallRates(double tradingSmallRates) {
        this.tradingSmallRates = tradingSmallRates;
    }

    public double getTradingSmallSurcharge() {
        return tradingSmallSurcharge;
    }

    public void setTradingSmallSurcharge(double tradingSmallSurcharge) {
        this.tradingSmallSurcharge = tradingSmallSurcharge;
    }

    public double getTradingRates1() {
        return tradingRates1;
    }

    public void setTradingRates1(double tradingRates1) {
        this.tradingRates1 = tradingRates1;
    }

    public double getTradingSurcharge1() {
        return tradingSurcharge1;
    }

    public void setTradingSurcharge1(double tradingSurcharge1) {
        this.tradingSurcharge1 = tradingSurcharge1;
    }

    public double getTradingSmallRates1() {
        return tradingSmallRates1;
    }

    public void setTradingSmallRates1(double tradingSmallRates1) {
        this.tradingSmallRates1 = tradingSmallRates1;
    }

    public double getTradingSmallSurcharge1() {
        return tradingSmallSurcharge1;
    }

    public void setTradingSmallSurcharge1(double tradingSmallSurcharge1) {
        this.tradingSmallSurcharge1 = tradingSmallSurcharge1;
    }

    public String getUatMerId() {
        return uatMerId;
    }

    public void setUatMerId(String uatMerId) {
        this.uatMerId = uatMerId;
    }
}
