/*
 * Receives the binder from the bind started by BindingIdProvider.connect and releases the waiting
 * thread through the shared latch. The proxy held in service is built by connect, not here.
 */
package app.identifier;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

public final class IdServiceConnection implements ServiceConnection
{

	public String descriptor;

	public IBinder binder;

	public CountDownLatch latch;

	public IdServiceProxy service;

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		try {
			this.binder = service;
			this.latch.countDown();
		} catch (Throwable ignored) {
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Clearing both fields lets the next connect bind again instead of returning early.
		this.service = null;
		this.binder = null;
	}
}
