/*
 * Binds to the POS service through one shared instance and forwards transaction requests to it.
 * Each request method stores the caller's PosCallback in pendingCallbacks under its TransCodes
 * value. It then serialises the Bundle with PayUtil.buildQuery, 3DES-encrypts it with a key
 * derived from the package name and Build fields, and calls the remote method. Replies arrive on
 * the binder stub held in callback; it matches callType against pendingCallbacks, decrypts
 * onResult payloads with the same key, and removes the entry on a result or error. Requests need
 * bind to have reached onServiceConnected, otherwise they report "CA00C1" through onError; after a
 * disconnect the instance rebinds while userUnbound is false.
 */
package com.unionpay.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.unionpay.ipc.PosService;
import com.unionpay.ipc.UnionPosServiceCallback;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 绑定UPPosService，并调用其接口。
 */
public class PosAddon {
	/**
	 * Guards the binding handshake: the bind thread waits on this monitor until a connection
	 * callback sets bindReady and calls notifyAll.
	 */
	private static Object LOCK = new Object();
	private static PosAddon instance = null;
	public ServiceListener listener;
	/**
	 * Set only by the constructor, so the context given to the first getInstance call is the one
	 * used for binding and key derivation.
	 */
	private static Context appContext = null;
	private PosService service = null;
	private static boolean bindReady;
	/**
	 * Replaced by buildImei output each time buildAppKey runs.
	 */
	private static String imei = "000000000000000";
	/**
	 * Used by buildAppKey in place of the package name only when the app's package is the service
	 * package itself and this value is non-empty.
	 */
	private String appId = "";

	public interface ServiceListener {

        void onConnected();

        void onDisconnected();
    }

	private PosAddon(Context context) {
		appContext = context;
	}

