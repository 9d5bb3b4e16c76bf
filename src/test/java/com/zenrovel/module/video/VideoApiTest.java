/*
 * Calls the video module's HTTP APIs directly, blocking on the first value of each RxJava
 * observable, and checks the server's answers for paging, filters, detail, search, favourites,
 * comments, danmaku and switch config. Tests do not share state; the favourite test logs in first
 * because its calls are made as a user.
 */
package com.zenrovel.module.video;

import com.zenrovel.lib.common.account.UserAccount;
import com.zenrovel.module.video.network.VideoApiFactory;
import com.zenrovel.module.video.network.api.VideoApi;
import com.zenrovel.module.video.network.entity.CommentsEntity;
import com.zenrovel.module.video.network.entity.FavEntity;
import com.zenrovel.module.video.network.entity.SearchResultEntity;
import com.zenrovel.module.video.network.entity.VideoDetailEntity;
import com.zenrovel.module.video.network.entity.VideoFiltersEntity;
import com.zenrovel.module.video.network.entity.VideoListEntity;
import com.zenrovel.module.video.network.entity.request.CommentUriRequest;
import com.zenrovel.module.video.network.entity.request.NewCommentRequest;
import com.zenrovel.module.video.play.hls.PlaySwitches;
import com.zenrovel.usercenter.network.UserApi;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class VideoApiTest extends VideoTestBase {
    /**
     * JUnit makes a new instance per test, so each test gets its own client.
     */
    private final VideoApi api = VideoApiFactory.initClient();

    @Test
    public void listPagesAndFilters() {
        // Two pages of size 2 must start with different videos, and more than one page must be
        // reported.
        VideoListEntity p1 = api.getVideoList(1, 2, new HashMap<>()).blockingFirst();
        VideoListEntity p2 = api.getVideoList(2, 2, new HashMap<>()).blockingFirst();
        assertEquals(2, p1.videos.size());
        assertTrue(p1.totalpages > 1);
        assertNotEquals(p1.videos.get(0).id, p2.videos.get(0).id);
        VideoFiltersEntity.FilterItem filter = api.getFilters(2).blockingFirst().filters.get(0);
        Map<String, String> f = new HashMap<>();
        // Filters by the second value of the first filter for type 2; within 50 rows the filtered
        // list must be shorter than the unfiltered one.
        f.put(filter.key, filter.vals.get(1).val);
        VideoListEntity filtered = api.getVideoList(1, 50, f).blockingFirst();
        assertTrue(filtered.videos.size() < api.getVideoList(1, 50, new HashMap<>()).blockingFirst().videos.size());
    }

    @Test
    public void detailWithEpisodeSources() {
        VideoDetailEntity.VideoBean v = api.getVideoDetail(101).blockingFirst().video;
        assertEquals("星港守望", v.title);
        // The first episode's id must lead to at least one play address.
        assertFalse(api.getEpisodeAddrs(v.episodes[0].id).blockingFirst().addrs.isEmpty());
    }

    @Test
    public void searchAndHotwords() {
        SearchResultEntity r = VideoApiFactory.getSearchApi().searchVideos("雾港").blockingFirst();
        assertEquals("雾港疑案", r.videos.get(0).title);
        assertFalse(VideoApiFactory.getSearchApi().getHotwords(2).blockingFirst().hotwords.isEmpty());
    }

    @Test
    public void favouriteAddedThenListed() {
        Map<String, String> login = new HashMap<>();
        login.put("type", "phone");
        login.put("loginid", "13800138000");
        login.put("pwd", "f3fa57d025923f0e2192870948b36f8b");
        UserAccount.getInstance().token = UserApi.initClient().login(-1, login).blockingFirst().token;
        api.addFavorite(102).blockingFirst();
        FavEntity favs = api.getFavorites(1, 10).blockingFirst();
        // The newest favourite comes first: after adding, 102 heads the list, and after removing
        // it no longer does.
        assertEquals(102, favs.favorites.get(0).id);
        api.removeFavorite(102).blockingFirst();
        assertNotEquals(102, api.getFavorites(1, 10).blockingFirst().favorites.get(0).id);
    }

    @Test
    public void commentPostedThenListed() {
        VideoApiFactory.getCommentApi().postComment(new NewCommentRequest(102, "好看", "tester", "")).blockingFirst();
        boolean found = false;
        for (CommentsEntity.DataBean c : VideoApiFactory.getCommentApi().getComments(new CommentUriRequest(102)).blockingFirst().replies) {
            found |= "好看".equals(c.text);
        }
        assertTrue(found);
    }

    @Test
    public void danmakuPartAndPost() {
        Map<String, Object> part = new HashMap<>();
        part.put("videoid", 101);
        part.put("seg", 1);
        part.put("part", 1);
        part.put("begin", 0);
        part.put("step", 300);
        // Part 1 begins at 0 with step 300, so it holds the opening danmaku but not the one placed
        // later.
        String xml = VideoApiFactory.getDanmuApi().getDanmaku(part).blockingFirst();
        assertTrue(xml.contains("来了来了") && !xml.contains("高能预警"));
        Map<String, Object> d = new HashMap<>();
        // Every field the post sends is filled with 1 before videoid and text are set; a show_time
        // of 1 falls inside part 1, so fetching that part again must include the new text.
        for (String k : new String[]{"videoid", "seg", "show_time", "type", "size", "color", "create_time"}) d.put(k, "1");
        d.put("videoid", "101");
        d.put("text", "弹幕测试");
        VideoApiFactory.getDanmuApi().postDanmaku(d).blockingFirst();
        assertTrue(VideoApiFactory.getDanmuApi().getDanmaku(part).blockingFirst().contains("弹幕测试"));
    }

    @Test
    public void configSwitches() {
        // The fetched switch config is saved first, then read back through PlaySwitches.
        PlaySwitches.saveConfig(VideoApiFactory.getConfigApi().getSwitchesConfig().blockingFirst());
        assertTrue(PlaySwitches.isAxWithoutWb());
        assertEquals("20240601", PlaySwitches.getQq());
    }
}
