// Stand-in for the UnionPay FastEid SDK (com.unionpay.fasteid.utils.UPException): an error with the
// SDK's status code.
package com.unionpay.fasteid.utils;

public class UPException extends Exception {
    private final String status;

    public UPException(String status, String message) {
        super(message);
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
