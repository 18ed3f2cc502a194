/*
 * Renders the camera preview with OpenGL ES 2.0, drawing only when asked. onSurfaceCreated makes
 * an external OES texture, builds the shader program and creates the SurfaceTexture that
 * CameraEngine writes into, then hands that texture to the engine on the UI thread. Each new
 * camera frame calls requestRender. onDrawFrame latches that frame, applies its texture transform
 * and the optional mirror, and draws one full-screen quad. readPixels and the render thread share
 * a latch guarded by this view's lock, so the next frame drawn is copied out.
 */
package com.sdk.interaction.interactionidentity.easylib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import camera.util.CameraEngine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 相机预览的GL视图：相机帧经SurfaceTexture进入OES纹理，按其变换矩阵绘制，可水平翻转；可读回当前画面。
 */
public class BaseCameraGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    /**
     * Mirroring negates each vertex's clip-space x, so it flips the drawn image without touching
     * the texture coordinates, which only pass through the SurfaceTexture matrix.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTexCoord;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "uniform float uFlipX;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = vec4(aPosition.x * uFlipX, aPosition.y, 0.0, 1.0);\n" +
            "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n" +
            "}\n";
    /**
     * Camera frames live in an external texture, so the sampler must be samplerExternalOES with
     * the OES extension enabled.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTexCoord);\n" +
            "}\n";
    /**
     * Each row holds x, y, s, t for one corner in triangle-strip order (bottom-left, bottom-right,
     * top-left, top-right); 4 floats make the 16-byte stride used in onDrawFrame.
     */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f};

    public CameraEngine cameraEngine;
    public SurfaceTexture surfaceTexture;
    /**
     * Volatile because it is written from the UI thread and read on the GL thread in onDrawFrame.
     */
    public volatile boolean flipX;
    public int textureId;
    public int program;
    public float[] texMatrix = new float[16];
    public FloatBuffer quad;

    // 待读回的画面
    private ByteBuffer readBuffer;
    private int readWidth;
    private int readHeight;
    /**
     * Non-null only while a read is pending; readPixels sets it and the draw that fills readBuffer
     * clears it, both under this object's lock.
     */
    private CountDownLatch readLatch;

    public BaseCameraGLSurfaceView(Context context) {
        super(context);
    }

    public BaseCameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(CameraEngine cameraEngine, boolean flipX, Context context) {
        this.cameraEngine = cameraEngine;
        this.flipX = flipX;
        // Must come before setRenderer; with RENDERMODE_WHEN_DIRTY a frame is drawn only when
        // requestRender is called, by a new camera frame or a read.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    /**
     * 读回下一帧画面（GL坐标，行序自下而上）；1秒内没有画面时抛InterruptedException
     */
    public Bitmap readPixels(int width, int height) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        synchronized (this) {
            // 4 bytes per RGBA pixel, so 640x480 needs 1,228,800 bytes; a new request made before
            // the last one is served replaces it.
            readBuffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            readWidth = width;
            readHeight = height;
            readLatch = latch;
        }
        requestRender();
        // The wait is capped at one second, and a timeout is reported with the same exception type
        // as a real interrupt.
        if (!latch.await(1, TimeUnit.SECONDS)) {
            throw new InterruptedException("no frame rendered");
        }
        // The bytes are copied as they are, so the rows land bottom-up and the bitmap is upside
        // down compared with the screen.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // copyPixelsFromBuffer reads from the buffer's current position, so the position is reset
        // to 0 first.
        readBuffer.rewind();
        bitmap.copyPixelsFromBuffer(readBuffer);
        return bitmap;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        // Binding the SurfaceTexture to the texture just created makes camera frames arrive in
        // textureId.
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        final SurfaceTexture texture = surfaceTexture;
        // post moves the hand-off from the GL thread to the UI thread; CameraEngine points a
        // running preview at this texture, and it ignores a texture it already has.
        post(new Runnable() {
            @Override
            public void run() {
                if (cameraEngine != null) {
                    cameraEngine.setSurfaceTexture(texture);
                }
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // updateTexImage has to run on this GL thread; it latches the newest camera frame, and the
        // matrix read next belongs to that frame.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        // Position 0 points the position attribute at x and y, and position 2 points the texture
        // attribute at s and t, both with the 16-byte stride.
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        // -1 mirrors horizontally, while 1 draws the frame as it is.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uFlipX"), flipX ? -1f : 1f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        synchronized (this) {
            // The read happens right after drawing, in the same pass, so it copies the frame just
            // drawn from the bottom-left corner; counting down then releases the waiting
            // readPixels.
            if (readLatch != null) {
                GLES20.glReadPixels(0, 0, readWidth, readHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, readBuffer);
                readLatch.countDown();
                readLatch = null;
            }
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // The frame is only flagged here; it is latched later by updateTexImage in onDrawFrame on
        // the GL thread.
        requestRender();
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
