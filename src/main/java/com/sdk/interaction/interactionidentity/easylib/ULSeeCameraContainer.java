/*
 * Hosts the camera preview: a GL surface view driven by a CameraEngine, topped by either a bare
 * DrawInfoView overlay (simple mode) or an inflated control layer with switch and capture buttons,
 * a preview-size popup, info texts, an image view and a chart container. onPreviewStarted,
 * updatePreviewSize and onPreviewFrame are called as the camera opens, changes preview size and
 * delivers frames. They resize the surface view to cover the container and keep the overlay's
 * preview size in step. rotation, flipX and previewMirrored keep their defaults until applyOptions
 * runs, and detaching from the window releases the engine.
 */
package com.sdk.interaction.interactionidentity.easylib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.sdk.core.camera.util.BitmapUtils;
import camera.util.CameraEngine;
import camera.util.CameraUtils;
import camera.util.FrameRateCounter;
import camera.util.Painter;

import app.popup.window.CustomPopWindow;

import com.sdk.interaction.interactionidentity.R;
import com.sdk.interaction.interactionidentity.easylib.view.chart.ULSeeChartContainer;

public class ULSeeCameraContainer extends FrameLayout {
	public CameraEngine getCameraEngine() {
		return cameraEngine;
	}

	public ULSeeChartContainer getChartContainer() {
		return chartContainer;
	}

	/**
	 * Created only outside simple mode; onPreviewFrame checks simpleMode before using it.
	 */
	public FrameRateCounter	frameRateCounter;
	public boolean openBackCamera;
	public boolean simpleMode;
	public CameraEngine cameraEngine;

	public TextView infoText;
	public ImageView switchButton;
	public DrawInfoView drawInfoView;
	public BaseCameraGLSurfaceView cameraView ;
	public ImageView imageView;
	public View takePicButton;
	public TextView userConfigText;
	public int maxUserCount=5;
	public short[] previewFilter;
	public int displayMode;
	public TextView changeText;
	public CustomPopWindow dialog;

	public ULSeeChartContainer chartContainer;

	public boolean showChart;
	public boolean previewMirrored;

	public float zoomLevel = 10.0F;
	/**
	 * Extra display rotation in degrees. It is added to the engine's display orientation in
	 * onPreviewStarted and passed to isRotated to decide whether preview width and height swap.
	 */
	public int rotation;
	
	
	public boolean showDrawInfo = false;
	
	public boolean flipX = false;
	
 
	
	/**
	 * The visibility helpers below skip simple mode because those controls come from the inflated
	 * layout. Simple mode never inflates it, so those fields stay null.
	 */
	private void setSwitchVisible(boolean visible) {
		if (!simpleMode) {
			switchButton.setVisibility(visible ? VISIBLE : GONE);

		}
	}

