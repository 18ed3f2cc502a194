package com.wellenex.newquickpay.bean.minbean;

/**
 * A bank of the bank picker: an id and name entry (NormalBean).
 */
public class BankBean extends NormalBean {
}
