/*
 * A non-cancelable progress dialog with a fixed window size that spins a loading image while it is
 * shown. onCreate runs during the first show(); it sizes and centers the window, loads the
 * rotation and finds the views. show() then starts the animation on the outer image, and dismiss()
 * clears it.
 */
package com.wellenex.newquickpay.components;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellenex.newquickpay.R;

/**
 * Dialog that displays a rotating loading icon
 */
public final class RotatingLoadingDialog extends ProgressDialog {

	private Animation mRotateAni;
	private ImageView mLoading_inner_img;
	private ImageView mLoading_outer_img;
	private RelativeLayout rlContent;
	private int height;
	private int width;

	public RotatingLoadingDialog(Context context, int width, int height,
			int theme) {
		super(context, theme);
		this.width = width;
		this.height = height;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading1);
		// The window size comes straight from the constructor arguments and is applied once the
		// content view is set.
		getWindow().setLayout(width,height);
		getWindow().setGravity(Gravity.CENTER);
		initAnimation();
		bindViews();
	}

	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		mRotateAni = AnimationUtils.loadAnimation(this.getContext(), R.anim.loading_rotate);
		// Neither Back nor an outside touch can cancel the dialog, so only dismiss() closes it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	private void bindViews() {
		rlContent = (RelativeLayout) findViewById(R.id.rlContent);
		mLoading_inner_img = (ImageView) findViewById(R.id.loading_inner_img);
		mLoading_outer_img = (ImageView) findViewById(R.id.loading_outer_img);
	}

	@Override
	public void show() {
		super.show();
		if (mRotateAni != null) {
			mLoading_outer_img.startAnimation(mRotateAni);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// If dismiss runs before the first show, onCreate never ran and both the animation and the
		// image are still null, so this check skips the clearing.
		if (mRotateAni != null) {
			mLoading_outer_img.clearAnimation();
		}
	}

}
