/*
 * Writes the given id as UTF-8 to a fixed path under the external storage root.
 */
package com.mirinor.qb_lib.storage;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 类描述：把设备 id 写到外部存储，卸载重装后仍可找回
 */
public class OaidFileStore {

    public static void save(String oaid) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), ".qb/oaid");
            // Creates the .qb directory when missing. FileOutputStream truncates, so an earlier id
            // is replaced. Errors such as missing permission are logged and swallowed.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(oaid.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            Log.e("OaidFileStore", "save_" + e.getMessage());
        }
    }
}
