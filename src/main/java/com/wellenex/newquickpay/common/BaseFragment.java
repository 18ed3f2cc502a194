/*
 * Builds a shared fragment shell: onCreateView inflates one layout holding a header bar and a
 * content container, hides the header, creates a loading dialog and gets the async task manager
 * and HTTP helper. Subclasses supply initView and initData. sendRequest passes a request id to the
 * task manager with the fragment as listener, and the manager reports back through the
 * OnDataListener callbacks. onFailure turns two network states into toasts, and onPublicFailure
 * turns two server result codes into dialogs that open login. Header setters use views assigned in
 * onCreateView, so they must be called after it has run.
 */
package com.wellenex.newquickpay.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.activities.login.LoginActivity;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.components.RotatingLoadingDialog;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.ToastUtils;
import com.wellenex.newquickpay.http.async.AsyncTaskManager;
import com.wellenex.newquickpay.http.async.OnDataListener;
import com.wellenex.newquickpay.http.base.HttpRequest;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment implements OnDataListener {

    protected TextView titleView;
    protected ImageButton leftButton;
    //头部按钮,头部标题就这两类,一般按钮
    protected ImageView rightButton;
    //头部按钮文字
    protected TextView rightTextView;
    protected LinearLayout headLayout;
    public AsyncTaskManager taskManager;
    protected HttpRequest httpRequest;
    public RotatingLoadingDialog loadingDialog;
    protected Context context;
    /**
     * Holds the frame inside the shared layout that is meant to receive the subclass content; it
     * is assigned here but not read anywhere in this class.
     */
    private FrameLayout contentContainer;

    static {
        // Runs once when the class loads, so vector drawables can be used from resources in every
        // fragment's layouts before any of them inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.activity_base, container, false);
        // The dialog is tied to the host activity, so showLoading and hideLoading only work while
        // the fragment is attached.
        loadingDialog = new RotatingLoadingDialog(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.LoadingDialogLight);
        context = getActivity();
        contentContainer = (FrameLayout) root.findViewById(R.id.layout_container);
        headLayout = (LinearLayout) root.findViewById(R.id.layout_head);
        rightTextView = (TextView) root.findViewById(R.id.text_right);
        leftButton = (ImageButton) root.findViewById(R.id.btn_left);
        rightButton = (ImageView) root.findViewById(R.id.btn_right);
        titleView = (TextView) root.findViewById(R.id.tv_title);
        taskManager = AsyncTaskManager.getInstance(getActivity());
        httpRequest = new HttpRequest(context);
        // The header starts hidden, and a subclass must call setHeadVisibility(View.VISIBLE) to
        // show it.
        setHeadVisibility(View.GONE);
        return root;
    }

    public void onHeadRightButtonClick(View view) {

    }

    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    protected abstract void initView();

    protected abstract void initData();

    /**
     * Does nothing when taskManager is null, which is the case until onCreateView has run.
     */
    public void sendRequest(int requestId) {
        if (taskManager != null) {
            taskManager.request(requestId, this);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only the two network states show a toast; any other state is ignored here, so a subclass
        // that overrides this should call super to keep those messages.
        if (state == AsyncTaskManager.HTTP_NULL_CODE) {
            ToastUtils.showShortToast(context, "当前网络不可用");
        } else if (state == AsyncTaskManager.HTTP_ERROR_CODE) {
            ToastUtils.showShortToast(context, "网络问题请稍后重试");
        }
    }

    @Override
    public void onPublicFailure(int requestCode, int state, Object result) {
        // toSafeString turns the result into a string before the compare, so a non-string result
        // such as an Integer -1001 still matches.
        if (StringUtils.toSafeString(result).equals("-1001")) {
            DialogUtils.showDialog(getActivity(), "请登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.start(getActivity());
                    // The logout event is posted after the login screen is started, so EventBus
                    // subscribers can clear session state.
                    EventBus.getDefault().post(new Event(0, "EVE_LOG_OUT"));
                }
            });
        } else if (StringUtils.toSafeString(result).equals("-1002")) {
            DialogUtils.showDialog(getActivity(), "您的账号在其他设备登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.start(getActivity());
                    EventBus.getDefault().post(new Event(0, "EVE_LOG_OUT"));
                }
            });
        }
    }

    public void setHeadVisibility(int visibility) {
        headLayout.setVisibility(visibility);
    }

    public void setTitle(String title) {
        setTitle(title, false);
    }

    /**
     * With hideLeft the back button becomes INVISIBLE and keeps its space so the title stays
     * centred; passing false never shows the button again.
     */
    public void setTitle(String title, boolean hideLeft) {
        titleView.setText(title);
        if (hideLeft) {
            leftButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
