/*
 * Drives the account screens the way a user would: text is set, views are clicked, and the intent
 * each screen starts is replayed to build the next one. Server replies arrive asynchronously, so
 * steps that wait on them poll with waitFor. Steps checked locally are asserted at once. Outcomes
 * are read from the latest toast, the session stored in the "login" preferences, and the backend's
 * most recent verification code. Helpers chain: personalCentre feeds loginScreen, which feeds
 * logInThrough; register feeds phoneCheck.
 */
package com.example.edsport_android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.example.edsport_android.AppTest;
import com.example.edsport_android.R;
import com.example.edsport_android.model.UserInfo;
import com.example.edsport_android.personal.ChangePSDActivity;
import com.example.edsport_android.personal.ForgetAndSetNewPsdActivity;
import com.example.edsport_android.personal.InputpsdActivity;
import com.example.edsport_android.personal.LoginActivity;
import com.example.edsport_android.personal.MyInformationActivity;
import com.example.edsport_android.personal.PersonalSetActivity;
import com.example.edsport_android.personal.PhoneCheckActivity;
import com.example.edsport_android.personal.PrivateTreatyActivity;
import com.example.edsport_android.personal.RegisterActivity;
import com.example.edsport_android.personal.ReserveVenueActivity;
import com.example.edsport_android.personal.SelfMyActivityActivity;
import com.example.edsport_android.personal.SelfMySportListActivity;
import com.example.edsport_android.system.MainActivity;
import com.example.edsport_android.system.Sys_WelcomePageActivity;

/** Personal centre, log in and out, register, forgotten and changed password, my information. */
public class AccountTest extends AppTest {

	/**
	 * A phone the backend does not hold yet; the registration tests need it to pass the 该手机号已注册
	 * check that TRIAL_PHONE fails.
	 */
	private static final String NEW_PHONE = "13912345678";

	// ---------------------------------------------------------------- helpers

	/** The tab screen with the personal centre tab chosen. */
	private ActivityController<MainActivity> personalCentre() {
		// setup takes the tab screen through create, start and resume before the tab is tapped.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.self_layout).performClick();
		// Runs what the tab tap posted, so the personal centre's views are in place before the
		// caller reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static String name(Activity a) {
		// Reads "点击登录" while logged out and the nickname once the profile has loaded.
		return ((TextView) a.findViewById(R.id.tv_selfname)).getText().toString();
	}

