package com.mirinor.qb_lib.storage;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 类描述：服务端 data 字段为 UTF-8 JSON 的 Base64 编码，这里还原为 JSON 字符串
 */
public class ResponseDecoder {

    public static String decode(String data) {
        // Invalid Base64 makes Base64.decode throw IllegalArgumentException, which is not caught
        // here.
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
