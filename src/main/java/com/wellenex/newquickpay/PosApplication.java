/*
 * Sets up app-wide services when the process starts and gives static access to the app context and
 * the logged-in user. onCreate stores the context and builds the location helper. It then sets the
 * pull-to-refresh header and MVC load view, registers crash reporting, configures the shared HTTP
 * client and finally installs the crash handler. The user kept in preferences supplies the log tag
 * once initLogging turns on file logging.
 */
package com.wellenex.newquickpay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.shizhefei.view.coolrefreshview.IPullHeaderFactory;
import com.shizhefei.view.coolrefreshview.PullHeader;
import com.shizhefei.view.coolrefreshview.header.MaterialHeader;
import com.draratra.admin.loglib.LogConfig;
import com.draratra.admin.loglib.TLogApplication;
import com.tencent.bugly.Bugly;
import com.wellenex.newquickpay.location.LocationHelper;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.mvc.MvcHandler;
import com.wellenex.newquickpay.http.base.Urls;
import com.wellenex.newquickpay.util.CrashHandler;
import com.wellenex.newquickpay.util.Logger;
import com.wellenex.newquickpay.util.PrefsHelper;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

public class PosApplication extends TLogApplication {

    /**
     * Empty until initLogging copies the stored user's name.
     */
    public static String username = "";
    public static LocationHelper locationHelper;
    public static boolean pluginSupported;
    static {
        // Below API 21, AppCompat is told to load vector drawables from resources.
        if (Build.VERSION.SDK_INT < 21) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }
    /**
     * Holds the application context, which lives as long as the process; it is null until onCreate
     * runs.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // 百度定位
        locationHelper = new LocationHelper(this);

        // Every CoolRefreshView then gets a MaterialHeader, and its content is not pinned.
        CoolRefreshView.setPullHeaderFactory(new IPullHeaderFactory() {
            @Override
            public PullHeader made(Context context) {
                return new MaterialHeader(context);
            }

            @Override
            public boolean isPinContent() {
                return false;
            }
        });

        // 初始化bugly,正式部测试部区分
        Logger.setEnabled(true);
        MVCHelper.setLoadViewFractory(new MvcHandler());
        // Only an exact match with the production base URL selects the release crash-reporting id;
        // any other URL uses the test id.
        if (Urls.URL.equals("https://pay.example/pos/api")){
            // 正式部
            Bugly.init(getApplicationContext(), "BUGLY_APP_ID_RELEASE", false);
        }else {
            // 测试部
            Bugly.init(getApplicationContext(), "BUGLY_APP_ID_TEST", false);
        }
        // Logger output is on only around the MVC and crash-reporter setup.
        Logger.setEnabled(false);

        initHttpClient();

        CrashHandler.getInstance().init(this);
    }

    /**
     * 配置OkGo框架
     */
    private void initHttpClient() {
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        String logName = "OkGo";
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(logName);
        // Print level NONE keeps the interceptor from logging requests and responses.
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);

        // Reads and writes may each take 60 s; connecting gets 20 s.
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(20000, TimeUnit.MILLISECONDS);
        // IPv4 addresses are tried before IPv6 ones
        builder.dns(new Dns() {
            Dns systemDns = Dns.SYSTEM;

            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                // Addresses are regrouped while keeping their order within each family, so [v6a,
                // v4a, v6b] becomes [v4a, v6a, v6b]. Addresses of any other type are dropped, and
                // a failed lookup's exception passes through.
                List<InetAddress> addresses = systemDns.lookup(hostname);
                List<InetAddress> resultAddresses = new ArrayList<>();
                for (InetAddress address : addresses) {
                    if (address instanceof Inet4Address) {
                        resultAddresses.add(address);
                    }
                }
                for (InetAddress address : addresses) {
                    if (address instanceof Inet6Address) {
                        resultAddresses.add(address);
                    }
                }
                return resultAddresses;
            }
        });

        // Every OkGo request uses this client, skips the cache and is retried up to 3 times.
        OkGo.getInstance().init(this).setOkHttpClient(builder.build()).setCacheMode(CacheMode.NO_CACHE).setRetryCount(3);
    }

    /**
     * Reads the user saved under ACH_USER_INFO, so saveUser should have run first. The user's name
     * becomes the logcat tag, file logging is enabled with a 100000 cap, and logcat output is
     * turned off.
     */
    public static void initLogging() {
        username = PosApplication.getUser(PosApplication.getAppContext()).getUsername();
        LogConfig.getInstance().setSaveToFile(true).setMaxFileSize(100000).setTag(username);
        LogConfig.getInstance().setPrintToLogcat(false);
    }

    public static User getUser(Context context) {
        return (User) PrefsHelper.getInstance(context).getObject("ACH_USER_INFO");
    }

    public static void saveUser(Context context, User user) {
        PrefsHelper.getInstance(context).putObject("ACH_USER_INFO", user);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