	private void setUserConfigVisible(boolean visible) {
		if(!simpleMode) {
			userConfigText.setVisibility(visible ? VISIBLE : GONE);
			infoText.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	private void setChangeTextVisible(boolean visible) {
		if(!simpleMode) {
			changeText.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	public void setTakePicVisible(boolean visible) {
		if(!simpleMode) {
			takePicButton.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	public ULSeeCameraContainer(Context context) {
		super(context);
		initView(context, null);
	}

	public ULSeeCameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	/**
	 * Requires an Activity context, because the engine is built from a cast of getContext(); any
	 * other context throws ClassCastException here.
	 */
	private void initView(Context context, AttributeSet attrs){
		
		// Both flags default to false when the attribute is absent or attrs is null, which gives
		// the front camera and the full control layer.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ULSeeCameraSurfaceView, 0, 0);
		openBackCamera = typedArray.getBoolean(R.styleable.ULSeeCameraSurfaceView_openBackCamera, false);
		simpleMode = typedArray.getBoolean(R.styleable.ULSeeCameraSurfaceView_simpleMode, false);
		typedArray.recycle();
		cameraEngine = new CameraEngine((Activity) getContext(),this);
		cameraEngine.setCameraId(openBackCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);

		cameraView = new SimpleCameraGLSurfaceView(context);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		cameraView.setLayoutParams(layoutParams);
		cameraView.init(cameraEngine, false,getContext());
		addView(cameraView);
		// Simple mode adds only the overlay; otherwise drawInfoView comes from the inflated
		// layout. Either way it exists afterwards, so later calls on it need no mode check.
		if(simpleMode) {
			drawInfoView = new DrawInfoView(getContext());
			drawInfoView.setLayoutParams(layoutParams);
			addView(drawInfoView);

		}else {
			//参看include_camera_container
			View container = LayoutInflater.from(context).inflate(R.layout.include_camera_container, null, false);
			switchButton = container.findViewById(R.id.iv_switch);
			switchButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cameraEngine.switchCamera();
				}
			});
			takePicButton = container.findViewById(R.id.iv_take_pic);
			takePicButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					captureBitmap();
				}
			});
			changeText =  container.findViewById(R.id.tv_change);
			chartContainer = container.findViewById(R.id.chartContainer);
			infoText = container.findViewById(R.id.tv_info);
			userConfigText = container.findViewById(R.id.user_config_info);
			imageView = container.findViewById(R.id.iv_image);
			changeText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.show();
					}
				}
			});

			drawInfoView = container.findViewById(R.id.drawPointView);
			// The listener turns the interval into a rate by dividing it into 1000, treating it as
			// milliseconds: an interval of 40 shows a rate of 25.
			frameRateCounter = new FrameRateCounter(new FrameRateCounter.Listener() {
				@Override
				public void onFrameInterval(long interval) {
					String displayStr = "Frame rate：" + (1000 / interval) + "AvgTime:" + interval;
					infoText.setText(displayStr);

				}
			});
			container.setLayoutParams(layoutParams);
			addView(container);
		}

		// Re-fits the surface view and overlay only when the container's bounds actually change.
		// This also covers the first layout after a preview size arrived while the measured width
		// was still zero.
		addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
									   int oldRight, int oldBottom) {
				if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
					 applyPreviewSize(cameraEngine.getPreviewSize());
					 updateDrawInfo(true);
				}
			}
		});
	}
	

	
	public void setCameraId(boolean openBackCamera) {
		cameraEngine.setCameraId( openBackCamera?Camera.CameraInfo.CAMERA_FACING_BACK:Camera.CameraInfo.CAMERA_FACING_FRONT );
	}

	public void setMaxUserCount(int maxUserCount) {
		this.maxUserCount = maxUserCount;
	}
	
	
	/**
	 * Posts the text to the view's UI thread, so it can be called from any thread; showImage below
	 * sets its bitmap directly instead.
	 */
	public void showText(final String text){
		if(!simpleMode) {
			userConfigText.post(new Runnable() {
				@Override
				public void run() {
					userConfigText.setText(text);
				}
			});
		}
	}
	
	public void showImage(Bitmap bitmap){
		if(!simpleMode) {
			imageView.setImageBitmap(bitmap);
		}
	}
	
	public void hideSwitch(){
		if(!simpleMode) {
			switchButton.setVisibility(View.GONE);
		}
	}
	
	public void refreshDrawInfo() {
		updateDrawInfo(false);
	}
	
	/**
	 * Uses the same width/height swap rule as applyPreviewSize, so the overlay's coordinates match
	 * the scaled surface. It returns quietly until the engine has a preview size. The layout
	 * listener passes check as true and refreshDrawInfo passes false.
	 */
	public void updateDrawInfo(boolean check) {
		Camera.Size previewSize = cameraEngine.getPreviewSize();
		if (previewSize == null) {
			return;
		}
		int previewWidth;
		int previewHeight;
		if (cameraEngine.isRotated(rotation)) {
			previewHeight = previewSize.width;
			previewWidth = previewSize.height;
		} else {
			previewHeight = previewSize.height;
			previewWidth = previewSize.width;
		}

		drawInfoView.setPreviewSize(previewWidth,previewHeight,check);
	}
	
	/**
	 * Reads each option once into the container's fields. The visibility setters are no-ops in
	 * simple mode, but the painter is always handed to drawInfoView. The stored fields take effect
	 * only when later callbacks read them, such as rotation in onPreviewStarted and flipX in
	 * onPreviewFrame.
	 */
	public void applyOptions(ULSeeCameraContainer.CameraOptions cameraOptions) {
		setUserConfigVisible(CameraOptions.isConfigEnabled(cameraOptions));
		setChangeTextVisible(CameraOptions.isChartEnabled(cameraOptions));
		setTakePicVisible(CameraOptions.isTakePicEnabled(cameraOptions));
		setSwitchVisible(CameraOptions.isSwitchEnabled(cameraOptions));
		showChart = CameraOptions.isConfigEnabled(cameraOptions);
		previewMirrored = CameraOptions.isMirrored(cameraOptions);
		zoomLevel = CameraOptions.getPreviewWidth(cameraOptions);
		displayMode = CameraOptions.getPreviewHeight(cameraOptions);
		showDrawInfo = cameraOptions.flipX;
		previewFilter = CameraOptions.getPreviewFilter(cameraOptions);
		rotation = cameraOptions.rotation;
		flipX = cameraOptions.previewMirrored;
		drawInfoView.setDrawInterface(CameraOptions.getDrawInterface(cameraOptions));
	}
	//相机预览大小变化时调用
	public void updatePreviewSize(Camera.Size size){
		applyPreviewSize(size);
		drawInfoView.postInvalidate();
		
	}

	//camera open成功，并且开启预览后回调
	public void onPreviewStarted(Camera camera, Camera.Size previewSize) {
		// Adding 360 before the modulo keeps the result non-negative for negative rotations:
		// engine 90 with rotation -180 gives (90 - 180 + 360) % 360 = 270.
		camera.setDisplayOrientation((cameraEngine.getDisplayOrientation()+rotation + 360) % 360);
		cameraEngine.setSurfaceTexture(null);
		if(!simpleMode) {
			// Rebuilds the preview-size popup on each preview start from the sizes the camera
			// supports. Each item, labelled like 1280x720, asks the engine for that size, and a
			// click on changeText shows the latest dialog.
			CustomPopWindow.Builder builder = new CustomPopWindow.Builder(getContext(), changeText);
			for (final Camera.Size size : cameraEngine.getSupportedPreviewSizes()) {
				builder.addItem(size.width + "x" + size.height, true, new OnClickListener() {
					@Override
					public void onClick(View v) {
						cameraEngine.setPreviewSize(size);
					}
				});
			}
			dialog = builder.build();
		}
		applyPreviewSize(previewSize);
	}

	/**
	 * On each frame this optionally converts the raw data to a bitmap using the camera's current
	 * preview format, ticks the frame-rate counter outside simple mode, and pushes flipX to the
	 * surface view, so an options change applies from the next frame. The conversion runs whenever
	 * previewMirrored is set, and showImage drops the result in simple mode.
	 */
	public void onPreviewFrame(byte[] data, Camera camera, Camera.Size size) {
		if(previewMirrored) {
		   int previewFormat = camera.getParameters().getPreviewFormat();
		   showImage(CameraUtils.yuvToBitmap(data, previewFormat,size));
		}

		if (!simpleMode) {
			frameRateCounter.onFrame();
		}
		cameraView.setFlipX(flipX);
	}

	/**
	 * Reads the surface's pixels at the container's measured size and rotates them by camera
	 * orientation minus device orientation. Returns null if the thread is interrupted while
	 * reading.
	 */
	public Bitmap captureBitmap() {
		try {
			return BitmapUtils.createBitmap(cameraView.readPixels(getMeasuredWidth(),getMeasuredHeight()),cameraEngine.getCameraOrientation()-cameraEngine.getDeviceOrientation(),false,true);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Center-crop fit: scales the preview by the larger of the two axis ratios so it covers the
	 * whole container, then centres it with equal margins that go negative on the overflowing
	 * axis. Skips when there is no size yet or the container is unmeasured. Example: container
	 * 1080x2160, preview 1280x720 with isRotated true becomes 720x1280; scaleX 1.5, scaleY 1.6875,
	 * so scale 1.6875 gives a 1215x2160 view with left (1080-1215)/2 = -67 and top 0.
	 */
	private void applyPreviewSize(Camera.Size previewSize) {
		if(previewSize==null||getMeasuredWidth()==0) {
			return;
		}
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		int previewWidth;
		int previewHeight;
		if (cameraEngine.isRotated(rotation)) {
			previewWidth = previewSize.height;
			previewHeight = previewSize.width;
		} else {
			previewWidth = previewSize.width;
			previewHeight = previewSize.height;
		}
		float scaleX = 1.0f * measuredWidth / previewWidth;
		float scaleY = 1.0f * measuredHeight / previewHeight;
		float scale = Math.max(scaleX, scaleY);
		int width = (int) (previewWidth * scale);
		int height = (int) (previewHeight * scale);
		int left = (measuredWidth-width)/2;
		int top = (measuredHeight-height)/2;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		layoutParams.setMargins(left,top,left,top);
		cameraView.setLayoutParams(layoutParams);
		Log.d("resizeSurfaceView"," measuredWidth: "+measuredWidth +" measuredHeight: "+measuredHeight + " previewWidth: "+previewWidth+" previewHeight: "+previewHeight+" scaleRatio: "+scale) ;
	}


	/**
	 * Releasing the engine here ties the camera's lifetime to the view's attachment to a window.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cameraEngine.release();
	}

	private void clearState() {

	}

	/**
	 * 实际的相机配置
	 */

	public static class CameraOptions{
		/**
		 * By default every control is enabled, and previewFilter and drawInterface stay null until
		 * set.
		 */
		public boolean switchEnabled = true;
		public boolean configEnabled = true;
		public boolean drawInfoEnabled = true;
		public short[] previewFilter = null;
		public int previewWidth;
		public int previewHeight;
		public boolean chartEnabled = true;
		public boolean takePicEnabled = true;
		public Painter drawInterface;
		public boolean mirrored;
		public boolean flipX = false;
		public int rotation = 0;
		public boolean previewMirrored = false;
		public boolean showChart = true;


		/**
		 * Each setter returns this, so options can be chained in one expression before being
		 * passed to applyOptions.
		 */
		public CameraOptions setTakePicEnabled(boolean takePicEnabled) {
			this.takePicEnabled = takePicEnabled;
			return this;
		}
		
		public CameraOptions setChartEnabled(boolean chartEnabled) {
			this.chartEnabled = chartEnabled;
			return this;
		}
		
		public CameraOptions setFlipX(boolean flipX) {
			this.flipX = flipX;
			return this;
		}
		public CameraOptions setRotation(int rotation) {
			this.rotation = rotation;
			return this;
		}
		public CameraOptions setSwitchEnabled(boolean switchEnabled){
			this.switchEnabled = switchEnabled;
			return this;
		}
	
		public CameraOptions setDrawInfoEnabled(boolean drawInfoEnabled){
			this.drawInfoEnabled = drawInfoEnabled;
			return this;
		}
		public CameraOptions setConfigEnabled(boolean configEnabled){
			this.configEnabled = configEnabled;
			return this;
		}
		
		
		public CameraOptions setPreviewFilter(short[] previewFilter) {
			this.previewFilter = previewFilter;
			return this;
		}
		public CameraOptions setPreviewMirrored(boolean previewMirrored) {
			this.previewMirrored = previewMirrored;
			return this;
		}
	
		
		public CameraOptions setPreviewWidth(int previewWidth) {
			this.previewWidth = previewWidth;
			return this;
		}
		public CameraOptions setPreviewHeight(int previewHeight) {
			this.previewHeight = previewHeight;
			return this;
		}
		
		public CameraOptions setDrawInterface(Painter drawInterface){
			this.drawInterface = drawInterface;
			return this;
		}
		
		public CameraOptions setMirrored(boolean mirrored){
			this.mirrored =mirrored;
			return this;
		}
		public CameraOptions setShowChart(boolean showChart) {
			this.showChart = showChart;
			return this;
		}

	
		/**
		 * The static accessors read the matching field directly and throw NullPointerException for
		 * a null options object.
		 */
		public static boolean isChartEnabled(CameraOptions options){
			return options.chartEnabled;
		}
		
		public static boolean isTakePicEnabled(CameraOptions options){
			return options.takePicEnabled;
		}
		public static boolean isSwitchEnabled(CameraOptions options){
			return options.switchEnabled;
		}
		public static boolean isDrawInfoEnabled(CameraOptions options){
			return options.drawInfoEnabled;
		}
		public static boolean isConfigEnabled(CameraOptions options){
			return options.configEnabled;
		}
	
		
	
		public static int getPreviewWidth(CameraOptions options){
			return options.previewWidth;
		}
		public static int getPreviewHeight(CameraOptions options){
			return options.previewHeight;
		}
		
		public static short[] getPreviewFilter(CameraOptions options){
			return options.previewFilter;
		}
		
		public static Painter getDrawInterface(CameraOptions options){
			return options.drawInterface;
		}
		

	
		public static boolean isMirrored(CameraOptions options){
			return options.mirrored;
		}
	}

 
    
}
