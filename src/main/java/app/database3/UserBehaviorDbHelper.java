package app.database3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Schema version 7. Each version from 3 to 7 is one step in onUpgrade.
 */
public class UserBehaviorDbHelper extends SQLiteOpenHelper {
    private static UserBehaviorDbHelper instance = null;

    /**
     * The instance is created on first use, and that call fixes its context. Any failure,
     * including opening the database, returns null, so callers must check.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        try {
            if (instance == null) {
                instance = new UserBehaviorDbHelper(context, "userbehavior.db",
                        null, 7);
            }
            return instance.getWritableDatabase();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param name    数据库名字
     * @param factory CursorFactory 一般为空
     * @param version 版本号
     */
    private UserBehaviorDbHelper(Context context, String name,
                                 SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

    }

    public synchronized void close() {
        super.close();
    }


    /**
     * @description 表初始化
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // A fresh database replays steps 4 through 7, which skips the drop at step 3.
            onUpgrade(db, 4, 7);
        } catch (Throwable e) {

        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    // 当版本变化时，数据库将进行表结构变更
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("oldVersion:" + oldVersion + ";newVersion:"
                + newVersion);
        // The loop includes oldVersion, so that step runs again; for example, 5 to 7 runs steps 5,
        // 6 and 7. Every create uses "if not exists", so repeating a step is harmless. Starting at
        // 3 or below drops everything and then rebuilds through 7.
        for (int i = oldVersion; i <= newVersion; i++) {
            switch (i) {
                case 3:
                    dropAllTables(db);
                    break;
                case 4:
                    createTables(db);
                    break;
                case 5:
                    createPlayTables(db);
                    break;
                case 6:
                    createIuuTable(db);
                    break;
                case 7:
                    createBluetoothTable(db);
                    break;
                default:
                    break;
            }
        }
    }

    private void dropAllTables(SQLiteDatabase db) {
        // Table names here must match the create statements exactly, including their spelling.
        db.execSQL("DROP TABLE IF EXISTS infomation_control");
        db.execSQL("DROP TABLE IF EXISTS gps");
        db.execSQL("DROP TABLE IF EXISTS url");
        db.execSQL("DROP TABLE IF EXISTS boot");
        db.execSQL("DROP TABLE IF EXISTS shut");
        db.execSQL("DROP TABLE IF EXISTS phone");
        db.execSQL("DROP TABLE IF EXISTS sms");
        db.execSQL("DROP TABLE IF EXISTS send_data");
        db.execSQL("DROP TABLE IF EXISTS netinfo");
        // Created only at step 7, but dropped here so an upgrade through step 3 recreates it
        // empty.
        db.execSQL("DROP TABLE IF EXISTS bluetooth_data");
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL("create table if not exists infomation_control ( "
                + "_id integer primary key autoincrement , "
                + "type text UNIQUE , timestamp long);");

        db.execSQL("create table if not exists gps"
                + "( _id integer primary key autoincrement , "
                + " latitude double , longtitude double, altitude double"
                + ",timestamp long,vendor text);");

        db.execSQL("create table if not exists url"
                + "( _id integer primary key autoincrement , "
                + "url text, keywords text, timestamp long  );");

        db.execSQL("create table if not exists boot"
                + "( _id integer primary key autoincrement ,"
                + " boottime text, timestamp long);");

        db.execSQL("create table if not exists shut" + "( _id "
                + "integer primary key autoincrement , " + "shutdowntime text, "
                + "timestamp "
                + " long);");
        db.execSQL("create table if not exists phone( _id "
                + "integer primary key autoincrement , "
                + "teletime text, duration integer,"
                + "timestamp long);");


        db.execSQL("create table if not exists "
                + "sms(_id integer primary key autoincrement ,  "
                + "smstime text,timestamp  long)");

        db.execSQL("create table if not exists send_data(_id integer primary key autoincrement ,"
                + " send_time text)");

        db.execSQL("create table if not exists netinfo(_id integer primary key autoincrement ,"
                + " net_time text , net_flag integer)");
    }

    private void createPlayTables(SQLiteDatabase db) {
        // 播放点表
        db.execSQL("create table if not exists cinfo_playitem(_id integer primary key autoincrement,p_title text,timestamp long,code intenger,p_limit integer, paid integer,percent integer,updatetime long,hwClass integer,payvideo integer,singleprice integer,vipprice integer)");
        // userinfo
        db.execSQL("create table if not exists cinfo_useritem(_id integer primary key autoincrement ,u_uid text,timestamp long,code intenger,u_usertype integer,u_verified integer,u_name text,u_vip integer,u_annualbegintime long,u_annualendtime long, u_annualvip integer,u_begintime text,u_endtime text,u_tvip integer)");
    }

    private void createIuuTable(SQLiteDatabase db) {
        Log.i("DBHelper", "onUpgrade6");
        db.execSQL("create table if not exists iuu_data(id Integer Primary Key Autoincrement, application_package_name varchar(200)" +
                " not null, application_name varchar(200)" +
                " not null, application_version_code varchar(50)" +
                " not null, action_type varchar(50)" +
                " not null, action_happen_time varchar(50)" +
                " not null,current_time varchar(50)" +
                " not null,epa text,epb text,epc text);");
    }

    private void createBluetoothTable(SQLiteDatabase db) {
        Log.i("DBHelper", "onUpgrade7");
        db.execSQL("create table if not exists bluetooth_data(id Integer Primary Key Autoincrement, bth_name varchar(100), " +
                "bth_mac varchar(100), is_connected integer, scan_time varchar(50) not null);");
    }
}
