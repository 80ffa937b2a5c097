/*
 * Sends ad-event reports to the backend and posts reward callbacks. reportAction gathers the time,
 * network and device details with the parsed action codes into a map, serializes it with fastjson
 * and encrypts the text. It hands that text to ApiClient.postUpload, which wraps it under a "data"
 * key. reportReward signs and encrypts its fields itself, wraps them under "data" and sends them
 * through ApiClient.post2. Both ignore the outcome, as their callbacks are empty.
 */
package com.mirinor.qb_lib.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.storage.AdConfigStore;
import com.mirinor.qb_lib.storage.CryptoUtils;
import com.mirinor.qb_lib.storage.NetworkUtils;
import com.mirinor.qb_lib.storage.SignUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 类描述：广告平上报的广告Action
 */
public class ActionReporter {

    public static void reportAction(Context context, String positionId, Integer sdkId,
                          String actions, String errorNum, String orderNo, String remarks) {

        Map<String,Object> params = new HashMap<>();
        // 获取当前date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        String time = sdf.format(date);
        String ip = NetworkUtils.getIp(context);
        int operator = NetworkUtils.getOperator(context);
        // The OAID from AdConfigStore is sent under the "imei" key.
        String imei = AdConfigStore.getOaid(context);
        // actions is a comma-separated list, so "3,5" becomes [3, 5]; a null actions throws
        // NullPointerException here.
        String[] actionArray = actions.split(",");
        List<Integer> actionInts = new ArrayList<>();
        for (String action : actionArray) {
            actionInts.add(ValueUtils.getInt(action));
        }

        params.put("time", time);
        params.put("positionId", positionId);
        params.put("sdkId", sdkId);
        params.put("os", 1);
        params.put("actionList", actionInts);
        params.put("ip", ip);
        params.put("operator", operator);
        params.put("imei", imei);
        params.put("errorNum", errorNum);
        params.put("orderNo", orderNo);
        params.put("model", Build.BRAND +" "+Build.MODEL);
        params.put("version", "Android"+Build.VERSION.RELEASE);
        // The checked literal is never empty, so the suffix is always appended; a null remarks
        // turns into the text "null" before the suffix.
        if (!TextUtils.isEmpty("1.07.17")) {
            remarks = remarks + ",v1.07.17";
        }
        params.put("remark", remarks);

        String data = JSON.toJSONString(params);
        Log.d("QbRequest", data);
        String encData = CryptoUtils.encrypt(data);
        Log.d("QbRequest", encData);

        ApiClient.postUpload(context, new ApiCallback() {
            @Override
            public void onResponse(Map<String, Object> data) {

            }

            @Override
            public void onFailure(String error) {

            }
        }, "/dataActions/upload/v1", encData);
    }

    public static void reportReward(Context context, String positionId, String recommendTag, String orderNo, String rewardExtraData) {

        // Without a recommendTag nothing is sent, since it serves as the userKey both in the body
        // and in the signature.
        if (TextUtils.isEmpty(recommendTag)) return;

        Map params = new HashMap();
        params.put("positionId", positionId);
        params.put("userKey", recommendTag);
        params.put("reward", true);
        params.put("orderNo", orderNo);
        params.put("extraData", rewardExtraData);
        // The signature covers positionId, recommendTag and orderNo concatenated in that order
        // with a fixed suffix; a null value contributes the text "null".
        params.put("sign", SignUtils.sign(positionId+recommendTag+orderNo+"YOUR_SIGN_SALT"));

        String data = CryptoUtils.encrypt(JSON.toJSONString(params));

        Map<String, Object> ReqBody = new HashMap<>();
        ReqBody.put("data", data);

        ApiClient.post2(context, new ApiCallback() {
            @Override
            public void onResponse(Map<String, Object> data) {

            }

            @Override
            public void onFailure(String error) {

            }
        }, "/callbacks/v4/reward", JSON.toJSONString(ReqBody));
    }
}
