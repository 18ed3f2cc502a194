/*
 * Carries an int argument, an action string and either a single payload or a list of payloads; the
 * shown logout handlers post it on EventBus.
 */
package com.wellenex.newquickpay.bean;

import java.util.List;

/**
 * EventBus传递参数的bean
 */
public class Event<T> {
    /**
     * Stays -1 only when the action-and-list constructor is used, since both other constructors
     * set it.
     */
    public int arg = -1;
    public T data;
    public String action;
    public List<T> beans;

    public Event(int arg, String action) {
        this.arg = arg;
        this.action = action;
    }

    public Event(int arg, String action, T data) {
        this.arg = arg;
        this.data = data;
        this.action = action;
    }

    public Event(String action, List<T> beans) {
        this.beans = beans;
        this.action = action;
    }
}