	/**
	 * Double-checked creation under the class lock; later calls ignore their context argument.
	 */
	public static PosAddon getInstance(Context paramContext) {
		if (instance == null) {
			synchronized (PosAddon.class) {
				if (instance == null) {
					instance = new PosAddon(paramContext);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 加密
	 */
	private String encryptParams(Bundle params) {
		// The key is derived before the emptiness check. An empty Bundle gives "", and a failed
		// encryption leaves cont null, which toHex also turns into "".
		String key = buildAppKey();
		String sourceContent = PayUtil.buildQuery(params);
		if (TextUtils.isEmpty(sourceContent)) {
			return "";
		}
		byte[] cont = null;
		try {
			cont = desedeCrypt(PayUtil.hexToBytes(key), sourceContent.getBytes(), true);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return PayUtil.toHex(cont);
	}
	
	/**
	 * 3DES加解密
	 */
	private byte[] desedeCrypt(byte[] keyBytes, byte[] cont, boolean encrypt) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// buildAppKey yields 48 hex digits, which is 24 bytes, the key length DESedeKeySpec reads;
		// a shorter array throws InvalidKeyException.
		DESedeKeySpec dks = new DESedeKeySpec(keyBytes);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		SecretKey key = keyFactory.generateSecret(dks);
		// ECB with PKCS5 padding makes ciphertext a multiple of 8 bytes. Decrypting data under the
		// wrong key or after alteration throws BadPaddingException.
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
		
		//encrypt: Cipher.ENCRYPT_MODE; decrypt: Cipher.DECRYPT_MODE
		int opMode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
		cipher.init(opMode, key);
		return cipher.doFinal(cont);
	}
	
	/**
	 * Build a properly attributed explicit Intent if appropriate for a given service Intent.
	 *
	 * @param context The Context within which the Intent will be sent
	 * @param service The original implicit Intent
	 * @return A properly explicit attributed Intent, or null if not exactly one service matches
	 */
	private static Intent resolveServiceIntent(Context context, Intent service) {
		final List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(service, 0);
		if (resolveInfo == null || resolveInfo.size() != 1) {
			return null;
		}
		
		final ResolveInfo info = resolveInfo.get(0);
		final String pkg = info.serviceInfo.packageName;
		final String cls = info.serviceInfo.name;
		final ComponentName componentName = new ComponentName(pkg, cls);
		Intent resolvedService = new Intent(service);
		resolvedService.setComponent(componentName);
		return resolvedService;
	}
	
	/**
	 * 构建App的key
	 */
	private String buildAppKey() {
		String appId = appContext.getPackageName();
		if (appId.equalsIgnoreCase("com.unionpay.mobileposservice") && !TextUtils.isEmpty(this.appId)) {
			appId = this.appId;
		}
		imei = buildImei();
		Log.e("UPPosAddon", "---appID---" + appId);
		Log.e("UPPosAddon", "---imei---");
		// Both strings go through Encoder and are XORed as hex. xorHex takes its length from the
		// first argument, and the key keeps only the first 48 hex digits, so that result must be
		// at least 48 long.
		String appIdHash = Encoder.encode(appId);
		String imeiHash = Encoder.encode(imei);
		String xorResult = PayUtil.xorHex(appIdHash, imeiHash);
		return xorResult.substring(0, 48);
	}
	
	/**
	 * 构建imei
	 */
	private String buildImei() {
		String tmp = "";
		// Concatenates the last decimal digit of the length of twelve Build fields, giving a
		// twelve-digit string; for example, a MODEL of 12 characters contributes "2". The value
		// depends only on those build fields.
		tmp = tmp + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 
				+ Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 
				+ Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
		return tmp.toString();
	}
	
	
	//商户注册
	public int merchantRegister(Bundle params, PosCallback callback) {
		// Returns -2 when a merchant registration is already pending, and -1 when not connected or
		// when the remote call throws. Otherwise it returns the service's return code, and the
		// final outcome arrives later through callback.
		Log.e("UPPosAddon", "===== merchantRegister");
		
		if (this.pendingCallbacks.containsKey(TransCodes.MERCHANT_REGISTER))
			return -2;
		
		// The callback is stored before the remote call so a reply delivered during the call can
		// find it. Every failure path removes it again so the same code can be retried.
		this.pendingCallbacks.put(TransCodes.MERCHANT_REGISTER, callback);
		
		int nRetCode = -1;
		try {
			if (this.service != null) {
				nRetCode = this.service.merchantRegister(encryptParams(params));
			} else {
				this.pendingCallbacks.remove(TransCodes.MERCHANT_REGISTER);
				// onError runs on the caller's thread before the method returns -1.
				callback.onError("CA00C1", "");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			this.pendingCallbacks.remove(TransCodes.MERCHANT_REGISTER);
		}
		return nRetCode;
	}
	
	public int init(PosCallback callback) {
		// Same flow and return codes as merchantRegister, but the remote init takes no parameters,
		// so nothing is encrypted.
		Log.e("UPPosAddon", "===== init");
		
		if (this.pendingCallbacks.containsKey(TransCodes.INIT))
			return -2;
		
		this.pendingCallbacks.put(TransCodes.INIT, callback);
		
		int nRetCode = -1;
		try {
			if (this.service != null) {
				nRetCode = this.service.init();
			} else {
				this.pendingCallbacks.remove(TransCodes.INIT);
				callback.onError("CA00C1", "");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			this.pendingCallbacks.remove(TransCodes.INIT);
		}
		return nRetCode;
	}
	
	public void bind(ServiceListener listener) {

		this.listener = listener;
		// Clearing this makes a later disconnect trigger an automatic rebind.
		userUnbound = false;
		Log.e("UPPosAddon", "bind time"+	System.currentTimeMillis());
		// When already connected, only the listener is replaced.
		if(this.service != null) {
			return;
		}
		
		// Binding runs on a new thread because it blocks on LOCK until a connection callback
		// arrives, and Android delivers ServiceConnection callbacks on the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Reset before taking LOCK so the wait loop below holds until the next connection
				// callback.
				bindReady = false;
				synchronized(LOCK) {
						Log.e("UPPosAddon", "=== initNfcService enter  mUnionpayService=" + service);
						if (service == null) {
							Intent intent = new Intent("com.unionpay.mobilepos.UPPosService.START");
							intent.setPackage(appContext.getPackageName());
							ComponentName component = new ComponentName("com.unionpay.mobileposservice", "com.unionpay.mobilepos.UPPosService");
							intent.setComponent(component);
							
							// Any exception while resolving or binding is printed and leaves
							// service null.
							try {
								Intent serviceIntent = new Intent(resolveServiceIntent(appContext, intent));
								boolean ret = appContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
								Log.e("UPPosAddon", "=== initNfcService enter bindservice   ret="+ret);
								if (!ret) {
									service = null;
								}
							} catch (Exception e) {
								e.printStackTrace();
								service = null;
							}
						}
						
						// wait releases LOCK, which lets onServiceConnected or
						// onServiceDisconnected enter, set bindReady and notifyAll. An interrupt
						// ends the loop and the thread.
						while (!bindReady)
						{
							Log.e("UPPosAddon", "=== lock wait begin");
							try {
								LOCK.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						}
					}
			}
		}).start();		
	}
	
	public int ownerBinding(Bundle params, PosCallback callback) {
		Log.e("UPPosAddon", "===== ownerBinding");
		
		if (this.pendingCallbacks.containsKey(TransCodes.OWNER_BINDING))
			return -2;
		
		// Same pending-code guard, return codes and cleanup as merchantRegister, keyed by
		// OWNER_BINDING.
		this.pendingCallbacks.put(TransCodes.OWNER_BINDING, callback);
		int nRetCode = -1;
		try {
			if (this.service != null) {
				nRetCode = this.service.ownerBinding(encryptParams(params));
			} else {
				this.pendingCallbacks.remove(TransCodes.OWNER_BINDING);
				callback.onError("CA00C1", "");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			this.pendingCallbacks.remove(TransCodes.OWNER_BINDING);
		}
		return nRetCode;
	}
	
	public int qPbocConsume(Bundle params, PosCallback callback) {
		Log.e("UPPosAddon", "===== qPbocConsume");
		
		if (this.pendingCallbacks.containsKey(TransCodes.QPBOC_CONSUME))
			return -2;
		
		this.pendingCallbacks.put(TransCodes.QPBOC_CONSUME, callback);
		int nRetCode = -1;
		try {
			if (this.service != null) {
				nRetCode = this.service.qPbocConsume(encryptParams(params));
			} else {
				this.pendingCallbacks.remove(TransCodes.QPBOC_CONSUME);
				callback.onError("CA00C1", "");
			}
		} catch (Exception e) {
			// Any Exception, not only RemoteException, is caught here, and the pending entry is
			// removed.
			e.printStackTrace();
			this.pendingCallbacks.remove(TransCodes.QPBOC_CONSUME);
		}
		return nRetCode;
	}
	
	public int getInfo(Bundle params, PosCallback callback) {
		Log.e("UPPosAddon", "===== getInfo");
		
		if (this.pendingCallbacks.containsKey(TransCodes.GET_INFO))
			return -2;
		
		// Same flow as merchantRegister, keyed by GET_INFO.
		this.pendingCallbacks.put(TransCodes.GET_INFO, callback);
		
		int nRetCode = -1;
		try {
			if (this.service != null) {
				nRetCode = this.service.getInfo(encryptParams(params));
			} else {
				this.pendingCallbacks.remove(TransCodes.GET_INFO);
				callback.onError("CA00C1", "");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			this.pendingCallbacks.remove(TransCodes.GET_INFO);
		}
		return nRetCode;
	}
	
	public int deviceUnbind(Bundle params, PosCallback callback) {
		Log.e("UPPosAddon", "===== deviceUnbind");
		
		if (this.pendingCallbacks.containsKey(TransCodes.DEVICE_UNBIND))
			return -2;
		
		// Same flow as merchantRegister, keyed by DEVICE_UNBIND.
		this.pendingCallbacks.put(TransCodes.DEVICE_UNBIND, callback);
		int nRetCode = -1;
		try {
			if (this.service != null) {
				nRetCode = this.service.deviceUnbind(encryptParams(params));
			} else {
				this.pendingCallbacks.remove(TransCodes.DEVICE_UNBIND);
				callback.onError("CA00C1", "");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			this.pendingCallbacks.remove(TransCodes.DEVICE_UNBIND);
		}
		return nRetCode;
	}

	private ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			Log.e("UPPosAddon", "=== onServiceConnected");
			synchronized (LOCK)
			{
				// asInterface returns the local object when in the same process, or a proxy to the
				// remote binder otherwise.
				PosAddon.this.service = PosService.PosServiceStub.asInterface(service);
				
				try {
					// Registering the stub lets the service deliver onMessage, onResult and
					// onError. If registration throws, the listener gets onDisconnected, yet the
					// code below still marks the bind ready and calls onConnected.
					PosAddon.this.service.registerCallback(PosAddon.this.callback);
				} catch (RemoteException e) {
					e.printStackTrace();
					PosAddon.this.listener.onDisconnected();
				}

				// Releases the bind thread waiting on LOCK before the listener is told.
				bindReady = true;
				LOCK.notifyAll();
				Log.e("UPPosAddon", "=== onConnected");
                PosAddon.this.listener.onConnected();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			Log.e("UPPosAddon", "=== onServiceDisConnected");

			synchronized(LOCK)
			{
				// With service null, request methods report "CA00C1" until reconnection. bindReady
				// also wakes any bind thread still waiting.
				PosAddon.this.service = null;
				bindReady = true;
				LOCK.notifyAll();
				if (PosAddon.this.listener != null) {
					PosAddon.this.listener.onDisconnected();
					//reconnect the service if user not unbound
					if (!PosAddon.this.userUnbound) {
						Log.e("UPPosAddon", "rebind time" + System.currentTimeMillis());
						// bind starts a new thread that blocks on LOCK until this callback
						// returns, so calling it while holding LOCK does not deadlock.
						PosAddon.this.bind(PosAddon.this.listener);
					}
				}
			}
		}
	};

	public static interface PosCallback {
		
		//获取回调结果
		public void onBundle(Bundle params);
		
		//获取字符串结果
		public void onResult(String result);
		
		//获取运行错误信息
		public void onError(String resultCode, String errorCode);
	}
	
	/**
	 * Keyed by TransCodes value, one callback per code. Entries are written on caller threads and
	 * read and removed on binder threads, and ConcurrentHashMap allows removal while the stub
	 * iterates its entrySet.
	 */
	private ConcurrentHashMap<Integer, PosCallback> pendingCallbacks = new ConcurrentHashMap<Integer, PosCallback>();

	private UnionPosServiceCallback callback= new UnionPosServiceCallback.Stub()
	{
		public void onMessage(int callType, String msg)
		{
			// Progress text goes to onResult of the matching callback without removing it, so
			// several messages may arrive before the final onResult or onError.
			for (Map.Entry<Integer, PosCallback> entry : pendingCallbacks.entrySet())
			{
				if (entry.getKey() == callType) {
					entry.getValue().onResult(msg);
				}
			}
		}
		
		public void onError(int callType, String errorCode, String msg)
		{
			Log.e("UPPosAddon", "====callType= " + callType +"errorCode" + errorCode + "progress" + msg);
			for (Map.Entry<Integer, PosCallback> entry : pendingCallbacks.entrySet()) {
				if (entry.getKey().intValue() == callType) {
					Log.e("UPPosAddon", "====onError= ");
					// The entry is removed before the callback runs, so the callback may start a
					// new request with the same code.
					pendingCallbacks.remove(entry.getKey());
					entry.getValue().onError(errorCode, new String(msg));
				}
			}

		}

		@Override
		public void onResult(int callType, String result) {
			Log.e("UPPosAddon", "====callType= " + callType);
			Bundle param  = new Bundle();
			for (Map.Entry<Integer, PosCallback> entry : pendingCallbacks.entrySet()) {
				if (entry.getKey() == callType) {
					// An empty result, or a failed decryption or parse, leaves param as an empty
					// Bundle, which is still delivered.
					if (!TextUtils.isEmpty(result)) {
						String key = buildAppKey();
						try {
							// The result is a hex string, decoded and decrypted with a freshly
							// derived key, then parsed as a query string: "a=1&b=2" gives a -> "1"
							// and b -> "2". new String uses the platform default charset.
							byte[] content = desedeCrypt(PayUtil.hexToBytes(key), PayUtil.hexToBytes(result), false);
							Log.e("UPPosAddon", "===== Dresult==");
							param = PayUtil.parseQuery(new String(content));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					pendingCallbacks.remove(entry.getKey());
					entry.getValue().onBundle(param);
				}
			}
		}
	};

	// 为false时，服务断开后自动重新绑定
	private boolean userUnbound = false;
}
