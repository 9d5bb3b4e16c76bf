/*
 * Reads the whole body as text. If it is a JSON object with non-empty data, the data is parsed,
 * after decryption when crypto is positive. Without data, the code decides: 0 or a positive code
 * gives null, and a negative code throws IOException. Text that is not a JSON object is parsed
 * whole by the adapter, and the body is always closed.
 */
package com.zenrovel.lib.common.network.converter;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.zenrovel.lib.common.AppConfig;
import com.zenrovel.lib.common.utils.AesUtils;
import com.zenrovel.lib.common.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import okhttp3.ResponseBody;
import retrofit2.Converter;

import org.json.JSONException;
import org.json.JSONObject;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            String string = readAll(value.charStream());


            try {
                JSONObject baseObj = new JSONObject(string);
                if (baseObj.has("data")) {
                    String data = JsonUtils.getString(baseObj, "data", "");
                    if (!TextUtils.isEmpty(data)) {
                        // Any JSONException in this block, such as a non-numeric crypto value,
                        // jumps to the catch, and the whole body is parsed instead.
                        if (baseObj.has("crypto") && baseObj.getInt("crypto") > 0) {
                            String contenstFallBack = AesUtils.decryptAes(AppConfig.fallbackText, data);
                            return adapter.fromJson(contenstFallBack);
                        } else {
                            return adapter.fromJson(data);
                        }
                    }
                }

                // Examples: {"code":0} and {"code":3} give null, while {"code":-2}, or no code
                // with the -1 default passed here, throws.
                int busCode = JsonUtils.getInt(baseObj, "code", -1);
                if (busCode == 0) {
                    return null;
                }
                if (busCode <= 0) {
                    throw new IOException("Invalid response");
                }

                return null;
            } catch (JSONException e) {
                e.printStackTrace();

                // A body that is not a JSON object, such as an array, is handed whole to the
                // adapter.
                return adapter.fromJson(string);
            }

        } finally {
            value.close();
        }
    }

    /**
     * readLine drops line breaks, so the lines are joined with nothing between them. JSON still
     * parses, since line breaks inside its strings must already be escaped.
     */
    private String readAll(Reader reader) throws IOException {

        BufferedReader bufferedReader = new BufferedReader(reader);

        StringBuffer result = new StringBuffer();
        try {
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return result.toString();
    }
}
