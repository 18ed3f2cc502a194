/*
 * Holds one feedback submission as nine Strings and an int type, each with a plain getter and
 * setter and no checks, so whatever a field holds is passed on as is. It is not Serializable, so
 * it cannot go into an Intent as a Serializable extra.
 */
package com.wellenex.newquickpay.bean.reqbean;

/**
 * A feedback entry as posted to feedback/add.
 */
public class FaceBookBean {
    private String id;
    /**
     * An int, so an entry built without setType carries 0, which cannot be told apart from an
     * explicit type 0.
     */
    private int type;
    private String appVersion;
    private String contact;
    private String content;
    /**
     * devicename, mobileModel and mobileSystem are three independent Strings; none is derived from
     * another.
     */
    private String devicename;
    private String mobileModel;
    private String mobileSystem;
    private String userId;
    private String img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public String getMobileSystem() {
        return mobileSystem;
    }

    public void setMobileSystem(String mobileSystem) {
        this.mobileSystem = mobileSystem;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
