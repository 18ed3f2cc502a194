/*
 * Defines the binder callback through which the service reports progress, encrypted results and
 * errors, with a Stub that receives calls and a Proxy that sends them. Stub.onTransact maps
 * transaction codes 1, 2 and 3 to onMessage, onResult and onError. It reads arguments in the order
 * the Proxy writes them, so both sides must keep the codes, argument order and interface
 * descriptor in step. PosAddon subclasses Stub and registers that object with the remote service.
 */
package com.unionpay.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UnionPosServiceCallback extends IInterface
{
	// 获取回调结果
	public void onMessage(int callType, String result) throws RemoteException;
	
	// 获取加密的结果数据
	public void onResult(int callType, String result) throws RemoteException;

	// 获取运行错误信息
	public void onError(int callType, String errorCode, String result) throws RemoteException;
	
	public static abstract class Stub extends Binder implements UnionPosServiceCallback
	{
		public Stub()
		{
			// Registering the descriptor lets queryLocalInterface return this object to callers in
			// the same process.
			attachInterface(this, "com.unionpay.mobilepos.UnionPosServiceCallback");
		}
		
		public static UnionPosServiceCallback asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			
			// A null binder gives null, and an in-process binder yields the object itself. Any
			// other binder is wrapped in a Proxy that marshals calls.
			IInterface iin = obj.queryLocalInterface("com.unionpay.mobilepos.UnionPosServiceCallback");
			if (iin != null && iin instanceof UnionPosServiceCallback)
			{
				return (UnionPosServiceCallback) iin;
			}
			
			return new Proxy(obj);
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
			// Answers the descriptor query that Binder uses to identify the interface.
			case INTERFACE_TRANSACTION:
			{
				reply.writeString("com.unionpay.mobilepos.UnionPosServiceCallback");

				return true;
			}

			case 1:
			{
				// Throws if the parcel's interface token differs from the descriptor.
				data.enforceInterface("com.unionpay.mobilepos.UnionPosServiceCallback");
				this.onMessage(data.readInt(), data.readString());
				
				reply.writeNoException();
				return true;
			}

			case 2:
			{
				data.enforceInterface("com.unionpay.mobilepos.UnionPosServiceCallback");
				this.onResult(data.readInt(), data.readString());
				
				reply.writeNoException();
				return true;
			}

			case 3:
			{
				data.enforceInterface("com.unionpay.mobilepos.UnionPosServiceCallback");
				// Reads callType, errorCode, then the message, matching the write order in
				// Proxy.onError.
				this.onError(data.readInt(), data.readString(), data.readString());

				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements UnionPosServiceCallback
		{
			private IBinder remote;

			Proxy(IBinder remote)
			{
				this.remote = remote;
			}

			public void onMessage(int callType, String msg) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.unionpay.mobilepos.UnionPosServiceCallback");
					
					data.writeInt(callType);
					data.writeString(msg);
					
					// Flags 0 make a blocking call, and readException rethrows an exception
					// reported by the receiving side.
					remote.transact(1, data, reply, 0);
					reply.readException();
				} finally
				{
					// Parcels come from a pool and are returned in finally, even when transact
					// throws.
					reply.recycle();
					data.recycle();
				}
			}
			
			public void onError(int callType, String errorCode, String msg) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.unionpay.mobilepos.UnionPosServiceCallback");
					
					data.writeInt(callType);
					data.writeString(errorCode);
					data.writeString(msg);
					
					remote.transact(3, data, reply, 0);
					reply.readException();
				} finally
				{
					reply.recycle();
					data.recycle();
				}
			}

			public IBinder asBinder()
			{
				return this.remote;
			}

			@Override
			public void onResult(int callType, String result) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.unionpay.mobilepos.UnionPosServiceCallback");

					data.writeInt(callType);
					data.writeString(result);

					remote.transact(2, data, reply, 0);
					reply.readException();
				} finally
				{
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