	/** Starts the screen that from last started, as the system would. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// getNextStartedActivity consumes the recorded intent, so a later follow from the same
		// activity needs a new start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		// Comparing class names fails with a clear message when the tap opened a different screen
		// than expected.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return (T) Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static Intent started(Activity from) {
		// Returns null when nothing has started since the last read; the tests use that to show a
		// tap was refused.
		return shadowOf(from).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the clickable view that shows text (the buttons that only carry an android:onClick). */
	private static void click(Activity a, String text) {
		// Searches the whole window, so a button inside any layout is found by its shown text
		// alone.
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		v.performClick();
		// Idling runs only what is already posted; replies from the server still have to be
		// awaited by the caller.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, String text) {
		// Only clickable TextViews match, so a plain label with the same text is skipped. With
		// duplicate texts, the first one met depth first wins.
		if (v instanceof TextView && v.isClickable() && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Stops at the first child subtree that holds a match; later siblings are not
				// searched.
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String storedSession() {
		// The default is "", so an empty result means no session is stored, which the tests treat
		// as logged out.
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
				.getString("usersessionId", "");
	}

	/** The login screen as the personal centre's name opens it. */
	private LoginActivity loginScreen() {
		Activity main = personalCentre().get();
		// While logged out, tapping the name is what opens the login screen.
		main.findViewById(R.id.tv_selfname).performClick();
		return follow(main, LoginActivity.class);
	}

	private static void logInThrough(LoginActivity login, String account, String password) {
		type(login, R.id.et_loginname, account);
		type(login, R.id.et_loginpsd, password);
		click(login, "登录");
		// Login success depends on a server reply, and the login screen finishes only on success,
		// so finishing is the signal that it is done.
		waitFor(login::isFinishing);
	}

	/** Register or forgot password: the phone screen, sent on to the code screen. */
	private PhoneCheckActivity phoneCheck(RegisterActivity register, String phone) {
		type(register, R.id.et_loginname, phone);
		click(register, "下一步");
		// peek leaves the intent in place, so follow can still consume it once the code request
		// has gone through.
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		return follow(register, PhoneCheckActivity.class);
	}

	/**
	 * The "nextpage" extra chooses the screen's mode; "手机号注册" gives registration, which lets a
	 * test start there directly.
	 */
	private static RegisterActivity register(String nextpage) {
		return Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("nextpage", nextpage)).setup().get();
	}

	private static void waitForToast(String text) {
		// The toast follows a server reply, so its text is polled instead of read once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---------------------------------------------------------------- screens

	@Test
	public void personalCentreShowsProfileAndOpensItsRows() throws Exception {
		// Keeps the session logIn returns, so the rows' intents can be checked against it below.
		String session = logIn(TRIAL_ACCOUNT, TRIAL_PASSWORD);
		Activity main = personalCentre().get();
		// The nickname arrives with the profile reply, so it is awaited.
		waitFor(() -> name(main).equals("试用者"));
		assertFalse(main.findViewById(R.id.iv_selfhead).isEnabled());

		main.findViewById(R.id.ll_my).performClick();
		// The my-information row hands over the loaded profile as the serializable "user" extra.
		assertEquals("试用者", ((UserInfo) started(main).getSerializableExtra("user")).getUserNickname());
		// screens and rows are parallel arrays: index i pairs a row with the screen it must open.
		Class<?>[] screens = { ReserveVenueActivity.class, SelfMyActivityActivity.class, SelfMySportListActivity.class };
		int[] rows = { R.id.ll_myvenuereserve, R.id.ll_myactivity, R.id.ll_mysportlist };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Intent intent = started(main);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Each of these screens receives the same session string that logIn returned.
			assertEquals(session, intent.getStringExtra("usersessionId"));
		}
	}

	@Test
	public void logInFillsTheCentreAndLogOutEmptiesIt() {
		ActivityController<MainActivity> controller = personalCentre();
		Activity main = controller.get();
		// Before any login the centre shows the prompt, and the my-information row starts nothing.
		assertEquals("点击登录", name(main));
		main.findViewById(R.id.ll_my).performClick();
		assertNull(started(main));

		// Logged out, the head image also leads to the login screen.
		main.findViewById(R.id.iv_selfhead).performClick();
		logInThrough(follow(main, LoginActivity.class), TRIAL_ACCOUNT, TRIAL_PASSWORD);
		// The toast is already shown once the login screen has finished, so it is read without
		// waiting.
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertFalse(storedSession().isEmpty());
		// Pausing and resuming stands for coming back from the login screen; the name then refills
		// once the profile reply arrives.
		controller.pause().resume();
		waitFor(() -> name(main).equals("试用者"));

		main.findViewById(R.id.iv_set).performClick();
		PersonalSetActivity set = follow(main, PersonalSetActivity.class);
		click(set, "退出登录");
		// Logging out finishes the settings screen at once and clears the stored session without
		// waiting on a reply.
		assertTrue(set.isFinishing());
		assertEquals("", storedSession());
		controller.pause().resume();
		assertEquals("点击登录", name(main));
		// Logged out, the name is tappable again, and the reserve row starts nothing.
		assertTrue(main.findViewById(R.id.tv_selfname).isEnabled());
		main.findViewById(R.id.ll_myvenuereserve).performClick();
		assertNull(started(main));

		// Logged out, changing the password asks to log in instead of posting an empty session.
		main.findViewById(R.id.iv_set).performClick();
		// The earlier settings screen has finished, so a fresh one is opened from the centre.
		set = follow(main, PersonalSetActivity.class);
		click(set, "修改密码");
		click(follow(set, ChangePSDActivity.class), "确定");
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerByPhoneThenLogIn() {
		LoginActivity login = loginScreen();
		click(login, "手机号注册");
		RegisterActivity register = follow(login, RegisterActivity.class);
		assertEquals("手机号注册", text(register, R.id.tv_registerorforget));
		PhoneCheckActivity check = phoneCheck(register, NEW_PHONE);
		// The code screen repeats the phone number it was started for.
		assertEquals("验证短信已发送至" + NEW_PHONE, text(check, R.id.tv_phonecheck_phonenumber));

		// Resend waits out the countdown; the code resent is the one that counts.
		View resend = check.findViewById(R.id.btn_sendtime);
		// The resend button stays off while the countdown runs.
		assertFalse(resend.isEnabled());
		// Advances the main looper's clock 61 seconds without real waiting, taking the countdown
		// to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新发送", text(check, R.id.btn_sendtime));
		resend.performClick();
		// Waits for the button to switch off again, which marks the resend as under way.
		waitFor(() -> !resend.isEnabled());
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		// latestCode returns the newest code for the phone, so the resent code is typed, not the
		// first one.
		type(check, R.id.et_check, backend.latestCode(NEW_PHONE));
		click(check, "下一步");
		waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);

		InputpsdActivity input = follow(check, InputpsdActivity.class);
		type(input, R.id.et_checkname, "newbie");
		type(input, R.id.et_checkpsd, "abcdef");
		((CheckBox) input.findViewById(R.id.cb_agreeprivatetreaty)).setChecked(true);
		click(input, "注册");
		waitFor(input::isFinishing);
		// Registration success finishes the code and phone screens too, leaving the login screen
		// on top.
		assertTrue(check.isFinishing() && register.isFinishing());
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());

		logInThrough(login, "newbie", "abcdef");
		// Logging in with the new account sets the welcome screen's static canuse flag.
		assertTrue(Sys_WelcomePageActivity.canuse);
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		LoginActivity login = loginScreen();
		// The forgotten-password link opens the same phone screen as registration, in its other
		// mode.
		login.findViewById(R.id.wangjipsd).performClick();
		RegisterActivity register = follow(login, RegisterActivity.class);
		assertEquals("请输入您注册的手机号", text(register, R.id.tv_register_message));
		PhoneCheckActivity check = phoneCheck(register, TRIAL_PHONE);
		assertEquals("忘记密码", text(check, R.id.tv_forget_check));
		type(check, R.id.et_check, backend.latestCode(TRIAL_PHONE));
		click(check, "下一步");
		waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);

