/*
 * Static helpers kept under their names by @Keep: saving a string to a file, HTTP GET and POST
 * through RequestExecutor, AES and RC4 string ciphers, and HTTPS fetches through two cert
 * fetchers. The HTTP helpers return an empty string when the network is restricted and the player
 * isn't supported. Their shorter overloads funnel into the longer forms with redirect following
 * off. The cipher helpers exchange ciphertext as Base64 and report failure through fixed strings
 * rather than exceptions.
 */
package com.zenrovel.module.video.parser;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zenrovel.lib.common.utils.AppContext;
import com.zenrovel.lib.common.utils.IoUtils;
import com.zenrovel.lib.common.utils.Logger;
import com.zenrovel.lib.common.utils.NetworkUtils;
import com.zenrovel.lib.common.utils.net.RequestExecutor;
import com.zenrovel.module.video.VideoConfig;
import com.zenrovel.module.video.parser.https.ApiCertFetcher;
import com.zenrovel.module.video.parser.https.ResourceCertFetcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.BufferedSink;

@Keep
public class Proxy {

    @Keep
    public static String saveFile(String xmlString, String UUID) {
        // The UUID is appended straight after ".m3u8" with no separator, and the text is written
        // in the platform default charset. The path is returned even when the write failed.
        String fileName = AppContext.get().getFilesDir().getPath() + "/.m3u8" + UUID;
        Log.d("JsParser requestUrl", fileName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(new File(fileName));
            fileOutputStream.write(xmlString.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileName;

    }

    @Keep
    public static String httpGet(String url, String headersJson) {
        return httpGet(url, headersJson, false, false);
    }


    @Keep
    public static String httpGet(String url, String headersJson, boolean followDirects, boolean followProtocolDirects) {
        // Returns "" instead of making a request, so callers can't tell a blocked call from an
        // empty response.
        if (NetworkUtils.isRestricted() && !VideoConfig.playerSupported) {
            return "";
        }
        Logger.log("proxy for js : " + url + ", headerJSON = " + headersJson);
        return RequestExecutor.execute(new Request.Builder().url(url), headersJson, followDirects, followProtocolDirects);
    }

    @Keep
    public static String httpPost(String url, final String headersJson, final String data) {
        return httpPost(url, headersJson, data, false);
    }


    @Keep
    public static String httpPost(String url, final String headersJson, final String body, boolean followDirects, boolean followProtocolDirects) {
        if (NetworkUtils.isRestricted() && !VideoConfig.playerSupported) {
            return "";
        }
        // The body has no content type and is written as the string's default-charset bytes.
        RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return null;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(body.getBytes());
            }
        };
        return RequestExecutor.execute(new Request.Builder().post(requestBody).url(url), headersJson, followDirects, followProtocolDirects);
    }

    @Keep
    public static String httpPost(String url, final String headersJson, final String data, boolean followRedirect) {
        return httpPost(url, headersJson, data, followRedirect, false);
    }

    @Keep
    private static String transferData(HttpURLConnection connection) throws IOException {
        // Reads the stream in 4096-byte chunks until end of stream, then decodes the collected
        // bytes in the default charset.
        InputStream is = connection.getInputStream();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[4096];
        int l;
        while ((l = is.read(buf)) != -1) {
            byteArrayOutputStream.write(buf, 0, l);
        }
        String result = byteArrayOutputStream.toString();
        byteArrayOutputStream.close();
        IoUtils.close(is);
        return result;
    }

