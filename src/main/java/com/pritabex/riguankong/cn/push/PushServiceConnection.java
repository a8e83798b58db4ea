/*
 * Keeps the INotificationService proxy handed over when the push service binds.
 * getNotificationService returns null until onServiceConnected has run.
 */
package com.pritabex.riguankong.cn.push;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class PushServiceConnection implements ServiceConnection {

	private INotificationService notificationService;

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// asInterface wraps the binder in a proxy, or returns the local stub when the service runs
		// in the same process.
		notificationService = INotificationService.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	public INotificationService getNotificationService() {
		return notificationService;
	}

}
