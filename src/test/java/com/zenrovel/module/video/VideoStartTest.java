/*
 * Checks two start-up actions of VideoDownloadHelper.Actions against the server that VideoTestBase
 * runs on port 80. The first loads the config switches, after which the plugin script is fetched.
 * The second shows the mobile-data dialog, whose positive button must open SettingActivity.
 */
package com.zenrovel.module.video;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belrofen.ustv.xm.activity.SettingActivity;
import com.zenrovel.module.video.network.entity.ConfigSwitchesEntity;
import com.zenrovel.module.video.parser.PluginUpdater;
import com.zenrovel.module.video.play.hls.PlaySwitches;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VideoStartTest extends VideoTestBase {

    @Test
    public void startLoadsSwitchesThenPlugin() throws Exception {
        // These statics outlive a single test, so they are reset first; otherwise values left by
        // an earlier run could satisfy the awaits below.
        PlaySwitches.config = new ConfigSwitchesEntity();
        PluginUpdater.jsSource = null;
        PluginUpdater.lastCheckTime = 0;
        VideoDownloadHelper.Actions.loadConfigSwitches(RuntimeEnvironment.getApplication());
        // Loading finishes later on the main looper, so await pumps it until isAxWithoutWb holds
        // before getQq is checked.
        await(PlaySwitches::isAxWithoutWb);
        assertEquals("20240601", PlaySwitches.getQq());
        await(() -> PluginUpdater.jsSource != null);
    }

    @Test
    public void mobileDataDialogOpensSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDownloadHelper.Actions.showMobileDataDialog(activity);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The activity's shadow records the intent that the positive button's click sent through
        // startActivity.
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
