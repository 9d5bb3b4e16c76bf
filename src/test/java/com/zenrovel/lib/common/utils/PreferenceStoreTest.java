/*
 * Checks that SpUtils, PreferenceUtils and the default PreferenceStore read and write one shared
 * set of values, with strings, booleans and ints round-tripping, and that a PreferenceStore built
 * with a name keeps its values apart from the default one.
 */
package com.zenrovel.lib.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void valuesWrittenThroughOneStoreAreReadThroughTheOthers() {
        SpUtils.getInstance().put("article_hot_words", "西部世界");
        assertEquals("西部世界", PreferenceUtils.getInstance().getString("article_hot_words", ""));

        // The cast to Object makes the call resolve to the put that takes an Object.
        PreferenceStore.getInstance().put("video_hot_words", (Object) "权力的游戏");
        assertEquals("权力的游戏", SpUtils.getInstance().getString("video_hot_words", ""));

        SpUtils.getInstance().put("is_admin", Boolean.valueOf(true));
        SpUtils.getInstance().put("switch_ax", 2);
        assertTrue(SpUtils.getInstance().getBoolean("is_admin", false));
        assertEquals(2, SpUtils.getInstance().getInt("switch_ax", 0));
    }

    @Test
    public void aNamedStoreKeepsItsOwnValues() {
        new PreferenceStore("player_settings").setSetting("play_definition", 2);
        // A second instance built with the same name sees the value, so values follow the name
        // rather than the object, while the default store still gives the fallback 1.
        assertEquals(2, new PreferenceStore("player_settings").getInt("play_definition", 1));
        assertEquals(1, PreferenceStore.getInstance().getInt("play_definition", 1));
    }
}
