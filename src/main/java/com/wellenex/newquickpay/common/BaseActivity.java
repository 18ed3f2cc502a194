/*
 * Base screen for the app's activities: onCreate installs a shared shell layout, stores its header
 * views in fields and creates a loading dialog, an AsyncTaskManager reference and an HttpRequest.
 * Subclasses then call setContentView to drop their own layout into the shell's container.
 * Background work goes through requestData, which hands this activity to AsyncTaskManager as the
 * OnDataListener. onFailure turns the two network error codes into toasts, and onPublicFailure
 * turns session codes into dialogs that open login and post an EVE_LOG_OUT Event. finish always
 * plays the theme's close animations, and the back key, touch and destroy hooks dismiss dialogs or
 * the soft keyboard.
 */
package com.wellenex.newquickpay.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.jaeger.library.StatusBarUtil;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.activities.login.LoginActivity;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.components.GifSizeFilter;
import com.wellenex.newquickpay.components.RotatingLoadingDialog;
import com.wellenex.newquickpay.components.SingletonDialog;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.ToastUtils;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.http.async.AsyncTaskManager;
import com.wellenex.newquickpay.http.async.OnDataListener;
import com.wellenex.newquickpay.http.base.HttpRequest;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.greenrobot.eventbus.EventBus;

/**
 * 项目基类Activity
 */
public abstract class BaseActivity extends AppCompatActivity implements OnDataListener {

    /**
     * Receives each subclass layout; initView runs before this is assigned in onCreate, so a
     * subclass must not call setContentView from initView.
     */
    private FrameLayout contentContainer;

    public RotatingLoadingDialog loadingDialog;
    public TextView headTitleView2;
    public ImageButton headLeftButton2;
    public RelativeLayout headLayout2;

    protected LinearLayout headLayout;
    protected ImageButton leftButton;
    protected ImageView rightButton;
    protected TextView titleView,rightTextView;
    protected Context context;

    /**
     * Read from the theme's window animation style in onCreate, and 0 when the theme gives none,
     * which overridePendingTransition treats as no animation.
     */
    protected int closeEnterAnimation;
    protected int closeExitAnimation;

    public AsyncTaskManager asyncTaskManager;
    protected HttpRequest httpRequest;
    /**
     * Request code given to the picker in openImagePicker, so picker results come back tagged with
     * 900.
     */
    public final int pickRequestCode=900;


