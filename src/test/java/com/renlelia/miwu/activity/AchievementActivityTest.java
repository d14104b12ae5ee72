/*
 * Runs Robolectric tests of the achievement screen against the local AppServer. open logs in a
 * fresh account, saves a step count and switches the main screen to its third tab. It then taps
 * the achievement row and builds the activity from the intent that tap started, waiting until the
 * header reports one achievement to claim. Claiming goes through a rewarded video that watchVideo
 * plays to its end, after which either a coin dialog or the server's refusal toast appears. The
 * page and header fields are set in open and read by every test, and activities are closed after
 * each test.
 */
package com.renlelia.miwu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.TextView;

import com.elrevia.mobads.plugin.sdkimpl.yna.ad.reward.RewardVideoActivity;
import com.renlelia.miwu.AppServer;
import com.renlelia.miwu.R;
import com.renlelia.miwu.dialog.CoinRewardDialog;
import com.renlelia.miwu.fragment.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static com.renlelia.miwu.fragment.MineFragmentTest.call;
import static com.renlelia.miwu.fragment.MineFragmentTest.find;
import static com.renlelia.miwu.fragment.MineFragmentTest.login;
import static com.renlelia.miwu.fragment.MineFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AchievementActivityTest {

    @After
    public void closeActivities() {
        AppServer.closeActivities();
    }

    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
    }

    /**
     * Suffix appended to the login name so each test signs in as a distinct account; it is static
     * because JUnit builds a new instance per test, so the first test logs in with suffix 0 and
     * the second with suffix 1.
     */
    private static int users;
    private AchievementActivity page;
    private TextView header;

    /** A user with 1500 steps (one achievement to claim) opens 我的成就 from the mine tab's menu. */
    @Before
    public void open() throws Exception {
        login("1380013802" + users++);
        call("POST", "/api/steps/save", "step_num=1500");
        MainActivity main = AppServer.build(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_third).performClick();
        // A one-element array lets the polling lambda hand back the fragment it finds, since a
        // lambda can only capture effectively final locals.
        MineFragment[] mine = new MineFragment[1];
        // Waits until the mine tab is both visible and has loaded its menu rows, because the tap
        // on rl_third and the row data arrive asynchronously.
        assertTrue(AppServer.await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MineFragment && f.isVisible()) {
                    mine[0] = (MineFragment) f;
                }
            }
            return mine[0] != null && row((RecyclerView) f(mine[0]), "我的成就") != null;
        }));
        row((RecyclerView) f(mine[0]), "我的成就").performClick();
        // Robolectric records started activities instead of launching them, so the intent is
        // resolved through the package manager to prove the manifest routes it to
        // AchievementActivity, then reused to build that activity.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(AchievementActivity.class.getName(), target.activityInfo.name);

        page = AppServer.build(AchievementActivity.class, link).setup().get();
        header = (TextView) page.findViewById(R.id.tv_achievement);
        // The header only shows these counts once the achievement data has come back from the
        // server, so this wait also gates every test on the list being loaded.
        assertTrue(AppServer.await(() -> header.getText().toString().equals("已获得1个成就 1个待领取")));
    }

    private static View f(MineFragment mine) {
        return mine.getView().findViewById(R.id.rv_list);
    }

    /** The grid cell of an achievement. */
    private View cell(String title) {
        // find yields the view holding the title; the loop climbs parents until it reaches the
        // view whose parent is a RecyclerView other than the page's rv_list, which is a cell of
        // the grid nested inside the outer list.
        View v = find(page.findViewById(R.id.rv_list), title);
        while (!(v.getParent() instanceof RecyclerView) || v.getParent() == page.findViewById(R.id.rv_list)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Plays the rewarded video the tap asked for to its end and closes it. */
    private void watchVideo() throws Exception {
        Intent[] next = new Intent[1];
        // Polls started intents until one targets RewardVideoActivity; any other intent seen while
        // waiting is consumed and dropped.
        assertTrue(AppServer.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && RewardVideoActivity.class.getName().equals(next[0].getComponent().getClassName())));
        Intent started = next[0];
        // ShadowMediaPlayer only plays data sources registered in advance, so the video URL is
        // given a 3000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(AppServer.server.getBaseUrl() + "/static/video.mp4")), new ShadowMediaPlayer.MediaInfo(3000, 0));
        RewardVideoActivity video = AppServer.build(RewardVideoActivity.class, started).setup().get();
        ((TextureView) video.findViewById(com.elrevia.mobads.R.id.videoView)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        View loading = video.findViewById(com.elrevia.mobads.R.id.loadingLayout);
        assertTrue(AppServer.await(() -> loading.getVisibility() == View.GONE));
        // Four virtual seconds run past the 3000 ms clip, so the video has reached its end before
        // the close button is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        video.findViewById(com.elrevia.mobads.R.id.adClose).performClick();
    }

    @Test
    public void listsDetailsAndClaimsAFinishedOneThroughAVideo() throws Exception {
        assertTrue(find(page.findViewById(R.id.rv_list), "金币成就") != null);

        // 健步如飞 is unfinished, so a tap only opens the detail dialog marked 未达成; the finished 初出茅庐
        // below is the one claimed through the video.
        cell("健步如飞").performClick();
        assertTrue(AppServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_des) != null));
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("健步如飞", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("未达成", ((TextView) detail.findViewById(R.id.tv_des)).getText().toString());
        detail.findViewById(R.id.iv_close).performClick();

        cell("初出茅庐").performClick();
        watchVideo();
        // The coin dialog is told apart from the earlier detail dialog by identity and by having
        // tv_all_coin.
        assertTrue(AppServer.await(() -> ShadowDialog.getLatestDialog() != detail && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_all_coin) != null));
        assertEquals("恭喜您获得50金币", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_coin)).getText().toString());
        assertTrue(AppServer.await(() -> header.getText().toString().equals("已获得1个成就 0个待领取")));
    }

    @Test
    public void claimRefusedByTheServerShowsItsMessage() throws Exception {
        // Claims achievement 1 on the server before the tap, so the app's own claim after the
        // video is refused and only the server's message is shown.
        call("POST", "/api/achievement/1", "");
        cell("初出茅庐").performClick();
        watchVideo();
        assertTrue(AppServer.await(() -> "成就奖励已领取".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog() instanceof CoinRewardDialog);
    }
}
