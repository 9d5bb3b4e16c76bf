package com.zenrovel.lib.common.network.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

public class StringResponseBodyConverter implements e.e_2 {
    @Override
    public Object b(Object value) throws IOException {
        return convert((ResponseBody) value);
    }

    public String convert(ResponseBody value) throws IOException {
        try {
            String string = value.string();

            return string;

        } finally {
            value.close();
        }

    }

}
