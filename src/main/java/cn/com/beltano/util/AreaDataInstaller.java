/*
 * Prepares app-private external storage for downloaded APKs and the area database. It records both
 * locations in the settings preferences, then copies the bundled province/city/district raw
 * resource into AreaData.db under the db directory. initAreaData must run before any code reads
 * data_base_url or opens that file. It rewrites the file on every call and returns true whenever
 * the copy completes; I/O failures propagate as IOException.
 */
package cn.com.beltano.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.beltano.entity.DataManager;
import cn.com.beltano.logistics.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AreaDataInstaller {
    /**
     * Overwritten by each initAreaData call and only used to get the editor below.
     */
    private static SharedPreferences preferences;

    // 初始化安装包目录和地区数据库
    public static boolean initAreaData(Context context) throws IOException {
        preferences = context.getSharedPreferences(DataManager.PREFERENCE_SETTING, context.MODE_PRIVATE);
        SharedPreferences.Editor pEditor = preferences.edit();
        // initialize apkDirPath
        File apkDirPath = context.getExternalFilesDir("apkfiles");
        File apkDir = new File(apkDirPath.toString());
        if (!apkDir.exists())
            apkDir.mkdir();


        //initialize areaDataBasePath
        File dbDirPath = context.getExternalFilesDir("db");

        pEditor.putString("apk_url", apkDirPath.toString());
        // The stored path must match the file name written below, the db directory plus
        // "/AreaData.db".
        pEditor.putString("data_base_url", dbDirPath + "/AreaData.db");
        // commit() writes synchronously, so both values are in place before the copy starts.
        pEditor.commit();
        DebugLog.debug("dbDirPath= " + dbDirPath.toString());
        File dbDir = new File(dbDirPath.toString());
        // Both branches copy the same resource; the only difference is that a missing db directory
        // is created first, so an existing file is always replaced by the bundled copy.
        if (!dbDir.exists()) {

            dbDir.mkdir();
            InputStream is = context.getResources().openRawResource(R.raw.china_province_city_district);
            try {
                // FileOutputStream truncates any existing AreaData.db. The nested finally blocks
                // close the output before the input, and each runs even when a read or write
                // throws.
                FileOutputStream fos = new FileOutputStream(dbDirPath + "/AreaData.db");
                try {
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    // read returns -1 at end of stream, which ends the loop; a 3000-byte resource
                    // is written as 1024, 1024 and 952 bytes.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                } finally {
                    fos.close();
                }
            } finally {
                is.close();
            }
            return true;
        } else {
            InputStream is = context.getResources().openRawResource(R.raw.china_province_city_district);
            try {
                FileOutputStream fos = new FileOutputStream(dbDirPath + "/AreaData.db");
                try {
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                } finally {
                    fos.close();
                }
            } finally {
                is.close();
            }
            return true;
        }
    }

}
