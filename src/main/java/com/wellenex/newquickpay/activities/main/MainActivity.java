/*
 * Main screen that hosts three tab fragments in a slide pager, keeps location details in
 * preferences and checks whether the card-reader plugin must be installed. Work starts in
 * onCreate, which calls initData to build the tabs and initListener to queue background requests
 * by code and start location. Codes 145, 602 and 604 run in doInBackground and the 145 result is
 * handled in onSuccess, which may ask for storage permission, show a download dialog, install the
 * APK and then show a step-by-step guide. EventBus events from other screens can switch tabs,
 * close the screen, trigger a forced plugin download, upload logs or offer merchant registration.
 */
package com.wellenex.newquickpay.activities.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.draratra.admin.loglib.LogFile;
import com.draratra.admin.loglib.TLog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.activities.merchant.MerchantTypeActivity;
import com.wellenex.newquickpay.adapter.FragmentListPagerAdapter;
import com.wellenex.newquickpay.adapter.PlugImagePagerAdapter;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.components.CircleProgressBar;
import com.wellenex.newquickpay.components.ViewPagerSlide;
import com.wellenex.newquickpay.http.base.Urls;
import com.wellenex.newquickpay.iccard.ICCardUtils;
import com.wellenex.newquickpay.location.LocationHelper;
import com.wellenex.newquickpay.util.BuildInfo;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.EnvUtils;
import com.wellenex.newquickpay.util.Logger;
import com.wellenex.newquickpay.util.PrefsHelper;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.limuyang2.ldialog.LDialog;
import top.limuyang2.ldialog.base.BaseLDialog;
import top.limuyang2.ldialog.base.ViewHandlerListener;
import top.limuyang2.ldialog.base.ViewHolder;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    ViewPagerSlide viewPager;

    @BindView(R.id.radio1)
    RadioButton radio1;
    @BindView(R.id.radio2)
    RadioButton radio2;
    @BindView(R.id.radio3)
    RadioButton radio3;
    @BindView(R.id.viewBottom)
    RadioGroup viewBottom;

    /**
     * Holds whichever RxPermissions request is running now, either the location/storage/camera
     * request or the storage-only request; each result handler disposes it after its first result.
     */
    private Disposable permissionSubscription;
    /**
     * Set in initLocation from the application-wide helper; onStop uses it, so initLocation must
     * have run before the screen stops.
     */
    private LocationHelper locationService;

    /**
     * Download-progress dialog, kept in a field so installApk can dismiss it once the APK has been
     * handed to the installer.
     */
    private LDialog dialog;

    /**
     * Set from the arg of an EVE_DOWN_LOAD_PLUG event; when true, a successful plugin query goes
     * straight to the download instead of first checking whether the plugin is installed and
     * asking.
     */
    private boolean forcePlugDownload = false;

    /**
     * Starts this screen from any context with a plain explicit intent and no extra flags.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * The EventBus registration and the ButterKnife binding must both come before initData, which
     * reads the bound radio buttons and the pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        initData();
        initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
    }

    @Override
    protected void initData() {
        // 设置Tab icon大小
        RadioButton[] radioButtons = new RadioButton[]{radio1, radio2, radio3};
        for (RadioButton radioButton : radioButtons) {
            Drawable[] drawables = radioButton.getCompoundDrawables();
            // Shrinks each tab's top icon to five sixths of its minimum size, e.g. a 60x60
            // drawable gets bounds 0,0,50,50; setCompoundDrawables uses these bounds as they are.
            // Each radio button needs a top drawable here, since index 1 is read without a null
            // check.
            Rect r = new Rect(0, 0, drawables[1].getMinimumWidth() * 5 / 6, drawables[1].getMinimumHeight() * 5 / 6);
            drawables[1].setBounds(r);
            radioButton.setCompoundDrawables(null, drawables[1], null, null);
        }

        // The list order sets the pager indices 0, 1 and 2 that onTabChecked maps radio1, radio2
        // and radio3 to.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new Fragment1());
        fragmentList.add(new TradeListFragment());
        fragmentList.add(new Fragment3());

        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList);
        this.viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        this.viewPager.setOffscreenPageLimit(1);

        this.viewBottom.setOnCheckedChangeListener((group, checkedId) -> onTabChecked(group, checkedId));
    }

    /**
     * Switches the pager with a smooth scroll and sets the status bar to dark mode for tabs 0 and
     * 2 and light mode for tab 1; unknown ids do nothing.
     */
    private void onTabChecked(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio1:
                StatusBarUtil.setDarkMode(this);
                this.viewPager.setCurrentItem(0, true);
                break;
            case R.id.radio2:
                StatusBarUtil.setLightMode(this);
                this.viewPager.setCurrentItem(1, true);
                break;
            case R.id.radio3:
                StatusBarUtil.setDarkMode(this);
                this.viewPager.setCurrentItem(2, true);
                break;
            default:
                break;
        }
    }

    /**
     * Code 145 queries plugin availability, but only when EnvUtils.isMiBuild() is false; code 602
     * preloads the card reader only when a plugin is already present. Location setup runs either
     * way.
     */
    @Override
    protected void initListener() {
        if (!EnvUtils.isMiBuild()) {
            this.requestData(145);
        }

        this.initLocation();
        // 预加载读卡器
        if (ICCardUtils.hasPlug(this)) {
            this.requestData(602);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Registers the listener and sets its options first, but location only starts once the
     * permission request reports that all four permissions were granted.
     */
    private void initLocation() {
        // 开启定位服务
        this.locationService = PosApplication.locationHelper;
        // 注册监听
        this.locationService.registerListener(locationListener);
        // 设置为每隔 30 秒进行一次定位请求
        LocationClientOption option = locationService.getDefaultOption();
        option.setOpenGps(true);
        // Scan span is in milliseconds: 30 * 1000 gives one fix every 30 seconds.
        option.setScanSpan(30 * 1000);
        locationService.setOption(option);

        // 申请定位、读写、相机权限
        permissionSubscription = new RxPermissions(this)
                .request(
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA)
                .subscribe(granted -> onPermissionResult(granted));
    }

    /**
     * RxPermissions emits a single combined result for the whole request, true only if every
     * permission was granted, so the subscription is disposed after this first value.
     */
    private void onPermissionResult(Boolean granted) {
        if (permissionSubscription != null && !permissionSubscription.isDisposed())
            permissionSubscription.dispose();

        if (granted) {
            this.locationService.start(); // 定位 sdk start
        } else {
            Toast.makeText(this, "未授权权限，部分功能不能使用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 百度定位监听
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A fix counts as usable when it is non-null and its type is not a server error; any
            // other type, including ones without coordinates, is still saved below.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {

                // Receive Location
                double la = location.getLatitude();
                double lon = location.getLongitude();

                // toSafeString turns missing address parts into strings before they are stored,
                // and every value, coordinates included, is stored as a string under the ACH_
                // preference keys.
                String province = StringUtils.toSafeString(location.getProvince());
                String city = StringUtils.toSafeString(location.getCity());
                String county = StringUtils.toSafeString(location.getDistrict());
                String town = StringUtils.toSafeString(location.getTown());
                String addressDetail = StringUtils.toSafeString(location.getAddrStr());

                // 保存一些通用的信息
                PrefsHelper.getInstance(MainActivity.this).put("ACH_LONGITUDE", StringUtils.toSafeString(lon));
                PrefsHelper.getInstance(MainActivity.this).put("ACH_LATITUDE", StringUtils.toSafeString(la));
                PrefsHelper.getInstance(MainActivity.this).put("ACH_PROVINCE", StringUtils.toSafeString(province));
                PrefsHelper.getInstance(MainActivity.this).put("ACH_CITY", StringUtils.toSafeString(city));
                PrefsHelper.getInstance(MainActivity.this).put("ACH_COUNTY", StringUtils.toSafeString(county));
                PrefsHelper.getInstance(MainActivity.this).put("ACH_TOWN", StringUtils.toSafeString(town));
                PrefsHelper.getInstance(MainActivity.this).put("ACH_ADDRESS_DETAIL", StringUtils.toSafeString(addressDetail));

                Logger.logInfo("百度定位", "定位成功：" + province + city + county + town);

            } else {
                // After a null fix or a server error, start is called again so locating goes on.
                locationService.start();
                Logger.logInfo("百度定位", "定位失败：");
            }
        }
    };

    /**
     * EventBus delivers each Event to both subscriber methods in this class, so EVE_UPLOAD_LOG is
     * handled here and ignored by onEvent's switch, which has no case for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(Event event) {
        if (Objects.equals(event.action, "EVE_UPLOAD_LOG")) {
            requestData(604);
        }
    }

    /**
     * Switching on a String throws on null, so every posted Event must carry a non-null action;
     * actions not listed fall through without effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        switch (event.action) {
            case "EVE_LOG_OUT":
                finish();
                break;
            case "EVE_CHANGE_TAB":
                this.radio2.setChecked(true);
                break;
            case "EVE_DOWN_LOAD_PLUG": // 下载插件
                // Only an arg of exactly 1 forces the download; the 145 query is then sent again
                // and its result in onSuccess starts the download.
                forcePlugDownload = event.arg == 1;
                requestData(145);
                break;
            case "EVE_MER_NEED_REGISTER":
                // Confirming goes to onRegisterMerchantConfirmed, which may route through the
                // plugin download first; cancelling does nothing.
                DialogUtils.showDialog(
                        MainActivity.this,
                        "提示",
                        "您还未注册商户，是否前往商户注册？",
                        "确定",
                        view -> onRegisterMerchantConfirmed(view),
                        "取消",
                        view -> onRegisterMerchantCancelled(view)
                );
                break;
        }
    }

    /**
     * The dialog can't be dismissed by the user; it starts the download as soon as its view is
     * bound and offers a link that opens the server-given URL in a browser as a fallback.
     */
    private void showDownloadDialog(String url) {
        assert getFragmentManager() != null;
        dialog = LDialog.Companion.init(getSupportFragmentManager())
                .setLayoutRes(R.layout.view_down_load_plug_dialog)
                .setWidthScale(0.8f)
                .setCancelableAll(false)
                .setGravity(Gravity.CENTER)
                .setViewHandlerListener(new ViewHandlerListener() {
                    @Override
                    @SuppressLint("CheckResult")
                    public void convertView(ViewHolder holder, BaseLDialog<?> dialog) {
                        final CircleProgressBar progressBar = holder.getView(R.id.progressBar1);
                        final TextView tvTip = holder.getView(R.id.tvTip);
                        final TextView tvProgress = holder.getView(R.id.tvProgress);
                        TextView tvToBrowser = holder.getView(R.id.tvToBrowser);

                        tvToBrowser.setOnClickListener((v) -> {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setData(uri);
                            startActivity(intent);
                        });

                        // convertView runs when the dialog builds its view, so the download starts
                        // only after show() below.
                        downloadPlugin(tvTip, progressBar, tvProgress, url);
                    }
                });
        dialog.show();
    }

    /**
     * Saves the file as a fixed-name APK in the download folder of external storage, so storage
     * permission must already be granted, as requestStoragePermission ensures.
     */
    private void downloadPlugin(final TextView tvTip, final CircleProgressBar progressBar, final TextView tvProgress, String url) {
        String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download";
        String apkUrl = null;
        // The fallback APK URL comes from a system property with a built-in default, and the file
        // name depends on whether this is the isMiBuild variant.
        if (EnvUtils.isMiBuild()) {
            apkUrl = System.getProperty("pos.plugin.url", "https://files.example/sjpimg") + "/ylkj_pmxmi.apk";
        } else {
            EnvUtils.checkBuild();
            apkUrl = System.getProperty("pos.plugin.url", "https://files.example/sjpimg") + "/ylkj_pm.apk";
        }
        // The URL returned by the server is used only when Urls.URL equals this one base address;
        // with any other base URL the built-in APK path above is downloaded instead.
        String downloadUrl = Urls.URL.equals("https://pay.example/sjpos/api") ? url : apkUrl;
        OkGo.<File>get(downloadUrl).tag(this).execute(new FileCallback(targetPath, "银联控件服务.apk") {
            @Override
            public void onSuccess(Response<File> response) {
                // A null body is shown as a load failure; a file goes straight to installApk,
                // which also closes this dialog.
                File file = response.body();
                if (file != null) {
                    tvTip.setText("下载插件成功，正在安装插件！");
                    installApk(file);
                } else {
                    DialogUtils.showDialog(MainActivity.this, "加载插件失败！");
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                String currentSize = formatFileSize(progress.currentSize);
                String totalSize = formatFileSize(progress.totalSize);
                // Both sizes are cut to whole megabytes before the ratio is taken, e.g. 5.8 MB of
                // 10.2 MB gives 5 / 10 = 0.5 and a progress of 50.
                int cn = (int) progress.currentSize / 1024 / 1024;
                int ct = (int) progress.totalSize / 1024 / 1024;
                double d = (double) cn / ct;
                int p = (int) (d * 100);
                progressBar.setProgress(p);
                tvProgress.setText(currentSize + "/" + totalSize);
            }
        });
    }

    /**
     * Picks the largest unit the size reaches, with 1024 as the step, e.g. 1,572,864 bytes gives
     * "1.5 MB" and 157,286,400 bytes gives "150 MB".
     */
    private String formatFileSize(long fileSize) {
        String fileSizeString = "";
        if (fileSize >= 1024 * 1024 * 1024) { // if gt 1 GB
            float format = (float) fileSize / (1024 * 1024 * 1024);
            fileSizeString = String.format(Locale.CHINA, "%.1f GB", format);
        } else if (fileSize >= 1024 * 1024) { // if gt 1 MB
            float format = (float) fileSize / (1024 * 1024);
            // Above 100 units the decimal is dropped; the MB and KB branches use the default
            // locale, while GB and bytes use Locale.CHINA.
            fileSizeString = String.format(format > 100 ? "%.0f MB" : "%.1f MB", format);
        } else if (fileSize > 1024) { // if gt 1 KB
            float format = (float) fileSize / 1024;
            fileSizeString = String.format(format > 100 ? "%.0f KB" : "%.1f KB", format);
        } else {
            fileSizeString = String.format(Locale.CHINA, "%d B", fileSize);
        }
        return fileSizeString;
    }

    /**
     * Hands the APK to the system installer, then closes the download dialog and shows the guide
     * dialog on top.
     */
    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 版本在7.0以上是不能直接通过uri访问的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Logger.logDebug("installApk", "版本大于 N ，开始使用 fileProvider 进行安装");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string must match the FileProvider declared for this app, or
            // getUriForFile throws; the read-grant flag above lets the installer open the content
            // URI.
            Uri contentUri = FileProvider.getUriForFile(
                    MainActivity.this
                    , "com.wellenex.newquickpay.fileprovider"
                    , file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            Logger.logDebug("installApk", "正常进行安装");
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        this.startActivity(intent);
        // Uses the download dialog field set in showDownloadDialog; installApk is reached only
        // after that dialog was shown.
        dialog.dismiss();

        // 弹出引导
        showPluginGuideDialog();
    }

    /**
     * Shows five guide images in a pager; each page change sets the step text and highlights the
     * matching indicator dot inside llMinCircle.
     */
    private void showPluginGuideDialog() {
        LDialog.Companion.init(getSupportFragmentManager())
                .setLayoutRes(R.layout.view_dialog_plug_option)
                .setWidthScale(0.9f)
                .setCancelableAll(false)
                .setGravity(Gravity.CENTER)
                .setViewHandlerListener(new ViewHandlerListener() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void convertView(ViewHolder holder, BaseLDialog<?> dialog) {
                        final TextView tvTip = holder.getView(R.id.tvTip);
                        TextView btnKnow = holder.getView(R.id.btnKnow);
                        final LinearLayout llMinCircle = holder.getView(R.id.llMinCircle);
                        btnKnow.setOnClickListener((v) -> dismissDialog(dialog, v));
                        ViewPager viewPager = holder.getView(R.id.viewpager);

                        List<Integer> imgs = new ArrayList<>();
                        imgs.add(R.drawable.ic_plug_option_1);
                        imgs.add(R.drawable.ic_plug_option_2);
                        imgs.add(R.drawable.ic_plug_option_3);
                        imgs.add(R.drawable.ic_plug_option_4);
                        imgs.add(R.drawable.ic_plug_option_5);
                        PlugImagePagerAdapter adapter = new PlugImagePagerAdapter(MainActivity.this, imgs);
                        viewPager.setAdapter(adapter);
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Positions 0 to 4 match the five images added above; any other
                                // position keeps the old text.
                                switch (position) {
                                    case 0:
                                        tvTip.setText("第一步：打开手机【设置】，进入【应用】");
                                        break;
                                    case 1:
                                        tvTip.setText("第二步：进入【应用启动管理】");
                                        break;
                                    case 2:
                                        tvTip.setText("第三步：搜索\"银联安全服务\"，取消选中");
                                        break;
                                    case 3:
                                        tvTip.setText("第四步：勾选三个按钮");
                                        break;
                                    case 4:
                                        tvTip.setText("第五步：重启【新闪付】，允许权限");
                                        break;
                                }
                                // The dot with the same index as the page gets the checked
                                // background and all others the unchecked one, so the dot children
                                // must be in page order.
                                List<View> radioButtons = getChildViews(llMinCircle);
                                for (int i = 0; i < radioButtons.size(); i++) {
                                    View radioButton = radioButtons.get(i);
                                    if (i == position) {
                                        radioButton.setBackground(getResources().getDrawable(R.drawable.bg_min_circle_checked));
                                    } else {
                                        radioButton.setBackground(getResources().getDrawable(R.drawable.bg_min_circle_unchecked));
                                    }
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                    }

                    private void dismissDialog(BaseLDialog dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Returns the layout's direct children in index order; an empty layout gives an empty list.
     */
    public List<View> getChildViews(LinearLayout layout) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            views.add(layout.getChildAt(i));
        }
        return views;
    }

    private static void onInstallLaterClick(View v) {
    }

    private static void onRegisterMerchantCancelled(View v) {
    }

    /**
     * If the plugin is supported but not installed, registration first goes through the plugin
     * download flow by posting EVE_DOWN_LOAD_PLUG; otherwise it opens merchant type selection.
     */
    private void onRegisterMerchantConfirmed(View v) {
        if (PosApplication.pluginSupported && !ICCardUtils.hasPlug(this)) {
            EventBus.getDefault().post(new Event(0, "EVE_DOWN_LOAD_PLUG"));
        } else {
            MerchantTypeActivity.start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 123 is handled; a cancelled result or a missing intent is ignored, and
        // a blank barCode extra shows a retry toast instead of posting an event.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK && data != null) {
                String resultString = StringUtils.toSafeString(data.getStringExtra("barCode"));
                if (StringUtils.isBlank(resultString)) {
                    ToastUtils.showLongToast(this, "二维码无效或识别失败，请重试");
                } else {
                    EventBus.getDefault().post(new Event(0, "EVE_MER_ACTIVE_CODE", resultString));
                }
            }
        }
    }

    /**
     * Posts device model, fixed type and OS fields, and the OS version as JSON to an endpoint
     * taken from a system property with a built-in default, and returns the raw response text.
     */
    private String queryPosInfo() {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            // A JSONException while building the body is only printed, so the request is still
            // sent with whatever fields were added.
            body.put("deviceModel", Build.MODEL);
            body.put("deviceType", "01");
            body.put("deviceOs", "android");
            body.put("osVersion", BuildInfo.getOsVersion());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        TLog.i(PosApplication.username, "银联下载地址-请求参数" + StringUtils.toSafeString(body.toString()));

        com.lzy.okgo.model.HttpHeaders headers = new com.lzy.okgo.model.HttpHeaders();
        com.lzy.okgo.adapter.Call<String> request = OkGo.<String>post(System.getProperty("pos.unionpay.url", "https://mobilepos.95516.com/mobilepos/managementService/queryPos"))
                .tag(this)
                .headers(headers)
                .upJson(body)
                .params(new com.lzy.okgo.model.HttpParams())
                .converter(new StringConvert())
                .adapt();
        Response<String> response;
        try {
            // execute() blocks until the response arrives, so this method must run off the main
            // thread, as it does from doInBackground.
            response = request.execute();
        } catch (Exception e) {
            response = null;
            e.printStackTrace();
        }
        // Any exception above leaves response null, and the method returns "" instead of throwing.
        if (response != null) {
            return response.body();
        }
        return "";
    }

    /**
     * Reuses the shared subscription field, so its result handler disposes this request rather
     * than the earlier location one.
     */
    private void requestStoragePermission(String url) {
        permissionSubscription = new RxPermissions(this)
                .request(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> onStoragePermissionResult(url, granted));
    }

    /**
     * Opens the download dialog only when permission is granted and the URL is not blank; a blank
     * URL does nothing, with no message.
     */
    private void onStoragePermissionResult(String url, Boolean granted) {
        if (permissionSubscription != null && !permissionSubscription.isDisposed())
            permissionSubscription.dispose();

        if (granted) {
            if (!StringUtils.isBlank(url)) {
                showDownloadDialog(url);
            }
        } else {
            Toast.makeText(this, "未授权权限，无法下载插件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops location updates when the screen is no longer visible; the listener is registered only
     * in initLocation.
     */
    @Override
    protected void onStop() {
        super.onStop();
        locationService.unregisterListener(locationListener); //注销掉监听
        locationService.stop(); //停止定位服务
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
     */
    private long lastBackTime = 0;

    /**
     * Back is fully handled here and super is not called for it, so the default back behaviour
     * from onKeyDown is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBackPress() {
        long currentTime = System.currentTimeMillis();
        // A second press within 2000 ms closes the screen, e.g. presses at 0 and 1500 ms finish
        // it, while a press at 2500 ms shows the toast again and restarts the window.
        if ((currentTime - lastBackTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Runs the work for each request code: 602 preloads the card reader and returns nothing of its
     * own, 604 uploads the whole log file, and 145 returns the raw plugin query text.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws Exception {
        switch (requestCode) {
            case 602:
                com.wellenex.newquickpay.union.CardReaderManager.getInstance(getApplicationContext()).preload();
                break;
            case 604:
                String logResult = LogFile.readAll();
                return httpRequest.uploadLog(logResult);
            case 145:
                // 检测插件
                return queryPosInfo();
        }
        // Code 602 breaks out of the switch and, like any unknown code, ends here with the base
        // class result.
        return super.doInBackground(requestCode, id);
    }

    /**
     * Only code 145 is handled here; its raw text is parsed with fastjson and logged before
     * anything else.
     */
    @Override
    public void onSuccess(int requestCode, Object result) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(requestCode, result);
        hideLoading();

        if (requestCode == 145) {
            // 处理插件下载
            String resultString = StringUtils.toSafeString(result);
            JSONObject obj = JSON.parseObject(resultString);
            TLog.i(PosApplication.username, "银联下载地址：：" + StringUtils.toSafeString(result));
            // A failed query answers "", which parses to null: nothing is known, so nothing changes.
            if (obj == null) {
                return;
            }

            String respCode = obj.getString("respCode");
            // Any respCode other than "00", including a missing one, marks the plugin as
            // unsupported; "00" marks it supported even if the URL turns out blank.
            if (Objects.equals(respCode, "00")) {
                // 设置一个 Flag，表示下载插件状态
                PosApplication.pluginSupported = true;
                String pluginUrl = obj.getString("url");
                if (StringUtils.isBlank(pluginUrl)) {
                    return;
                }

                // A forced download skips the installed-plugin check and asks for storage
                // permission right away.
                if (forcePlugDownload) {
                    // 用户决定下载插件，直接去下载
                    MainActivity.this.requestStoragePermission(obj.getString("url"));
                } else {
                    // If the plugin is already present the result needs no action; otherwise the
                    // user is asked, and "install later" does nothing.
                    if (ICCardUtils.hasPlug(this)) {
                        return;
                    } else {
                        // 弹窗询问是否安装插件
                        DialogUtils.showDialog(
                                this,
                                "检测您暂未安装插件，是否立即安装插件？",
                                "立即安装",
                                (view) -> {
                                    MainActivity.this.requestStoragePermission(obj.getString("url"));
                                },
                                "稍后安装",
                                view -> onInstallLaterClick(view)
                        );
                    }
                }

            } else {
                PosApplication.pluginSupported = false;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int errCode, Object msg) {
        super.onFailure(requestCode, errCode, msg);
    }
}
