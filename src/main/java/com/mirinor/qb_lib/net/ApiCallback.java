/*
 * Result callback for a backend request: a map on success, an error string otherwise.
 */
package com.mirinor.qb_lib.net;

import java.util.Map;

/** 类描述：后端请求回调 */
public interface ApiCallback {
    void onResponse(Map<String, Object> data);

    void onFailure(String error);
}
