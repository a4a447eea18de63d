/*
 * Creates and fills a SQLite database of provinces and cities. getInstance hands out one shared
 * helper, and the first time the database is opened onCreate makes the Province and City tables.
 * It then runs each line of the raw resource place as its own SQL statement. City rows point to
 * their province through Province_id.
 */
package com.syriria.zige.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.syriria.zige.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 创建数据库并且建立表
 */
public class LittlezebraDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "littlezebra.db";// 数据库名

    /**
     * Passed to SQLiteOpenHelper; raising it calls onUpgrade, which is empty, so the existing
     * tables and rows stay as they are.
     */
    private static int db_version=1;//数据版本

    private Context context;
    /**
     * 使其单一化
     */
    private static LittlezebraDB db;
    /**
     * Lazy single instance with no locking; the application context of the first caller is kept
     * for the life of the process and used to read the raw resource.
     */
    public static SQLiteOpenHelper getInstance(Context context){
        if (db == null)
            db = new LittlezebraDB(context.getApplicationContext());
        return db;
    }
    private LittlezebraDB(Context context) {
        this(context, DB_NAME, null, db_version);
        // Only this constructor stores the context that onCreate needs to open the raw resource;
        // the four-argument constructor leaves it unset.
        this.context=context;
    }
    public LittlezebraDB(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建省份表
        SQLiteInstrumentation.execSQL(db, "create table Province(_id integer primary key autoincrement,Province text)");
        //创建城市表
        SQLiteInstrumentation.execSQL(db, "create table City(_id integer primary key autoincrement,City text,Province_id integer)");
        //导入省份和城市
        BufferedReader br=new BufferedReader(new InputStreamReader(this.context.getResources().openRawResource(R.raw.place)));
        try {
            String line=null;
            // execSQL runs one statement, so each line of the resource must hold one complete
            // statement.
            while((line=br.readLine())!=null){
                SQLiteInstrumentation.execSQL(db, line);
            }
        }
        catch (Exception e){
            // An error stops the import at the failing line and keeps the rows before it. onCreate
            // still returns normally, so the database counts as created and the import is not
            // retried.
            e.printStackTrace();
        }
        finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
