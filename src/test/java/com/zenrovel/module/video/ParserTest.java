/*
 * Tests the plugin path: the md5 check on the JS plugin download, the Proxy helpers for HTTP and
 * ciphers, and JsParser falling back across sources. Each test starts with no plugin and a zero
 * check time, so anything that needs the plugin must run checkUpdate and wait for jsSource. Each
 * cipher result is compared with what the JDK's Cipher makes from the same key, IV and mode, and
 * decrypting it must give back the input.
 */
package com.zenrovel.module.video;

import com.zenrovel.module.video.entities.ParsedOutItem;
import com.zenrovel.module.video.entities.VideoItem;
import com.zenrovel.module.video.entities.VideoParam;
import com.zenrovel.module.video.network.VideoApiFactory;
import com.zenrovel.module.video.network.entity.ConfigOtaEntity;
import com.zenrovel.module.video.parser.JsParser;
import com.zenrovel.module.video.parser.PluginUpdater;
import com.zenrovel.module.video.parser.Proxy;
import com.zenrovel.module.video.parser.callback.ParserCallback;
import com.zenrovel.module.video.parser.plugin.JsPluginLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ParserTest extends VideoTestBase {
    @Before
    public void noPlugin() {
        PluginUpdater.jsSource = null;
        PluginUpdater.lastCheckTime = 0;
    }

    @Test
    public void pluginUpdateChecksMd5() throws Exception {
        ConfigOtaEntity.OtaInfo js = VideoApiFactory.getConfigApi().getOtaConfig().blockingFirst().js;
        // The md5 in the query is one the loaded file does not match, so the plugin must be
        // dropped; the sleep and idle let the download and any main-thread callback finish before
        // jsSource is checked.
        new JsPluginLoader().downloadPlugin(js.url + "?md5=0123456789abcdef0123456789abcdef");
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertNull(PluginUpdater.jsSource);
        // A normal checkUpdate then loads a source that defines get(req).
        PluginUpdater.checkUpdate();
        await(() -> PluginUpdater.jsSource != null);
        assertTrue(PluginUpdater.jsSource.contains("function get(req)"));
    }

    @Test
    public void proxyGetPostAndCiphers() throws Exception {
        // httpGet takes the URL and the headers as a JSON string; the page for 10101 episode 1
        // must point to its m3u8 index.
        assertTrue(Proxy.httpGet("http://video.example/play/10101/1.html", "{}").contains("/hls/10101/1/index.m3u8"));
        assertTrue(Proxy.httpPost("http://video.example/media/video/search/automated/",
                "{\"Content-Type\":\"application/x-www-form-urlencoded\"}", "kw=星港").contains("星港守望"));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"));
        String sealed = Proxy.aesEncrypt("第1集 源地址", "0123456789abcdef", "", "AES/ECB/PKCS5Padding");
        // aesEncrypt returns Base64 whose bytes equal the JDK's ECB output for the UTF-8 text, and
        // aesDecrypt reverses it.
        assertArrayEquals(aes.doFinal("第1集 源地址".getBytes("utf-8")), Base64.decode(sealed, Base64.DEFAULT));
        assertEquals("第1集 源地址", Proxy.aesDecrypt(sealed, "0123456789abcdef", "", "AES/ECB/PKCS5Padding"));
        Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"),
                new IvParameterSpec("fedcba9876543210".getBytes()));
        // For CBC the third argument is the IV, used as its raw bytes.
        sealed = Proxy.aesEncrypt("第1集 源地址", "0123456789abcdef", "fedcba9876543210", "AES/CBC/PKCS5Padding");
        assertArrayEquals(cbc.doFinal("第1集 源地址".getBytes("utf-8")), Base64.decode(sealed, Base64.DEFAULT));
        assertEquals("第1集 源地址", Proxy.aesDecrypt(sealed, "0123456789abcdef", "fedcba9876543210", "AES/CBC/PKCS5Padding"));
        Cipher rc4 = Cipher.getInstance("ARCFOUR");
        rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("Key".getBytes(), "ARCFOUR"));
        // RC4 goes through the JDK's ARCFOUR cipher with the same Base64 round trip.
        String rc = Proxy.encry_RC4("Plaintext", "Key");
        assertArrayEquals(rc4.doFinal("Plaintext".getBytes()), Base64.decode(rc, Base64.DEFAULT));
        assertEquals("Plaintext", Proxy.decry_RC4(rc, "Key"));
    }

    @Test
    public void jsParserUnifiesFallsBackAndFails() throws Exception {
        PluginUpdater.checkUpdate();
        await(() -> PluginUpdater.jsSource != null);
        String good = VideoApiFactory.initClient().getEpisodeAddrs(10101).blockingFirst().addrs.get(0).url;
        // The regex swaps the trailing page number, e.g. /play/10101/1.html becomes
        // /play/10101/9.html, giving a source that fails.
        String bad = good.replaceAll("/\\d+\\.html$", "/9.html");
        List<Object> got = new ArrayList<>();
        JsParser parser = new JsParser();
        parser.setUrlParseListener(new ParserCallback() {
            public void onParsed(ParsedOutItem outItem) { got.add(outItem); }
            public void onParseError(String reason) { got.add(reason); }
            public void onStatus(int id, int state, String fromJson) { }
        });
        // The failing source comes first, so the parser must move on to index 1 and report the
        // good source's result.
        parser.setSources(Arrays.asList(bad, good));
        parser.parse(0);
        await(() -> !got.isEmpty());
        assertEquals(1, parser.getParsingIdx());
        VideoItem speed = ((ParsedOutItem) got.get(0)).getVideoMap().get(VideoParam.QUALITY.SPEED);
        assertEquals(VideoParam.FORMAT.M3U8, speed.getFormat());
        // The SPEED quality must be M3U8, and LOW must carry three HLS entries.
        assertEquals(3, ((ParsedOutItem) got.get(0)).getVideoMap().get(VideoParam.QUALITY.LOW).getHlsList().size());
        got.clear();
        // With only the failing source, onParseError must receive the play_fail string.
        parser.setSources(Collections.singletonList(bad));
        parser.parse(0);
        await(() -> !got.isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.play_fail), got.get(0));
    }
}
