/*
 * DownloadManager binds to this service. It gives BaseDownloadService a DownloadConfig and a
 * DownloadOperator built with this service as Context, turns log saving off, and reports
 * SdkEnvironment.logPath as the log path.
 */
package com.tallerel.sdk.common.download;

import com.tallerel.framework.download.BaseDownloadService;
import com.tallerel.framework.download.DownloadConfig;
import com.tallerel.framework.download.core.IConfig;
import com.tallerel.framework.download.core.IOperator;
import com.tallerel.sdk.base.util.SdkEnvironment;

public class DownloadService extends BaseDownloadService {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected IConfig createConfig() {
		return new DownloadConfig(this);
	}

	@Override
	protected IOperator createOperator() {
		return new DownloadOperator(this);
	}

	@Override
	protected boolean needSaveLog() {
		return false;
	}

	@Override
	protected String getLogFilePath() {
		return SdkEnvironment.logPath;
	}

}
