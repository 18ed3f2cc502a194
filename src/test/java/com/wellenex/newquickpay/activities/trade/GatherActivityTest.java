/*
 * Drives the 收款 amount screen end to end under Robolectric. Shop builds the logged-in merchant,
 * location and NFC state, opens the screen and types on its keypad. Each test then reads the
 * screen, the toast or dialog it leaves, the next started screen and the server's copy of the
 * order. The tests step through the confirm checks one failure at a time: amount limits, location,
 * NFC, merchant info and, for alone users, the plug-in. Plug-in tests bind a UnionPay service.
 * Making that service unbindable and idling the main looper five seconds runs the bind timer,
 * which either falls back to the card screen or, for alone users, shows a retry dialog.
 */
package com.wellenex.newquickpay.activities.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.bean.TradeBean;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.bean.minbean.TradeResultBean;
import com.wellenex.newquickpay.bean.reqbean.ReqTradeBean;
import com.wellenex.newquickpay.components.WaitingDialog;
import com.wellenex.newquickpay.util.PrefsHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class GatherActivityTest extends AppTest {

    @Test
    public void amountIsCheckedAndPreOrderedForTheCardScreen() throws Exception {
        // Shop.open stores latitude 30.28, which later shows up as the order's merLat.
        Shop.open();
        GatherActivity a = Shop.gather();
        // The merchant line joins a fixed prefix, the name Shop.open registered and a bracketed
        // suffix.
        assertEquals("小微商户-" + Shop.merName + "(0018)", ((TextView) a.findViewById(R.id.tvMerchantInfo)).getText().toString());
        // gather() waits until this text no longer ends with ~5000之间, so the two-decimal limits
        // seen here are the ones loaded for the merchant, not the defaults.
        assertEquals("交易金额只能在￥0.02~5000.00之间", ((TextView) a.findViewById(R.id.tvError)).getText().toString());
        View keypad = a.findViewById(R.id.gatherKeyboardView);
        // 5000.1 is above the 5000.00 ceiling, so the error line shows while typing, and pressing
        // OK refuses with a toast instead of starting a trade.
        Shop.type(keypad, "5000.1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvError).getVisibility());
        keypad.findViewById(R.id.tvOkey).performClick();
        assertEquals("单笔最高5000.00元", ShadowToast.getTextOfLatestToast());

        // Without the plug-in installed, confirming 88.80 goes to the card screen.
        Intent card = Shop.take(a, "88.8");
        assertEquals("-￥0.49", ((TextView) a.findViewById(R.id.tvFee)).getText().toString());
        assertEquals(SwipeCardActivity.class.getName(), card.getComponent().getClassName());
        ReqTradeBean req = (ReqTradeBean) card.getSerializableExtra("tradeBean");
        // txnAmt is the amount in cents padded to twelve digits: 88.8 becomes 8880, then
        // 000000008880.
        assertEquals("000000008880", req.getTxnAmt());
        // The order already exists on the server before the card screen opens, with txnAmt
        // unpadded (8880), order_type 2 and the stored latitude.
        JSONObject order = Shop.order(req.getOrderId());
        assertEquals("8880 2 30.28", order.getString("txnAmt") + " " + order.getString("order_type") + " " + order.getString("merLat"));
    }

    @Test
    public void tradeNeedsTheAmountLocationNfcAndForAloneUsersThePlugin() throws Exception {
        // The user is kept so it can be switched to alone later.
        User user = Shop.open();
        GatherActivity a = Shop.gather();
        // 0.01 is below the 0.02 floor, so the minimum toast shows.
        Shop.confirm(a, "0.01");
        assertEquals("单笔最低0.02元", ShadowToast.getTextOfLatestToast());
        // An empty stored latitude counts as no location and gives the permission hint toast.
        PrefsHelper.getInstance(a).put("ACH_LATITUDE", "");
        Shop.confirm(a, "5");
        assertEquals("获取GPS位置失败，请在【设置】-【应用管理】-【授权管理】-【新闪付】中查看是否授权【位置信息】权限", ShadowToast.getTextOfLatestToast());
        PrefsHelper.getInstance(a).put("ACH_LATITUDE", "30.28");
        // With location back, NFC that is present but switched off gets the enable toast; only OK
        // is pressed because the typed amount stays on the keypad.
        shadowOf(NfcAdapter.getDefaultAdapter(a)).setEnabled(false);
        a.findViewById(R.id.tvOkey).performClick();
        assertEquals("请启用NCF功能", ShadowToast.getTextOfLatestToast());
        // Reporting no NFC feature at all changes the toast to device-not-supported.
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        a.findViewById(R.id.tvOkey).performClick();
        assertEquals("该设备不支持NFC，无法使用此功能！", ShadowToast.getTextOfLatestToast());

        // For an alone user the plug-in state decides instead, even with the NFC feature still
        // missing: before pluginSupported is set the device is unsupported, and once it is true
        // the missing plug-in asks to be installed.
        user.setAlone(true);
        PosApplication.saveUser(a, user);
        a.findViewById(R.id.tvOkey).performClick();
        assertEquals("该设备不支持交易，请联系客服获取解决办法", TestEnv.dialog());
        PosApplication.pluginSupported = true;
        a.findViewById(R.id.tvOkey).performClick();
        assertEquals("您没有安装交易插件，暂时无法使用交易功能，请先安装插件", TestEnv.dialog());
        // None of these refusals starts another screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void pluginTradeIsApprovedAndOpensSigning() throws Exception {
        // pluginTrade opens a fresh merchant with the plug-in and takes 12.50 through it.
        Intent sign = Shop.pluginTrade("12.5");
        assertEquals(TradeSignActivity.class.getName(), sign.getComponent().getClassName());
        TradeBean trade = (TradeBean) sign.getSerializableExtra("TRADE");
        // 12.5 is kept as 1250 cents, with respCode 00 and paid status 1.
        assertEquals("00 1250 1", trade.getRespCode() + " " + trade.getTxnAmt() + " " + trade.getPaidStatus());
    }

    @Test
    public void pluginFailureIsReportedThenResultOrWaitScreen() throws Exception {
        Shop.open();
        Shop.installPlugin();
        GatherActivity a = Shop.gather();
        // With the plug-in, 12.04 comes back refused, and the result screen carries the status,
        // the amount and the 余额不足 message.
        Intent result = Shop.take(a, "12.04");
        TradeResultBean bean = (TradeResultBean) result.getSerializableExtra("RESULT");
        assertEquals("交易失败 12.04 余额不足", bean.getTradeStatus() + " " + bean.getTradeAmount() + " " + bean.getTradeMsg());

        // 12.05 instead goes to the wait screen, and the order's respCode later becomes 99 on the
        // server.
        Intent wait = Shop.take(a, "12.05");
        assertEquals(TradeWaitSuccessActivity.class.getName(), wait.getComponent().getClassName());
        TestEnv.waitFor(() -> "99".equals(Shop.order(wait.getStringExtra("ORDER_ID")).getString("respCode")));
    }

    @Test
    public void pluginThatDoesNotStartTimesOutToTheCardScreen() throws Exception {
        User user = Shop.open();
        Shop.installPlugin();
        // An unbindable UnionPay service means the bind never connects, so only the bind timer can
        // end the wait.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName("com.unionpay.mobileposservice", "com.unionpay.mobilepos.UPPosService"));
        GatherActivity a = Shop.gather();
        Shop.confirm(a, "12.5");
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WaitingDialog);
        // Five seconds of main-looper time runs the timer, and a regular user is sent to the card
        // screen with an order of type 2, the card-screen type from the first test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent card = TestEnv.started(a, i -> true);
        assertEquals(SwipeCardActivity.class.getName(), card.getComponent().getClassName());
        String cancelled = ((ReqTradeBean) card.getSerializableExtra("tradeBean")).getOrderId();
        assertEquals("2", Shop.order(cancelled).getString("order_type"));

        // An alone user gets no card fallback: the timeout shows the launch-failed dialog and no
        // screen starts.
        user.setAlone(true);
        PosApplication.saveUser(a, user);
        GatherActivity b = Shop.gather();
        Shop.confirm(b, "12.5");
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WaitingDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("提示银联控件唤起失败，请检查银联安全控件自启动设置。", TestEnv.dialog());
        assertNull(shadowOf(b).getNextStartedActivity());
        // 重新唤起 tries a new order: the one timed out is cancelled
        String timedOut = ((ReqTradeBean) ReflectionHelpers.getField(b, "tradeReq")).getOrderId();
        // The test waits until tradeReq holds a different order id, then checks that the timed-out
        // order is marked CA0007, the code the card screen's cancel also leaves.
        ShadowDialog.getLatestDialog().findViewById(R.id.negtive).performClick();
        TestEnv.waitFor(() -> !timedOut.equals(((ReqTradeBean) ReflectionHelpers.getField(b, "tradeReq")).getOrderId()));
        assertEquals("CA0007", Shop.order(timedOut).getString("respCode"));
    }

    @Test
    public void laterTradeOnTheSameScreenStillTimesOutToTheCardScreen() throws Exception {
        Shop.open();
        Shop.installPlugin();
        GatherActivity a = Shop.gather();
        Shop.take(a, "12.04");
        // The plug-in's service stops and cannot start again: the next trade's bind does not answer.
        ComponentName service = new ComponentName("com.unionpay.mobileposservice", "com.unionpay.mobilepos.UPPosService");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.declareComponentUnbindable(service);
        // Calling the first stored connection's onServiceDisconnected plays the service stopping
        // after the 12.04 trade, so the screen has to bind again for 12.5.
        app.getBoundServiceConnections().get(0).onServiceDisconnected(service);
        Shop.confirm(a, "12.5");
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WaitingDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The second bind times out just as one on a fresh screen does, so the earlier successful
        // bind does not stop the timer from firing.
        assertEquals(SwipeCardActivity.class.getName(), TestEnv.started(a, i -> true).getComponent().getClassName());
    }

    @Test
    public void amountBeforeTheMerchantIsKnownTakesNoTrade() throws Exception {
        // Logging in without registering a merchant makes the screen report the merchant as not
        // registered; location is set by hand because Shop.open was skipped.
        TestEnv.logIn();
        GatherActivity a = Robolectric.buildActivity(GatherActivity.class).setup().get();
        TestEnv.waitFor(() -> TestEnv.dialog().endsWith("商户未入网"));
        PrefsHelper.getInstance(a).put("ACH_LATITUDE", "30.28");
        PrefsHelper.getInstance(a).put("ACH_LONGITUDE", "120.15");
        Shop.confirm(a, "5");
        // Even with a valid amount and location, confirming is refused for lack of merchant info.
        assertEquals("未获取到商户信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tradeBoundBeforeIsNotCancelledByTheBindTimer() throws Exception {
        Shop.open();
        Shop.installPlugin();
        Shop.take(Shop.gather(), "12.05");
        // The pending trade leaves the device bound: the next 收款 screen's bind answers 003010.
        GatherActivity b = Shop.gather();
        // The second screen binds while the 12.05 trade is still pending, and its 12.50 trade goes
        // straight to signing.
        assertEquals(TradeSignActivity.class.getName(), Shop.take(b, "12.5").getComponent().getClassName());
        // Idling six seconds passes the bind timer, and the sleep and second idle let any
        // background answer post back; no further screen starts, so the timer left the bound trade
        // alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(b).getNextStartedActivity());
    }
}
