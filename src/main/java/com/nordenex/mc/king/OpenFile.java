/*
 * Opens a file from the download folder of external storage in whichever app handles its MIME
 * type, then closes itself. The name arrives as the "fileName" intent extra, the type comes from
 * FileUtil.getMIMEType, and a toast appears when no app can view the file.
 */
package com.nordenex.mc.king;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.nordenex.mc.king.util.FileUtil;
import com.nordenex.mc.king.util.L;

import java.io.File;

/**
 * 打开文件，根据文件类型进行分发打开，文件应该在SD卡根目录下的download路径下
 */
public class OpenFile extends Activity {
	private static final String TAG = "OpenFile";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String fileName = getIntent().getStringExtra("fileName");
		L.i(TAG, "onCreate fileName = " + fileName);
		File path = new File(Environment.getExternalStorageDirectory()
				+ "/download");
		// A missing extra still builds a path, since string concatenation turns null into
		// ".../download/null".
		File myFile = new File(path + "/" + fileName);
		openFile(myFile);
	}
	private void openFile(File myFile) {/* 執行開啟檔案的動作 */
		Intent intent = new Intent();/* 宣告Intent物件 */
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);/* 在Intent裡面使用這個Flag，用來執行開啟檔名file所代表的檔案 */
		intent.setAction(android.content.Intent.ACTION_VIEW);/* 設定Intent的Action屬性 */
		String type = new FileUtil().getMIMEType(myFile);/* 取得檔案file的型別 */
		L.i(TAG, "openFile type = " + type);
		intent.setDataAndType(/* 設定Intent的file與MimeType */
		Uri.fromFile(myFile), type);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {// 没有能打开这种文件的应用
			Toast.makeText(this, "无法打开该文件", Toast.LENGTH_SHORT).show();
		}
		// Runs whether or not an app was found, so this activity closes in both cases.
		finish();
		/* 呼叫startActivity(Intent), 才能啟動intent的開啟檔案 */
	}
}
