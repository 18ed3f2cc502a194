/*
 * Holds four Strings with a getter and setter each and is Serializable, so it can travel as an
 * Intent extra. name and industryName are separate fields, and no setter keeps type and
 * industryCode in step.
 */
package com.wellenex.newquickpay.bean.minbean;

import java.io.Serializable;

/**
 * A merchant type or industry entry handed back by MulItemSelectActivity.
 */
public class MerTypeBean implements Serializable {
    private String type;
    private String name;
    private String industryName;
    private String industryCode;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }
}
