/*
 * Groups the data of one screen load: the user profile, the merchant and four totals as Strings,
 * each behind a getter and setter. HomeData itself is not Serializable, though both objects it
 * references are. Its parts can therefore be passed on separately, but Java serialization of the
 * whole object throws NotSerializableException.
 */
package com.wellenex.newquickpay.bean.minbean;

import com.wellenex.newquickpay.bean.MerchantBean;

import java.io.Serializable;

/**
 * What the home and mine tabs show: user info, merchant and four amount totals.
 */
public class HomeData {
    private UserVo userInfo;
    private MerchantBean merchantBean;
    /**
     * The four totals are text, not numbers, so summing or comparing them needs parsing first. A
     * total that was never set stays null.
     */
    private String totalAmount;
    private String todayAmount;
    private String weekAmount;
    private String monthAmount;

    public UserVo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserVo userInfo) {
        this.userInfo = userInfo;
    }

    public MerchantBean getMerchantBean() {
        return merchantBean;
    }

    public void setMerchantBean(MerchantBean merchantBean) {
        this.merchantBean = merchantBean;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTodayAmount() {
        return todayAmount;
    }

    public void setTodayAmount(String todayAmount) {
        this.todayAmount = todayAmount;
    }

    public String getWeekAmount() {
        return weekAmount;
    }

    public void setWeekAmount(String weekAmount) {
        this.weekAmount = weekAmount;
    }

    public String getMonthAmount() {
        return monthAmount;
    }

    public void setMonthAmount(String monthAmount) {
        this.monthAmount = monthAmount;
    }

    /**
     * The user's profile as user/info returns it; user/update takes it back whole.
     */
    public static class UserVo implements Serializable {
        /**
         * UserVo is a static nested class, so its instances hold no hidden reference to a HomeData
         * and serialize on their own. A non-static inner class would carry the non-Serializable
         * outer object and fail. Subclasses such as User inherit these six fields along with
         * Serializable.
         */
        private String id;
        private String username;
        private String phone;
        private String head;
        private String nickname;
        private String referralCode;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getReferralCode() {
            return referralCode;
        }

        public void setReferralCode(String referralCode) {
            this.referralCode = referralCode;
        }
    }
}
