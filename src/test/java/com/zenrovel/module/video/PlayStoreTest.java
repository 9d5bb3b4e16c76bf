/*
 * Exercises two storage paths of the video module: HLS playlists given by URL are parsed into a
 * VideoEntity whose playlist text can be written to a local file, and PlayRecordManager keeps play
 * records built from whatever video and episode PlaybackController holds as current. The record
 * test sets those static fields before each savePosition call, since the call takes only a
 * position and the stored rows still carry each video's id.
 */
package com.zenrovel.module.video;

import android.os.SystemClock;

import com.zenrovel.module.video.entities.VideoEntity;
import com.zenrovel.module.video.network.entity.PlayRecord;
import com.zenrovel.module.video.network.entity.VideoDetailEntity;
import com.zenrovel.module.video.play.PlaybackController;
import com.zenrovel.module.video.play.hls.PlaylistHelper;
import com.zenrovel.module.video.play.record.PlayRecordManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PlayStoreTest extends VideoTestBase {

    @Test
    public void hlsMasterAndMediaPlaylistsSplitAndWriteLocally() throws Exception {
        String url = "http://video.example/hls/10101/1/index.m3u8";
        VideoEntity e = PlaylistHelper.HlsParser.INSTANCE.parseVideo(url, new HashMap<>());
        assertEquals(3, e.getHlsList().size());
        assertEquals("http://video.example/hls/10101/1/seg0.ts", e.getHlsList().get(0).getUrl());
        assertEquals("seg1.ts", e.getHlsList().get(1).getUrl());
        // The rewritten playlist text uses CRLF line breaks and holds no http address at all, so a
        // copy written to disk names its segments only relatively.
        assertTrue(e.getM3u8Content().contains("\r\nseg2.ts\r\n") && !e.getM3u8Content().contains("http"));
        // The same path under /9/ must parse to an empty segment list, not throw.
        assertTrue(PlaylistHelper.HlsParser.INSTANCE.parseVideo(url.replace("/1/", "/9/"), new HashMap<>()).getHlsList().isEmpty());
        // The master playlist must be followed to the /1/ media playlist: the base URL becomes the
        // index URL and the text equals the direct parse.
        VideoEntity m = PlaylistHelper.HlsParser.INSTANCE.parseVideo(url.replace("index", "master"), new HashMap<>());
        assertEquals(url, m.getBaseUrl());
        assertEquals(e.getM3u8Content(), m.getM3u8Content());
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "local.m3u8");
        PlaylistHelper.INSTANCE.writeTextFile(local.getPath(), m.getM3u8Content());
        assertEquals(m.getM3u8Content(), new String(Files.readAllBytes(local.toPath()), "UTF-8"));
    }

    @Test
    public void playRecordStoreKeeps50Rows() {
        PlayRecordManager records = PlayRecordManager.Companion.getInstance();
        // Saves 51 records, one more than the store keeps, for video ids 1 to 51, each a type 2
        // video with one episode at seg 2 and position 60000 ms.
        for (int id = 1; id <= 51; id++) {
            VideoDetailEntity.Episode ep = new VideoDetailEntity.Episode();
            ep.seg = 2;
            PlaybackController.currentVideo = new VideoDetailEntity.VideoBean();
            PlaybackController.currentVideo.id = id;
            PlaybackController.currentVideo.type = 2;
            PlaybackController.currentVideo.episodes = new VideoDetailEntity.Episode[]{ep};
            PlaybackController.currentEpisode = ep;
            records.savePosition(60000L);
            // Under Robolectric this moves the clock on by 1 ms, so no two saves share a time
            // reading and newest and oldest are unambiguous.
            SystemClock.sleep(1);
        }
        // A further save of 999 ms for the still-current video 51 must leave its stored position
        // at 60000, as the assertions below check.
        records.savePosition(999L);
        List<PlayRecord> all = records.queryAll();
        // With the cap reached, video 1, the oldest row, is the one dropped, and the list comes
        // back newest first.
        assertEquals(50, all.size());
        assertEquals(51, all.get(0).videoId);
        assertEquals(60000, all.get(0).lastPos);
        assertNull(records.findRecord(1));
        assertNotNull(records.findRecord(2, 2));
    }
}
