/*
 * Screen for uploading material files: the user taps one of five major-category buttons, receives
 * that category's subtypes, chooses one in a spinner dialog, then supplies a gallery image, a
 * camera photo or any document for upload. Category buttons call listFlzlLb, whose reply in
 * handlerHttp01 stores subtype codes and names in static Constant lists and opens
 * showCustomMessage. The dialog's selection and confirm step write Constant.ZL_fileID and
 * ZL_WenJianJiaName and query existing records through handlerHttp02. The three source buttons
 * stay locked until the type label changes. Each source finishes in onActivityResult, which sets
 * picPath and calls uploadFlzl, whose handlerHttp03 updates the uploaded-file count.
 */
package com.mitetia.mobile.user;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetia.mobile.application.BaseActivity;
import com.mitetia.mobile.application.SysApplication;
import com.mitetia.mobile.constants.Constant;
import com.mitetia.mobile.http.NfHttpConsole;
import com.mitetia.mobile.util.BitmapChange;
import com.mitetia.mobile.util.CheckNetwork;
import com.mitetia.mobile.util.FileUtils;
import com.mitetia.mobile.util.ImageUtil;
import com.mitetia.mobile.util.SystemDateFormat;
import com.mitetia.mobile.zqgs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ZiLiaoShangChanActivity extends BaseActivity {

	private ImageView imageback;
	/**
	 * The five category buttons are index-aligned with imagebuttons, imageArray, imageArray2 and
	 * Constant.ZL_list_DaLeiID, except that the switch in setListener maps each button id to its
	 * index explicitly.
	 */
	private ImageButton page04_top03_button01;// 大类--商户业务类
	private ImageButton page04_top03_button02;// 大类--网购平台類
	private ImageButton page04_top03_button03;// 大类--实体店服务类
	private ImageButton page04_top04_button01;// 大类--身份证明类
	private ImageButton page04_top04_button02;// 大类--其他

	private Intent it;

	/**
	 * Each handler unpacks a reply map with a "head" (operateFlag, operateDesc) and, on success, a
	 * "data" map holding "items"; 01 handles subtype lists, 02 existing records, 03 upload
	 * results.
	 */
	Handler handlerHttp01;
	Handler handlerHttp02;
	Handler handlerHttp03;

	/**
	 * Normal backgrounds for the category buttons, indexed like imagebuttons; imageArray2 holds
	 * the highlighted version of the same slot.
	 */
	private int[] imageArray = {
			R.drawable.usercenter_activity_top04_button01,
			R.drawable.usercenter_activity_top04_button02,
			R.drawable.usercenter_activity_top04_button03,
			R.drawable.usercenter_activity_top05_button01,
			R.drawable.usercenter_activity_top05_button02 };
	private int[] imageArray2 = {
			R.drawable.ziliaoshangchan_activity_top05_button01_press,
			R.drawable.ziliaoshangchan_activity_top05_button02_press,
			R.drawable.ziliaoshangchan_activity_top05_button03_press,
			R.drawable.ziliaoshangchan_activity_top06_button01_press,
			R.drawable.ziliaoshangchan_activity_top06_button02_press };

	private List<ImageButton> imagebuttons;

	private ImageButton top08_button01;
	private ImageButton top08_button02;
	private ImageButton top08_button03;
	private TextView filetypeInfo;
	private TextView filenameInfo;

	// 用来保存图片路径
	public static final String KEY_PHOTO_PATH = "photo_path";

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to pick
	 * how the returned path is obtained.
	 */
	public static final int SELECT_FILE = 0;
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private Uri photoUri;
	/**
	 * Absolute path of the file to upload; set by takePhoto before the camera starts, or by the
	 * result branches after a pick, and read by uploadFlzl.
	 */
	private String picPath; // 照片的路径
	private String fileName;

	private String typename;
	/**
	 * Subtype code chosen in the spinner; sent to getFlzl when the dialog is confirmed.
	 */
	private String zl_dm;
	/**
	 * Snapshot of the subtype names taken when the dialog opens, so spinner positions index both
	 * this array and Constant.ZL_list_CLBM_XiaoLeiID.
	 */
	private String[] typenames;
	private Spinner typeChoceSpinner;
	private Dialog typeChoceDialog;

	public static Logger log = Logger
			.getLogger(ZiLiaoShangChanActivity.class);

	@Override
	protected void init() {
		// Base-class bottom area is set up before this screen's own views are looked up.
		super.initBottom();
		imageback = (ImageView) findViewById(R.id.imageback);
		page04_top03_button01 = (ImageButton) findViewById(R.id.top03_button01);
		page04_top03_button02 = (ImageButton) findViewById(R.id.top03_button02);
		page04_top03_button03 = (ImageButton) findViewById(R.id.top03_button03);
		page04_top04_button01 = (ImageButton) findViewById(R.id.top04_button01);
		page04_top04_button02 = (ImageButton) findViewById(R.id.top04_button02);

		// Collected into a list so setListener can attach one shared click listener in a loop;
		// setListener must run after these lookups or it would dereference null views.
		imagebuttons = new ArrayList<ImageButton>();
		imagebuttons.add(page04_top03_button01);
		imagebuttons.add(page04_top03_button02);
		imagebuttons.add(page04_top03_button03);
		imagebuttons.add(page04_top04_button01);
		imagebuttons.add(page04_top04_button02);

		filetypeInfo = (TextView) findViewById(R.id.filetypeInfo);
		filenameInfo = (TextView) findViewById(R.id.filenameInfo);
		top08_button01 = (ImageButton) findViewById(R.id.top08_button01);
		top08_button02 = (ImageButton) findViewById(R.id.top08_button02);
		top08_button03 = (ImageButton) findViewById(R.id.top08_button03);

		setListener();

	}

	@Override
	protected String getThisActivityLayoutName() {

		return "ziliaoshangchuan_activity";
	}

	@Override
	protected Context getThisActivityContext() {

		return ZiLiaoShangChanActivity.this;
	}

	private void setListener() {

		it = new Intent();

		// Back arrow delegates navigation to the application singleton rather than calling finish
		// here.
		imageback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SysApplication.getInstance().back();
			}
		});

		// A Handler built without a Looper argument binds to the creating thread, so its
		// handleMessage can touch views directly.
		handlerHttp01 = new Handler() {
			@SuppressWarnings({ "unchecked", "unused" })
			@Override
			public void handleMessage(Message msg) {

				Map<String, Object> msgobj = (Map<String, Object>) msg.obj;

				Map<String, Object> head = (Map<String, Object>) msgobj
						.get("head");
				Map<String, Object> data;

				// operateFlag is turned into text and parsed, so only a value reading "true" (any
				// case) counts as success; a missing flag becomes "null" and takes the failure
				// branch.
				if (Boolean.valueOf(String.valueOf(head.get("operateFlag")))) {
					data = (Map<String, Object>) msgobj.get("data");
					List<Map<String, Object>> items = (List<Map<String, Object>>) data
							.get("items");

					List<String> list_CLBM_fileID = new ArrayList<String>();
					List<String> list_CLMC_fileName = new ArrayList<String>();

					// Codes and names are appended in the same loop, so index i in both lists
					// always describes the same subtype.
					for (Map<String, Object> item : items) {
						// 册类编码
						String CLBM = (String) item.get("CLBM");
						// 册类名称
						String CLMC = (String) item.get("CLMC");

						list_CLBM_fileID.add(CLBM);
						list_CLMC_fileName.add(CLMC);

					}

					// Replaces the shared lists wholesale; showCustomMessage and the spinner
					// listener read these statics, so they must be assigned before the dialog
					// opens.
					Constant.ZL_list_CLBM_XiaoLeiID = list_CLBM_fileID;
					Constant.ZL_list_CLMC_XiaoLeiName = list_CLMC_fileName;

					showCustomMessage("选择资料类型", "");

					Toast.makeText(ZiLiaoShangChanActivity.this, "获取类别成功!",
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(ZiLiaoShangChanActivity.this,
							String.valueOf(head.get("operateDesc")),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		// Every button gets its own listener instance, but each one switches on the clicked view's
		// id, so the same code handles all five.
		for (int i = 0; i < imagebuttons.size(); i++) {
			imagebuttons.get(i).setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					switch (v.getId()) {
					// Each case highlights the tapped button with its imageArray2 entry, resets
					// the other four to imageArray, then requests the subtypes of the matching
					// major category; for example top04_button01 uses index 3 and top04_button02
					// index 4.
					case R.id.top03_button01:
						page04_top03_button01
								.setBackgroundResource(imageArray2[0]);
						page04_top03_button02
								.setBackgroundResource(imageArray[1]);
						page04_top03_button03
								.setBackgroundResource(imageArray[2]);
						page04_top04_button01
								.setBackgroundResource(imageArray[3]);
						page04_top04_button02
								.setBackgroundResource(imageArray[4]);
						new NfHttpConsole(ZiLiaoShangChanActivity.this,
								handlerHttp01)
								.listFlzlLb(Constant.ZL_list_DaLeiID.get(0));
						break;
					case R.id.top03_button02:
						page04_top03_button01
								.setBackgroundResource(imageArray[0]);
						page04_top03_button02
								.setBackgroundResource(imageArray2[1]);
						page04_top03_button03
								.setBackgroundResource(imageArray[2]);
						page04_top04_button01
								.setBackgroundResource(imageArray[3]);
						page04_top04_button02
								.setBackgroundResource(imageArray[4]);
						new NfHttpConsole(ZiLiaoShangChanActivity.this,
								handlerHttp01)
								.listFlzlLb(Constant.ZL_list_DaLeiID.get(1));
						break;
					case R.id.top03_button03:
						page04_top03_button01
								.setBackgroundResource(imageArray[0]);
						page04_top03_button02
								.setBackgroundResource(imageArray[1]);
						page04_top03_button03
								.setBackgroundResource(imageArray2[2]);
						page04_top04_button01
								.setBackgroundResource(imageArray[3]);
						page04_top04_button02
								.setBackgroundResource(imageArray[4]);
						new NfHttpConsole(ZiLiaoShangChanActivity.this,
								handlerHttp01)
								.listFlzlLb(Constant.ZL_list_DaLeiID.get(2));
						break;
					case R.id.top04_button02:
						page04_top03_button01
								.setBackgroundResource(imageArray[0]);
						page04_top03_button02
								.setBackgroundResource(imageArray[1]);
						page04_top03_button03
								.setBackgroundResource(imageArray[2]);
						page04_top04_button01
								.setBackgroundResource(imageArray[3]);
						page04_top04_button02
								.setBackgroundResource(imageArray2[4]);
						new NfHttpConsole(ZiLiaoShangChanActivity.this,
								handlerHttp01)
								.listFlzlLb(Constant.ZL_list_DaLeiID.get(4));
						break;
					case R.id.top04_button01:
						page04_top03_button01
								.setBackgroundResource(imageArray[0]);
						page04_top03_button02
								.setBackgroundResource(imageArray[1]);
						page04_top03_button03
								.setBackgroundResource(imageArray[2]);
						page04_top04_button01
								.setBackgroundResource(imageArray2[3]);
						page04_top04_button02
								.setBackgroundResource(imageArray[4]);
						new NfHttpConsole(ZiLiaoShangChanActivity.this,
								handlerHttp01)
								.listFlzlLb(Constant.ZL_list_DaLeiID.get(3));
						break;
					default:
						break;
					}
				}
			});
		}

		top08_button01.setOnClickListener(new View.OnClickListener() {
			// 从相册中选取
			public void onClick(View v) {
				// Upload sources are blocked until the type label differs from the exact text
				// 文件类别; confirming the subtype dialog sets that label to the chosen name.
				if ("文件类别".equals(filetypeInfo.getText().toString())) {
					Toast.makeText(ZiLiaoShangChanActivity.this, "请先选择上传资料的类别!",
							Toast.LENGTH_SHORT).show();
				} else {
					pickPhoto();
				}
			}
		});

		top08_button02.setOnClickListener(new View.OnClickListener() {
			// 拍照
			public void onClick(View v) {
				if ("文件类别".equals(filetypeInfo.getText().toString())) {
					Toast.makeText(ZiLiaoShangChanActivity.this, "请先选择上传资料的类别!",
							Toast.LENGTH_SHORT).show();
				} else {
					takePhoto();
				}
			}
		});

		top08_button03.setOnClickListener(new View.OnClickListener() {
			// 选择文件
			public void onClick(View v) {
				if ("文件类别".equals(filetypeInfo.getText().toString())) {
					Toast.makeText(ZiLiaoShangChanActivity.this, "请先选择上传资料的类别!",
							Toast.LENGTH_SHORT).show();
				} else {

					// Generic content picker with any MIME type and only openable items;
					// createChooser lets the user pick the app, and the exception covers devices
					// with no handler.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("*/*");
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					try {
						startActivityForResult(Intent.createChooser(intent,
								"请选择文件上传"), SELECT_FILE);

					} catch (ActivityNotFoundException ex) {
						Toast.makeText(ZiLiaoShangChanActivity.this,
								"请安装有效的文件管理器!", Toast.LENGTH_SHORT).show();
					}

				}

			}
		});

	}

	/**
	 * 拍照并保存
	 * */
	private void takePhoto() {
		// The camera writes directly to a file in the public DCIM folder, so external storage must
		// be mounted first.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File picFolder = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			if (!picFolder.exists()) {
				picFolder.mkdirs();
			}

			// 注意这里存在了Android指定的DCIM文件夹中

			fileName = SystemDateFormat.systemDateFormat() + ".jpg";
			picPath = picFolder.getAbsolutePath() + "/" + fileName;

			System.out.println("picPath222:" + picPath);

			final Intent takePhotoIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			// 把要存的图片的File告诉系统，否则系统保存的只是一个比较模糊的略缩图。
			takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(picPath)));
			// tackPhotoResult is reached from onActivityResult only when the camera returns
			// RESULT_OK.
			startActivityForResult(takePhotoIntent, SELECT_PIC_BY_TACK_PHOTO);
		} else {
			Toast.makeText(ZiLiaoShangChanActivity.this, "内存卡不存在!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 从相册中选取图片
	 * */
	private void pickPhoto() {
		CheckNetwork cn = new CheckNetwork(ZiLiaoShangChanActivity.this);
		// A checkNetWork result of 0 is treated as no network and stops the gallery pick before it
		// starts.
		if (0 == cn.checkNetWork()) {
			Toast.makeText(ZiLiaoShangChanActivity.this, "手机当前暂无可用网络,请稍候再试!",
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
		}

	}

	/**
	 * 拍照获取图片
	 * */
	private void tackPhotoResult() {

		System.out.println("picPath222:" + picPath);

		// 由于Android的多媒体库不会实时的扫描SD卡中的数据，
		// 所以我们需要使用MediaScannerConnection及时的通知系统有新文件添加。

		MediaScannerConnection.scanFile(ZiLiaoShangChanActivity.this,
				new String[] { this.picPath }, null, null);
		System.out.println("picPath:" + picPath);
		// picPath already points at the file the camera wrote, so the upload can start without
		// further lookup.
		uploadFlzl();
	}

	/**
	 * 从相册中获取选取的图片
	 * */
	private void picPhotoResult(int requestCode, Intent data) {

		// Both a missing result intent and one without a data URI end with the same toast and no
		// upload.
		if (data != null) {
			photoUri = data.getData();
		} else {
			Toast.makeText(ZiLiaoShangChanActivity.this, "选择图片文件不正确!",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (photoUri == null) {
			Toast.makeText(ZiLiaoShangChanActivity.this, "选择图片文件不正确!",
					Toast.LENGTH_SHORT).show();
			return;
		}

		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		ContentResolver cr = this.getContentResolver();

		// Resolves the content URI to a filesystem path through the DATA column; if no cursor
		// comes back, picPath keeps its current value and uploadFlzl works with that.
		Cursor cursor = cr.query(photoUri, filePathColumn, null, null, null);

		if (cursor != null) {
			int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
			cursor.moveToFirst();
			picPath = cursor.getString(columnIndex);
			cursor.close();
		}
		uploadFlzl();

	}

	/**
	 * 通过startActivityForResult返回来的结果在里面进行 判断执行什么程序
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Branches are checked in request-code order; any result that is not RESULT_OK, including
		// a cancelled picker or camera, falls through to the final toast.
		if (resultCode == RESULT_OK && requestCode == SELECT_FILE) {
			Uri uri = data.getData();
			// FileUtils converts the picked document URI into a filesystem path, which becomes the
			// upload path shared by all three sources.
			String path = FileUtils.getPath(ZiLiaoShangChanActivity.this, uri);
			picPath = path;
			uploadFlzl();
		} else
		// 如果返回的resultCode是RESULT_OK， 而且requestCode是SELECT_PIC_BY_TACK_PHOTO的话
		if (resultCode == RESULT_OK && requestCode == SELECT_PIC_BY_TACK_PHOTO) {
			tackPhotoResult();
		} else
		// 表示通过相册获取了文件
		if (resultCode == RESULT_OK && requestCode == SELECT_PIC_BY_PICK_PHOTO) {
			picPhotoResult(requestCode, data);
		} else {
			Toast.makeText(ZiLiaoShangChanActivity.this, "图片文件不正确!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 上传资料
	 * */
	private void uploadFlzl() {
		if (log.isDebugEnabled()) {
			log.debug("picPath=" + picPath);
		}
		// Null or empty path stops here, before any parameter building or network call.
		if (null == picPath || "".equals(picPath)) {
			Toast.makeText(ZiLiaoShangChanActivity.this, "获取不到指定的文件!",
					Toast.LENGTH_SHORT).show();
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();

		// Subtype code and name come from the Constant fields written by the spinner selection or
		// the handlerHttp02 reply, whichever ran last.
		params.put("zl_dm", Constant.ZL_fileID);
		params.put("zl_mc", Constant.ZL_WenJianJiaName);
		params.put("zl_sm", "资料说明");

		// Sends only the part after the last slash, e.g. /sdcard/DCIM/a.jpg gives a.jpg; a path
		// without slashes is sent whole.
		params.put("flzlName",
				picPath.substring(picPath.lastIndexOf("/") + 1));

		// Extension is the text after the last dot, lowercased, so Scan.JPG gives jpg; /x.y/file
		// gives y/file, which matches no allowed type and is rejected.
		if (picPath.lastIndexOf(".") != -1) {

			String picType = picPath.substring(picPath.lastIndexOf(".") + 1).toLowerCase();
			if (picType.equals("txt") || picType.equals("doc")
					|| picType.equals("docx") || picType.equals("xls")
					|| picType.equals("xlsx") || picType.equals("ppt")
					|| picType.equals("pptx") || picType.equals("png")
					|| picType.equals("jpg") || picType.equals("jpeg")) {
				// Images pass through ImageUtil.getimage with the argument 300 before being
				// encoded; other allowed types are encoded from the raw file.
				if (picType.equals("png") || picType.equals("jpg") || picType.equals("jpeg")) {
					params.put("flzl", BitmapChange.bitmapToString(ImageUtil
							.getimage(picPath, 300)));
				} else {
					// 文档按原文件内容上传
					params.put("flzl", BitmapChange.fileToString(picPath));
				}

				// A fresh handler is created for every upload and replaces the previous one in the
				// field.
				handlerHttp03 = new Handler() {

					@SuppressWarnings("unchecked")
					@Override
					public void handleMessage(Message msg) {

						Map<String, Object> msgobj = (Map<String, Object>) msg.obj;
						Map<String, Object> head = (Map<String, Object>) msgobj
								.get("head");
						if (Boolean.valueOf(String.valueOf(head
								.get("operateFlag")))) {
							// Each successful upload adds one to the shared count, so the label
							// shows the count loaded by handlerHttp02 plus uploads made since.
							Constant.ZL_WenJianLength++;
							// Html.fromHtml is used so the <br/> in the message becomes a line
							// break in the TextView.
							Spanned spanned = Html
									.fromHtml("当前已上传"
											+ Constant.ZL_WenJianLength
											+ "个文件<br/>请到我的资料库中查看每条记录详情");
							filenameInfo.setText(spanned);
							Toast.makeText(ZiLiaoShangChanActivity.this, "上传成功!",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ZiLiaoShangChanActivity.this,
									String.valueOf(head.get("operateDesc")),
									Toast.LENGTH_SHORT).show();
						}

					}
				};
				new NfHttpConsole(ZiLiaoShangChanActivity.this, handlerHttp03)
						.addFlzl(params);

			} else {
				Toast.makeText(ZiLiaoShangChanActivity.this, "目前暂不支持此格式文件上传!",
						Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			Toast.makeText(ZiLiaoShangChanActivity.this, "目前暂不支持此格式文件上传!",
					Toast.LENGTH_SHORT).show();
			return;
		}

	}

	/**
	 * 显示资料类别选择对话框
	 */
	@SuppressWarnings("unchecked")
	private void showCustomMessage(String pTitle, String pMsg) {
		// A new dialog is built on each call, so listeners and the spinner adapter always reflect
		// the latest subtype lists.
		typeChoceDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		typeChoceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		typeChoceDialog.setContentView(R.layout.dialog_ok_cancel_view02);

		TextView title = (TextView) typeChoceDialog
				.findViewById(R.id.dialog_title);
		title.setText(pTitle);

		typeChoceSpinner = (Spinner) typeChoceDialog
				.findViewById(R.id.zhucaidan_activity_dialog_menDianXuanZe_sp);

		// Copies the shared name list into an array sized to it; an empty list gives an empty
		// spinner.
		typenames = new String[Constant.ZL_list_CLMC_XiaoLeiName.size()];
		for (int i = 0; i < Constant.ZL_list_CLMC_XiaoLeiName.size(); i++) {
			typenames[i] = Constant.ZL_list_CLMC_XiaoLeiName.get(i);
		}
		// 初始化下拉列表的容器，并实现AdapterView.OnItemSelectedListener对下拉项进行监听
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				ZiLiaoShangChanActivity.this,
				android.R.layout.simple_spinner_item, typenames);

		// 为容器指定样式
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 为下拉列表添加容器
		typeChoceSpinner.setAdapter(adapter);
		typeChoceSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> adapterView,
							View view, int position, long id) {
						typename = typenames[position];
						// Position indexes the code list directly, relying on handlerHttp01 having
						// filled both lists in step; the Spinner also reports its initial item, so
						// these fields normally hold the first entry before the user touches it.
						zl_dm = Constant.ZL_list_CLBM_XiaoLeiID.get(position);
						Constant.ZL_fileID = Constant.ZL_list_CLBM_XiaoLeiID
								.get(position);
						Constant.ZL_WenJianJiaName = Constant.ZL_list_CLMC_XiaoLeiName
								.get(position);
					}

					public void onNothingSelected(AdapterView<?> parent) {
						filetypeInfo.setText("未选择资料类别");
					}
				});

		// This button only closes the dialog, leaving the type label and its upload lock
		// unchanged.
		Button ok = (Button) typeChoceDialog.findViewById(R.id.cancel);
		ok.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				typeChoceDialog.dismiss();
			}
		});

		// Handles the reply to getFlzl: loads the first stored record for the chosen subtype into
		// Constant and shows how many records exist.
		handlerHttp02 = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {

				Map<String, Object> msgobj = (Map<String, Object>) msg.obj;
				Map<String, Object> head = (Map<String, Object>) msgobj
						.get("head");
				Map<String, Object> data;

				if (Boolean.valueOf(String.valueOf(head.get("operateFlag")))) {
					data = (Map<String, Object>) msgobj.get("data");
					List<Map<String, Object>> items = (List<Map<String, Object>>) data
							.get("items");

					// No items means the count resets to 0, so later successful uploads count up
					// from zero.
					if (null == items || 0 == items.size()) {

						Constant.ZL_WenJianLength = 0;

						filenameInfo.setText("暂无文件");
					} else {
						// 只取第一条记录
						for (Map<String, Object> map : items) {
							String ZL_fileID = (String) map.get("ZL_DM");
							String ZL_WenJianJiaName = (String) map.get("ZL_MC");
							String ZL_fileName = (String) map.get("ZL_LJ");
							// The count is the size of the whole items list, not of the first
							// record, e.g. three records give 当前已上传3个文件.
							int ZL_WenJianLength = items.size();

							Constant.ZL_fileID = ZL_fileID;
							// Keeps only the file name after the last slash of the record's ZL_LJ
							// path.
							Constant.ZL_fileName = ZL_fileName
									.substring(ZL_fileName.lastIndexOf("/") + 1);

							Constant.ZL_WenJianJiaName = ZL_WenJianJiaName;

							Constant.ZL_WenJianLength = ZL_WenJianLength;
							Spanned spanned = Html
									.fromHtml("当前已上传"
											+ Constant.ZL_WenJianLength
											+ "个文件<br/>请到我的资料库中查看每条记录详情");
							filenameInfo.setText(spanned);
							break;
						}
					}

				} else {
					Toast.makeText(ZiLiaoShangChanActivity.this,
							String.valueOf(head.get("operateDesc")),
							Toast.LENGTH_SHORT).show();
				}

			}
		};
		Button yes = (Button) typeChoceDialog.findViewById(R.id.ok);
		yes.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {

				// Setting the label to the chosen name is what unlocks the three upload buttons.
				filetypeInfo.setText(typename);

				// Queries existing records for the chosen code; the reply goes to handlerHttp02,
				// which may overwrite ZL_fileID and ZL_WenJianJiaName with the first record's
				// values.
				new NfHttpConsole(ZiLiaoShangChanActivity.this, handlerHttp02)
						.getFlzl(zl_dm);


				typeChoceDialog.dismiss();
			}
		});

		// 显示对话框
		typeChoceDialog.show();

	}

}
