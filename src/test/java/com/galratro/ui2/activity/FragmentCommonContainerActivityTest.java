/*
 * Starts the container activity with an integer type extra, then checks which title and fragment
 * it shows and how back behaves. Type 14 shows phone binding, 15 shows login without a title bar,
 * the unknown 99 shows neither, and 12 finishes from the title bar's back button.
 */
package com.galratro.ui2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galratro.ui2.fragment.BindPhoneFragment;
import com.galratro.ui2.fragment.LoginFragment;
import com.weltabex.tssj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentCommonContainerActivityTest {

  private static FragmentCommonContainerActivity start(int type) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(),
        FragmentCommonContainerActivity.class).putExtra("type", type);
    // setup runs create, start and resume, so the fragment is in place before the test reads it.
    return Robolectric.buildActivity(FragmentCommonContainerActivity.class, intent).setup().get();
  }

  @Test public void bindPhoneShowsItsTitleAndFragmentAndBackFinishes() {
    FragmentCommonContainerActivity activity = start(14);
    assertEquals("绑定手机", ((TextView) activity.findViewById(R.id.zk_res2_title)).getText().toString());
    assertTrue(activity.getSupportFragmentManager()
        .findFragmentById(R.id.zk_container_layout_main_frame) instanceof BindPhoneFragment);

    // On an ordinary page, back finishes the activity.
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test public void loginHidesTheTitleBarAndIgnoresBack() {
    FragmentCommonContainerActivity activity = start(15);
    // For login, both the title bar and its split line are gone.
    assertEquals(View.GONE, activity.findViewById(R.id.zk_res2_rl_titlebar).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.zk_res2_split_line).getVisibility());
    assertTrue(activity.getSupportFragmentManager()
        .findFragmentById(R.id.zk_container_layout_main_frame) instanceof LoginFragment);

    // Login swallows back, so the activity keeps running.
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
  }

  @Test public void unknownTypeLeavesItBlank() {
    FragmentCommonContainerActivity activity = start(99);
    // With no matching type, the title stays empty and the frame holds no fragment.
    assertEquals("", ((TextView) activity.findViewById(R.id.zk_res2_title)).getText().toString());
    assertNull(activity.getSupportFragmentManager()
        .findFragmentById(R.id.zk_container_layout_main_frame));
  }

  @Test public void titleBarBackButtonFinishes() {
    FragmentCommonContainerActivity activity = start(12);
    // The title bar's own back button finishes the activity, as the system key does.
    activity.findViewById(R.id.zk_res2_back).performClick();
    assertTrue(activity.isFinishing());
  }
}
