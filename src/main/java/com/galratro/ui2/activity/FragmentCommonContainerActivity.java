/*
 * Hosts one of several account screens, chosen by the integer extra type: onCreate sets up the
 * title bar, then picks the fragment and title for that type, then wires the back arrow. Types 10
 * to 16 map to account register, phone register, protocol, feedback, bind phone, login and
 * password recovery. Login hides the title bar and split line instead of setting a title. The back
 * arrow and the system back key both finish the activity, except that on the login screen system
 * back does nothing.
 */
package com.galratro.ui2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galratro.core.res.UIManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseFragmentActivity;
import com.galratro.ui2.fragment.AccountRegisterFragment;
import com.galratro.ui2.fragment.BindPhoneFragment;
import com.galratro.ui2.fragment.FeedBackFragment;
import com.galratro.ui2.fragment.ForgetPwdFragment;
import com.galratro.ui2.fragment.LoginFragment;
import com.galratro.ui2.fragment.PhoneRegisterFragment;
import com.galratro.ui2.fragment.ProtocolFragment;

public class FragmentCommonContainerActivity extends BaseFragmentActivity {

  private int type; //10:account_register  11:phone_register  12:protocol  13:feedback  14:bind_phone  15:login  16:find_pwd

  private TextView title;
  private ImageView btn_back;
  private RelativeLayout rl_titlebar;
  private View split_line;

  /**
   * requestWindowFeature has to run before initView calls setContentView, and initView has to run
   * before initVariable, because the switch writes into the title views it looks up.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    initView();
    initVariable();
    initListener();
  }

  @Override protected void initView() {
    setContentView(
        UIManager.getLayout(this, "zk_res2_activity_fragment_common_container"));
    title = findViewById(UIManager.getID(this, "zk_res2_title"));
    btn_back = findViewById(UIManager.getID(this, "zk_res2_back"));
    rl_titlebar = findViewById(UIManager.getID(this, "zk_res2_rl_titlebar"));
    split_line = findViewById(UIManager.getID(this, "zk_res2_split_line"));
  }

  @Override protected void initVariable() {
    // A missing extra gives 0, which falls to default: no fragment is placed and no title is set,
    // but the empty transaction is still committed.
    type = getIntent().getIntExtra("type", 0);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    switch (type) {
      case 10:
        title.setText(UIManager.getString(this, "zk_res2_account_register"));
        transaction.replace(UIManager.getID(this, "zk_container_layout_main_frame"),new AccountRegisterFragment());
        break;
      case 11:
        title.setText(UIManager.getString(this, "zk_res2_phone_register"));
        transaction.replace(UIManager.getID(this, "zk_container_layout_main_frame"),new PhoneRegisterFragment());
        break;
      case 12:
        title.setText(UIManager.getString(this, "zk_res2_protocol_title"));
        transaction.replace(UIManager.getID(this, "zk_container_layout_main_frame"),new ProtocolFragment());
        break;
      case 13:
        title.setText(UIManager.getString(this, "zk_res2_feedback"));
        transaction.replace(UIManager.getID(this, "zk_container_layout_main_frame"),new FeedBackFragment());
        break;
      case 14:
        title.setText(UIManager.getString(this, "zk_res2_bind_phone"));
        transaction.replace(UIManager.getID(this, "zk_container_layout_main_frame"),new BindPhoneFragment());
        break;
      case 15:
        // For login no title text is set, since the whole title bar and its split line are hidden.
        rl_titlebar.setVisibility(View.GONE);
        split_line.setVisibility(View.GONE);
        transaction.replace(UIManager.getID(this, "zk_container_layout_main_frame"),new LoginFragment());
        break;
      case 16:
        title.setText(UIManager.getString(this, "zk_res2_find_pwd"));
        transaction.replace(UIManager.getID(this, "zk_container_layout_main_frame"),new ForgetPwdFragment());
        break;
      default:
        break;
    }
    // The fragment is added to the back stack, yet the back handling below finishes the whole
    // activity rather than popping it.
    transaction.addToBackStack(null);
    transaction.commit();
  }

  @Override protected void initListener() {
    btn_back.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  @Override public void onBackPressed() {
    //登录页不响应返回键
    if (type != 15) {
      // Finishing first closes the activity regardless of the back-stack entry added in
      // initVariable.
      finish();
      super.onBackPressed();
    }
  }

  @Override protected void onDestroy() {
    // Dismisses any progress dialog still tied to this activity before it is destroyed.
    UiUtil.hideProgressDialogOnUiThread(this);
    super.onDestroy();
  }
}
