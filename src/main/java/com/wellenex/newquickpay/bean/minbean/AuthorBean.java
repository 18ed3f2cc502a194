/*
 * Groups eight string fields about a person, a card account and an order, each exposed through a
 * plain getter and setter with no checks, so unset fields read as null.
 */
package com.wellenex.newquickpay.bean.minbean;

public class AuthorBean {
    /**
     * Card and ID numbers are stored exactly as set, with no trimming, masking or format check
     * here.
     */
    private String accNo;
    private String bankTel;
    private String code;
    private String id_number;
    private String message_id;
    private String name;
    /**
     * Accessor names keep the underscore, so a bean-style mapper reading getOrder_id sees the
     * property order_id, the same as the field name.
     */
    private String order_id;
    private String telephone;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getBankTel() {
        return bankTel;
    }

    public void setBankTel(String bankTel) {
        this.bankTel = bankTel;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
