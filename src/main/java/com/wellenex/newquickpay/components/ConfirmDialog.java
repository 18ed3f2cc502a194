/*
 * A modal confirmation dialog configured through chained setters. Each setter only stores a value
 * and returns the dialog, and refreshViews copies the stored values onto the inflated views. Views
 * exist only after onCreate, which Dialog runs during the first show(), so refreshViews is called
 * there and again after every show(). Setter changes made between shows therefore appear on the
 * next show. Positive and negative presses go to the Callback, and of its own click handlers only
 * the close icon dismisses the dialog.
 */
package com.wellenex.newquickpay.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellenex.newquickpay.R;

public class ConfirmDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private ImageView imageView;
    private Button negativeButton;
    private Button positiveButton;
    private View divider;
    private ImageView closeView;

    private String title;
    private String message;
    private String positiveText;

    private String negativeText;
    /**
     * A value of -1 means no icon and hides the image view; any other value is used as a drawable
     * resource id.
     */
    private int iconRes = -1;

    private boolean negativeHidden = false;
    private boolean closeVisible = false;

      /**
       * Neither method is followed by a dismissal here, so an implementation that wants the dialog
       * gone must dismiss it itself.
       */
      public static interface Callback {
        public void onConfirm();

        public void onCancel();
        
    }

    public ConfirmDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_layout);
        // Touches outside the window do not close the dialog, and the close icon appears only
        // after setCloseVisible(true).
        setCanceledOnTouchOutside(false);
        findViews();
        refreshViews();
        bindListeners();
    }

    private void bindListeners() {
        positiveButton.setOnClickListener(this::onPositiveClick);
        negativeButton.setOnClickListener(this::onNegativeClick);
        closeView.setOnClickListener(this::onCloseClick);
    }

    private void onPositiveClick(View v) {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void onNegativeClick(View v) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Closes the dialog without calling either callback method.
     */
    private void onCloseClick(View view){
          dismiss();
    }

    private void refreshViews() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // An empty message keeps whatever text the layout already holds, whereas an empty title
        // hides the title view.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        // A null or empty button text falls back to the fixed default label, so clearing a setter
        // restores the default on the next show.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }else{
            positiveButton.setText("确定");
        }
        if(!TextUtils.isEmpty(negativeText)){
            negativeButton.setText(negativeText);
        }else{
            negativeButton.setText("取消");
        }
        if (iconRes != -1) {

            imageView.setImageResource(iconRes);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // The divider view always follows the negative button's visibility.
        if (negativeHidden) {
            divider.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        }else{
            negativeButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        if(closeVisible){
            closeView.setVisibility(View.VISIBLE);
        }else{
            closeView.setVisibility(View.GONE);
        }

    }

    @Override
    public void show() {
        super.show();
        refreshViews();
    }
    private void findViews() {
        negativeButton = (Button) findViewById(R.id.negtive);
        positiveButton = (Button) findViewById(R.id.positive);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        imageView = (ImageView) findViewById(R.id.image);
        divider = findViewById(R.id.column_line);
        closeView = (ImageView)findViewById(R.id.imgClose);
    }

    /**
     * Also set through setListener. While it is null, button presses do nothing.
     */
    public ConfirmDialog.Callback listener;

    public ConfirmDialog setListener(ConfirmDialog.Callback listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }


    /**
     * An overload taking String, not Dialog's setTitle(CharSequence). It sets no window title and
     * only fills the layout's title view on the next show.
     */
    public ConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public ConfirmDialog setNegativeText(String negativeText){
        this.negativeText = negativeText;
        return this;
    }

    public ConfirmDialog setNegativeHidden(boolean hidden) {
        this.negativeHidden = hidden;
        return this;
    }
    public ConfirmDialog setCloseVisible(boolean isVisible){
          this.closeVisible = isVisible;
          return this;
    }

}
