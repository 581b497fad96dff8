/*
 * Uploads the image whose local path is stored in the image view's tag, then registers the upload
 * with the server. A click disables the button, clears the shared QMain.IMAGESELECTABLE flag and
 * shows the progress bar. A background thread then runs httpUpload, which streams the file as a
 * multipart POST and, if the server accepts it, passes the returned "result" string to
 * APIRequestServers.createGroupTopic. Every outcome reaches the UI only as a progressHandler
 * message: 0 carries a percent, 1 means success, 2 failure. Only cases 1 and 2 re-enable the
 * button and set the flag back to true, so every path after a click must end in one of them.
 */
package com.nordenex.mc.king;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nordenex.mc.king.been.APIResponse;
import com.nordenex.mc.king.net.APIRequestServers;
import com.nordenex.mc.king.params.UploadFileParams;
import com.nordenex.mc.king.tools.HandlerSive;
import com.nordenex.mc.king.url.URLProperties;
import com.nordenex.mc.king.util.L;
import com.nordenex.mc.king.util.StreamUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UploadImage extends Activity {
	private static final String TAG = "UploadImage";
	private Button uploadImageBtn;
	private ImageView imageShow;
	private ProgressBar imageProgress;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadimage);
		
		initView();
		initialize();
		Bindlistener();
	}

	private void initView() {
		uploadImageBtn = (Button) findViewById(R.id.uploadimage_uploadimg);
		imageShow = (ImageView)findViewById(R.id.uploadimage_image);	
		imageProgress = (ProgressBar)findViewById(R.id.uploadimage_imageprogress);
	}


	private void initialize() {

	}
	/**
	 * The back key never reaches super.onKeyDown, where Activity starts its default back handling,
	 * so the default back action is not started from here; returning false reports the event as
	 * unhandled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void Bindlistener() {
		uploadImageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag must hold the chosen image's file path; with no tag set this line throws
				// before the button is disabled.
				String uriImageStr = imageShow.getTag().toString();
				// Cleared here and set back to true only by progressHandler cases 1 and 2.
				QMain.IMAGESELECTABLE=false;
				uploadImageBtn.setEnabled(false);
				imageProgress.setVisibility(View.VISIBLE);
				final File file = new File(uriImageStr);
				if (file != null && file.exists()) {
					// The network work runs off the main thread, and its results come back only
					// through progressHandler.
					new Thread() {
						public void run() {
							String url = "http://upload.example/api/member.json";
							// The action "uploadGroupImage", the file name and
							// URLProperties.GROUP_ID become a query string appended to the upload
							// URL.
							String params = new UploadFileParams(UploadImage.this, "uploadGroupImage", file.getName(), URLProperties.GROUP_ID).getParams();

							L.d(TAG, "Bindlistener url=" + url + "?" + params);
							try {
								httpUpload(url + "?" + params, file);
							} catch (Exception e) {
								e.printStackTrace();
								progressHandler.sendEmptyMessage(2);
							}
						}
					}.start();
				} else {
					progressHandler.sendEmptyMessage(2);// 文件不在了：按上传失败，放开按钮与选图
				}

			}
		});
	}

	/**
	 * Posts the file as a single multipart/form-data part named "upload", with the query
	 * parameters carried in actionUrl. It sends message 0 with a percent (100 once the body is
	 * written), message 1 when both server calls succeed, and message 2 when either call is
	 * rejected.
	 */
	private void httpUpload(String actionUrl, File file) throws Exception {

		// The Content-Type header and both multipart delimiters must use this same BOUNDARY, or
		// the server cannot split the body.
		String end = "\r\n";
		String twoHyphens = "--";
		String BOUNDARY = "******";

		DataOutputStream ds = null;
		FileInputStream fis = null;
		try {
			URL url = new URL(actionUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

			// 上传文件的基本信息  
			ds = new DataOutputStream(conn.getOutputStream());
			// The opening delimiter is two hyphens plus BOUNDARY. The empty line written after the
			// part headers separates them from the file bytes.
			ds.writeBytes(twoHyphens + BOUNDARY + end);
			ds.writeBytes("Content-Disposition: form-data; " + "name=\"upload\"; filename=\"" + file.getName() + "\"" + end);
			ds.writeBytes("Content-Type: application/octet-stream" + end);
			ds.writeBytes(end);
			L.i(TAG, "httpUpload ready ok...");
			// 上传文件的数据内容   
			fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int count = 0;
			L.i(TAG, "httpUpload start upload...");
			int progress = 0;
			long fileLength = file.length();
			long uploadedSize = 0;
			while ((count = fis.read(buffer)) != -1) {
				ds.write(buffer, 0, count);
				uploadedSize += count;
				L.i(TAG, "httpUpload uploadSize=" + uploadedSize);
				// Progress rises by at most 5 per read and trails the true percent. Take a
				// 10240-byte file read in 1024-byte chunks: after the first read the percent is 10
				// and chuck is 5 ≥ 0, so progress becomes 5; after the second, 15 ≥ 5 gives 10.
				// After the tenth read progress is only 50, and the jump to 100 comes after the
				// loop. An empty file never enters the loop, so the division by fileLength is not
				// reached.
				int chuck = (int) (uploadedSize * 100 / fileLength) - 5;
				if (chuck >= progress) {
					progress += 5;
					L.d(TAG, "httpUpload progress=" + progress);

					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = progress;
					progressHandler.sendMessage(msg);
				}
			}
			// 写下结束标识 
			ds.writeBytes(end);
			// The closing delimiter adds two hyphens after BOUNDARY to end the multipart body.
			ds.writeBytes(twoHyphens + BOUNDARY + twoHyphens + end);
			ds.flush();
			// The body is sent: the bar is full. Only the reply says whether the upload succeeded.
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = 100;
			progressHandler.sendMessage(msg);

			L.i(TAG, "httpUpload upload end...");

			// Reading the input stream is what waits for the server's reply, so it must follow the
			// flush of the full body.
			String result = StreamUtil.readData(conn.getInputStream());
			L.d(TAG, "httpUpload result=" + result);

			JSONObject jsonObject = new JSONObject(result);
			Message msgR = new Message();
			// Success needs two checks, and anything else sends 2. The upload reply's resultCode
			// must be 1. Then createGroupTopic, called on this same background thread with an
			// empty second argument and the reply's "result" string, must return a non-null
			// response whose code is also 1.
			if (jsonObject.getInt("resultCode") == 1) {
				String temps = jsonObject.getString("result");
				APIResponse response = APIRequestServers.createGroupTopic(this,"",temps);
				if (response != null && response.getResultCode() == 1) {
					msgR.what = 1;
					progressHandler.sendMessage(msgR);
				} else {
					msgR.what = 2;
					progressHandler.sendMessage(msgR);

				}
			} else {
				msgR.what = 2;
				progressHandler.sendMessage(msgR);

			}
		} finally {
			// The streams are closed on every path, including when an exception is on its way to
			// the catch in the click handler.
			if (fis != null) {
				fis.close();
			}
			if (ds != null) {
				ds.close();
			}
		}
	}

	/**
	 * Created along with the activity, so handleMessage runs on that thread's looper and may touch
	 * the views; the upload thread only sends messages. After restoring the UI, case 1 also sends
	 * a message with what 2 to HandlerSive's handler.
	 */
	private Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				L.d(TAG, "progressHandler 当前上传进度：" + msg.arg1);
				imageProgress.setProgress(msg.arg1);
				break;
			case 1:
				L.d(TAG, "progressHandler 上传完成");
				imageProgress.setVisibility(View.GONE);
				imageProgress.setProgress(0);
				uploadImageBtn.setEnabled(true);
				Message message = Message.obtain();
				message.what = 2;
				HandlerSive.getHandler().sendMessage(message);
				Toast.makeText(UploadImage.this, "图片上传成功", Toast.LENGTH_SHORT).show();	
				QMain.IMAGESELECTABLE=true;

				break;
			case 2:
				Toast.makeText(UploadImage.this, "图片上传失败", Toast.LENGTH_SHORT).show();
				imageProgress.setVisibility(View.GONE);
				QMain.IMAGESELECTABLE=true;
				uploadImageBtn.setEnabled(true);
				break;
			}
		}
	};


}
