/*
 * Shows a member's profile as a header (head image, name, sex, birthday) above a ViewFlipper that
 * holds three embedded child activities. For the user's own profile it allows editing the profile
 * and replacing the head image; for another member it allows sending a private message. Profile
 * loads, uploads and sends run on worker threads and report back through personInfoHandler, whose
 * message codes update the UI thread. A new head image goes from gallery or camera, to the crop
 * screen, to a confirm dialog, then to upload(), which shows it locally and starts a multipart
 * POST in httpUpload. The tab buttons and FLAG keep the shown page and its slide direction in
 * step.
 */
package com.nordenex.mc.king;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nordenex.mc.king.been.APIResponse;
import com.nordenex.mc.king.been.MemberBasicInfoBeen;
import com.nordenex.mc.king.net.APIRequestServers;
import com.nordenex.mc.king.params.UploadFileParams;
import com.nordenex.mc.king.task.BackgourdImageTask;
import com.nordenex.mc.king.task.InflateHeadImageTask;
import com.nordenex.mc.king.tools.ActCode;
import com.nordenex.mc.king.util.ConstantUtil;
import com.nordenex.mc.king.util.L;
import com.nordenex.mc.king.util.StreamUtil;
import com.nordenex.mc.king.util.StringUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as an ActivityGroup so its LocalActivityManager can start the three profile pages as
 * embedded activities whose decor views become the flipper's children.
 */
