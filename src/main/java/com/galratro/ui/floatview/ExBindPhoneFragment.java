/*
 * Lets a logged-in user replace the bound phone number: the user types a new number, requests an
 * SMS code for it, then submits that code to move the binding off the old number. The old number
 * and its unbind code must be handed in through setDisBindCode before submit, because exBindTel
 * sends them along with the new number and code. requestVerifyCode captures the typed number into
 * phone and starts a 60 second countdown that locks the send button; disBindTel later reuses that
 * captured number. On success the host activity is finished and AccountActivity is given the new
 * number.
 */
package com.galratro.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragment;

/**
 * 换绑手机 输入手机号/验证码
 **/
public class ExBindPhoneFragment extends BaseFragment {

  /**
   * Set once a code request passes number validation; submit is refused until then, and nothing
   * sets it back to false.
   */
  private boolean isVerifyCodeBtnClick = false;
  private View view;
  protected Context mContext;
  private EditText etx_phone_number, etx_code;
  private Button btn_code, zk_bind_btn_submit;
  private AccountManager mAccountManager;
  /**
   * The old number and the code that proved it stay empty until setDisBindCode supplies them, and
   * are then passed unchanged to exBindTel.
   */
  private String oldPhone = "";
  private String disBindCode = "";
  /**
   * Captured from the field when the code button is pressed, not when submit is pressed, and null
   * until the first press.
   */
  private String phone;

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
    view =
        inflater.inflate(UIManager.getLayout(mContext, "zk_fragment_exbind_phone"), container, false);
    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // The timer runs apart from the view, so it is stopped here to keep it from writing into the
    // button after the view is gone.
    countDownTimer.cancel();
  }

  @Override protected void initVariable() {

  }

  @Override protected void initView() {
    btn_code = view.findViewById(
        UIManager.getID(mContext, "zk_float_btn_account_bind_phone_get_code"));
    zk_bind_btn_submit =
        view.findViewById(UIManager.getID(mContext, "zk_bind_btn_submit"));
    etx_phone_number = view.findViewById(
        UIManager.getID(mContext, "zk_float_btn_account_bind_phone_number"));
    etx_code = view.findViewById(
        UIManager.getID(mContext, "zk_float_btn_account_bind_phone_code"));
    //电话默认获取焦点，并且输入法出现
    etx_phone_number.setFocusable(true);
    etx_phone_number.setFocusableInTouchMode(true);
    etx_phone_number.requestFocus();
    //获取InputMethodManager，并显示软键盘
    InputMethodManager imm =
            (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Toggles the soft keyboard so it shows together with the focused number field.
    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    initData();
  }

  private void initData() {
    mAccountManager = new AccountManager();
  }

  @Override protected void initListener() {
    btn_code.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
         phone = etx_phone_number.getText().toString().trim();
        requestVerifyCode();
      }
    });

    zk_bind_btn_submit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        disBindTel();
      }
    });
  }

  //请求验证码
  private void requestVerifyCode() {
    // Nothing happens unless validateTel accepts the number; the button is locked and the timer
    // started before the request is sent, so a failed request must undo both in resetGetSMSCode.
    if (UiUtil.validateTel(mContext, phone)) {
      btn_code.setClickable(false);
      countDownTimer.start();
      isVerifyCodeBtnClick = true;
      UserInfo userinfo = new UserInfo();
      userinfo.setTelNum(phone);
      userinfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
      userinfo.setUnionEvent("phone_bind");
      mAccountManager.requestVerifyCodeDisBind(userinfo, new UnionCallBack() {
        @Override public void onSuccess(Object obj) {
        }

        @Override public void onFailure(final String errMsg) {
          UiUtil.showShortToastOnUiThread(mContext, errMsg);
          ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
              resetGetSMSCode();
            }
          });
        }
      });
    }
  }

  private void resetGetSMSCode() {
    countDownTimer.cancel();
    btn_code.setClickable(true);
    btn_code.setText("重新发送");
  }

  /**
   * Runs 60 s and ticks each second: with 59,000 ms left the button shows 59 plus the resend
   * suffix, and onFinish unlocks the button when the time runs out.
   */
  CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
    @Override public void onTick(long millisUntilFinished) {
      btn_code.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override public void onFinish() {
      btn_code.setClickable(true);
      btn_code.setText("重新发送");
    }
  };

  public void disBindTel() {
    String disphone = phone;
    String disCode = etx_code.getText().toString();

    // This only stops when both the captured number and the code are empty; any other gap falls
    // through to the checks below.
    if ((disphone == null || disphone.isEmpty()) && disCode.isEmpty()) {
      UiUtil.showShortToast(mContext, "请输入手机号～");
      return;
    }
    if (!isVerifyCodeBtnClick) {
      UiUtil.showShortToast(mContext, "请先获取验证码～");
      return;
    }

    // The number and the code must both pass validation, otherwise no request is sent.
    if (UiUtil.validateTel(mContext, disphone)) {
      if (UiUtil.validateSmsCode(mContext, disCode)) {
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(disphone);
        userInfo.setVerifyCode(disCode);
        userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
        mAccountManager.exBindTel(oldPhone, disBindCode, userInfo, new UnionCallBack() {
          @Override public void onSuccess(Object obj) {
            UiUtil.showShortToastOnUiThread(mContext, "换绑手机成功");
            ((Activity) mContext).finish();
            AccountActivity.setBindPhoneData(phone);
          }
          @Override public void onFailure(String errMsg) {
            UiUtil.showShortToastOnUiThread(mContext, errMsg);
          }
        });
      }
    }
  }

  public void setDisBindCode(String disBindCode, String disBindPhone) {
    this.disBindCode = disBindCode;
    this.oldPhone = disBindPhone;
  }
}
