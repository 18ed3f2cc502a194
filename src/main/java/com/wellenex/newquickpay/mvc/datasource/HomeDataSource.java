/*
 * Builds the home screen's HomeData in one blocking pass: user info and merchant details from
 * HttpRequest for the stored user's id, then four summary amounts. The amounts are fetched only
 * when needRefresh is set and both lookups produced objects. Otherwise each amount is "0.00".
 * hasMore returns false, so refresh is the only load offered.
 */
package com.wellenex.newquickpay.mvc.datasource;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.shizhefei.mvc.IDataSource;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.bean.MerchantBean;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.bean.minbean.HomeData;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.http.base.HttpRequest;

public class HomeDataSource implements IDataSource {
    private Context context;

    private HttpRequest request;
    /**
     * Off by default, so the amounts stay at 0.00 until a caller sets this to true.
     */
    private boolean needRefresh = false;

    /**
     * 加载数据
     */
    @Override
    public Object refresh() {
        return loadHomeData();
    }

    @Override
    public Object loadMore() {
        return loadNextPage();
    }

    public HomeDataSource(Context context) {
        this.context = context;
        request = new HttpRequest(context);
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    public HomeData loadHomeData() {
        HomeData homeData = new HomeData();
        // The stored user's id keys both lookups below.
        User user = PosApplication.getUser(context);
        HomeData.UserVo userVo = JSON.parseObject(
                request.queryUserInfo(user.getId()), HomeData.UserVo.class);
        homeData.setUserInfo(userVo);

        MerchantBean merchantBean = null;
        // Only this lookup is wrapped. Any exception from the request or the parse becomes a null
        // merchant, which sends the amounts to the 0.00 branch.
        try {
            merchantBean = JSON.parseObject(request.queryMerchantDetailByUserId(
                    user.getId()), MerchantBean.class);
        } catch (Exception exception) {
            merchantBean = null;
        }
        homeData.setMerchantBean(merchantBean);

        String totalAmt;
        String todayAmt;
        String weekAmt;
        String monthAmt;
        if(userVo != null && merchantBean != null && needRefresh){
            // Copies the referral code from the fresh user info into the saved user before the
            // statistics requests.
            user.setReferralCode(userVo.getReferralCode());
            PosApplication.saveUser(context, user);
            // queryStatistics is called with second argument 0, 1, 2 and 3, filling the total,
            // today, week and month amounts in that order. Each value is the summary field of its
            // JSON response.
            totalAmt = JSON.parseObject(request.queryStatistics(merchantBean.getMerId(), 0)).getString("summary");
            todayAmt = JSON.parseObject(request.queryStatistics(merchantBean.getMerId(), 1)).getString("summary");
            weekAmt = JSON.parseObject(request.queryStatistics(merchantBean.getMerId(), 2)).getString("summary");
            monthAmt = JSON.parseObject(request.queryStatistics(merchantBean.getMerId(), 3)).getString("summary");

            homeData.setTotalAmount(StringUtils.formatAmount(totalAmt));
            homeData.setTodayAmount(StringUtils.formatAmount(todayAmt));
            homeData.setWeekAmount(StringUtils.formatAmount(weekAmt));
            homeData.setMonthAmount(StringUtils.formatAmount(monthAmt));
        }else {
            homeData.setTotalAmount("0.00");
            homeData.setTodayAmount("0.00");
            homeData.setWeekAmount("0.00");
            homeData.setMonthAmount("0.00");
        }

        return homeData;
    }

    /**
     * Returns null. hasMore reports no further pages.
     */
    public HomeData loadNextPage() {
        return null;
    }
}
