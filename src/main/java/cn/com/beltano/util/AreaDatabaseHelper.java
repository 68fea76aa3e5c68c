/*
 * Reads province, city and district rows from an existing SQLite area database into lists of
 * string maps. onCreate and onUpgrade do nothing, so the named database must already contain the
 * queried tables, including base_chinaarea for the hot-city join. Each query method opens the
 * passed helper's database and builds its SQL into the shared sql field. It fills the shared
 * areaList with areaRow maps, then closes the cursor and database before returning the list.
 */
package cn.com.beltano.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaDatabaseHelper extends SQLiteOpenHelper {

    /**
     * sql, areaList and areaRow are overwritten by every query call, so overlapping queries on one
     * instance would mix their rows; each call still returns a new list.
     */
    private String sql;
    private List areaList;
    private Map areaRow;

    public AreaDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * No schema is created here, so opening a file without the queried tables makes rawQuery throw
     * SQLiteException.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the rows of tableName flagged isHotCity = '1', each joined to its parent in
     * base_chinaarea on parentcode; the map keys are Name, ParentName and ID.
     */
    public List getHotCities(AreaDatabaseHelper dbHelper, String tableName) {
        areaList = new ArrayList();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        sql = "select city.name CityName, parent.name ProvinceName, city.code CityCode from " +
                tableName +
                " city inner join base_chinaarea parent on city.parentcode = parent.code where city.isHotCity = '1'";

        // The first entry is always the all-areas row with ID 100000 and an empty ParentName, so
        // the list is never empty; two hot cities give three entries.
        areaRow = new HashMap();
        areaRow.put("Name", "全部地区");
        areaRow.put("ParentName", "");
        areaRow.put("ID", "100000");
        areaList.add(areaRow);

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                areaRow = new HashMap();
                areaRow.put("Name", cursor.getString(0));
                areaRow.put("ParentName", cursor.getString(1));
                areaRow.put("ID", cursor.getString(2));
                areaList.add(areaRow);
                cursor.moveToNext();
            }
            cursor.close();
            // The database is closed after every query, and the next call reopens it through
            // getWritableDatabase.
            db.close();
            return areaList;
        } else {
            cursor.close();
            db.close();
            return areaList;
        }
    }

    /**
     * Lists the rows whose ParentCode is areaCode, with keys ID and Name; passing "0" also
     * prepends the all-areas row with ID 100000, so the top-level list starts with it.
     */
    public List getAreasByParent(AreaDatabaseHelper dbHelper, String tableName, String areaCode) {
        areaList = new ArrayList();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        sql = "select Code, Name from " + tableName + " where ParentCode= " + areaCode;
        if (areaCode.equals("0")) {
            areaRow = new HashMap();
            areaRow.put("ID", "100000");
            areaRow.put("Name", "全部地区");
            areaList.add(areaRow);
        }

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                areaRow = new HashMap();
                areaRow.put("ID", cursor.getString(0));
                areaRow.put("Name", cursor.getString(1));
                areaList.add(areaRow);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return areaList;
        } else {
            cursor.close();
            db.close();
            return areaList;
        }
    }

    public List searchAreas(AreaDatabaseHelper dbHelper, String tableName, String name, String parentCode) {
        areaList = new ArrayList();
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // 搜索词作为参数绑定，避免引号等字符破坏语句
        sql = "select Code, Name from " + tableName + " where Name like ? and ParentCode= " + parentCode;
        if (parentCode.equals("0")) {
            areaRow = new HashMap();
            areaRow.put("ID", "100000");
            areaRow.put("Name", "全部地区");
            areaList.add(areaRow);
        }

        // name is wrapped in %, so LIKE matches it anywhere in Name: "hai" becomes "%hai%". Only
        // children of parentCode are searched, and a parentCode of "0" again prepends the
        // all-areas row.
        Cursor cursor = db.rawQuery(sql, new String[] { "%" + name + "%" });
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                areaRow = new HashMap();
                areaRow.put("ID", cursor.getString(0));
                areaRow.put("Name", cursor.getString(1));
                areaList.add(areaRow);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return areaList;
        } else {
            cursor.close();
            db.close();
            return areaList;
        }
    }

}
