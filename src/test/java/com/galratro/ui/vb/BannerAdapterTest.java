/*
 * Checks BannerAdapter inside a VerticalBannerView. Rows are ImageViews sized from the screen and
 * loaded with the banner's image through an attached fragment. Tapping a row opens that row's url
 * in a view intent. Rows rotate after the banner's gap, and setData restarts from the new first
 * row.
 */
package com.galratro.ui.vb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galratro.core.common.bean.BannerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BannerAdapterTest {

  private static String image(String name) {
    // Absolute path of a png in the module's mipmap resources, resolved against the working
    // directory.
    return new File("src/main/res/mipmap/" + name + ".png").getAbsolutePath();
  }

  /** Taps the shown row and returns the url it opens. */
  private static String tapShownRow(FragmentActivity activity, VerticalBannerView banner) {
    banner.getChildAt(0).performClick();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    return intent.getDataString();
  }

  @Test public void showsEachBannerAndOpensItsUrl() throws Exception {
    FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    Fragment fragment = new Fragment();
    activity.getSupportFragmentManager().beginTransaction().add(fragment, "banner").commitNow();
    VerticalBannerView banner = new VerticalBannerView(activity);
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner);

    BannerAdapter adapter = new BannerAdapter(Arrays.asList(
        new BannerBean(image("ic_launcher"), "https://news.game-portal.example/1"),
        new BannerBean(image("welcom"), "https://news.game-portal.example/2")), fragment);
    banner.setAdapter(adapter);

    ImageView row = (ImageView) banner.getChildAt(0);
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    // A fraction of the screen width, less 15dp on each side; at 320 pixels wide and density 1
    // that is 71 - 30 = 41.
    assertEquals((int) (0.2247f * metrics.widthPixels) - 2 * (int) (15 * metrics.density + 0.5f),
        row.getMaxHeight());
    // The image arrives asynchronously, so the test polls up to 100 times, 20 ms apart, until a
    // drawable appears.
    for (int i = 0; i < 100 && row.getDrawable() == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    assertNotNull(row.getDrawable());
    assertEquals("https://news.game-portal.example/1", tapShownRow(activity, banner));

    // Five seconds cover the four-second gap plus the half-second move, so the swap has made the
    // second banner the first child.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals("https://news.game-portal.example/2", tapShownRow(activity, banner));

    // setData reaches the banner through showRows, so the new row shows at once without idling.
    adapter.setData(Collections.singletonList(
        new BannerBean(image("ic_launcher"), "https://news.game-portal.example/3")));
    assertEquals("https://news.game-portal.example/3", tapShownRow(activity, banner));
  }

  @Test public void aFragmentNotYetAttachedLeavesTheRowsUnbound() {
    FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    VerticalBannerView banner = new VerticalBannerView(activity);
    // This fragment is never added to an activity, and the row is left with no image.
    banner.setAdapter(new BannerAdapter(Collections.singletonList(
        new BannerBean(image("welcom"), "https://news.game-portal.example/1")), new Fragment()));
    assertNull(((ImageView) banner.getChildAt(0)).getDrawable());
  }
}
