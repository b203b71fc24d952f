/*
 * Robolectric tests for the logged-in 我的 screens: personal data with a head picture, its field
 * checks, password change, version check and update download, log-out across restarts, and the
 * double back press. Each test begins logged out and reaches its state through Accounts calls. It
 * then chains screens by reading started intents from shadows and answering startActivityForResult
 * through receiveResult. Server results are polled with Waits.until. Stored changes are proved by
 * logging in again and reading JobHuntingApp's user, or by fetching files from the server. State
 * shared across tests includes LogoActy.isOrNotLogin, BaseInfo.userId, the latest toast and
 * dialog, and files under /sdcard.
 */
package com.meltaro.jobhunting.acty.register;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.meltaro.jobhunting.Views.type;
import static com.meltaro.jobhunting.Views.text;
import static com.meltaro.jobhunting.Views.idle;
import static com.meltaro.jobhunting.Views.myCentre;
import static com.meltaro.jobhunting.Views.visible;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.meltaro.jobhunting.Accounts;
import com.meltaro.jobhunting.BaseInfo;
import com.meltaro.jobhunting.Constant;
import com.meltaro.jobhunting.JobHuntingApp;
import com.meltaro.jobhunting.R;
import com.meltaro.jobhunting.Waits;
import com.meltaro.jobhunting.acty.LoginActy;
import com.meltaro.jobhunting.acty.LogoActy;
import com.meltaro.jobhunting.acty.MainControlActy;
import com.meltaro.jobhunting.acty.fragment.MyCentreLoginFragment;
import com.meltaro.jobhunting.acty.fragment.MyCentreUnLoginFragment;
import com.meltaro.jobhunting.acty.mycentre.ChangePasswordActy;
import com.meltaro.jobhunting.acty.mycentre.ChangePersonalDataActy;
import com.meltaro.jobhunting.acty.mycentre.PersonalDataActy;
import com.meltaro.jobhunting.db.AreaDBHelper;
import com.meltaro.jobhunting.service.DownloadService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** 我的 tab, logged in: personal data, password, updates, log-out and exit. */
@RunWith(RobolectricTestRunner.class)
public class MyCentreTest {

	/**
	 * Runs once before the first test so every test's screens can reach the server.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		standin.BackendServer.ensureRunning();
	}

	/**
	 * Resets the log-in state before each test; tests that need a user log in themselves.
	 */
	@Before
	public void loggedOut() {
		Accounts.logOut();
	}

	@Test
	public void personalDataEditedWithHeadPictureIsStoredAndShown() throws Exception {
		// A fresh account on each run keeps the edited data from clashing with earlier runs.
		String phone = Accounts.register("abc123");
		Accounts.logIn(phone, "abc123");
		Application app = RuntimeEnvironment.getApplication();
		// Waits until the area database has been opened before any screen is built.
		Waits.until(() -> AreaDBHelper.getInstance(app).getDatabase() != null);
		MainControlActy main = myCentre();
		Fragment mine = visible(main);
		assertTrue(mine instanceof MyCentreLoginFragment);
		mine.getView().findViewById(R.id.fml_rl_user).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalDataActy.class.getName(), intent.getComponent().getClassName());
		PersonalDataActy data = Robolectric.buildActivity(PersonalDataActy.class, intent).setup().get();
		assertEquals(phone, text(data, R.id.apda_tv_accountNum));
		// A new account has no name yet, so the name row starts empty.
		assertEquals("", text(data, R.id.apda_tv_usernameNum));

