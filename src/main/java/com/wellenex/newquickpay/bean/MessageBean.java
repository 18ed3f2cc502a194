/*
 * Holds one notice as seven Strings with a getter and setter each. Unlike TradeBean it is not
 * Serializable, so it cannot be put into an Intent or Bundle as a Serializable extra.
 */
package com.wellenex.newquickpay.bean;

/**
 * A notice message. sendTime is yyyy-MM-dd HH:mm:ss.
 */
public class MessageBean {
    private String id;
    private String topic;
    private String issuedBy;
    /**
     * Kept as text. The fixed-width, zero-padded pattern orders fields from year down to second,
     * so two well-formed values compare chronologically with String.compareTo. HH is the 24-hour
     * clock.
     */
    private String sendTime;
    private String imageBig;
    private String context;
    private String extendUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getIssuedBy() {
        return issuedBy;
    }

    public void setIssuedBy(String issuedBy) {
        this.issuedBy = issuedBy;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getImageBig() {
        return imageBig;
    }

    public void setImageBig(String imageBig) {
        this.imageBig = imageBig;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getExtendUrl() {
        return extendUrl;
    }

    public void setExtendUrl(String extendUrl) {
        this.extendUrl = extendUrl;
    }
}
