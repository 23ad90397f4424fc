package com.galratro.ui.floatview;

import android.support.v4.app.FragmentActivity;

import com.galratro.core.usercenter.UserManager;

/**
 * The account page of the float menu; only its record of the bound phone is part of these sources.
 */
public class AccountActivity extends FragmentActivity {

  /** Records the newly bound number on the current user, where it outlives the page. */
  public static void setBindPhoneData(String phone) {
    UserManager.getInstance().getUserInfo().setBind_phone(phone);
  }
}
