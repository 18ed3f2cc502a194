/*
 * Settings hub for the signed-in account: it shows the stored username and app version, and
 * reloads the server profile on each resume to refresh the avatar. Rows open the profile,
 * login-password and trade-password screens or start the upgrade check; logout and cache clearing
 * each ask for confirmation first. Logout clears the stored user, opens the login screen and posts
 * EVE_LOG_OUT, which this activity's own exit subscriber receives in order to finish. Server calls
 * follow BaseActivity's cycle of requestData, doInBackground and onSuccess or onFailure, keyed by
 * request code.
 */
package com.wellenex.newquickpay.activities.person;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.tencent.bugly.beta.Beta;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.activities.login.LoginActivity;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.bean.minbean.HomeData;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.ImageLoader;
import com.wellenex.newquickpay.util.PrefsHelper;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.ToastUtils;
import com.wellenex.newquickpay.http.base.Urls;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SafeSettingActivity extends BaseActivity {

    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvMerName)
    TextView tvMerName;
    @BindView(R.id.imgHead)
    ImageView imgHead;
    @BindView(R.id.llUpdate)
    LinearLayout llUpdate;
    @BindView(R.id.tvCurVersion)
    TextView tvCurVersion;

    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, SafeSettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_setting);
        ButterKnife.bind(this);
        // Registered before any click can happen, so the EVE_LOG_OUT posted by logout also
        // reaches this instance.
        EventBus.getDefault().register(this);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        setHeadTitle("安全设置");
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initListener() {
        User user = PosApplication.getUser(this);

        tvUserName.setText(StringUtils.toSafeString(user.getUsername()));
        // Built from the app's version name; for a version name of 2.3.1 the label reads
        // 当前版本：V2.3.1.
        tvCurVersion.setText("当前版本：V" + StringUtils.getVersionName(this));
    }

    /**
     * Delivered on the main thread whatever thread posted the event; every other Event action is
     * ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(Event event) {
        if ("EVE_LOG_OUT".equals(event.action)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Request code 130 is the same profile query PersonInfoActivity uses, so an avatar changed
        // there shows here when the user comes back.
        requestData(130);
    }

    @OnClick({R.id.llModifyPsw, R.id.llModifyTradePsw, R.id.btnExit, R.id.llUpdate, R.id.llCleanACache, R.id.llUserInfo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llUserInfo:
                PersonInfoActivity.start(this);
                break;
            case R.id.llModifyPsw:
                ModifyLoginPswActivity.start(this);
                break;
            case R.id.llModifyTradePsw:
                ModifyTradePswActivity.start(this);
                break;
            case R.id.btnExit:
                // logout runs only from the dialog's confirm callback.
                DialogUtils.showDialog(SafeSettingActivity.this, "是否要退出登录", SafeSettingActivity.this::logout);
                break;
            case R.id.llUpdate:
                // Bugly's Beta carries out the upgrade check and any prompt that follows it.
                Beta.checkUpgrade();
                break;
            case R.id.llCleanACache:
                DialogUtils.showDialog(this, "您确定要清除缓存吗？", "清除", this::onCleanCacheConfirmed, "取消", SafeSettingActivity::onCleanCacheCancelled);
        }
    }

    /**
     * The empty User is stored before LoginActivity starts, and the event is posted last, so this
     * activity and other subscribers finish only after the login screen has been requested.
     */
    private void logout(View view) {
        PrefsHelper.getInstance(this).put("ACH_USER_INFO", new User());
        LoginActivity.start(this);
        EventBus.getDefault().post(new Event(0, "EVE_LOG_OUT"));
    }

    /**
     * Cancelling needs no work; this handler is given only to the dialog's second button.
     */
    private static void onCleanCacheCancelled(View v) {
    }

    /**
     * Shows the success toast 500 ms after confirmation through a Handler bound to the calling
     * thread's looper, here the main thread.
     */
    private void onCleanCacheConfirmed(View v) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToast(SafeSettingActivity.this, "清除成功！");
            }
        }, 500);

    }

    @Override
    public Object doInBackground(int requestCode, String method) throws Exception {
        switch (requestCode) {
            case 130:
                return httpRequest.queryUserInfo(PosApplication.getUser(this).getId());
        }
        return super.doInBackground(requestCode, method);
    }

    @Override
    public void onSuccess(int requestCode, Object result) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(requestCode, result);
        hideLoading();
        switch (requestCode) {
            case 130:
                // Only the head path of the parsed profile is used, prefixed with Urls.URL_IMAGE
                // to form the image URL.
                HomeData.UserVo vo = JSON.parseObject(StringUtils.toSafeString(result), HomeData.UserVo.class);
                ImageLoader.loadUrlImageWithPlaceholder(this,
                        Urls.URL_IMAGE + vo.getHead(),
                        imgHead,
                        R.drawable.head_dark,
                        R.drawable.head_dark);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        hideLoading();
        DialogUtils.showDialog(this, StringUtils.toStringOrDefault(result, "请求失败"));
    }
}
