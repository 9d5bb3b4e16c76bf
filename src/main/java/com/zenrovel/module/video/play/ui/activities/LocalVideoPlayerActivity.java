/*
 * Wraps a finished download in a one-episode VideoBean, passes it through the intent, and plays it
 * in a landscape VideoViewFragment. After the first resume it loads the bean into
 * PlaybackController, sets local playback and explicit episode choice, and restarts episode 0. On
 * destroy it releases that video, so the controller's state does not outlive the screen.
 */
package com.zenrovel.module.video.play.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.zenrovel.lib.common.ui.base.BaseActivity;
import com.zenrovel.module.video.R;
import com.zenrovel.module.video.dl.DownloadManager;
import com.zenrovel.module.video.dl.entities.DownloadItem;
import com.zenrovel.module.video.event.EmptyEvent;
import com.zenrovel.module.video.network.entity.VideoDetailEntity;
import com.zenrovel.module.video.play.PlaybackController;
import com.zenrovel.module.video.play.ui.fragments.VideoViewFragment;

import org.greenrobot.eventbus.EventBus;

/** Plays a downloaded episode's local playlist in the player alone. */
public class LocalVideoPlayerActivity extends BaseActivity {
    private VideoDetailEntity.VideoBean video;
    private boolean started;

    public static void start(Context context, DownloadItem item) {
        VideoDetailEntity.Episode episode = new VideoDetailEntity.Episode();
        episode.id = item.getEpisodeId();
        episode.seg = item.getSeg();
        episode.title = item.getName();
        episode.seekStartTime = item.getSeekStartTime();
        // The local path is the item's download directory path with .play.txt appended.
        episode.localPath = DownloadManager.INSTANCE.getItemDir(item) + ".play.txt";
        VideoDetailEntity.VideoBean video = new VideoDetailEntity.VideoBean();
        video.id = item.getVideoId();
        video.title = item.getName();
        video.pic_v = item.getPicUrl();
        // There is only one episode, so restartEpisode(0) always selects it.
        video.episodes = new VideoDetailEntity.Episode[]{episode};
        Intent intent = new Intent(context, LocalVideoPlayerActivity.class);
        intent.putExtra("video", video);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        video = (VideoDetailEntity.VideoBean) getIntent().getSerializableExtra("video");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.video_player_container, new VideoViewFragment()).commit();
    }

    /** The player subscribes when its fragment resumes, so playback begins after that. */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Later resumes do not restart playback.
        if (started) return;
        started = true;
        PlaybackController.setVideo(video);
        // Set after setVideo, which does not touch these flags, and before restartEpisode, which
        // reads playingLocal to take the local branch.
        PlaybackController.playingLocal = true;
        PlaybackController.episodeChosen = true;
        PlaybackController.restartEpisode(0);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity here; it only posts the bus event.
        EventBus.getDefault().post(new EmptyEvent());
    }

    @Override
    protected void onDestroy() {
        // The controller's state is cleared only if this video is still the current one.
        PlaybackController.releaseVideo(video.id);
        super.onDestroy();
    }
}
