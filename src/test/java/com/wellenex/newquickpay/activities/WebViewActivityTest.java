/*
 * Checks that WebViewActivity shows the right title and loads the right page from two entry
 * points. The llExpress row of a fresh account's mine tab loads a remote URL. Onboarding's
 * agreement link loads a bundled asset.
 */
package com.wellenex.newquickpay.activities;

import static com.wellenex.newquickpay.activities.login.SignIn.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.login.SignIn;
import com.wellenex.newquickpay.activities.merchant.MerchantTypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebViewActivityTest extends AppTest {

    @Test
    public void pagesShowUnderTheirTitles() throws Exception {
        WebViewActivity express = SignIn.fromTab(SignIn.main(TestEnv.newAccount(PASSWORD)), R.id.radio3, R.id.llExpress, WebViewActivity.class);
        assertEquals("寄快递", SignIn.text(express, R.id.tv_title));
        assertEquals("http://express.example/express/index.html", shadowOf(express.webView).getLastLoadedUrl());

        // Built directly rather than reached through MainActivity, since only its agreement link
        // is clicked.
        MerchantTypeActivity onboarding = Robolectric.buildActivity(MerchantTypeActivity.class).setup().get();
        WebViewActivity agreement = SignIn.open(onboarding, R.id.tvAgreenMent, WebViewActivity.class);
        assertEquals("特约商户支付服务协议", SignIn.text(agreement, R.id.tv_title));
        String page = shadowOf(agreement.webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/merchent_agreenment.html", page);
        // Opening the asset proves the loaded page exists among the app's assets; a missing file
        // throws and fails the test.
        agreement.getAssets().open(page.substring("file:///android_asset/".length())).close();
    }
}
