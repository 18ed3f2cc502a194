/*
 * Carries the five string fields of a registration request through plain getters and setters.
 * Nothing is checked or defaulted, so any field that is not set stays null. The accessor names
 * keep the field names exactly as spelled, message_id included.
 */
package com.wellenex.newquickpay.http.requestbean;

/**
 * The fields of a registration request.
 */
public class RequestRegisterBean {
    private String message_id;
    private String code;
    private String phone;
    private String password;
    private String username;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
