/*
 * Drives the phone-binding fragment inside a bare activity through its form: first asking for a
 * code for a phone number, then submitting that code. Each helper types into the fragment's
 * fields, clicks, and drains the main looper, so that posted work and toasts land before the
 * asserts. The code that was sent is read back from the log lines tagged AccountManager.
 */
package com.galratro.ui.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.EditText;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.usercenter.UserManager;
import com.weltabex.tssj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExBindPhoneFragmentTest {
  private static final String PHONE = "13800138000";
  private FragmentActivity host;
  private Button getCode;

  @Before public void setUp() {
    host = Robolectric.setupActivity(FragmentActivity.class);
    // Gives the SDK a user with a token before the fragment is added;
    // failedCodeRequestToastsAndUnlocks signs in again with no token.
    signIn("tok-1");
    host.getSupportFragmentManager().beginTransaction()
        .add(android.R.id.content, new ExBindPhoneFragment()).commitNow();
    getCode = host.findViewById(R.id.zk_float_btn_account_bind_phone_get_code);
  }

  /** As the bridge's loginParams hands the game's user to the SDK. */
  private void signIn(String token) {
    UnionUserInfo user = new UnionUserInfo();
    user.setAccess_token(token);
    UnionSDK.getInstance().onLoginRsp(host, user);
  }

  private void type(int id, String text) {
    ((EditText) host.findViewById(id)).setText(text);
  }

  private void askForCode(String phone) {
    type(R.id.zk_float_btn_account_bind_phone_number, phone);
    getCode.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void submit(String code) {
    type(R.id.zk_float_btn_account_bind_phone_code, code);
    host.findViewById(R.id.zk_bind_btn_submit).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The code the SMS stand-in last logged as sent. */
  private static String sentCode() {
    // Assumes the latest entry ends in the six-digit code; with no entries, get(-1) throws.
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AccountManager");
    String msg = logs.get(logs.size() - 1).msg;
    return msg.substring(msg.length() - 6);
  }

  @Test public void badNumberAsksForNoCode() {
    // Ten digits starting with 2 fail the number check, so nothing is logged and the button stays
    // clickable.
    askForCode("2380013800");
    assertEquals("请输入正确的手机号～", ShadowToast.getTextOfLatestToast());
    assertTrue(getCode.isClickable());
    assertTrue(ShadowLog.getLogsForTag("AccountManager").isEmpty());
  }

  @Test public void askingForACodeLocksTheButtonWithACountdown() {
    askForCode(PHONE);
    assertFalse(getCode.isClickable());
    assertTrue(getCode.getText().toString(), getCode.getText().toString().endsWith("秒后重发"));
    assertEquals(1, ShadowLog.getLogsForTag("AccountManager").size());
  }

  @Test public void failedCodeRequestToastsAndUnlocks() {
    // Without a token the request fails with the sign-in toast, and the button becomes clickable
    // again with its resend label.
    signIn(null);
    askForCode(PHONE);
    assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    assertTrue(getCode.isClickable());
    assertEquals("重新发送", getCode.getText().toString());
  }

  @Test public void submitRefusesAnEmptyFormAndOneBeforeAnyCode() {
    // The empty number is caught first; a valid number with a code but no code request still
    // fails.
    submit("");
    assertEquals("请输入手机号～", ShadowToast.getTextOfLatestToast());
    type(R.id.zk_float_btn_account_bind_phone_number, PHONE);
    submit("123456");
    assertEquals("请先获取验证码～", ShadowToast.getTextOfLatestToast());
  }

  @Test public void rightCodeBindsTheNewPhone() {
    askForCode(PHONE);
    submit(sentCode());
    assertEquals("换绑手机成功", ShadowToast.getTextOfLatestToast());
    // Success finishes the host and leaves the new number on the current user.
    assertTrue(host.isFinishing());
    assertEquals(PHONE, UserManager.getInstance().getUserInfo().getBind_phone());
  }

  @Test public void wrongCodeIsRefused() {
    askForCode(PHONE);
    String code = sentCode();
    // Changes only the first digit to one that must differ: 123456 becomes 923456, and 987654
    // becomes 087654.
    submit(code.charAt(0) == '9' ? "0" + code.substring(1) : "9" + code.substring(1));
    assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    assertFalse(host.isFinishing());
  }
}
