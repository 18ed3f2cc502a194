/*
 * Shows one announcement fetched by id. start packs the id into the launching Intent, and onCreate
 * reads it back into messageId. initListener shows a loading indicator and issues request 142,
 * which doInBackground answers with the detail query. onSuccess parses the returned JSON into a
 * MessageBean, keeps it in message and hands it to showMessage, while onFailure shows the error in
 * a dialog. When the bean carries a link, tapping it sends the displayed text through openLink to
 * an external viewer.
 */
package com.wellenex.newquickpay.activities.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.MessageBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.ImageLoader;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.http.base.Urls;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 公告详情
 */
public class MessageDetailActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvIssuedBy)
    TextView tvIssuedBy;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.imgBig)
    ImageView imgBig;
    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.tvAddress)
    TextView tvAddress;


    private String messageId;
    private MessageBean message;
    /**
     * The id travels under the key message_id, the same key onCreate checks, so the two must stay
     * in step.
     */
    public static void start(Context context,String messageId){
        Intent intent=new Intent();
        intent.setClass(context,MessageDetailActivity.class);
        intent.putExtra("message_id",messageId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        ButterKnife.bind(this);
        // Without the extra, messageId stays null, and that null is what the query in
        // doInBackground receives.
        if(getIntent().hasExtra("message_id")){
            messageId=getIntent().getStringExtra("message_id");
        }
        // initListener starts the request whose result is written into the bound views, so it must
        // run after ButterKnife.bind.
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        setHeadTitle("公告详情");
    }

    @Override
    protected void initListener() {
        showLoading();
        requestData(142);
    }

    /**
     * 绑定数据
     */
    private void showMessage(MessageBean bean){
        tvTitle.setText(StringUtils.toSafeString(bean.getTopic()));
        tvIssuedBy.setText(StringUtils.toStringOrDefault(bean.getIssuedBy(),""));
        tvTime.setText(StringUtils.toStringOrDefault(bean.getSendTime(),""));
        // A blank image name hides the image view; otherwise the name is appended to the image
        // base URL and loaded into it.
        if(StringUtils.isBlank(bean.getImageBig())){
            imgBig.setVisibility(View.GONE);
        }else {
            ImageLoader.loadUrlImage(this, Urls.URL_IMAGE+bean.getImageBig(),imgBig);
        }
        tvContent.setText(StringUtils.toStringOrDefault(bean.getContext(),""));
        if(StringUtils.isBlank(bean.getExtendUrl())){
            tvAddress.setVisibility(View.GONE);
        }else {
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(StringUtils.toSafeString(bean.getExtendUrl()));
            // The click listener is attached only when a link is present, so a hidden address view
            // never gets one.
            tvAddress.setOnClickListener(v -> onAddressClicked(v));
        }

    }

    private void onAddressClicked(View v) {
        openLink();
    }

    private void openLink() {
        // The link is read back from the displayed text rather than from message, so it is
        // whatever showMessage put there.
        String url=StringUtils.toSafeString(tvAddress.getText());
        // Text starting with an http or https scheme is used as is; other text gets an https
        // scheme prefixed.
        if(!url.startsWith("http://") && !url.startsWith("https://")){
            url="https://"+url;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public Object doInBackground(int requestId, String action) throws Exception {
        // Request 142 is the only id handled here; any other id is passed on to the superclass.
        switch (requestId) {
            case 142:
                return httpRequest.queryMessageDetail(messageId);
        }
        return super.doInBackground(requestId, action);
    }

    @Override
    public void onSuccess(int requestId, Object result) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(requestId, result);
        hideLoading();
        switch (requestId){
            case 142:
                // The result is converted to a string and parsed as a JSON object; the same bean
                // is kept in message and shown.
                message=JSON.parseObject(StringUtils.toSafeString(result),MessageBean.class);
                showMessage(message);
                break;
        }

    }

    @Override
    public void onFailure(int requestId, int errorId, Object result) {
        super.onFailure(requestId, errorId, result);
        hideLoading();
        // hideLoading runs before the dialog so the loading indicator does not stay over it; the
        // result text is shown, with a fixed default given for when it yields none.
        DialogUtils.showDialog(MessageDetailActivity.this,StringUtils.toStringOrDefault(result,"请求失败"));
    }



}
