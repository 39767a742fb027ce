/*
 * Binds to DownloadService and keeps its IDownloadService binder in a static field, through which
 * downloads and progress listeners pass. Listeners added before the connection arrives are queued
 * and handed to the service once it connects. Until then, download() just returns false. The
 * binder is cleared again on disconnect.
 */
package com.tallerel.sdk.common.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tallerel.framework.download.IDownloadService;
import com.tallerel.framework.download.core.IProgressListener;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadManager {
	private static IDownloadService downloadService;
	private static HashMap<Context, DownloadServiceConnection> connections = new HashMap<Context, DownloadServiceConnection>();
	private static ArrayList<IProgressListener> pendingListeners = new ArrayList<IProgressListener>();

	public static class DownloadHandle {

		DownloadHandle(ContextWrapper wrapper) {
		}
	}

	public static boolean isServiceBound() {
		return downloadService != null;
	}

	/**
	 * The listener hears every download; before the service connects it waits in pendingListeners.
	 */
	public static void addListener(IProgressListener listener) {
		if (isServiceBound())
			downloadService.addListener(listener);
		else
			pendingListeners.add(listener);
	}

	public static DownloadHandle bindDownloadService(Context context, DownloadBoundCallback callback) {
		try {
			ContextWrapper contextWrapper = new ContextWrapper(context);
			// Starting the service first means it is created even though bindService is called
			// with flags 0, which do not create it by themselves.
			contextWrapper.startService(new Intent(contextWrapper, DownloadService.class));
			DownloadServiceConnection connection = new DownloadServiceConnection(callback);

			if (contextWrapper.bindService(
					(new Intent()).setClass(contextWrapper, DownloadService.class), connection,0)) {
				// Only a successful bind is recorded; if the bind returns false or an exception is
				// thrown, null is returned.
				connections.put(contextWrapper, connection);
				return new DownloadHandle(contextWrapper);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static class DownloadServiceConnection implements ServiceConnection {

		private DownloadBoundCallback callback;

		public DownloadServiceConnection(DownloadBoundCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service != null && service instanceof IDownloadService) {
				downloadService = (IDownloadService) service;

				if (callback != null) {
					// Runs after downloadService is set, so a listener added from onBound goes
					// straight to the service.
					callback.onBound();
				}

				//服务连接前暂存的listener，连接后统一添加到服务中
				if (pendingListeners != null && pendingListeners.size() > 0) {
					for (IProgressListener listener : pendingListeners) {
						downloadService.addListener(listener);
					}
					pendingListeners.clear();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// From here on, download() returns false and addListener queues again until the next
			// connection.
			downloadService = null;
		}
	}

	public interface DownloadBoundCallback {

		void onBound();
	}

	public static boolean download(String downUrl, String savePath, IProgressListener listener) {
		if (isServiceBound())
			return downloadService.download(downUrl, savePath, listener);

		return false;
	}
}
