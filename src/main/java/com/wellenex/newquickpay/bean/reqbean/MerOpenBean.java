/*
 * Collects every field of one merchant registration in a single mutable object: 40 fields, two
 * ints and 38 Strings, each with a plain getter and setter and no validation or cross-field logic.
 * Several fields look alike in pairs, and each member of a pair is stored on its own, so whatever
 * fills the object decides which one holds a value. Being Serializable with no declared
 * serialVersionUID, the computed id changes with any field added, removed or renamed. Copies
 * serialized before such a change can no longer be read.
 */
package com.wellenex.newquickpay.bean.reqbean;

import java.io.Serializable;

/**
 * A merchant registration (or update) as onboarding fills it and the server returns it.
 */
public class MerOpenBean implements Serializable {
    /**
     * accType and accountType are two separate ints. Both default to 0 and neither setter touches
     * the other, so a 0 read back may just mean the field was never set.
     */
    private int accType;
    private int accountType;
    /**
     * mchntType and mchnttypeName are kept apart, so updating one leaves the other stale unless
     * both setters are called.
     */
    private String mchntType;
    private String mchnttypeName;
    /**
     * The field is spelled industrId, and its getter and setter follow that spelling. Renaming it
     * also renames getIndustrId and setIndustrId and changes the serialized form.
     */
    private String industrId;
    private String category;
    private String userId;
    private String userName;
    /**
     * Identity data is spread over certifTp, certifId, idCard, idCodeType and idCode: five Strings
     * with no link between them in this class.
     */
    private String certifTp;
    private String certifId;
    private String customerNm;
    private String idCard;
    private String idCodeType;
    private String idCode;
    /**
     * The image fields here and further down are Strings, so each holds only text, whatever form
     * that text takes, and no bitmap object.
     */
    private String legalidpicbackImage;
    private String legalidpicfrontImage;
    /**
     * cardPersionAddress keeps that spelling in its getter and setter as well. cardendtime is a
     * free-form String with no date parsing in this class.
     */
    private String cardPersionAddress;
    private String cardendtime;
    /**
     * accountName and accName are two independent Strings; setting one does not fill the other.
     */
    private String accountName;
    private String accName;
    /**
     * merName and merAbbr are separate, and the class does not derive or shorten one from the
     * other.
     */
    private String merName;
    private String merAbbr;
    private String legalPerson;
    private String businessLicense;
    /**
     * licenseValidDate, like cardendtime, is stored as text with no format check, so a malformed
     * value passes through unchanged.
     */
    private String licenseValidDate;
    /**
     * Region data sits in province, cityCd, city and county, each set on its own. Changing city
     * does not change cityCd, so both must be updated together.
     */
    private String province;
    private String cityCd;
    private String city;
    private String county;
    private String address;
    private String principal;
    /**
     * customerPhone, phoneNo and principalMobile, plus bankTel further down, are four separate
     * Strings with no shared value.
     */
    private String customerPhone;
    private String storepicImage;
    private String phoneNo;
    private String principalMobile;
    /**
     * accNo, bankNo and contactLine are Strings, so leading zeros survive and digit runs too long
     * for a long still fit; a numeric type would lose both.
     */
    private String accNo;
    private String bankNo;
    private String bankTel;
    private String contactLine;
    private String cardImage;

    public int getAccType() {
        return accType;
    }

    public void setAccType(int accType) {
        this.accType = accType;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getMchntType() {
        return mchntType;
    }

    public void setMchntType(String mchntType) {
        this.mchntType = mchntType;
    }

    public String getMchnttypeName() {
        return mchnttypeName;
    }

    public void setMchnttypeName(String mchnttypeName) {
        this.mchnttypeName = mchnttypeName;
    }

    public String getIndustrId() {
        return industrId;
    }

    public void setIndustrId(String industrId) {
        this.industrId = industrId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCertifTp() {
        return certifTp;
    }

    public void setCertifTp(String certifTp) {
        this.certifTp = certifTp;
    }

    public String getCertifId() {
        return certifId;
    }

    public void setCertifId(String certifId) {
        this.certifId = certifId;
    }

    public String getCustomerNm() {
        return customerNm;
    }

    public void setCustomerNm(String customerNm) {
        this.customerNm = customerNm;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCodeType() {
        return idCodeType;
    }

    public void setIdCodeType(String idCodeType) {
        this.idCodeType = idCodeType;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public String getLegalidpicbackImage() {
        return legalidpicbackImage;
    }

    public void setLegalidpicbackImage(String legalidpicbackImage) {
        this.legalidpicbackImage = legalidpicbackImage;
    }

    public String getLegalidpicfrontImage() {
        return legalidpicfrontImage;
    }

    public void setLegalidpicfrontImage(String legalidpicfrontImage) {
        this.legalidpicfrontImage = legalidpicfrontImage;
    }

    public String getCardPersionAddress() {
        return cardPersionAddress;
    }

    public void setCardPersionAddress(String cardPersionAddress) {
        this.cardPersionAddress = cardPersionAddress;
    }

    public String getCardendtime() {
        return cardendtime;
    }

    public void setCardendtime(String cardendtime) {
        this.cardendtime = cardendtime;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getMerName() {
        return merName;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public String getMerAbbr() {
        return merAbbr;
    }

    public void setMerAbbr(String merAbbr) {
        this.merAbbr = merAbbr;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public String getLicenseValidDate() {
        return licenseValidDate;
    }

    public void setLicenseValidDate(String licenseValidDate) {
        this.licenseValidDate = licenseValidDate;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCityCd() {
        return cityCd;
    }

    public void setCityCd(String cityCd) {
        this.cityCd = cityCd;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getStorepicImage() {
        return storepicImage;
    }

    public void setStorepicImage(String storepicImage) {
        this.storepicImage = storepicImage;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPrincipalMobile() {
        return principalMobile;
    }

    public void setPrincipalMobile(String principalMobile) {
        this.principalMobile = principalMobile;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankTel() {
        return bankTel;
    }

    public void setBankTel(String bankTel) {
        this.bankTel = bankTel;
    }

    public String getContactLine() {
        return contactLine;
    }

    public void setContactLine(String contactLine) {
        this.contactLine = contactLine;
    }

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }
}
