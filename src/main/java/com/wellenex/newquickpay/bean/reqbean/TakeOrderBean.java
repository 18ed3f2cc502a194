/*
 * Collects the request data for taking an order: amount, merchant, order and trade types, user,
 * region names and merchant coordinates. The app package name starts at a fixed value, and every
 * field passes through a plain getter and setter with no checks.
 */
package com.wellenex.newquickpay.bean.reqbean;

public class TakeOrderBean {
    /**
     * Pre-filled with the app's package name so callers need not set it, though setAppPackage can
     * still replace it.
     */
    private String appPackage="com.wellenex.newquickpay";
    /**
     * Held as an int, so fractional amounts cannot be stored here and values above 2147483647 do
     * not fit.
     */
    private int amount;//交易金额
    private String merchant_id;
    //商家 ID
    private int order_type;
    //订单类型
    private int trade_type;
    //交易类型
    private String user_id;
    private String province;
    //省
    private String city;
    //市
    private String district;
    //区

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * merLat and merLng are declared at the end of the class, which Java allows because field
     * order does not limit where methods use them.
     */
    public double getMerLat() {
        return merLat;
    }

    public void setMerLat(double merLat) {
        this.merLat = merLat;
    }

    public double getMerLng() {
        return merLng;
    }

    public void setMerLng(double merLng) {
        this.merLng = merLng;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public int getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(int trade_type) {
        this.trade_type = trade_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Both coordinates default to 0.0 when never set, which is itself a real position, so 0.0
     * cannot signal a missing value.
     */
    private double merLat;
    //纬度
    private double merLng;
    //经度
}
