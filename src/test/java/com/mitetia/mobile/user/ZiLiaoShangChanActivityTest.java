/*
 * Tests ZiLiaoShangChanActivity's upload flow from start to finish. A user is registered and
 * logged in through the app's own classes, a material category is picked, and files are then
 * uploaded from the gallery, the camera and the file chooser. The server list is checked and
 * cleared through NfHttpConsole. Picker results go back through receiveResult on the request
 * intent captured by started. answer then waits for the "当前已上传n个文件" text. A content provider
 * registered under the MediaStore authority turns the gallery Uri into a generated PNG. The static
 * helpers image, call and login are also used by DownloadManagerTest and UtilRulesTest.
 */
package com.mitetia.mobile.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitetia.mobile.AppTestSupport;
import com.mitetia.mobile.http.NfHttpConsole;
import com.mitetia.mobile.http.YyptHttpConsole;
import com.mitetia.mobile.login.LoginManager;
import com.mitetia.mobile.vo.UserDetails;
import com.mitetia.mobile.zqgs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 上传资料（及NfHttpConsole.listFlzl、deleteFlzl）
 */
public class ZiLiaoShangChanActivityTest extends AppTestSupport {

	@SuppressWarnings("unchecked")
	@Test
	public void uploadsPickedCameraAndChosenFiles() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ZiLiaoShangChanActivity a = open(ZiLiaoShangChanActivity.class);
		login(a);
		// The three upload buttons in order: gallery, camera, file chooser. Before a category is
		// chosen, each one only shows a toast.
		int[] upload = { R.id.top08_button01, R.id.top08_button02, R.id.top08_button03 };
		for (int b : upload) {
			ShadowToast.reset();
			a.findViewById(b).performClick();
			assertEquals("请先选择上传资料的类别!", ShadowToast.getTextOfLatestToast());
		}
		// 五个大类按钮各列出其小类，最后选“商户业务类”的第二个小类
		int[] lb = { R.id.top03_button01, R.id.top03_button02, R.id.top03_button03, R.id.top04_button01, R.id.top04_button02 };
		String[] first = { "营业执照", "网店经营截图", "店面照片", "居民身份证", "其他证明" };
		// Goes from the last category button to the first. Every dialog is cancelled except the
		// last one, which is confirmed with ok. The category kept is therefore the one from index
		// 1 of the first button's list, "税务登记证".
		for (int i = 4; i >= 0; i--) {
			// The current dialog is kept so the wait below notices a newly shown one; it also
			// waits for that dialog's spinner to be present.
			Dialog old = ShadowDialog.getLatestDialog();
			a.findViewById(lb[i]).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().findViewById(R.id.zhucaidan_activity_dialog_menDianXuanZe_sp) != null);
			Spinner sp = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.zhucaidan_activity_dialog_menDianXuanZe_sp);
			// Joins the first item and the item count. For example "营业执照" and 2 give "营业执照2".
			assertEquals(first[i] + 2, sp.getAdapter().getItem(0) + "" + sp.getCount());
			sp.setSelection(1);
			// Idling the main looper lets the spinner's selection reach the activity before ok or
			// cancel is clicked.
			shadowOf(Looper.getMainLooper()).idle();
			ShadowDialog.getLatestDialog().findViewById(i > 0 ? R.id.cancel : R.id.ok).performClick();
		}
		TextView info = (TextView) a.findViewById(R.id.filenameInfo);
		assertEquals("税务登记证", ((TextView) a.findViewById(R.id.filetypeInfo)).getText().toString());
		// Once the category is set, the file list for it starts out empty.
		waitFor(() -> "暂无文件".equals(info.getText().toString()));

		// 相册中的照片；系统媒体库登记拍照的输出文件
		String png = image(new File(a.getCacheDir(), "p.png"), 400, 400).getPath();
		// query returns one row holding the PNG path, whatever columns are asked for. call returns
		// a file Uri for the path it is given under EXTRA_STREAM.
		ContentProviderController.of(new ContentProvider() {
			public Bundle call(String m, String path, Bundle extras) {
				Bundle b = new Bundle();
				b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				return b;
			}

			public Cursor query(Uri u, String[] p, String s, String[] sa, String o) {
				MatrixCursor c = new MatrixCursor(p);
				c.addRow(new Object[] { png });
				return c;
			}

			public boolean onCreate() {
				return true;
			}

			public String getType(Uri u) {
				return null;
			}

			public Uri insert(Uri u, ContentValues v) {
				return null;
			}

			public int delete(Uri u, String s, String[] sa) {
				return 0;
			}

			public int update(Uri u, ContentValues v, String s, String[] sa) {
				return 0;
			}
		}).create(MediaStore.AUTHORITY);
		// This content Uri falls under the media authority and is answered by the provider above.
		Uri photo = Uri.parse("content://media/external/images/media/7");
		answer(a, started(a, upload[0]), new Intent().setData(photo), 1);
		// 拍照：相机把照片存到请求的位置
		Intent cam = started(a, upload[1]);
		// The camera is simulated by writing an image to the EXTRA_OUTPUT location from the
		// request. The result then carries no data intent.
		image(new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 400, 400);
		answer(a, cam, null, 2);
		// 文件选择器中的文件；不支持的格式
		answer(a, started(a, upload[2]), new Intent().setData(Uri.fromFile(image(new File(a.getCacheDir(), "f.jpg"), 400, 400))), 3);
		// 文档按原文件内容上传
		File doc = new File(a.getCacheDir(), "f.txt");
		Files.write(doc.toPath(), "纳税申报说明".getBytes("UTF-8"));
		// The text document is the fourth upload, so the count reaches 4.
		answer(a, started(a, upload[2]), new Intent().setData(Uri.fromFile(doc)), 4);
		ShadowToast.reset();
		// The .pdf file is never created. Its extension is refused with a toast before any upload,
		// so the count stays at 4 and answer is not used.
		shadowOf(a).receiveResult(started(a, upload[2]), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "f.pdf"))));
		assertEquals("目前暂不支持此格式文件上传!", ShadowToast.getTextOfLatestToast());

		// 服务器上该大类有这四个文件，文档内容不变；删除后没有了
		List<Map<String, Object>> items = (List<Map<String, Object>>) call(h -> new NfHttpConsole(a, h).listFlzl("01")).get("items");
		List<String> ids = new ArrayList<String>();
		for (Map<String, Object> item : items) {
			assertEquals("0102", item.get("ZL_DM"));
			ids.add((String) item.get("ZL_ID"));
		}
		assertEquals(4, ids.size());
		// Takes the fourth item to be the text document, so the list order must follow upload
		// order. Reading the item's ZL_LJ URL returns the original bytes.
		try (InputStream in = new URL((String) items.get(3).get("ZL_LJ")).openStream()) {
			assertEquals("纳税申报说明", new String(in.readAllBytes(), "UTF-8"));
		}
		// deleteFlzl takes the ids as one comma-separated string, for example "a,b,c,d";
		// afterwards the list is empty.
		call(h -> new NfHttpConsole(a, h).deleteFlzl(String.join(",", ids)));
		assertEquals(0, ((List<?>) call(h -> new NfHttpConsole(a, h).listFlzl("01")).get("items")).size());
	}

	/** 点击按钮，返回它为取结果而打开的界面 */
	private static Intent started(Activity a, int button) {
		a.findViewById(button).performClick();
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** 返回结果，等待上传后的文件数 */
	private static void answer(Activity a, Intent request, Intent data, int n) throws Exception {
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
		TextView info = (TextView) a.findViewById(R.id.filenameInfo);
		waitFor(() -> info.getText().toString().startsWith("当前已上传" + n + "个文件"));
	}

	/** 写一张w*h的噪点图片（png或jpg） */
	public static File image(File f, int w, int h) throws Exception {
		// The Random seed is fixed, so every call writes the same pixels. OR-ing with 0xff000000
		// makes each pixel fully opaque. Noise compresses poorly, so encoded sizes react strongly
		// to quality. A name ending in .png gives PNG; any other name gives JPEG at quality 90.
		int[] px = new int[w * h];
		Random r = new Random(1);
		for (int i = 0; i < px.length; i++) {
			px[i] = r.nextInt() | 0xff000000;
		}
		// Creates missing parent folders, such as the camera output directory.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(f.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** 经应用的控制台请求替身，返回回答的data */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> call(Consumer<Handler> request) throws Exception {
		Object[] ret = { null };
		// The callback stores each message's obj. It reports the message as handled only once obj
		// is non-null, and waitFor polls until that happens.
		request.accept(new Handler(m -> (ret[0] = m.obj) != null));
		waitFor(() -> ret[0] != null);
		// The answer must be a Map; the returned value is its "data" entry, which is null if there
		// is none.
		return (Map<String, Object>) ((Map<String, Object>) ret[0]).get("data");
	}

	/** 经应用的类注册新用户并登录 */
	public static void login(Activity a) throws Exception {
		Map<String, Object> p = new HashMap<String, Object>();
		// The same nanoTime-based unique name as RegisterTest.register. The password given to
		// LoginManager.login must equal the one registered here.
		String name = "u" + System.nanoTime();
		p.put("loginName", name);
		p.put("password", "pw");
		p.put("userLxdh", "13800138000");
		p.put("userDzyj", "u@zqgs.cn");
		// zhuChe registration has to finish before login, so call waits for its answer.
		call(h -> new YyptHttpConsole(a, h).zhuChe(p));
		LoginManager.login(a, name, "pw");
		waitFor(() -> UserDetails.userId != null);
	}
}
