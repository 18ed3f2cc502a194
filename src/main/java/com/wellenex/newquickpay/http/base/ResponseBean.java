/*
 * Response envelope that check parses; code defaults to -1 when absent.
 */
package com.wellenex.newquickpay.http.base;

public class ResponseBean {
    public int code = -1;
    public String msg;
    public String data;
}