		ForgetAndSetNewPsdActivity reset = follow(check, ForgetAndSetNewPsdActivity.class);
		type(reset, R.id.et_forget_psd, "654321");
		type(reset, R.id.et_forget_checkpsd, "654321");
		click(reset, "确定");
		waitFor(reset::isFinishing);
		// A successful reset finishes the whole chain back to the login screen, which then accepts
		// the new password.
		assertTrue(check.isFinishing() && register.isFinishing());
		logInThrough(login, TRIAL_PHONE, "654321");
	}

	@Test
	public void settingsChangePassword() throws Exception {
		logIn(TRIAL_ACCOUNT, TRIAL_PASSWORD);
		Activity main = personalCentre().get();
		main.findViewById(R.id.iv_set).performClick();
		PersonalSetActivity set = follow(main, PersonalSetActivity.class);
		click(set, "修改密码");
		ChangePSDActivity change = follow(set, ChangePSDActivity.class);
		type(change, R.id.et_currentpsd, TRIAL_PASSWORD);
		type(change, R.id.et_newpsd, "654321");
		type(change, R.id.et_confirmationnewpsd, "654321");
		// The change needs a server reply; the screen finishes only once it succeeds.
		click(change, "确定");
		waitFor(change::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// logIn with the new password proves the change reached the backend.
		logIn(TRIAL_ACCOUNT, "654321");
	}

	@Test
	public void myInformationShowsTheFetchedProfile() throws Exception {
		logIn(TRIAL_ACCOUNT, TRIAL_PASSWORD);
		Activity main = personalCentre().get();
		waitFor(() -> name(main).equals("试用者"));
		main.findViewById(R.id.ll_my).performClick();
		MyInformationActivity info = follow(main, MyInformationActivity.class);
		assertEquals("试用者", text(info, R.id.tv_myinformation_nickname));
		// These values come from the trial user's profile as the backend returns it.
		assertEquals("男", text(info, R.id.tv_myinformation_gender));
		assertEquals("中场", text(info, R.id.tv_myinformation_position));
		assertEquals("1990-01-01", text(info, R.id.tv_myinformation_birth));
		assertEquals("170-180cm", text(info, R.id.tv_myinformation_height));
		assertEquals("60-70kg", text(info, R.id.tv_myinformation_weight));
		// The head image can't load here: the default avatar shows meanwhile.
		ImageView head = info.findViewById(R.id.iv_myinformation_head);
		// getCreatedFromResId shows which drawable resource the image view holds.
		assertEquals(R.drawable.selfmoren, shadowOf(head.getDrawable()).getCreatedFromResId());
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = loginScreen();
		// Empty fields are checked before any request, account first and then password, so these
		// toasts are read at once without waiting.
		click(login, "登录");
		assertEquals("请输入用户名或手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_loginname, TRIAL_ACCOUNT);
		click(login, "登录");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_loginpsd, "wrong1");
		click(login, "登录");
		// Only the server can judge the password, so this toast is awaited; the screen stays open
		// and no session is stored.
		waitForToast("账号或密码错误");
		assertFalse(login.isFinishing());
		assertEquals("", storedSession());
	}

	@Test
	public void phoneAndCodeRules() {
		RegisterActivity register = register("手机号注册");
		// An 11-digit number that the local format check rejects, so the toast is immediate.
		type(register, R.id.et_loginname, "12812345678");
		click(register, "下一步");
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_loginname, TRIAL_PHONE);
		click(register, "下一步");
		// The trial phone passes the format check but is refused by the server, and no code screen
		// starts.
		waitForToast("该手机号已注册");
		assertNull(started(register));

		PhoneCheckActivity check = phoneCheck(register, NEW_PHONE);
		// Five digits fail the local length check before any request is made.
		type(check, R.id.et_check, "12345");
		click(check, "下一步");
		assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());
		String code = backend.latestCode(NEW_PHONE);
		// Picks a six-digit code sure to differ from the real one: "111111" if the real one is
		// "000000", otherwise "000000".
		type(check, R.id.et_check, code.equals("000000") ? "111111" : "000000");
		click(check, "下一步");
		waitForToast("验证码错误");
		assertNull(started(check));
	}

	@Test
	public void accountPasswordAndTreatyRules() {
		// Built straight from a phonenumber extra, which skips the phone and code steps.
		InputpsdActivity input = Robolectric.buildActivity(InputpsdActivity.class,
				new Intent().putExtra("phonenumber", NEW_PHONE)).setup().get();
		type(input, R.id.et_checkname, "newbie");
		type(input, R.id.et_checkpsd, "abcde");
		click(input, "注册");
		// "abcde" has five characters, one short of the six required.
		assertEquals("密码至少输入6位", ShadowToast.getTextOfLatestToast());
		// Shown or hidden, the password stays a text field.
		EditText password = input.findViewById(R.id.et_checkpsd);
		click(input, "显示密码");
		// Each tap on 显示密码 toggles between the visible and hidden password variations.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		click(input, "显示密码");
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		type(input, R.id.et_checkpsd, "abcdef");
		click(input, "注册");
		// With a valid password, the unchecked treaty box is the next thing refused.
		assertEquals("请查看隐私条约并同意", ShadowToast.getTextOfLatestToast());
		assertFalse(input.isFinishing());

		click(input, "《用户隐私条约》");
		PrivateTreatyActivity treaty = follow(input, PrivateTreatyActivity.class);
		assertFalse(text(treaty, R.id.tv_privatetreatyone).isEmpty());
		click(treaty, "返回");
		assertTrue(treaty.isFinishing());
	}

	@Test
	public void newPasswordRules() throws Exception {
		// Built straight from a phonenumber extra, which skips the code check.
		ForgetAndSetNewPsdActivity reset = Robolectric.buildActivity(ForgetAndSetNewPsdActivity.class,
				new Intent().putExtra("phonenumber", TRIAL_PHONE)).setup().get();
		type(reset, R.id.et_forget_psd, "654321");
		type(reset, R.id.et_forget_checkpsd, "654320");
		click(reset, "确定");
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		// A mismatch also clears the first password field.
		assertEquals("", text(reset, R.id.et_forget_psd));

		// The change screen posts the stored session, so a login comes first.
		logIn(TRIAL_ACCOUNT, TRIAL_PASSWORD);
		ChangePSDActivity change = Robolectric.buildActivity(ChangePSDActivity.class).setup().get();
		type(change, R.id.et_currentpsd, TRIAL_PASSWORD);
		type(change, R.id.et_newpsd, "654321");
		type(change, R.id.et_confirmationnewpsd, "654320");
		click(change, "确定");
		// Differing new passwords are refused locally before the current password is sent.
		assertEquals("两次输入不正确", ShadowToast.getTextOfLatestToast());
		// With the new passwords matching, only the wrong current password is left, and the server
		// refuses it.
		type(change, R.id.et_currentpsd, "wrong1");
		type(change, R.id.et_confirmationnewpsd, "654321");
		click(change, "确定");
		waitForToast("原密码错误");
		assertFalse(change.isFinishing());
	}
}