		data.findViewById(R.id.apda_btn_editData).performClick();
		Intent editIntent = shadowOf(data).getNextStartedActivity();
		assertEquals(ChangePersonalDataActy.class.getName(), editIntent.getComponent().getClassName());
		// the screen keeps the cropped picture under the fixed folder /sdcard/header/ (on this disk here)
		File sdcard = new File("/sdcard");
		boolean hadSdcard = sdcard.exists();
		boolean hadHeader = new File(sdcard, "header").exists();
		// Marking external storage as mounted lets the edit screen keep the cropped picture on
		// disk.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ChangePersonalDataActy edit = Robolectric.buildActivity(ChangePersonalDataActy.class, editIntent).setup().get();
		type(edit, R.id.acpd_et_usernameNum, "王芳");
		type(edit, R.id.acpd_et_identityNum, "320106199202023456");
		edit.findViewById(R.id.acpd_tv_sexNum).performClick();
		// The sex dialog's no button picks the value that is shown below as 女 and stored on the
		// server as 2.
		ShadowDialog.getLatestDialog().findViewById(R.id.dss_btn_no).performClick();
		edit.findViewById(R.id.acpd_tv_areaNum).performClick();
		// Answers the area picker as if a city and area were chosen; the data screen later shows
		// them as city-area, and the server keeps the area code.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra("KEY_CITY_NAME", "南京").putExtra("KEY_CITY_CODE", "320100")
				.putExtra("KEY_AREA_NAME", "鼓楼区").putExtra("KEY_AREA_CODE", "320106"));
		edit.findViewById(R.id.acpd_tv_occupationNum).performClick();
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("key_jobtype_code", "204001").putExtra("key_jobtype_name", "会计"));
		// head picture: pick an image, then crop it
		edit.findViewById(R.id.acpd_rl_head).performClick();
		// Tapping the head first starts an image pick; the pick's result then starts a crop, and
		// the crop's data extra carries the bitmap.
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 300 by 300 bitmap filled with one colour is enough for the screen to write a picture
		// file.
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// headerFile is private, so it is read by reflection; it must already be set once the crop
		// result has been handled.
		File head = (File) field(edit, "headerFile");
		assertNotNull(head);
		try {
			// The file's bytes are kept before saving so they can be compared with the picture the
			// server returns later.
			byte[] sent = Files.readAllBytes(head.toPath());
			edit.findViewById(R.id.acpd_btn_finish).performClick();
			Waits.until(() -> edit.isFinishing());
			assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
			assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

			// Answering the data screen's pending request with RESULT_OK makes it show the saved
			// values checked below.
			shadowOf(data).receiveResult(editIntent, Activity.RESULT_OK, null);
			assertEquals("王芳", text(data, R.id.apda_tv_usernameNum));
			assertEquals("320106199202023456", text(data, R.id.apda_tv_identityNum));
			assertEquals("女", text(data, R.id.apda_tv_sexNum));
			assertEquals("南京-鼓楼区", text(data, R.id.apda_tv_areaNum));
			assertEquals("会计", text(data, R.id.apda_tv_occupationNum));

			// the server holds the new data and the picture
			loggedOut();
			// Logging in again reloads the user from the server, proving the edit was stored
			// there.
			Accounts.logIn(phone, "abc123");
			com.meltaro.jobhunting.item.UserItem user = JobHuntingApp.getInstance().getUserItem();
			assertEquals("王芳", user.getName());
			assertEquals("2", user.getSex());
			assertEquals("320106", user.getArea_code());
			assertEquals("204001", user.getJobType());
			assertFalse(user.getPicPath().isEmpty());
			// The picture served at the user's picPath must match, byte for byte, the file the
			// edit screen wrote.
			assertArrayEquals(sent, fetch(Constant.downalImageUrl + user.getPicPath()));
		} finally {
			// Runs even if an assert fails, so a leftover picture or folder cannot affect later
			// tests or runs.
			head.delete();
			if (!hadHeader) {
				head.getParentFile().delete();
				new File(sdcard, "header").delete();
			}
			if (!hadSdcard) {
				sdcard.delete();
			}
		}
	}

	@Test
	public void personalDataChecksFields() throws Exception {
		String phone = Accounts.register("abc123");
		Accounts.logIn(phone, "abc123");
		ChangePersonalDataActy edit = Robolectric.buildActivity(ChangePersonalDataActy.class).setup().get();
		// Each save asserts the first check that fails, in the screen's order: name, its 2 to 8
		// character rule, ID number, ID format, sex, area, then job type.
		save(edit, "姓名为空！");
		type(edit, R.id.acpd_et_usernameNum, "王");
		save(edit, "请输入2-8个汉字！");
		type(edit, R.id.acpd_et_usernameNum, "王芳");
		save(edit, "身份证为空！");
		// This 18-character ID has X in the 17th place rather than the last, so it fails the
		// format check.
		type(edit, R.id.acpd_et_identityNum, "3201061992020234X6");
		save(edit, "身份证格式不正确！");
		type(edit, R.id.acpd_et_identityNum, "320106199202023456");
		save(edit, "请选择性别！");
		edit.findViewById(R.id.acpd_tv_sexNum).performClick();
		// Here the yes button of the sex dialog satisfies the sex check.
		ShadowDialog.getLatestDialog().findViewById(R.id.dss_btn_yes).performClick();
		save(edit, "请选择地区！");
		edit.findViewById(R.id.acpd_tv_areaNum).performClick();
		// A city with an empty area name and code already passes the area check, since the next
		// complaint is about the job type.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra("KEY_CITY_NAME", "苏州").putExtra("KEY_CITY_CODE", "320500")
				.putExtra("KEY_AREA_NAME", "").putExtra("KEY_AREA_CODE", ""));
		save(edit, "请选择职位！");
		assertFalse(edit.isFinishing());
	}

	@Test
	public void changePasswordChecksOldPassword() throws Exception {
		String phone = Accounts.register("abc123");
		Accounts.logIn(phone, "abc123");
		MainControlActy main = myCentre();
		visible(main).getView().findViewById(R.id.fml_tv_change_password).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ChangePasswordActy.class.getName(), intent.getComponent().getClassName());
		final ChangePasswordActy change = Robolectric.buildActivity(ChangePasswordActy.class, intent).setup().get();
		// Each call types all three fields, so an empty string clears whatever the call before
		// left there.
		change(change, "", "", "", "原密码为空！");
		change(change, "abc123", "", "", "新密码为空！");
		change(change, "abc123", "xyz789", "", "请您确认密码！");
		change(change, "abc123", "xyz_789", "xyz_789", "您输入的新密码格式不对，请重新输入！");
		change(change, "abc123", "xyz789", "xyz788", "您输入的两次密码不一致，请重新输入！");
		// A wrong old password is only caught by the server, so null skips the instant toast check
		// and the reply is polled below.
		change(change, "abc124", "xyz789", "xyz789", null);
		Waits.until(() -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());
		change(change, "abc123", "xyz789", "xyz789", null);
		Waits.until(() -> change.isFinishing());
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());

		loggedOut();
		// The new password logs in, and the old one is refused just after.
		Accounts.logIn(phone, "xyz789");
		loggedOut();
		LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();
		type(login, R.id.al_et_account, phone);
		type(login, R.id.al_et_password, "abc123");
		login.findViewById(R.id.al_btn_login).performClick();
		Waits.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void checkVersionLoggedOutOffersUpdateThatCanBePutOff() throws Exception {
		MainControlActy main = myCentre();
		Fragment mine = visible(main);
		assertTrue(mine instanceof MyCentreUnLoginFragment);
		// The logged-out page shows the current version as 1.0.
		assertEquals("1.0", ((TextView) mine.getView().findViewById(R.id.fmul_tv_version_select)).getText().toString());
		mine.getView().findViewById(R.id.fmul_rl_check_version).performClick();
		// The update dialog appears only after the server answers; waiting for its ok button
		// ensures the full update dialog is the latest one.
		Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("软件更新", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// On the logged-out page the two notes are joined by a space; on the logged-in page,
		// checked in the next test, a line break separates them.
		assertEquals("1.账单可按月份筛选 2.修复已知问题", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		// Putting off the update starts no download service.
		assertNull(shadowOf(main).getNextStartedService());
	}

	@Test
	public void checkVersionLoggedInDownloadsUpdateWithNotification() throws Exception {
		Accounts.logIn("13800000002", "123456");
		MainControlActy main = myCentre();
		Application app = RuntimeEnvironment.getApplication();
		// The service is built here and bindService calls for it are routed to its binder, so the
		// screen talks to this very instance.
		DownloadService service = Robolectric.setupService(DownloadService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.onBind(null));
		visible(main).getView().findViewById(R.id.fml_rl_check_version).performClick();
		Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1.账单可按月份筛选 \n2.修复已知问题", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// without external storage nothing is downloaded: the installer cannot read the app's own files
		dialog.findViewById(R.id.ok).performClick();
		// Storage is still unmounted, so confirming shows the failure toast and starts no
		// installer.
		Waits.until(() -> "找工作下载失败：未装载SD卡".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).peekNextStartedActivity());
		// With storage mounted, a second check and confirm starts DownloadService.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		visible(main).getView().findViewById(R.id.fml_rl_check_version).performClick();
		Waits.until(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ok).performClick();
		assertEquals(DownloadService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		// one task at a time: a fast download may cancel the notification within the same idle
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Runs main-looper tasks one at a time, at most 100, until the start notification appears;
		// running them all at once could let a fast download finish and cancel it unseen.
		for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		Notification started = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("找工作开始下载", started.tickerText.toString());

		// The installer is started from the application context once the download ends.
		Waits.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file is named after the new version's id, and its contents must equal the package
		// the server serves.
		assertEquals(BaseInfo.newVersionID + ".apk", apk.getName());
		assertArrayEquals(fetch(Constant.downalImageUrl + "apk/jobhunting-1.1.apk"), Files.readAllBytes(apk.toPath()));
		// The notification is cancelled once the download has finished.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		apk.delete();
	}

	@Test
	public void logOutThenStartStaysLoggedOutButUnexitedLoginIsRestored() throws Exception {
		String phone = Accounts.register("abc123");
		Accounts.logIn(phone, "abc123");
		// a new start restores the log-in of a user who did not log out
		LogoActy.isOrNotLogin = false;
		final LogoActy logo = Robolectric.buildActivity(LogoActy.class).setup().get();
		Waits.until(() -> logo.isFinishing());
		assertTrue(LogoActy.isOrNotLogin);
		assertEquals(JobHuntingApp.getInstance().getUserItem().getId(), BaseInfo.userId);

		MainControlActy main = myCentre();
		assertTrue(visible(main) instanceof MyCentreLoginFragment);
		visible(main).getView().findViewById(R.id.fml_tv_exit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定退出登录吗？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// Cancelling the confirm dialog keeps the user logged in.
		dialog.findViewById(R.id.cancel).performClick();
		assertTrue(LogoActy.isOrNotLogin);
		visible(main).getView().findViewById(R.id.fml_tv_exit).performClick();
		// Confirming logs out; once the looper runs, the flag is false, userId is empty and the
		// un-login fragment is shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		idle();
		assertFalse(LogoActy.isOrNotLogin);
		assertEquals("", BaseInfo.userId);
		assertTrue(visible(main) instanceof MyCentreUnLoginFragment);
		// logging in again shows the logged-in page again
		Accounts.logIn(phone, "abc123");
		// Logging in through Accounts while the main screen is open swaps the logged-in fragment
		// back once the looper runs.
		idle();
		assertTrue(visible(main) instanceof MyCentreLoginFragment);
		visible(main).getView().findViewById(R.id.fml_tv_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		idle();

		// After an explicit log-out, a new start does not restore the log-in.
		final LogoActy again = Robolectric.buildActivity(LogoActy.class).setup().get();
		Waits.until(() -> again.isFinishing());
		assertFalse(LogoActy.isOrNotLogin);
	}

	@Test
	public void backTwiceExits() throws Exception {
		MainControlActy main = myCentre();
		// The first back press only shows a toast; the second, sent right after, finishes the main
		// screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("双击退出...", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	private static void save(ChangePersonalDataActy edit, String toast) {
		// Clicks finish and asserts the toast at once, which only works for checks made without
		// the server.
		edit.findViewById(R.id.acpd_btn_finish).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Types all three password fields, then clicks change; a null toast skips the check for
	 * replies that come from the server.
	 */
	private static void change(ChangePasswordActy acty, String old, String pwd, String again, String toast) {
		type(acty, R.id.acp_et_oldPwd, old);
		type(acty, R.id.acp_et_newPwd, pwd);
		type(acty, R.id.acp_et_reNewPwd, again);
		acty.findViewById(R.id.acp_btn_change).performClick();
		if (toast != null) {
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		}
	}

	private static byte[] fetch(String url) throws Exception {
		// Reads the whole response body; try-with-resources closes the stream even if reading
		// fails.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so a field declared in a
		// superclass is not found and NoSuchFieldException is thrown.
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
