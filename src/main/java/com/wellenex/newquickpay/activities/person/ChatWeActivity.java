/*
 * Contact screen. initData renders an HTML string with an underlined, coloured hotline number into
 * text1, and tapping text1 opens a confirmation dialog. Confirming requests the CALL_PHONE
 * permission through RxPermissions and places the call with callPhone only if it is granted; a
 * refusal shows a toast. The btnNext button opens FeedbackActivity.
 */
package com.wellenex.newquickpay.activities.person;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.util.DialogUtils;

public class ChatWeActivity extends BaseActivity {


    @BindView(R.id.text1)
    TextView text1;

    public static void start(Context context){
        Intent intent=new Intent();
        intent.setClass(context,ChatWeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_we);
        ButterKnife.bind(this);
        setHeadTitle("联系我们");
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        // Html.fromHtml turns the markup into styled text, so text1 shows the underline and colour
        // instead of the tags.
        CharSequence str= Html.fromHtml(" &emsp &emsp &emsp &emsp 在使用中遇到问题可拨打<u><font color=\"#D85650\">4000000000</font></u>或点击下方按钮将问题反馈给我们");
        text1.setText(str);
    }

    @Override
    protected void initListener() {
        text1.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {

                DialogUtils.showDialog(ChatWeActivity.this,"温馨提示","是否要拨打热线：4000000000？",
                        "立即拨打", vr ->
                   requestCallPermission(vr), "取消",vl -> onCancelClick(vl));
            }
            private void requestCallPermission(View v){
                // The request emits whether the permission was granted; the returned subscription
                // is not kept.
                new RxPermissions(ChatWeActivity.this)
                        .request(Manifest.permission.CALL_PHONE)
                        .subscribe(granted -> {
                            onPermissionResult(granted);
                        });
            }
            private void onPermissionResult(Boolean granted) {
                if(granted){
                    // The number dialled here is written separately from the ones in the displayed
                    // text and the dialog, so all three must be changed together.
                    callPhone("4000000000");
                }else {
                    Toast.makeText(ChatWeActivity.this,"未授权权限，部分功能不能使用",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Does nothing, so pressing the cancel button carries out no action of its own here.
     */
    private static void onCancelClick(View v) {
    }

    public void callPhone(String phoneNum) {
        // ACTION_CALL places the call directly rather than opening the dialer, which is why
        // CALL_PHONE is requested first; callPhone itself checks no permission.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }


    @OnClick(R.id.btnNext)
    public void onViewClicked() {
        FeedbackActivity.start(this);
    }
}
