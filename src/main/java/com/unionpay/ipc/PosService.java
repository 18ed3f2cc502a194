/*
 * Defines a Binder interface whose seven calls each return an int, plus a Stub that serves them
 * and a Proxy that sends them. A client passes an IBinder to asInterface and gets the local object
 * when it lives in the same process, otherwise a Proxy. Each Proxy call writes the interface token
 * and its argument, then sends a transaction numbered 1 to 7 in the order the methods are
 * declared. It then reads back either an exception or the int that onTransact wrote after
 * dispatching to the implementation.
 */
package com.unionpay.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * UPPosService的接口，参数为3DES加密后的16进制字符串，结果经UnionPosServiceCallback返回。
 */
public interface PosService extends IInterface
{
	// 注册回调
	public int registerCallback(UnionPosServiceCallback callback) throws RemoteException;

	// 商户注册
	public int merchantRegister(String params) throws RemoteException;

	// 初始化
	public int init() throws RemoteException;

	// 绑定设备
	public int ownerBinding(String params) throws RemoteException;

	// 消费
	public int qPbocConsume(String params) throws RemoteException;

	// 商户查询
	public int getInfo(String params) throws RemoteException;

	// 解绑设备
	public int deviceUnbind(String params) throws RemoteException;

	public static abstract class PosServiceStub extends Binder implements PosService
	{
		/**
		 * The token that Proxy writes first in each request and that onTransact checks with
		 * enforceInterface; both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.unionpay.mobilepos.PosService";

		public PosServiceStub()
		{
			// Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
			// returns it directly inside the same process.
			attachInterface(this, DESCRIPTOR);
		}

		public static PosService asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}

			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof PosService)
			{
				return (PosService) iin;
			}

			return new Proxy(obj);
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			if (code == INTERFACE_TRANSACTION)
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside 1 to 7 go to the default Binder handling instead of the switch below.
			if (code < 1 || code > 7)
			{
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			int ret;
			switch (code)
			{
			case 1:
				ret = this.registerCallback(UnionPosServiceCallback.Stub.asInterface(data.readStrongBinder()));
				break;
			case 2:
				ret = this.merchantRegister(data.readString());
				break;
			case 3:
				ret = this.init();
				break;
			case 4:
				ret = this.ownerBinding(data.readString());
				break;
			case 5:
				ret = this.qPbocConsume(data.readString());
				break;
			case 6:
				ret = this.getInfo(data.readString());
				break;
			// Only code 7 reaches here, because the range check above already rejected everything
			// outside 1 to 7.
			default:
				ret = this.deviceUnbind(data.readString());
				break;
			}
			// The reply layout, a no-exception marker then the int, is what Proxy.call reads back
			// with readException and readInt.
			reply.writeNoException();
			reply.writeInt(ret);
			return true;
		}

		private static class Proxy implements PosService
		{
			private IBinder remote;

			Proxy(IBinder remote)
			{
				this.remote = remote;
			}

			public IBinder asBinder()
			{
				return this.remote;
			}

			// code 1 写入回调，code 3 无参数，其余写入加密参数
			private int call(int code, IBinder binder, String params) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					if (code == 1)
					{
						data.writeStrongBinder(binder);
					}
					else if (code != 3)
					{
						data.writeString(params);
					}

					// Flags 0 makes the call synchronous: transact blocks until the service has
					// written its reply.
					remote.transact(code, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally
				{
					// Both parcels go back to the pool in every case, including when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			public int registerCallback(UnionPosServiceCallback callback) throws RemoteException
			{
				// A null callback is sent as a null binder rather than failing on this side.
				return call(1, callback != null ? callback.asBinder() : null, null);
			}

			public int merchantRegister(String params) throws RemoteException
			{
				return call(2, null, params);
			}

			public int init() throws RemoteException
			{
				return call(3, null, null);
			}

			public int ownerBinding(String params) throws RemoteException
			{
				return call(4, null, params);
			}

			public int qPbocConsume(String params) throws RemoteException
			{
				return call(5, null, params);
			}

			public int getInfo(String params) throws RemoteException
			{
				return call(6, null, params);
			}

			public int deviceUnbind(String params) throws RemoteException
			{
				return call(7, null, params);
			}
		}
	}
}