    @Keep
    public static String aesDecrypt(String msg, String key, String iv, String securityMode) {
        try {
            // The key's UTF-8 bytes must have a valid AES length (16, 24 or 32) or init throws. An
            // empty or null iv passes no parameters, which suits modes without an IV.
            Cipher cipher = Cipher.getInstance(securityMode);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"),
                    TextUtils.isEmpty(iv) ? null : new IvParameterSpec(iv.getBytes("utf-8")));
            return new String(cipher.doFinal(Base64.decode(msg, Base64.DEFAULT)));
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including bad Base64 or padding, yields the literal "failed" rather
            // than an exception.
            return "failed";
        }
    }

    @Keep
    public static String aesEncrypt(String msg, String key, String iv, String securityMode) {
        try {
            Cipher cipher = Cipher.getInstance(securityMode);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"),
                    TextUtils.isEmpty(iv) ? null : new IvParameterSpec(iv.getBytes("utf-8")));
            byte[] sbuSource = msg.getBytes("utf-8");
            byte[] aesEcryptByte = cipher.doFinal(sbuSource);
            // Base64.DEFAULT wraps output lines and ends with a newline. On any failure the result
            // is "".
            return new String(Base64.encode(aesEcryptByte, Base64.DEFAULT));
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    @Keep
    public static String le123HttpsGet(String url, String headersJson) {
        // Each call builds a new fetcher on the application context and returns whatever its
        // fetchUrl gives.
        ApiCertFetcher apiCertFetcher = new ApiCertFetcher(AppContext.get());
        return apiCertFetcher.fetchUrl(url, headersJson);
    }

    @Keep
    public static String jr123HttpsGet(String url, String headersJson) {
        ResourceCertFetcher resourceCertFetcher = new ResourceCertFetcher(AppContext.get());
        return resourceCertFetcher.fetchUrl(url, headersJson);
    }

    @Keep
    public static String decry_RC4(String aInput, String aKey) {
        // RC4 is symmetric, so decrypting is Base64-decode, RC4Base with the same key, then
        // default-charset decoding.
        byte[] out_put = Base64.decode(aInput, Base64.DEFAULT);
        byte[] out_decry = RC4Base(out_put, aKey);
        return asString(out_decry);
    }

    @Keep
    public static String encry_RC4(String aInput, String aKey) {
        // The input is encoded in the platform default charset before RC4, so both ends must agree
        // on it for decry_RC4 to round-trip.
        byte[] data = aInput.getBytes();
        byte[] out_encry = RC4Base(data, aKey);
        return Base64.encodeToString(out_encry, Base64.DEFAULT);
    }

    private static String asString(byte[] buf) {
        return new String(buf);
    }

    /**
     * RC4 key schedule: starts from the identity permutation 0..255 and swaps entries driven by
     * the key bytes.
     */
    private static byte[] initKey(String aKey) {
        byte[] in_bytes = aKey.getBytes();
        byte[] s = new byte[256];
        int j = 0;
        int k = 0;
        for (int i = 0; i < 256; i++) {
            s[i] = (byte) i;
        }
        for (int i = 0; i < 256; i++) {
            // Since + binds tighter than &, this is (key byte + s[i] + k) mod 256, with bytes read
            // unsigned.
            k = (in_bytes[j] & 0xff) + (s[i] & 0xff) + k & 0xff;
            byte te = s[i];
            s[i] = s[k];
            s[k] = te;
            j++;
            // Cycles through the key bytes; a two-byte key, for example, gives j = 0, 1, 0, 1 and
            // so on.
            j = j % in_bytes.length;
        }
        return s;
    }

    private static byte[] RC4Base(byte[] input, String aKey) {
        int x = 0;
        int y = 0;
        // A fresh schedule on every call means each message starts at the beginning of the
        // keystream.
        byte[] key = initKey(aKey);
        byte[] out_bytes = new byte[input.length];
        int xorIndex;
        for (int i = 0; i < input.length; i += 1) {
            x = (x + 1) & 0xff;
            y = ((key[x] & 0xff) + y) & 0xff;
            byte t = key[x];
            key[x] = key[y];
            key[y] = t;
            // The keystream byte is s[(s[x] + s[y]) mod 256], and it is XORed with the input byte
            // at the same position.
            xorIndex = ((key[x] & 0xff) + (key[y] & 0xff)) & 0xff;
            out_bytes[i] = (byte) (key[xorIndex] ^ input[i]);
        }
        return out_bytes;
    }
}
