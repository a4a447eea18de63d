/*
 * Reads the province and city tables into lists of Place for the city picker. Both queries lock on
 * the shared helper, open the database for reading and copy every row into a Place. They close the
 * cursor and the database before returning. A null result means the database was not open.
 */
package com.syriria.zige.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.syriria.zige.pojo.Place;

import java.util.ArrayList;
import java.util.List;

/*
*用于读取数据库中省份和城市表
*/
public class ProviceCityDao {


    /**
     * The single instance from LittlezebraDB, so every DAO locks on the same object.
     */
    SQLiteOpenHelper helper;

    public ProviceCityDao(Context context) {
        helper = LittlezebraDB.getInstance(context);
    }


    /**
     * 查询数据库中所有省份的信息
     */
    public List<Place> qureyAllProvice() {
        List<Place> list = null;
        // The helper is shared, so queries on it take turns: one must not close the database
        // while another still reads from it.
        synchronized (helper) {
            SQLiteDatabase db = helper.getReadableDatabase();
            if (db.isOpen()) {
                String[] columns = new String[]{"_id", "Province"};
                Cursor cursor = SQLiteInstrumentation.query(db, "Province", columns, null, null, null, null, null);
                // The list is created only when the database is open, so callers get null rather
                // than an empty list otherwise.
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String _id = cursor.getString(0);
                    String provice = cursor.getString(1);
                   // Provinces use the same three values as city rows, with "0" where a city has
                   // its Province_id.
                   list.add(new Place(_id,provice,"0"));
                }
                cursor.close();
            }
            // Closing after every query means the next call opens the database again.
            db.close();
        }
        return list;
    }
    /**
     * 查询数据库中某一台省份下的所有城市
     */
    public List<Place> qureyAllCityByProvice(String provice_id) {
        List<Place> list = null;
        synchronized (helper) {
            SQLiteDatabase db = helper.getReadableDatabase();
            if (db.isOpen()) {
                String[] columns = new String[]{"_id", "City","Province_id"};
                // The id is bound as a selection argument rather than pasted into the SQL; for
                // example "3" returns the cities whose Province_id is 3.
                String[] selectionArgs={provice_id};
                Cursor cursor = SQLiteInstrumentation.query(db, "City", columns,"Province_id=?", selectionArgs, null, null, null);
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String _id = cursor.getString(0);
                    String city = cursor.getString(1);
                    String superId=cursor.getString(2);
                    list.add(new Place(_id,city,superId));
                }
                cursor.close();
            }
            db.close();
        }
        return list;
    }


}
