/*
 * Returns a new AreaDatabaseHelper for the given database name on every call, passing null as the
 * third argument and version 1.
 */
package cn.com.beltano.util;

import android.content.Context;

/**
 * 数据库获取工厂
 */
public class DbHelperFactory {
    public static AreaDatabaseHelper createDbHelper(Context context, String dbName) {
        AreaDatabaseHelper dbHelper = new AreaDatabaseHelper(context, dbName, null, 1);
        return dbHelper;
    }
}