    static {
        // Lets AppCompat load vector drawables from resources; it is set once when the class
        // loads, before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    protected void setupStatusBar() {
        // The navigation bar color and light status bar mode are applied only from Lollipop on; on
        // older platforms the bars keep the theme's look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);

            StatusBarUtil.setLightMode(this);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        // Calls the superclass version because this class overrides setContentView to add into
        // contentContainer, which does not exist yet.
        super.setContentView(R.layout.activity_base);
        // Runs before the fields below are assigned, so an override of initView still sees
        // context, the header views and asyncTaskManager as null.
        initView();
        loadingDialog = new RotatingLoadingDialog(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.LoadingDialogLight);
        this.context = this;
        contentContainer = (FrameLayout) super.findViewById(R.id.layout_container);
        headLayout = (LinearLayout) super.findViewById(R.id.layout_head);
        rightTextView= (TextView) findViewById(R.id.text_right);
        leftButton = (ImageButton) super.findViewById(R.id.btn_left);
        rightButton = (ImageView) super.findViewById(R.id.btn_right);
        titleView = (TextView) super.findViewById(R.id.tv_title);
        headLeftButton2 = (ImageButton) findViewById(R.id.btn_left2);
        headTitleView2 = (TextView) findViewById(R.id.tv_title2);
        headLayout2 = (RelativeLayout) findViewById(R.id.layout_head2);

        asyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        httpRequest=new HttpRequest(context);

        // Two-step theme lookup: first the resource id of the window animation style, then the two
        // close animations inside that style, with each TypedArray recycled right after it is
        // read.
        TypedArray array = getTheme().obtainStyledAttributes(
                new int[]
                        {
                                android.R.attr.windowAnimationStyle
                        }
        );
        int windowAnimationStyleres = array.getResourceId(0, 0);
        array.recycle();
        array = getTheme().obtainStyledAttributes(
                windowAnimationStyleres,
                new int[]
                        {
                                android.R.attr.activityCloseEnterAnimation,
                                android.R.attr.activityCloseExitAnimation
                        }
        );
        closeEnterAnimation = array.getResourceId(0, 0);
        closeExitAnimation = array.getResourceId(1, 0);
        array.recycle();
        //沉浸式并且增加状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P on, the header grows by the status bar height and pads its top by the
            // same amount so its content sits below the bar, e.g. a 48px header with a 24px bar
            // becomes 72px with 24px of top padding.
            ViewGroup.LayoutParams layoutParams = headLayout.getLayoutParams();
            int statusBarHeight = StringUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutParams.height + statusBarHeight);
            headLayout.setLayoutParams(headParams);
            headLayout.setPadding(0, statusBarHeight, 0, 0);
        }

    }

    /**
     * 为子类提供初始化控件功能， 可在子类在覆盖该方法
     */
    protected void initView() {

    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听
     */
    protected abstract void initListener();


    @Override
    public void setContentView(int layoutResID) {
        // Inflates with a null parent, so the XML root's own layout parameters are dropped and
        // replaced by the ones set in setContentView(View).
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // The container converts these to its own kind of params and keeps the match_parent width
        // and height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        // Adds rather than replaces, so calling setContentView twice stacks both layouts in the
        // container.
        contentContainer.addView(view, layoutParams);
    }


    public void showLoading() {
        // The isShowing check keeps repeated calls from showing the dialog again, and the null
        // check covers calls made before onCreate has created it.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setHeadVisibility(int visibility) {
        headLayout.setVisibility(visibility);
    }

    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }




    @Override
    public void setTitle(int resId) {
        // A title from a resource hides the back button, while setHeadTitle shows it.
        String title = getString(resId);
        setHead(title, false);
    }


    public void setHeadTitle(String title) {
        setHead(title, true);
    }

    public void setHead(String title, boolean showHead) {
        // Recolors the status bar with the primary color on every call and always makes the header
        // visible.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 0);

        titleView.setText(title);
        setHeadVisibility(View.VISIBLE);
        if (showHead) {
            leftButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space, so the title does not shift sideways.
            leftButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 处理headLayout左侧按钮的点击事件，子类可通过覆盖该方法，监听headLayout左侧按钮的点击事件
     *
     * @param view the view <code>onHeadLeftButtonClick</code> belongs to
     */
    public void onHeadLeftButtonClick(View view) {
        // Goes through the overridden finish, so the close animation plays.
        finish();
    }

    /**
     * 处理headLayout右侧按钮的点击事件，子类可通过覆盖该方法，监听headLayout右侧按钮的点击事件
     *
     * @param view the view <code>onHeadRightButtonClick</code> belongs to
     */
    public void onHeadRightButtonClick(View view) {
    }

    public ImageButton getLeftButton() {
        return leftButton;
    }


    public void setRightImage(int icon){
        rightButton.setImageDrawable(getResources().getDrawable(icon));


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 进行后台请求数据
     *
     * @param taskId
     */
    public void requestData(int taskId) {
        // Does nothing when asyncTaskManager is null; after onCreate it holds whatever
        // AsyncTaskManager.getInstance returned.
        if (asyncTaskManager != null) {
            asyncTaskManager.request(taskId, this);
        }
    }

    @Override
    public Object doInBackground(int taskId, String taskType) throws Exception {
        // Returns null for every task, so a subclass that calls requestData overrides this to do
        // the work and onSuccess to use the result.
        return null;
    }

    @Override
    public void onSuccess(int taskId, Object result) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

    }

    @Override
    public void onFailure(int taskId, int errorCode, Object result) {
        // Only the two network codes get a toast, and any other code is ignored here, so
        // subclasses handle those by overriding.
        switch (errorCode) {
            case AsyncTaskManager.HTTP_ERROR_CODE:
                ToastUtils.showShortToast(context, "网络问题请稍后重试");
                break;
            case AsyncTaskManager.HTTP_NULL_CODE:
                ToastUtils.showShortToast(context, "当前网络不可用");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPublicFailure(int taskId, int errorCode, Object result) {

        // The result is turned into text before comparing: -1001 asks the user to log in and
        // offers a cancel that closes this screen, while -1002 and the third text each show a
        // one-button dialog that leads to login.
        if (StringUtils.toSafeString(result).equals("-1001")) {
            DialogUtils.showDialog(this, "请登录", "", "确定", view -> logoutForLogin(view),
                    "取消", view -> finishActivity(view)
            );
        } else if (StringUtils.toSafeString(result).equals("-1002")) {
            String title = "您的账号在其他设备登录";
            DialogUtils.showDialog(this, title, view -> logoutOtherDeviceLogin(view));
        } else if (StringUtils.toSafeString(result).equals("非法访问")) {
            String title = "登录过期，请重新登录！";
            DialogUtils.showDialog(this, title, view -> logoutExpired(view));
        }
    }


    /**
     * 跳转登录页
     *
     * @param view the view <code>logoutForLogin</code> belongs to
     */
    private void logoutForLogin(View view) {
        // Starts the login screen first, then posts EVE_LOG_OUT with arg 0 for any registered
        // subscriber to act on.
        LoginActivity.start(this);
        EventBus.getDefault().post(new Event(0,"EVE_LOG_OUT"));
    }

    private void finishActivity(View view) {
        finish();
    }

    /**
     * 多设备登陆处理
     *
     * @param view the view <code>logoutOtherDeviceLogin</code> belongs to.
     */
    private void logoutOtherDeviceLogin(View view) {
        // Same steps as logoutForLogin, reached from the other-device dialog.
        LoginActivity.start(this);
        EventBus.getDefault().post(new Event(0,"EVE_LOG_OUT"));
    }

    /**
     * 登录过期处理
     *
     * @param view
     */
    private void logoutExpired(View view) {
        // Same steps as logoutForLogin, reached from the expired-login dialog.
        LoginActivity.start(this);
        EventBus.getDefault().post(new Event(0,"EVE_LOG_OUT"));
    }


    //image picker
    public void openImagePicker() {


        // Lets the user pick at most one image or take one with the camera through the named
        // FileProvider authority; the selection returns to this activity's result handling under
        // pickRequestCode, and the listener here only logs the paths.
        Matisse.from(this).choose(MimeType.ofImage(), false).countable(true).capture(true).theme(R.style.Matisse_Dracula).captureStrategy(new CaptureStrategy(true, "com.wellenex.newquickpay.fileprovider", "tjmpos")).maxSelectable(1).addFilter(new GifSizeFilter(320, 320, 5242880)).gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size)).restrictOrientation(1).thumbnailScale(0.85f).imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine()).setOnSelectedListener((uriList, pathList) -> {

            Log.e("onSelected", "onSelected: pathList=" + pathList);
        }).showSingleMediaType(true).originalEnable(true).maxOriginalSize(10).autoHideToolbarOnSingleTap(true).setOnCheckedListener(isChecked -> Log.e("isChecked", "onCheck: isChecked=" + isChecked)).forResult(pickRequestCode);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only when a view has focus and the finger lifts does this hide the soft keyboard and
        // return whether it was hidden, skipping the superclass handler.
        if (this.getCurrentFocus() != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.onTouchEvent(event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        SingletonDialog.dismissCurrent(this);
        EventBus.getDefault().unregister(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass runs first, then the back key also dismisses the current dialog and
        // finishes this screen; returning false for every key reports it as not handled.
        super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                SingletonDialog.dismissCurrent(this);
                finish();
                break;
        }
        return false;
    }


    @Override
    public void finish() {
        super.finish();
        // Must come after super.finish so the theme's close animations replace the default exit
        // transition.
        overridePendingTransition(closeEnterAnimation, closeExitAnimation);
    }
}
