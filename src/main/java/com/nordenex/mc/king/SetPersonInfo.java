/*
 * Edits the user's name, sex and birthday, which arrive in the intent bundle "informationBundler",
 * and saves them on the server. onCreate fills the form from those values and keeps them in
 * personinfo so reset can restore them. Submit, the return button and the back key each open a
 * confirmation dialog that leads to uploadMsg. uploadMsg checks the name and calls the server on a
 * worker thread, then reports to SetPersonInfoHandler, which shows a toast and closes the screen
 * only on success. Declining the dialog from back or return closes the screen without saving,
 * handing MemberId back to the caller in the same way as a successful save.
 */
package com.nordenex.mc.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nordenex.mc.king.been.APIResponse;
import com.nordenex.mc.king.net.APIRequestServers;
import com.nordenex.mc.king.tools.ActCode;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置个人信息的ACT，其中包括姓名，性别，出生日期
 * 
 */
public class SetPersonInfo extends Activity {

	private static final String TAG = "SetPersonInfo";
	private EditText nameEtxt; // 姓名编辑框
	private RadioGroup setRbtnGroup;// 性别RadioBtn组
	private RadioButton manRbtn; // 男
	private RadioButton wumanRbtn; // 女
	private DatePicker birthdayDp; // 生日选择
	private ImageButton resetImgbtn; // 重置按钮
	private ImageButton returnImgbtn; // 返回按钮
	private Button submitBtn; // 提交按钮
	/**
	 * Taken from the intent and handed back unchanged in every setResult call.
	 */
	private String MemberId;
	private SetPersonInfoHandler setPersonInfoHandler;
	/**
	 * Fixed layout {name, sex, birthday, MemberId}, built by getIntentMsg.
	 */
	private String[] personinfo;
	/**
	 * A null value means uploadMsg reads the date straight from the picker.
	 */
	private String birthday;
	private ProgressDialog progressDialog;
	private TextView title_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpersonmsg);
		// Views are looked up first because initialize writes into them, and the listeners are
		// bound last.
		initView();
		initialize();
		Bindlistener();
	}

	private void initView() {
		nameEtxt = (EditText) findViewById(R.id.setpersoninfo_name);
		setRbtnGroup = (RadioGroup) findViewById(R.id.setpersoninfo_sexgroup);
		manRbtn = (RadioButton) findViewById(R.id.setpersoninfo_sexman);
		submitBtn = (Button) findViewById(R.id.setpersoninfo_submit);
		wumanRbtn = (RadioButton) findViewById(R.id.setpersoninfo_sexwuman);
		birthdayDp = (DatePicker) findViewById(R.id.setpersoninfo_birthdaydp);
		resetImgbtn = (ImageButton) findViewById(R.id.setpersoninfo_reset);
		returnImgbtn = (ImageButton) findViewById(R.id.setpersoninfo_return);

	}

	private void initialize() {
		setPersonInfoHandler = new SetPersonInfoHandler();
		personinfo = getIntentMsg();
		initMsg(personinfo);
		MemberId = personinfo[3];

	}

	private void Bindlistener() {
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						SetPersonInfo.this).setTitle("修改信息").setMessage(
						"您当前操作将修改您的个人信息，请选择").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								birthdayDp.clearFocus();
								uploadMsg();
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				dialog.show();

			}
		});
		returnImgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						SetPersonInfo.this)
						.setTitle("返回")
						.setMessage("您当前操作将退出修改信息，是否提交")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										uploadMsg();
									}
								}).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent intent = new Intent();
										intent.putExtra("MemberId", MemberId);
										SetPersonInfo.this.setResult(
												ActCode.SETPERSONINFO, intent);
										SetPersonInfo.this.finish();
									}
								});
				dialog.show();

			}
		});
		resetImgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				birthday = null;// 重置后按表单显示的生日提交
				resetMsg(personinfo);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					SetPersonInfo.this)
					.setTitle("返回")
					.setMessage("您当前操作将退出修改信息，是否提交")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									uploadMsg();
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent intent = new Intent();
									intent.putExtra("MemberId", MemberId);
									SetPersonInfo.this.setResult(
											ActCode.SETPERSONINFO, intent);
									SetPersonInfo.this.finish();
								}
							});
			dialog.show();
			return true;// 由对话框决定是否退出
		}
		return super.onKeyDown(keyCode, event);
	}

	// 初始化时的信息显示
	private void initMsg(String[] personinfo) {
		nameEtxt.setText(personinfo[0]);
		// Only the exact text "男" checks the man button; any other value, including an empty one,
		// checks the other button.
		if (personinfo[1].equals("男")) {
			manRbtn.setChecked(true);
		} else {
			wumanRbtn.setChecked(true);
		}
		// An empty stored birthday shows today's date with no change listener, so the birthday
		// field stays null and submit reads the picker.
		if (!personinfo[2].equals("")) {
			int[] birthday = getBirthday(personinfo[2]);
			// DatePicker months start at 0, so a stored month of 5 is passed as 4.
			birthdayDp.init(birthday[0], birthday[1] - 1, birthday[2],
					new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Stored unpadded as year-month-day, so 3 May 1990 becomes "1990-5-3".
							// The field is set only when the user changes the date after a stored
							// birthday was loaded, and reset clears it.
							SetPersonInfo.this.birthday = year + "-"
									+ (monthOfYear + 1) + "-" + dayOfMonth;
						}
					});
		} else {
			Calendar c = Calendar.getInstance();
			birthdayDp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH), null);
		}
		Toast.makeText(SetPersonInfo.this, "重置成功！", Toast.LENGTH_SHORT);
	}

	// 重置信息显示
	private void resetMsg(String[] personinfo) {
		nameEtxt.setText(personinfo[0]);
		if (personinfo[1].equals("男")) {
			manRbtn.setChecked(true);
		} else {
			wumanRbtn.setChecked(true);
		}
		if (!personinfo[2].equals("")) {
			int[] birthday = getBirthday(personinfo[2]);
			// updateDate keeps the listener that initMsg installed, if there is one, so later
			// changes still update the birthday field.
			birthdayDp.updateDate(birthday[0], birthday[1] - 1, birthday[2]);
		} else {
			Calendar c = Calendar.getInstance();
			birthdayDp.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
		}
		Toast.makeText(SetPersonInfo.this, "重置成功！", Toast.LENGTH_SHORT).show();
	}

	// 提交信息
	private void uploadMsg() {
		// Shown on the UI thread before the worker starts; the worker dismisses it on every path,
		// including a rejected name.
		progressDialog = ProgressDialog.show(SetPersonInfo.this,
				"修改信息", "正在修改信息，请稍后", true);
		new Thread() {
			public void run() {
				super.run();
				APIResponse apiResponse;
				String name = nameEtxt.getText().toString();
				Boolean nameistrue = false;
				// A name passes when it is made up entirely of one of the two kinds of characters;
				// a mix such as "张a" fails both checks and sends code 3.
				if (isChineseName(name)) {
					nameistrue = true;
				} else if (isEnglishName(name)) {
					nameistrue = true;
				} else {
					nameistrue = false;
					setPersonInfoHandler.sendEmptyMessage(3);
				}
				if (nameistrue) {
					// The server receives "1" when the man button is checked and "2" otherwise.
					String sex = "";
					if (manRbtn.isChecked()) {
						sex = "1";
					} else {
						sex = "2";
					}

					try {
						// Covers the case where the date listener never fired or reset cleared
						// the date. Same unpadded format as the listener. The picker is read at
						// each submit, so a retry sends the date shown then.
						String birthday = SetPersonInfo.this.birthday;
						if (birthday == null) {
							birthday = birthdayDp.getYear()
									+ "-" + (birthdayDp.getMonth() + 1) + "-"
									+ birthdayDp.getDayOfMonth();
						}
						apiResponse = APIRequestServers.editeMyData(
								SetPersonInfo.this, name, sex,
								birthday);
						int resultCode = apiResponse.getResultCode();
						// Any other code, and any exception, sends code 2, which leaves the screen
						// open so the user can submit again.
						if (resultCode == 1) {
							setPersonInfoHandler.sendEmptyMessage(1);
						} else {
							setPersonInfoHandler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						e.printStackTrace();
						setPersonInfoHandler.sendEmptyMessage(2);
					} finally {
						// Runs after both success and failure, so the dialog never stays open once
						// the request has ended.
						progressDialog.dismiss();
						progressDialog = null;
					}
				} else {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}.start();

	}

	/*
	 * 是否是本国姓名匹配
	 */
	private Boolean isChineseName(String name) {
		// Starts false, so an empty name never passes because the loop does not run.
		Boolean isChineseName = false;
		char[] names = name.toCharArray();
		for (int i = 0; i < names.length; i++) {
			String tempStr = String.valueOf(names[i]);
			// Each character is encoded with the platform default charset, which is UTF-8 on
			// Android, so only characters from U+0800 to U+FFFF give 3 bytes; "张三" passes, while
			// "张a" stops at 'a', which gives 1 byte.
			if (tempStr.getBytes().length != 3) {
				isChineseName = false;
				break;
			} else {
				isChineseName = true;
			}
		}
		return isChineseName;
	}

	private Boolean isEnglishName(String name) {
		Boolean isEnglishName;
		// The whole name must be ASCII letters, so "Ann" passes but "Ann Lee" fails because of the
		// space.
		Pattern pattern = Pattern.compile("[a-zA-Z]+");
		// 创建 Matcher对象
		Matcher matcher = pattern.matcher(name);
		if (matcher.matches()) {
			Log.d(TAG, name);
			isEnglishName = true;
		} else {
			isEnglishName = false;
		}
		return isEnglishName;
	}

	/**
	 * Parses text such as "1990年5月3日" into {1990, 5, 3}; all three markers must be present, or
	 * indexOf returns -1 and substring throws.
	 */
	private int[] getBirthday(String birthday) {
		int yearat = birthday.indexOf("年");
		int monthat = birthday.indexOf("月");
		int dayat = birthday.indexOf("日");
		String year = birthday.substring(0, yearat);
		String month = birthday.substring(yearat + 1, monthat);
		String day = birthday.substring(monthat + 1, dayat);
		return new int[] { new Integer(year), new Integer(month), new Integer(day) };
	}

	// 提取意图中传来的个人信息
	private String[] getIntentMsg() {
		String sex = "";
		String birthday = "";
		String name = "";
		String MemberId = "";
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("informationBundler");
			name = bundle.getString("name");
			sex = bundle.getString("sex");
			birthday = bundle.getString("birthday");
			MemberId = bundle.getString("MemberId");
		}
		String[] msg = { name, sex, birthday, MemberId };
		return msg;
	}

	/**
	 * Created in initialize on the main thread, so the worker's codes 1 (saved), 2 (failed) and 3
	 * (bad name) are handled on the UI thread.
	 */
	private class SetPersonInfoHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(SetPersonInfo.this, "修改成功", Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent();
				intent.putExtra("MemberId", MemberId);
				// Success returns the same result code and MemberId as leaving without saving, so
				// the caller cannot tell the two apart from the result.
				SetPersonInfo.this.setResult(ActCode.SETPERSONINFO, intent);
				SetPersonInfo.this.finish();
				break;
			case 2:
				Toast.makeText(SetPersonInfo.this, "修改失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(SetPersonInfo.this, "姓名格式不符合", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	}

}
