/*
 * Asks the server whether a newer version exists, shows its name and description in a dialog, and
 * on confirmation downloads the file on a worker thread. updateVersion must run and return true
 * before versionDialog, because the dialog reads the map it stores. After a successful write, the
 * handler created on the constructing thread starts OpenFile with the file name.
 */
package com.nordenex.mc.king.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.nordenex.mc.king.OpenFile;
import com.nordenex.mc.king.android.api.client.DownFileUtils;
import com.nordenex.mc.king.net.APIRequestServers;
import com.nordenex.mc.king.net.HttpRequestServers;

import java.util.Map;

/**
 * 检查更新：询问服务器的新版本，确认后下载到 download 目录并交给 OpenFile 打开
 */
public class CheckUpdateVersion {
	private Context context;
	private Map<String, String> versionMap;
	private Handler handler = new Handler();

	public CheckUpdateVersion(Context context) {
		this.context = context;
	}

	/**
	 * 有新版本时返回 true
	 */
	public boolean updateVersion() throws Exception {
		versionMap = APIRequestServers.getNewVersion(context);
		// A null map, or any isUpdate value other than the exact string true, counts as no update.
		return versionMap != null && "true".equals(versionMap.get("isUpdate"));
	}

	public void versionDialog() {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + versionMap.get("versionName"))
				.setMessage(versionMap.get("versionDesc"))
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downFile(versionMap.get("fileUrl"));
					}
				}).setNegativeButton("取消", null).show();
	}

	private void downFile(final String fileUrl) {
		// The name is the text after the last slash. Example: a URL ending in /app.apk gives
		// app.apk, and a URL with no slash keeps the whole string, since lastIndexOf returns -1.
		final String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
		new Thread() {
			public void run() {
				try {
					// A null result from writeSD or any exception ends the thread without opening
					// anything.
					if (new DownFileUtils().writeSD("download", fileName,
							HttpRequestServers.getRequest(fileUrl)) == null) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(context, OpenFile.class);
						intent.putExtra("fileName", fileName);
						context.startActivity(intent);
					}
				});
			}
		}.start();
	}
}
