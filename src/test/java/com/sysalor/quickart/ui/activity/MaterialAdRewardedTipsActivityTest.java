/*
 * Exercises the rewarded-ad tips page from a tool's side, through the ad service's result
 * launcher. The tool's launch starts the tips page with the material's info. A tap on the watch
 * area of its dialog asks for an ad, which never loads, so the reload dialog's retry group
 * appears. Closing that dialog finishes the page with RESULT_OK, and the replayed result reaches
 * the tool's callback as a RewardedResultBean with both flags false.
 */
package com.sysalor.quickart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.sysalor.component.bean.rewarded.RewardedResultBean;
import com.sysalor.component.launcher.BaseActivityResultLauncher;
import com.sysalor.component.service.ad.wrap.AdServiceWrap;
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean;
import com.sysalor.quickart.ui.dialog.rewardedad.ReloadDialog;
import com.sysalor.quickarte.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A locked material offers a rewarded ad through the ad service's launcher (as the editor's tools
 * do): the tips page opens, "watch" asks for an ad, the ads stand-in never fills, so the reload
 * dialog offers a retry; closing it answers the tool: no reward, not VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialAdRewardedTipsActivityTest {
    @Test
    public void watchingWithoutAnAdEndsWithNoReward() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        FragmentActivity tool = controller.get();
        // The launcher is made after create and before start, the window in which result launchers
        // may be registered.
        BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean> launcher = AdServiceWrap.INSTANCE.rewardedVideoTipsLauncher(tool);
        controller.start().resume();
        RewardedResultBean[] answer = new RewardedResultBean[1];
        // The material info carries this click position, and the tips page must read it back
        // unchanged.
        launcher.launch(AdServiceWrap.INSTANCE.getMaterialRewardedAdInfoBean(10016), result -> answer[0] = result);
        Intent started = shadowOf(tool).getNextStartedActivity();

        MaterialAdRewardedTipsActivity tips = Robolectric.buildActivity(MaterialAdRewardedTipsActivity.class, started).setup().get();
        // Lets the tips page post and show its watch dialog before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10016, tips.getClickPosition());
        DialogFragment tipsDialog = (DialogFragment) tips.getSupportFragmentManager().findFragmentByTag("watchAdDialog");
        tipsDialog.requireView().findViewById(R.id.cl_watch).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ReloadDialog reload = (ReloadDialog) tips.getSupportFragmentManager().findFragmentByTag("reloadDialog");
        View retry = reload.requireView().findViewById(R.id.try_group);
        // The failed ad load takes real time, so this waits up to 250 rounds of 20 ms for the
        // retry group.
        for (int i = 0; i < 250 && retry.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, retry.getVisibility());
        reload.requireView().findViewById(R.id.iv_close).performClick();
        assertTrue(tips.isFinishing());

        // Replays the page's result to the tool, which runs the callback and fills answer.
        shadowOf(tool).receiveResult(started, shadowOf(tips).getResultCode(), shadowOf(tips).getResultIntent());
        assertEquals(new RewardedResultBean(false, false), answer[0]);
        assertEquals(Activity.RESULT_OK, shadowOf(tips).getResultCode());
    }
}
