package com.zenrovel.module.video;

import com.zenrovel.module.video.network.entity.ConfigSwitchesEntity;
import com.zenrovel.module.video.parser.PluginUpdater;
import com.zenrovel.module.video.play.hls.PlaySwitches;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class VideoStartTest extends VideoTestBase {

    @Test
    public void startLoadsSwitchesThenPlugin() throws Exception {
        PlaySwitches.config = new ConfigSwitchesEntity();
        PluginUpdater.jsSource = null;
        PluginUpdater.lastCheckTime = 0;
        VideoDownloadHelper.Actions.loadConfigSwitches(RuntimeEnvironment.getApplication());
        await(PlaySwitches::isAxWithoutWb);
        assertEquals("20240601", PlaySwitches.getQq());
        await(() -> PluginUpdater.jsSource != null);
    }
}