public class PersonInfo extends ActivityGroup implements GestureDetector.OnGestureListener,
		View.OnTouchListener {
	private static final String TAG = "PersonInfo";
	/**
	 * Member whose profile is shown, read from the launching intent's "msg" bundle; reused by
	 * refresh and as the recipient of sent messages.
	 */
	private String MemberId;
	private TextView titleTxt;
	private ImageButton returnImgbtn, refreshImgbtn;
	private TextView setorsendtxt;// 发送 | 确认修改
	private LinearLayout sendorsetBtn;
	private TextView persondynamicsBtn, personinformationBtn,
			personintroduceBtn, setHeadTxt;
	private ImageView headImg;
	private TextView nameTxt, sexTxt, birthdayTxt;
	private LocalActivityManager personInfo_ActivityManager;
	private ViewFlipper personViewFlipper;
	private Handler personInfoHandler;
	private GestureDetector personInfo_GestureDetector;
	private boolean infoflag = true;// true是自己的个人信息，false是他人的个人信息
	/**
	 * Request codes for the three image steps; onActivityResult dispatches on them, and gallery or
	 * camera leads to crop, while crop leads to the upload confirmation.
	 */
	private static final int FROM_GALLERY = 0;
	private static final int FROM_CAMERA = 1;
	private static final int FROM_CROP = 2;
	private String imgPath = null;
	private String imgName = null;
	/**
	 * Operation name passed to UploadFileParams when the upload query string is built.
	 */
	private String method = "uploadHead";
	private String temporaryPath = ConstantUtil.HEAD_PATH;// 临时裁剪照片的文件路径
	/**
	 * Joined with headimg_name, this is the one file that the camera writes, the crop screen
	 * overwrites and upload() sends.
	 */
	private String headimg_file = ConstantUtil.SDCARD_FILEPATH;
	private String headimg_name = "headimg.jpg";
	private MemberBasicInfoBeen memberBasicInfoBeen;
	/**
	 * True only after the latest profile load returned result code 1; it gates initialize() and
	 * the edit button, and is passed to two of the child pages.
	 */
	private boolean upflag;
	private FileOutputStream fileOutputStream;
	/**
	 * Which flipper page is shown: 3001 for index 0, 3002 for index 1, 3003 for index 2; it stays
	 * 0 until a page set is built.
	 */
	private int FLAG;
	private Bitmap photo;
	/**
	 * Result code which, when a started activity returns it, makes onActivityResult reload the
	 * profile.
	 */
	private static final int SETPERSONINFO = 3002;
	private ProgressDialog upPersonInfoDialog, progressDialog;
	/**
	 * Text typed in the send dialog, held in a field so the worker thread can read it.
	 */
	private String msg;
	/**
	 * Set by upload() to the newly chosen image and given to InflateHeadImageTask when the crop is
	 * cancelled.
	 */
	public static Bitmap reserveBitmap;// 备用图片，头像信息加载失败时用来显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info);
		// initView must run first because initializeset writes to the views it finds, and
		// initializeset must run before bindListener because bindListener reads infoflag to decide
		// whether the head image is clickable.
		initView();
		initializeset();
		bindListener();
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		titleTxt = (TextView) findViewById(R.id.personinfo_title);
		returnImgbtn = (ImageButton) findViewById(R.id.personinfo_return);
		refreshImgbtn = (ImageButton) findViewById(R.id.personinfo_refresh);
		setorsendtxt = (TextView) findViewById(R.id.person_info_setorsendtxt);
		headImg = (ImageView) findViewById(R.id.person_info_headimg);
		sendorsetBtn = (LinearLayout) findViewById(R.id.person_info_sendorset);
		setHeadTxt = (TextView) findViewById(R.id.person_info_sethead);
		nameTxt = (TextView) findViewById(R.id.person_info_name);
		sexTxt = (TextView) findViewById(R.id.person_info_sex);
		birthdayTxt = (TextView) findViewById(R.id.person_info_birthday);
		personViewFlipper = (ViewFlipper) findViewById(R.id.person_info_viewflipper);
		persondynamicsBtn = (TextView) findViewById(R.id.person_info_dynamics);
		personinformationBtn = (TextView) findViewById(R.id.person_info_information);
		personintroduceBtn = (TextView) findViewById(R.id.person_info_introduce);

	}

	/**
	 * 初始化内容
	 */
	private void initializeset() {
		// Created here on the UI thread, so messages posted by the worker threads are handled on
		// that thread.
		personInfoHandler = createHandler();
		personInfo_GestureDetector = new GestureDetector(PersonInfo.this);
		personInfo_ActivityManager = this.getLocalActivityManager();
		// getIntentMsg returns null when there is no intent, so the caller must send a "msg"
		// bundle.
		Bundle bundle = getIntentMsg();
		int requestCode = bundle.getInt("requestCode");
		// Only a launch from the members list marks the profile as someone else's; any other
		// request code keeps it as the user's own.
		if (requestCode == ActCode.MEMBERSLIST) {
			infoflag = false;
		}
		// For another member: hide the head-image hint, relabel the action button as send, and use
		// the second title.
		if (!infoflag) {
			setHeadTxt.setVisibility(View.GONE);
			setorsendtxt.setText("发送");
			titleTxt.setText(getResources().getString(
					R.string.person_info_title_2));
		}
		MemberId = bundle.getString("MemberId");
		showLog(MemberId);
		// Starts the asynchronous load; the page set is built later, when the handler gets the
		// result.
		getMemberBasicInfoBeen(MemberId);
	}

	/**
	 * Returns the "msg" bundle extra, or null when there is no intent or no such extra.
	 */
	private Bundle getIntentMsg() {
		Intent intent = getIntent();
		Bundle bundle = null;
		if (intent != null){
			bundle = intent.getBundleExtra("msg");
		}
		return bundle;
	}

	/**
	 * 初始化（设置数据） 缓存  个人信息
	 */
	private void initialize() {
		// Does nothing after a failed load; in that case the handler has already built the pages
		// through initMsg.
		if (upflag) {
			nameTxt.setText(memberBasicInfoBeen.getMemberName());
			sexTxt.setText(memberBasicInfoBeen.getMemberSexstr());
			birthdayTxt.setText(memberBasicInfoBeen.getBirthday());
			// The drawing cache flag serves as a once-only marker: the head image is fetched on
			// the first successful load, then the flag is set so that refreshes keep the current
			// image.
			if(!headImg.isDrawingCacheEnabled()){
				BackgourdImageTask inflateHeadImageTask = new BackgourdImageTask(
						this, StringUtil.getThumbnailHeadUrl(
								memberBasicInfoBeen.getHeadPath(), 3),R.drawable.portrait);
				inflateHeadImageTask.execute(headImg);
				showLog(StringUtil.getThumbnailHeadUrl(
						memberBasicInfoBeen.getHeadPath(), 3));
				headImg.setDrawingCacheEnabled(true);
			}
			// Each child page gets its data through a bundle extra in its intent; the dynamics and
			// information pages also get upflag.
			Bundle dynamiceBundle = new Bundle();
			dynamiceBundle.putString("dynamice",
					memberBasicInfoBeen.getFeelingWord());//个性签名
			Bundle informationBundler = new Bundle();
			informationBundler.putString("sex",memberBasicInfoBeen.getMemberSexstr());//人员性别
			informationBundler.putString("birthday", memberBasicInfoBeen.getBirthday());//生日
			informationBundler.putString("address",memberBasicInfoBeen.getResidenceAddress());//联系地址
			Intent dynamiceIntent = new Intent(PersonInfo.this,PersonInfoDynamics.class);
			dynamiceIntent.putExtra("upflag", upflag);
			dynamiceIntent.putExtra("dynamiceBundle", dynamiceBundle);
			Intent informationIntent = new Intent(PersonInfo.this,PersonInfoInformation.class);
			informationIntent.putExtra("upflag", upflag);
			informationIntent.putExtra("informationBundler",informationBundler);
			Intent introduceIntent = new Intent(PersonInfo.this,PersonInfoIntroduce.class);
			Bundle introduceBundler = new Bundle();
			introduceBundler.putString("introduce", memberBasicInfoBeen.getIntroduction());
			introduceIntent.putExtra("introduceBundler", introduceBundler);
			// Child order matters: the tab handlers show index 0, 1 or 2 and pick the slide
			// direction from that order. Each page has its own id, so all three stay alive, and
			// CLEAR_TOP makes a page started again under its id afresh, with the new data.
			personViewFlipper.removeAllViews();// 重新加载时换下旧的三页
			personViewFlipper.addView(personInfo_ActivityManager.startActivity(
					"dynamice", dynamiceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(), 0);
			personViewFlipper.addView(personInfo_ActivityManager.startActivity(
					"introduce", introduceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(), 1);
			personViewFlipper.addView(personInfo_ActivityManager.startActivity(
					"information", informationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(), 2);
			
			// onTouch returns false, so this listener does not consume touches on the pages.
			personViewFlipper.setOnTouchListener(PersonInfo.this);
			personViewFlipper.setDisplayedChild(0);
			personViewFlipper.setLongClickable(true);
			// Page 0 is now shown, so FLAG is reset to match it.
			FLAG = 3001;
		}
	}

	private void bindListener() {
		returnImgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent personIntent = new Intent();
				// Returns ActCode.PERSONINFO with an empty intent to the activity that started
				// this screen.
				setResult(ActCode.PERSONINFO, personIntent);
				PersonInfo.this.finish();
			}
		});
		refreshImgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches the same member again; on success, initialize rebuilds the three pages
				// with the new data.
				getMemberBasicInfoBeen(MemberId);
			}
		});
		persondynamicsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 0 is the leftmost page, so a move to it always slides in from the left.
				if (FLAG != 3001) {
					personViewFlipper.setInAnimation(inFromLeftAnimation());
					personViewFlipper.setOutAnimation(outToRightAnimation());
					personViewFlipper.setDisplayedChild(0);
					L.i(TAG, "informationdynamics");
					FLAG = 3001;
				}
			}
		});
		personintroduceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FLAG != 3002) {
					// Coming from page 0 the move goes right, and coming from page 2 it goes left;
					// for example, FLAG 3003 takes the else branch and slides page 1 in from the
					// left.
					if (FLAG == 3001) {
						personViewFlipper.setInAnimation(inFromRightAnimation());
						personViewFlipper.setOutAnimation(outToLeftAnimation());
						personViewFlipper.setDisplayedChild(1);
						FLAG = 3002;
						L.i(TAG, "postmessage");
					} else {
						personViewFlipper.setInAnimation(inFromLeftAnimation());
						personViewFlipper.setOutAnimation(outToRightAnimation());
						personViewFlipper.setDisplayedChild(1);
						FLAG = 3002;
					}
				}
			}
		});

		personinformationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 2 is the last page, so any move to it slides in from the right.
				if (FLAG != 3003) {
					personViewFlipper
							.setInAnimation(inFromRightAnimation());
					personViewFlipper.setOutAnimation(outToLeftAnimation());
					personViewFlipper.setDisplayedChild(2);
					FLAG = 3003;
					L.i(TAG, "postmessage");
				}
			}
		});
		// Only the user's own profile lets the head image be changed.
		if (infoflag) {
			headImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uploadPicture(null, null, "修改头像", "uploadhead");
				}
			});
		}
		sendorsetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Own profile: opens the editor with the current values only when the last load
				// succeeded; otherwise it asks the user to refresh first.
				if (infoflag) {
					
					if(upflag){
					Bundle informationBundler = new Bundle();
					informationBundler.putString("MemberId", MemberId);
					informationBundler.putString("name",
							memberBasicInfoBeen.getMemberName());
					informationBundler.putString("sex",
							memberBasicInfoBeen.getMemberSexstr());
					informationBundler.putString("birthday",
							memberBasicInfoBeen.getBirthday());
					Intent informationIntent = new Intent(PersonInfo.this,
							SetPersonInfo.class);
					informationIntent.putExtra("informationBundler",
							informationBundler);
					// The result comes back to onActivityResult, where result code SETPERSONINFO
					// triggers a reload.
					startActivityForResult(informationIntent, ActCode.PERSONINFO);
					}else{
						// 网络不稳定时提示重新刷新
						AlertDialog.Builder builder = new AlertDialog.Builder(PersonInfo.this);
						builder.setTitle("提示");
						builder.setMessage("您当前网络不稳定，无法修改信息，请重新刷新数据");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								});
						builder.show();
					}
				} else {
					// For another member's profile the button opens a private-message dialog
					// instead.
					LinearLayout layout = (LinearLayout) View.inflate(
							PersonInfo.this, R.layout.sendmessageform, null);
					final EditText msgEtxt = (EditText) layout
							.findViewById(R.id.person_info_sendmessgeetxt);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PersonInfo.this);
					builder.setTitle("发秘信");
					builder.setView(layout);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Empty text is rejected with a toast before any thread
									// starts.
									msg = msgEtxt.getText().toString();
									if (!msg.equals("")) {
										progressDialog = ProgressDialog.show(
												PersonInfo.this, "发秘信",
												"发送中......请稍后", true);
										// The network call runs off the UI thread; its result
										// returns to the handler as message 8, with the result
										// code in arg1.
										new Thread() {
											public void run() {
												APIResponse apiResponse = null;
												try {
													apiResponse = APIRequestServers
															.sendMessage(
																	PersonInfo.this,
																	MemberId,
																	msg);
												} catch (Exception e) {
													e.printStackTrace();
												} finally {
													// A null response, whether from an exception or from
													// the call itself, is reported as result code 0,
													// which the handler shows as a failure; the progress
													// dialog is dismissed in either case.
													int resultCode = apiResponse != null ? apiResponse
															.getResultCode() : 0;
													progressDialog.dismiss();
													Message message = Message
															.obtain();
													message.what = 8;
													message.arg1 = resultCode;
													getHandler().sendMessage(
															message);
												}
											};
										}.start();
									} else {
										showToast("密信不能为空");
									}
								}

							});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					});
					builder.show();
				}

			}
		});
	}

	/**
	 * 选择图片
	 */
	private void uploadPicture(final String groupId, final String pageUrl,
			final String prompts, final String method) {
		// Items map by index to which in the switch: 0 gallery, 1 camera, 2 cancel.
		new AlertDialog.Builder(this)
				.setTitle("修改头像")
				.setItems(new String[] { "本地上传", "拍照上传", "取消上传", },
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = null;
								switch (which) {
								case 0:
									// Any image picker may answer; the result returns as
									// FROM_GALLERY with the picked URI in data.
									intent = new Intent(Intent.ACTION_GET_CONTENT);
									intent.setType("image/*");
									startActivityForResult(Intent.createChooser(intent,"选择图片"), FROM_GALLERY);
									break;
								case 1:
									intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// The directory is made first so the camera app can write its
									// output file there; the result carries no URI, so
									// onActivityResult rebuilds the same path.
									File file = new File(headimg_file);
									if (!file.exists()) {
										file.mkdirs();// 创建照片的存储目录
									}
									intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(file,headimg_name)));
									startActivityForResult(intent, FROM_CAMERA);
									break;
								case 2:
									dialog.dismiss();
									break;
								}

							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed step gets no action unless its result code is SETPERSONINFO.
		if (resultCode == RESULT_OK) {
			Uri uri;
			switch (requestCode) {
			case FROM_GALLERY:
				uri = data.getData();
				startPhotoZoom(uri);
				break;
			case FROM_CAMERA:
				// Camera result: the photo is read back from the fixed path it was written to and
				// sent to crop.
				File tempFile = new File(headimg_file);
				File picture = new File(tempFile, headimg_name);
				uri = Uri.fromFile(picture);
				startPhotoZoom(uri);
				break;
			case FROM_CROP:
				// Crop finished: the user confirms before the cropped file, written to the same
				// headimg path, is uploaded.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("修改头像");
				builder.setMessage("您当前操作将修改您的头像，请选择");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton){
								File tempFile = new File(headimg_file);
								File picture = new File(tempFile,headimg_name);
								Uri uri = Uri.fromFile(picture);
								upload(uri);
							}
						});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								// Cancel reloads the server's head image with reserveBitmap as the
								// fallback, and sets the drawing-cache marker that initialize
								// checks.
								InflateHeadImageTask inflateHeadImageTask = new InflateHeadImageTask(PersonInfo.this,
										StringUtil.getThumbnailHeadUrl(memberBasicInfoBeen.getHeadPath(), 5),reserveBitmap);
								inflateHeadImageTask.execute(headImg);
								headImg.setDrawingCacheEnabled(true);
							}
						});
				builder.show();
				break;
			}
		} else if (resultCode == SETPERSONINFO) {
			// Result from the editor: the profile is reloaded with the MemberId it returns, which
			// shadows the field here.
			Bundle bundle = data.getExtras();
			String MemberId = bundle.getString("MemberId");
			getMemberBasicInfoBeen(MemberId);
		}
	}

	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {

		// Requests a square 1:1 crop scaled to 120 by 120 pixels, written as JPEG to
		// headimg_file/headimg_name instead of being returned in the intent; the result arrives as
		// FROM_CROP. On the camera path, source and output are the same file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", "false");
		File tempFile = new File(headimg_file);
		intent.putExtra("output", Uri.fromFile(new File(tempFile, headimg_name)));
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, FROM_CROP);
	}

	private void toastMsg(String mgs) {
		Toast.makeText(this, mgs, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 上传头像
	 */
	private void upload(Uri uri) {
		String sUri = uri.toString();
		L.i(TAG, "upload sUri=" + sUri);
		if (sUri.startsWith("content://")) {
			// Content URIs: columns 1 and 3 of the first row are taken as path and name; an empty
			// result posts message 1, the format-error toast.
			Cursor c = getContentResolver().query(uri, null, null, null, null);
			if (!c.moveToFirst()) {
				personInfoHandler.sendEmptyMessage(1);
				return;
			}
			imgPath = c.getString(1);
			imgName = c.getString(3);
		} else if (sUri.startsWith("file://")
				&& (sUri.endsWith(".png") || sUri.endsWith(".jpg") 
				|| sUri.endsWith(".gif"))) {
			imgPath = sUri.replace("file://", "");
			imgName = new File(uri.toString()).getName();
		} else if (sUri.startsWith("/sdcard") || sUri.startsWith("/mnt/sdcard")) {
			// Plain storage paths are used as given, with a fixed name.
			imgPath = sUri;
			imgName = "headimg.jpg";
		} else {
			// Anything else, including a file URI with a different extension, is rejected with
			// message 1.
			personInfoHandler.sendEmptyMessage(1);
			return;
		}
		// The decoded image is shown at once and kept in reserveBitmap before the upload starts,
		// so the header changes even if the upload later fails.
		Bitmap bm = BitmapFactory.decodeFile(imgPath);
		reserveBitmap = bm;
		headImg.setImageBitmap(bm);
		uploadHead(imgPath);
	}

	/**
	 * 获取个人信息
	 */
	private void getMemberBasicInfoBeen(final String MemberId) {
		// The dialog is shown on the UI thread; the worker dismisses it after posting the result.
		upPersonInfoDialog = ProgressDialog
				.show(PersonInfo.this, getResources().getString(R.string.person_info_uppersoninfodialog_title),
						getResources().getString(R.string.person_info_uppersoninfodialog_msg),
						true);
		new Thread() {
			public void run() {
				MemberBasicInfoBeen memberBasicInfoBeen = null;
				int resulCode = 0;
				try {
					// The API returns an array whose first element is the result code; when that
					// code is 1, the second element is the profile.
					Object[] infoList = APIRequestServers.memberBasicInfo(
							PersonInfo.this, MemberId);
					resulCode = (Integer) infoList[0];
					if (resulCode == 1)
						memberBasicInfoBeen = (MemberBasicInfoBeen) infoList[1];
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block posts message 0 whatever happens, so a thrown exception
					// reaches the handler as result code 0 with a null profile.
					showLog("getMemberBasicInfoBeen");
					Message message = Message.obtain();
					message.what = 0;
					message.obj = memberBasicInfoBeen;
					message.arg1 = resulCode;
					getHandler().sendMessage(message);
					upPersonInfoDialog.dismiss();
					upPersonInfoDialog = null;
				}
			};
		}.start();
	}

	private Handler createHandler() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message codes: 0 profile load, 1 bad image source, 2 and 3 upload failure, 4
				// upload progress in arg1, 5 upload success, 6 upload failure, 8 send result, 9
				// load failure with placeholder data.
				switch (msg.what) {
				case 0:
					int resulCode = msg.arg1;
					if (resulCode == 1) {
						showLog("resulCode");
						// On success the fetched profile replaces the cached one; on failure a
						// blank placeholder with sex "1" fills the three pages through initMsg.
						memberBasicInfoBeen = (MemberBasicInfoBeen) msg.obj;
						upflag = true;
					} else {
						upflag = false;
						Toast.makeText(PersonInfo.this,
								"网络不稳定，请重新连接", Toast.LENGTH_SHORT)
								.show();
						memberBasicInfoBeen = new MemberBasicInfoBeen("", "",""); // 昵称
						memberBasicInfoBeen.setMemberSex("1");// 性别
						memberBasicInfoBeen.setBirthday("");// 生日
						memberBasicInfoBeen.setResidenceAddress("");// 居住地址
						memberBasicInfoBeen.setIntroduction("");
						memberBasicInfoBeen.setFeelingWord("");// 个性签名
						initMsg(memberBasicInfoBeen);
					}
					// After a success this builds the three pages; after a failure upflag is
					// false, so it returns at once.
					initialize();
					break;
				case 1:
					showToast("格式错误，请重新选择");
					break;
				case 2:
					showToast("网络不稳定，上传头像失败");
					break;
				case 3:
					showToast("网络不稳定，上传头像失败");
					break;
				case 4:
					L.d(TAG, "progressHandler 当前上传进度：" + msg.arg1);
					setHeadTxt.setText("上传中......" + msg.arg1 + "%");
					break;
				case 5:
					L.d(TAG, "progressHandler 上传完成");
					setHeadTxt.setText("修改头像");
					Toast.makeText(PersonInfo.this, "图片上传成功", Toast.LENGTH_SHORT)
							.show();
					break;
				case 6:
					// Restores the hint text that the progress messages replaced.
					setHeadTxt.setText("修改头像");
					showToast("上传失败");
					break;
				case 8:
					int resultCode = msg.arg1;
					if (resultCode == 1) {
						showToast("发送成功");
					} else {
						showToast("发送失败");
					}
					break;
				case 9:
					// Same placeholder path as a failed load in case 0, except that initialize is
					// not called afterwards.
					upflag = false;
					Toast.makeText(PersonInfo.this,
							"网络不稳定，请重新连接", Toast.LENGTH_SHORT)
							.show();
					memberBasicInfoBeen = new MemberBasicInfoBeen("", "",""); // 昵称
					memberBasicInfoBeen.setMemberSex("1");// 性别
					memberBasicInfoBeen.setBirthday("");// 生日
					memberBasicInfoBeen.setResidenceAddress("");// 居住地址
					memberBasicInfoBeen.setIntroduction("");
					memberBasicInfoBeen.setFeelingWord("");// 个性签名
					initMsg(memberBasicInfoBeen);
					break;
				}
			}
		};
		return handler;
	}
	/**
	 * 设置动态的信息
	 * 没有缓存个人信息
	 */
	private void initMsg(MemberBasicInfoBeen memberBasicInfoBeen){
		// Builds the same three pages as initialize from the given profile, with no upflag check
		// and no head-image load; the handler uses it when a load fails.
		Bundle dynamiceBundle = new Bundle();
		dynamiceBundle.putString("dynamice",
				memberBasicInfoBeen.getFeelingWord());//个性签名
		Bundle informationBundler = new Bundle();
		informationBundler.putString("sex",memberBasicInfoBeen.getMemberSexstr());//人员性别
		informationBundler.putString("birthday", memberBasicInfoBeen.getBirthday());//生日
		informationBundler.putString("address",memberBasicInfoBeen.getResidenceAddress());//联系地址
		Intent dynamiceIntent = new Intent(PersonInfo.this,PersonInfoDynamics.class);
		dynamiceIntent.putExtra("upflag", upflag);
		dynamiceIntent.putExtra("dynamiceBundle", dynamiceBundle);
		Intent informationIntent = new Intent(PersonInfo.this,PersonInfoInformation.class);
		informationIntent.putExtra("upflag", upflag);
		informationIntent.putExtra("informationBundler",informationBundler);
		Intent introduceIntent = new Intent(PersonInfo.this,PersonInfoIntroduce.class);
		Bundle introduceBundler = new Bundle();
		introduceBundler.putString("introduce", memberBasicInfoBeen.getIntroduction());
		introduceIntent.putExtra("introduceBundler", introduceBundler);
		personViewFlipper.removeAllViews();// 重新加载时换下旧的三页
		personViewFlipper.addView(personInfo_ActivityManager.startActivity(
				"dynamice", dynamiceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(), 0);
		personViewFlipper.addView(personInfo_ActivityManager.startActivity(
				"introduce", introduceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(), 1);
		personViewFlipper.addView(personInfo_ActivityManager.startActivity(
				"information", informationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(), 2);
		
		personViewFlipper.setOnTouchListener(PersonInfo.this);
		personViewFlipper.setDisplayedChild(0);
		personViewFlipper.setLongClickable(true);
		FLAG = 3001;
	
	}
	private Handler getHandler() {
		return personInfoHandler;
	}

	/**
	 * 多线程上传头像
	 */
	private void uploadHead(final String path) {
		// 获取文件
		final File file = new File(path);
		// Returns silently when the file is missing, so no progress text appears.
		if (file == null || !file.exists())
			return;

		// Set on the UI thread before the thread starts; later percentages arrive as message 4.
		setHeadTxt.setText("上传中。。。。0%");
		// 启动线程上传文件
		new Thread() {
			public void run() {
				String url = "https://api.example/api/member.json";

				// The query string is built from the operation name and the file's name, not its
				// path.
				String params = new UploadFileParams(PersonInfo.this,
						method, file.getName(), null).getParams();
				L.d(TAG, "Bindlistener url=" + url + "?" + params);
				try {
					httpUpload(url + "?" + params, file);
				} catch (Exception e) {
					// Any exception from the request or from parsing the response posts message 6,
					// the failure toast.
					e.printStackTrace();
					personInfoHandler.sendEmptyMessage(6);
				}
			}
		}.start();
	}

	/**
	 * Sends the file as one multipart/form-data part named "upload" and reports progress and
	 * outcome through personInfoHandler; it runs on the upload worker thread.
	 */
	private void httpUpload(String uploadUrl, File mFile) throws Exception {
		URL url = null;
		String result = "";
		// 服务器接收上传文件时的字段名
		final String mFiledName = "upload";
		InputStream fIn = null;
		HttpURLConnection httpCon = null;
		DataOutputStream dos = null;
		String newline = "\r\n";
		String PREFIX = "--";
		// 数据分隔线
		String BOUNDARY = "******";
		try {
			url = new URL(uploadUrl);
			httpCon = (HttpURLConnection) url.openConnection();
			httpCon.setDoInput(true);
			httpCon.setDoOutput(true);
			httpCon.setUseCaches(false);
			httpCon.setRequestMethod("POST");
			httpCon.setRequestProperty("Connection", "Keep-Alive");
			httpCon.setRequestProperty("Charset", "UTF-8");
			httpCon.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + BOUNDARY);

			// Body layout: boundary line, part headers, blank line, raw file bytes, line break,
			// closing boundary.
			dos = new DataOutputStream(httpCon.getOutputStream());
			dos.writeBytes(PREFIX + BOUNDARY + newline);

			dos.writeBytes("Content-Disposition: form-data; name=\""
					+ mFiledName + "\"; filename=\"" + mFile.getName() + "\""
					+ newline);
			dos.writeBytes("Content-Type: application/octet-stream" + newline);
			dos.writeBytes(newline);

			L.i(TAG, "httpUpload ready ok...");

			fIn = new FileInputStream(mFile);
			int bufSize = 1024;
			byte[] buffer = new byte[bufSize];
			int length = -1;

			long totalLen = mFile.length();
			long uploadLen = 0;
			L.i(TAG, "httpUpload start upload...");
			int i = 0;
			// Reads up to 1024 bytes per pass until read returns -1 at end of file.
			while ((length = fIn.read(buffer)) != -1) {
				// 将文件数据写入到DataOutputStream中
				dos.write(buffer, 0, length);
				uploadLen += length;

				// 更新上传进度
				L.i(TAG, "httpUpload uploadSize=" + uploadLen);
				// Progress advances by at most 5 per read: for a 10240-byte file the first read
				// gives prgs 10, so i becomes 5; the second gives 20, so i becomes 10; after ten
				// reads i has reached 50, and message 5 then replaces the text.
				int prgs = (int) ((uploadLen * 100) / totalLen);
				if (prgs - 5 >= i) {
					i += 5;
					L.d(TAG, "httpUpload progress=" + i);
					Message msg = new Message();
					msg.what = 4;
					msg.arg1 = i;
					personInfoHandler.sendMessage(msg);
				}
			}
			dos.writeBytes(newline);
			dos.writeBytes(PREFIX + BOUNDARY + PREFIX + newline);
			dos.flush();

			L.i(TAG, "httpUpload upload end...");
			// Reading the response completes the request; its JSON decides between message 5 and
			// message 6.
			InputStream is = httpCon.getInputStream();
			result = StreamUtil.readData(is);
			APIResponse apiResponse = dealResult(result);
			if (apiResponse.getResultCode() == 1) {
				Message msg = Message.obtain();
				msg.what = 5;
				personInfoHandler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = 6;
				personInfoHandler.sendMessage(msg);
			}
			L.d(TAG, "httpUpload result=" + result);
		} finally {
			// Both streams are closed whether the upload succeeds or throws.
			if (fIn != null) {
				fIn.close();
			}
			if (dos != null) {
				dos.close();
			}
		}
	}

	/**
	 * 处理返回结果
	 */
	private static APIResponse dealResult(String responseText)
			throws JSONException {
		// Parses a JSON object with the keys resultCode, resultStaus, resultMessage and result; a
		// missing key or wrong type throws JSONException, and null or empty text gives null.
		APIResponse apiResponse = null;
		if (responseText != null && !"".equals(responseText)) {
			JSONObject jObject = new JSONObject(responseText);

			int _resultCode = jObject.getInt("resultCode");
			boolean _resultStaus = jObject.getBoolean("resultStaus");
			String _resultMessage = jObject.getString("resultMessage");
			String _result = jObject.getString("result");

			apiResponse = new APIResponse(_result, _resultStaus, _resultCode,
					_resultMessage);
		}

		return apiResponse;
	}

	/**
	 * 从右向左平移并进入屏幕
	 */
	public Animation inFromRightAnimation() {
		Animation inFromRight;

		// Values are fractions of the parent's width: the view starts one full width to the right
		// and ends in place, over 500 ms with acceleration; Y stays at 0.
		inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				+1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		L.i(TAG, "inFromRightAnimation");
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	/**
	 * 从右向左平移并退出屏幕 此时消失的画面为当前显示视图
	 */
	public Animation outToLeftAnimation() {
		Animation outtoLeft;
		// Moves the current page from its place to one full width to the left.
		outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		L.i(TAG, "outToLeftAnimation");
		outtoLeft.setDuration(500);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;

	}

	/**
	 * 从左向右平移并进入屏幕 此时出现的画面为上一个视图
	 */
	public Animation inFromLeftAnimation() {
		Animation inFromLeft;
		// Starts one full width to the left and ends in place.
		inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				-1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		L.i(TAG, "inFromLeftAnimation");
		inFromLeft.setDuration(500);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;

	}

	/**
	 * 从左向右平移并退出屏幕 此时消失的画面为当前显示视图
	 */
	public Animation outToRightAnimation() {
		Animation outtoRight;
		// Moves the current page from its place to one full width to the right.
		outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		L.i(TAG, "outToRightAnimation");
		outtoRight.setDuration(500);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;

	}

	/**
	 * 待定事件
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		// None of the gesture callbacks acts; each returns false or does nothing.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false, leaving each touch on the flipper unconsumed; the event is not passed to
		// personInfo_GestureDetector here.
		return false;
	}

	private void showToast(String msg) {
		Toast.makeText(PersonInfo.this, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * The body is empty, so showLog calls in this class produce no output.
	 */
	private void showLog(String msg) {
	}
}
