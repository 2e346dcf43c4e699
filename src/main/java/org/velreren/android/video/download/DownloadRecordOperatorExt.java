/*
 * Stores download records in the table download_tbl through a ContentResolver and converts each
 * DownloadObject to and from one row of 76 columns. Writes build ContentValues with
 * downloadObject2HashMap, wrap them in ContentProviderOperation batches and send them with
 * applyBatch. Reads query with the TABLE_COLUMNS projection and rebuild objects with
 * cursor2DownloadObject, so both directions share one positional column contract. Row filters are
 * plain SQL strings with values inlined through escapeSql. The class also supplies the create
 * statement and the version-gated ALTER steps for the table, and several lookups also check the
 * video file on disk before returning a record.
 */
package org.velreren.android.video.download;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils2;

import androidx.annotation.Keep;

import download3.DownloadRecordOperator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util2.ThreadUtils2;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.basecore.db.QiyiContentProvider.ProviderDatabase.SchemaHelper;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import util.flag.FlagStore;

@Keep
public class DownloadRecordOperatorExt implements DownloadRecordOperator {

    /**
     * Log tag passed to every DebugLog call in this class.
     */
    public static final String TAG = "DownloadRecordOperatorExt";
    /**
     * Column names are used directly in SQL text. TABLE_COLUMN_i always sits at index i of
     * TABLE_COLUMNS.
     */
    private static final String TABLE_COLUMN_0 = "id";
    private static final String TABLE_COLUMN_1 = "albumId";
    private static final String TABLE_COLUMN_2 = "tvId";
    private static final String TABLE_COLUMN_3 = "imgUrl";
    private static final String TABLE_COLUMN_4 = "fileName";
    private static final String TABLE_COLUMN_5 = "fileSize";
    private static final String TABLE_COLUMN_6 = "text";
    private static final String TABLE_COLUMN_7 = "status";
    private static final String TABLE_COLUMN_8 = "progress";
    private static final String TABLE_COLUMN_9 = "downloadRequestUrl";
    private static final String TABLE_COLUMN_10 = "downloadFileDir";
    private static final String TABLE_COLUMN_11 = "promptCode";
    private static final String TABLE_COLUMN_12 = "fDownloadRequestUrl";
    private static final String TABLE_COLUMN_13 = "episode";
    private static final String TABLE_COLUMN_14 = "videoDuration";
    private static final String TABLE_COLUMN_15 = "clm";
    private static final String TABLE_COLUMN_16 = "cid";
    private static final String TABLE_COLUMN_17 = "res_type";
    private static final String TABLE_COLUMN_18 = "paused_reason";
    private static final String TABLE_COLUMN_19 = "display_type";
    private static final String TABLE_COLUMN_20 = "_a_t";
    private static final String TABLE_COLUMN_21 = "year";
    private static final String TABLE_COLUMN_22 = "clicked";
    private static final String TABLE_COLUMN_23 = "isDownloadPlay";
    private static final String TABLE_COLUMN_24 = "errorCode";
    private static final String TABLE_COLUMN_25 = "f4vJsonUrl";
    private static final String TABLE_COLUMN_26 = "downloadWay";
    private static final String TABLE_COLUMN_27 = "downloadTime";
    private static final String TABLE_COLUMN_28 = "pps";
    private static final String TABLE_COLUMN_29 = "f4vSections";
    private static final String TABLE_COLUMN_30 = "_pc";
    private static final String TABLE_COLUMN_31 = "vid";
    private static final String TABLE_COLUMN_32 = "needdel";
    private static final String TABLE_COLUMN_33 = "auto";
    private static final String TABLE_COLUMN_34 = "playrc";
    private static final String TABLE_COLUMN_35 = "ctype";
    private static final String TABLE_COLUMN_36 = "sourceId";
    private static final String TABLE_COLUMN_37 = "vipVideo";
    private static final String TABLE_COLUMN_38 = "t_pano";
    private static final String TABLE_COLUMN_39 = "t_3d";
    private static final String TABLE_COLUMN_40 = "isDubi";
    private static final String TABLE_COLUMN_41 = "showDubi";
    private static final String TABLE_COLUMN_42 = "preImgUrl";
    private static final String TABLE_COLUMN_43 = "preImgRule";
    private static final String TABLE_COLUMN_44 = "preImgInterval";
    private static final String TABLE_COLUMN_45 = "plistId";
    private static final String TABLE_COLUMN_46 = "supportStar";
    private static final String TABLE_COLUMN_47 = "starInfo";
    private static final String TABLE_COLUMN_48 = "viptype";
    private static final String TABLE_COLUMN_49 = "payMark";
    private static final String TABLE_COLUMN_50 = "dl_cache_day";
    private static final String TABLE_COLUMN_51 = "dl_complete_time";
    private static final String TABLE_COLUMN_52 = "danmakuStateOnAdd";
    private static final String TABLE_COLUMN_53 = "logo_position";
    private static final String TABLE_COLUMN_54 = "logo_hidden";
    private static final String TABLE_COLUMN_55 = "cpt_r";
    private static final String TABLE_COLUMN_56 = "logo";
    private static final String TABLE_COLUMN_57 = "videoBizType";
    private static final String TABLE_COLUMN_58 = "rates";
    private static final String TABLE_COLUMN_59 = "unlock";
    private static final String TABLE_COLUMN_60 = "play_mode";
    private static final String TABLE_COLUMN_61 = "imgUrlState";
    private static final String TABLE_COLUMN_62 = "lid";
    private static final String TABLE_COLUMN_63 = "cf";
    private static final String TABLE_COLUMN_64 = "ct";
    private static final String TABLE_COLUMN_65 = "exJson";
    private static final String TABLE_COLUMN_66 = "audioVid";
    private static final String TABLE_COLUMN_67 = "isDolbyVision";
    private static final String TABLE_COLUMN_68 = "tail_start_point";
    private static final String TABLE_COLUMN_69 = "bullet_num";
    private static final String TABLE_COLUMN_70 = "drmType";
    private static final String TABLE_COLUMN_71 = "drmVersion";
    private static final String TABLE_COLUMN_72 = "isDrmqV31";
    private static final String TABLE_COLUMN_73 = "isHDR";
    private static final String TABLE_COLUMN_74 = "dr";
    private static final String TABLE_COLUMN_75 = "kvMap";

    private static final String TABLE_NAME = "download_tbl";
    /**
     * Projection for every query here, so a cursor's column index equals the array index. Both
     * cursor2DownloadObject and downloadObject2HashMap address columns by these positions. Adding
     * a column needs five matching changes: a new constant, this array, CREATE_TABLE_SQL, an ALTER
     * step in onUpgrade and both converters.
     */
    private static final String[] TABLE_COLUMNS = new String[]{
            TABLE_COLUMN_0, TABLE_COLUMN_1,
            TABLE_COLUMN_2, TABLE_COLUMN_3,
            TABLE_COLUMN_4, TABLE_COLUMN_5,
            TABLE_COLUMN_6, TABLE_COLUMN_7,
            TABLE_COLUMN_8, TABLE_COLUMN_9,
            TABLE_COLUMN_10, TABLE_COLUMN_11,
            TABLE_COLUMN_12, TABLE_COLUMN_13,
            TABLE_COLUMN_14, TABLE_COLUMN_15,
            TABLE_COLUMN_16, TABLE_COLUMN_17,
            TABLE_COLUMN_18, TABLE_COLUMN_19,
            TABLE_COLUMN_20, TABLE_COLUMN_21,
            TABLE_COLUMN_22, TABLE_COLUMN_23,
            TABLE_COLUMN_24, TABLE_COLUMN_25,
            TABLE_COLUMN_26, TABLE_COLUMN_27,
            TABLE_COLUMN_28, TABLE_COLUMN_29,
            TABLE_COLUMN_30, TABLE_COLUMN_31,
            TABLE_COLUMN_32, TABLE_COLUMN_33,
            TABLE_COLUMN_34, TABLE_COLUMN_35,
            TABLE_COLUMN_36, TABLE_COLUMN_37,
            TABLE_COLUMN_38, TABLE_COLUMN_39,
            TABLE_COLUMN_40, TABLE_COLUMN_41,
            TABLE_COLUMN_42, TABLE_COLUMN_43,
            TABLE_COLUMN_44, TABLE_COLUMN_45,
            TABLE_COLUMN_46, TABLE_COLUMN_47,
            TABLE_COLUMN_48, TABLE_COLUMN_49,
            TABLE_COLUMN_50, TABLE_COLUMN_51,
            TABLE_COLUMN_52, TABLE_COLUMN_53,
            TABLE_COLUMN_54, TABLE_COLUMN_55,
            TABLE_COLUMN_56, TABLE_COLUMN_57,
            TABLE_COLUMN_58, TABLE_COLUMN_59,
            TABLE_COLUMN_60, TABLE_COLUMN_61,
            TABLE_COLUMN_62, TABLE_COLUMN_63,
            TABLE_COLUMN_64, TABLE_COLUMN_65,
            TABLE_COLUMN_66, TABLE_COLUMN_67,
            TABLE_COLUMN_68, TABLE_COLUMN_69,
            TABLE_COLUMN_70, TABLE_COLUMN_71,
            TABLE_COLUMN_72, TABLE_COLUMN_73,
            TABLE_COLUMN_74, TABLE_COLUMN_75
    };

    /**
     * Each type suffix ends with a comma, so CREATE_TABLE_SQL can chain them one column after
     * another. Only the last column uses " text" without a comma, so the statement closes cleanly
     * with ");".
     */
    private static final String INTEGER = " integer,";
    private static final String LONG = " long,";
    private static final String TEXT = " text,";

    private static final String INT_NOT_NULL = " integer not null,";
    private static final String LONG_NOT_NULL = " long not null,";
    private static final String TEXT_NOT_NULL = " text not null,";

    /**
     * Column id is an autoincrement primary key. Columns 1 to 14 and 16 to 17 are declared not
     * null, and progress is a float. For that reason the writer puts "" in place of null for the
     * text columns it guards. Columns appended by onUpgrade have no not null constraint, so
     * upgraded rows hold NULL there until the row is next written.
     */
    private static final String CREATE_TABLE_SQL = "create table if not exists "
            + TABLE_NAME
            + "("
            + TABLE_COLUMN_0 + " integer primary key autoincrement,"
            + TABLE_COLUMN_1 + TEXT_NOT_NULL
            + TABLE_COLUMN_2 + TEXT_NOT_NULL
            + TABLE_COLUMN_3 + TEXT_NOT_NULL
            + TABLE_COLUMN_4 + TEXT_NOT_NULL
            + TABLE_COLUMN_5 + LONG_NOT_NULL
            + TABLE_COLUMN_6 + TEXT_NOT_NULL
            + TABLE_COLUMN_7 + INT_NOT_NULL
            + TABLE_COLUMN_8 + " float not null,"
            + TABLE_COLUMN_9 + TEXT_NOT_NULL
            + TABLE_COLUMN_10 + TEXT_NOT_NULL
            + TABLE_COLUMN_11 + INT_NOT_NULL
            + TABLE_COLUMN_12 + TEXT_NOT_NULL
            + TABLE_COLUMN_13 + " integer not null,"
            + TABLE_COLUMN_14 + LONG_NOT_NULL
            + TABLE_COLUMN_15 + TEXT
            + TABLE_COLUMN_16 + " integer not null,"
            + TABLE_COLUMN_17 + INT_NOT_NULL
            + TABLE_COLUMN_18 + INTEGER
            + TABLE_COLUMN_19 + INTEGER
            + TABLE_COLUMN_20 + TEXT
            + TABLE_COLUMN_21 + TEXT
            + TABLE_COLUMN_22 + INTEGER
            + TABLE_COLUMN_23 + INTEGER
            + TABLE_COLUMN_24 + TEXT
            + TABLE_COLUMN_25 + TEXT
            + TABLE_COLUMN_26 + INTEGER
            + TABLE_COLUMN_27 + LONG
            + TABLE_COLUMN_28 + INTEGER // Deprecated
            + TABLE_COLUMN_29 + " blob,"
            + TABLE_COLUMN_30 + INTEGER
            + TABLE_COLUMN_31 + TEXT
            + TABLE_COLUMN_32 + INTEGER
            + TABLE_COLUMN_33 + INTEGER
            + TABLE_COLUMN_34 + INTEGER
            + TABLE_COLUMN_35 + INTEGER
            + TABLE_COLUMN_36 + TEXT
            + TABLE_COLUMN_37 + INTEGER
            + TABLE_COLUMN_38 + INTEGER
            + TABLE_COLUMN_39 + INTEGER
            + TABLE_COLUMN_40 + INTEGER
            + TABLE_COLUMN_41 + INTEGER
            + TABLE_COLUMN_42 + TEXT
            + TABLE_COLUMN_43 + TEXT
            + TABLE_COLUMN_44 + INTEGER
            + TABLE_COLUMN_45 + TEXT
            + TABLE_COLUMN_46 + INTEGER
            + TABLE_COLUMN_47 + TEXT
            + TABLE_COLUMN_48 + TEXT
            + TABLE_COLUMN_49 + TEXT
            + TABLE_COLUMN_50 + TEXT
            + TABLE_COLUMN_51 + LONG
            + TABLE_COLUMN_52 + INTEGER
            + TABLE_COLUMN_53 + INTEGER
            + TABLE_COLUMN_54 + TEXT
            + TABLE_COLUMN_55 + INTEGER
            + TABLE_COLUMN_56 + INTEGER
            + TABLE_COLUMN_57 + INTEGER
            + TABLE_COLUMN_58 + TEXT
            + TABLE_COLUMN_59 + INTEGER
            + TABLE_COLUMN_60 + INTEGER
            + TABLE_COLUMN_61 + INTEGER
            + TABLE_COLUMN_62 + TEXT
            + TABLE_COLUMN_63 + TEXT
            + TABLE_COLUMN_64 + TEXT
            + TABLE_COLUMN_65 + TEXT
            + TABLE_COLUMN_66 + TEXT
            + TABLE_COLUMN_67 + INTEGER
            + TABLE_COLUMN_68 + LONG
            + TABLE_COLUMN_69 + INTEGER
            + TABLE_COLUMN_70 + INTEGER
            + TABLE_COLUMN_71 + INTEGER
            + TABLE_COLUMN_72 + INTEGER
            + TABLE_COLUMN_73 + INTEGER
            + TABLE_COLUMN_74 + INTEGER
            + TABLE_COLUMN_75 + " text"
            + ");";

    /**
     * Qualified names for cid, albumId, tvId, status and episode, built with
     * QiyiContentProvider.qualifiedColumn and appended in that order. The result is passed
     * alongside the table SQL to SchemaHelper.create in onCreate.
     */
    private static String CREATE_INDEX_SQL
            = new StringBuffer()
            .append(QiyiContentProvider.qualifiedColumn(TABLE_NAME, TABLE_COLUMNS[16]))
            .append(QiyiContentProvider.qualifiedColumn(TABLE_NAME, TABLE_COLUMNS[1]))
            .append(QiyiContentProvider.qualifiedColumn(TABLE_NAME, TABLE_COLUMNS[2]))
            .append(QiyiContentProvider.qualifiedColumn(TABLE_NAME, TABLE_COLUMNS[7]))
            .append(QiyiContentProvider.qualifiedColumn(TABLE_NAME, TABLE_COLUMNS[13]))
            .toString();

    /**
     * Source of the ContentResolver for every provider call. It is set once in the constructor.
     */
    private final Context mContext;

    /**
     * Registers this instance with QiyiContentProvider under TABLE_NAME, passing itself as the
     * operator whose schema and selection callbacks are overridden below.
     */
    public DownloadRecordOperatorExt(Context context) {
        mContext = context;
        QiyiContentProvider.register(context , TABLE_NAME, this);
    }

    /**
     * Builds a DownloadObject from the cursor's current row. It reads columns by fixed index, so
     * the cursor must have been queried with the TABLE_COLUMNS projection. The caller positions
     * the cursor first and keeps ownership of it; this method neither moves nor closes it.
     */
    public static DownloadObject cursor2DownloadObject(Cursor cur) {
        String albumId = cur.getString(1);
        String tvId = cur.getString(2);
        DownloadObject item = new DownloadObject(albumId, tvId, "");
        item._id = cur.getInt(0);
        item.imgUrl = StringUtils2.textOrDefault(cur.getString(3), "");
        item.fileName = StringUtils2.textOrDefault(cur.getString(4), "");
        item.fileSize = cur.getLong(5);

        // Column 6 holds the title and subtitle joined at the first '~'. For example, "Ep 3~The
        // Return" splits into text "Ep 3" and subTitle "The Return". A value without '~' becomes
        // the whole text with an empty subtitle.
        String text = StringUtils2.textOrDefault(cur.getString(6), "");
        int index = 0;
        if (text == null || (index = text.indexOf('~')) <= -1) {
            item.text = text;
            item.subTitle = "";
        } else {
            item.text = text.substring(0, index);
            item.subTitle = text.substring(index + 1);
        }

        // Stored ordinals are used directly as indexes into values(). The enum order must stay
        // stable, and a stored number outside the enum range makes values()[...] throw.
        item.status = DownloadStatus.values()[StringUtils2.intOrDefault(cur.getInt(7), DownloadStatus.WAITING.ordinal())];
        item.progress = cur.getInt(8);
        item.downloadRequestUrl = StringUtils2.textOrDefault(cur.getString(9), "");
        item.downloadFileDir = StringUtils2.textOrDefault(cur.getString(10), "");
        item.video_type = cur.getInt(11);
        item.fDownloadRequestUrl = StringUtils2.textOrDefault(cur.getString(12), "");
        item.episode = cur.getInt(13);
        item.videoDuration = cur.getLong(14);
        item.clm = cur.getString(15);
        item.cid = cur.getInt(16);
        item.res_type = cur.getInt(17);
        // Column 18 holds the boolean is3DSource, written by downloadObject2HashMap at the same
        // index. Only 1 counts as true.
        item.is3DSource = cur.getInt(18) == 1;
        item.displayType = DownloadObject.DisplayType.values()[StringUtils2.intOrDefault(cur.getInt(19), DownloadObject.DisplayType.SINGLE_EPISODE.ordinal())];
        item._a_t = cur.getString(20);
        item.year = cur.getString(21);
        item.clicked = cur.getInt(22);
        item.isDownloadPlay = cur.getInt(23) == 1;
        item.errorCode = cur.getString(24);
        item.f4vJsonUrl = cur.getString(25);
        item.downloadWay = cur.getInt(26);
        item.downloadTime = cur.getLong(27);
        //28 pps deprecated.
        item.f4vSections = item.bytes2F4vSectionsObj(cur.getBlob(29));
        item._pc = cur.getInt(30);
        item.vid = cur.getString(31);
        item.mNeedDel = cur.getInt(32);
        item.auto = cur.getInt(33);
        item.playRc = cur.getLong(34);
        item.ctype = cur.getInt(35);
        item.sourceId = cur.getString(36);
        item.vipVideo = cur.getInt(37);
        item.t_pano = cur.getInt(38);
        item.t_3d = cur.getInt(39);
        item.isDubi = cur.getInt(40) == 1;
        item.showDubi = cur.getInt(41) == 1;
        item.preImgUrl = cur.getString(42);
        item.preImgRule = cur.getString(43);
        item.preImgInterval = cur.getInt(44);
        item.plistId = cur.getString(45);
        item.supportStar = cur.getInt(46) == 1;
        item.starInfo = cur.getString(47);
        item.vipType = cur.getString(48);
        item.payMark = cur.getString(49);
        item.dl_cache_day = cur.getString(50);
        item.dl_complete_time = cur.getLong(51);
        item.danmakuStateOnAdd = cur.getInt(52) == 1;
        item.logo_position = cur.getInt(53);
        item.logo_hidden = cur.getString(54);
        item.cpt_r = cur.getInt(55);
        item.logo = cur.getInt(56);
        item.videoBizType = cur.getInt(57);
        item.rates = cur.getString(58);
        item.unlock = cur.getInt(59);
        item.play_mode = cur.getInt(60);
        item.imgUrlState = cur.getInt(61);
        item.lid = cur.getString(62);
        item.cf = cur.getString(63);
        item.ct = cur.getString(64);
        item.exJson = cur.getString(65);
        item.audioVid = cur.getString(66);
        item.isDolbyVision = cur.getInt(67) == 1;
        item.video_tail_start_point = cur.getLong(68);
        item.bullet_num = cur.getInt(69);
        // Android's SQLite cursor returns 0 from getInt for NULL. The explicit isNull check maps a
        // missing drmType, as on rows upgraded before the drm columns existed, to -999 so it stays
        // distinct from a stored 0.
        if (cur.isNull(70)) {
            item.drmType = -999;
        } else {
            item.drmType = cur.getInt(70);
        }
        item.drmVersion = cur.getInt(71);
        item.isDrmqV31 = cur.getInt(72) == 1;
        item.isHDR = cur.getInt(73) == 1;
        item.dr = cur.getInt(74);
        item.setKVMapByString(cur.getString(75));
        return item;
    }

    /**
     * Builds one delete operation per where string and sends them all in a single applyBatch. A
     * null or empty array sends an empty batch. OperationApplicationException and RemoteException
     * are only logged, so callers get no signal of failure. The deleted-row total is summed only
     * when debug logging is on.
     */
    private void deleteDownloadRecordByWhereCondition(String... where) {
        long start = System.currentTimeMillis();
        ContentProviderResult[] results = null;
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        if (where != null) {
            for (int i = 0; i < where.length; i++) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(QiyiContentProvider.createUri(TABLE_NAME));
                ops.add(builder.withSelection(where[i], null).build());
            }
        }
        try {
            results = mContext.getContentResolver().applyBatch(QiyiContentProvider.AUTHORITY, ops);
        } catch (OperationApplicationException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (RemoteException re) {
            ExceptionUtils.printStackTrace(re);
        }
        if (DebugLog.isDebug()) {
            int deletedNum = 0;
            if (results != null) {
                for (ContentProviderResult c : results)
                    deletedNum += c.count;
            }
            DebugLog.log(TAG, "delete task>>deletedNum:", deletedNum);
        }

        DebugLog.log(TAG, "deleteDownloadRecordByWhereCondition cost time:", (System.currentTimeMillis() - start));
    }

    /**
     * Maps every column except id to a ContentValues entry keyed by TABLE_COLUMNS, in the same
     * index order cursor2DownloadObject reads. Leaving out id lets inserts take the autoincrement
     * value and keeps updates from changing it.
     */
    private ContentValues downloadObject2HashMap(DownloadObject item) {
        ContentValues values = new ContentValues();
        values.put(TABLE_COLUMNS[1], item.getAlbumId());
        values.put(TABLE_COLUMNS[2], item.getTVId());
        // imgUrl, downloadRequestUrl, downloadFileDir and fDownloadRequestUrl are not null
        // columns, so null becomes "" before being written.
        if (item.imgUrl != null) {
            values.put(TABLE_COLUMNS[3], item.imgUrl);
        } else {
            values.put(TABLE_COLUMNS[3], "");
        }

        String fileName = "";
        // Strips ':' and turns '/' into '~' so the name stays a single path segment under
        // downloadFileDir. For example, "a/b:c.mp4" is stored as "a~bc.mp4". Lookups that check
        // the file rebuild the path from this stored name.
        if (!TextUtils.isEmpty(item.fileName)) {
            fileName = item.fileName.replace(":", "");
            fileName = fileName.replaceAll("/", "~");
        }
        values.put(TABLE_COLUMNS[4], fileName);
        values.put(TABLE_COLUMNS[5], item.fileSize);
        String text = item.text;
        // The subtitle is appended only when text and subTitle are both non-empty, differ from
        // each other, and text has no '~' past its first character. For example, "Ep 3" plus "The
        // Return" is stored as "Ep 3~The Return". A text that already holds a '~' is stored
        // unchanged, so the reader's split at the first '~' reverses this join.
        if (!(StringUtils2.isEmpty(text) || StringUtils2.isEmpty(item.subTitle) || item.text.indexOf('~') > 0 || item.subTitle.equals(item.text))) {
            text = item.text + '~' + item.subTitle;
        }
        if (text == null) {
            text = "";
        }
        values.put(TABLE_COLUMNS[6], text);
        // Both status and displayType are written as ordinals and read back by indexing values().
        // Reordering either enum changes the meaning of stored rows.
        values.put(TABLE_COLUMNS[7], item.status.ordinal());
        values.put(TABLE_COLUMNS[8], item.progress);
        if (item.downloadRequestUrl != null) {
            values.put(TABLE_COLUMNS[9], item.downloadRequestUrl);
        } else {
            values.put(TABLE_COLUMNS[9], "");
        }
        if (item.downloadFileDir != null) {
            values.put(TABLE_COLUMNS[10], item.downloadFileDir);
        } else {
            values.put(TABLE_COLUMNS[10], "");
        }
        values.put(TABLE_COLUMNS[11], item.video_type);
        if (item.fDownloadRequestUrl != null) {
            values.put(TABLE_COLUMNS[12], item.fDownloadRequestUrl);
        } else {
            values.put(TABLE_COLUMNS[12], "");
        }
        values.put(TABLE_COLUMNS[13], item.episode);
        values.put(TABLE_COLUMNS[14], item.videoDuration);
        values.put(TABLE_COLUMNS[15], item.clm);
        values.put(TABLE_COLUMNS[16], item.cid);
        values.put(TABLE_COLUMNS[17], item.res_type);
        // The Booleans put at columns 18, 72 and 73 are stored as integer 1 or 0, which the
        // reader's == 1 checks expect.
        values.put(TABLE_COLUMNS[18], item.is3DSource);
        values.put(TABLE_COLUMNS[19], item.displayType.ordinal());
        values.put(TABLE_COLUMNS[20], item._a_t);
        values.put(TABLE_COLUMNS[21], item.year);
        values.put(TABLE_COLUMNS[22], item.clicked);
        values.put(TABLE_COLUMNS[23], item.isDownloadPlay ? 1 : 0);
        values.put(TABLE_COLUMNS[24], item.errorCode);
        values.put(TABLE_COLUMNS[25], item.f4vJsonUrl);
        values.put(TABLE_COLUMNS[26], item.downloadWay);
        values.put(TABLE_COLUMNS[27], item.downloadTime);
        //28 pps deprecated.
        values.put(TABLE_COLUMNS[28], 0);
        values.put(TABLE_COLUMNS[29], item.f4vSectionsObj2Bytes());
        values.put(TABLE_COLUMNS[30], item._pc);
        values.put(TABLE_COLUMNS[31], item.vid);
        values.put(TABLE_COLUMNS[32], item.mNeedDel);
        values.put(TABLE_COLUMNS[33], item.auto);
        values.put(TABLE_COLUMNS[34], item.playRc);
        values.put(TABLE_COLUMNS[35], item.ctype);
        values.put(TABLE_COLUMNS[36], item.sourceId);
        values.put(TABLE_COLUMNS[37], item.vipVideo);
        values.put(TABLE_COLUMNS[38], item.t_pano);
        values.put(TABLE_COLUMNS[39], item.t_3d);
        values.put(TABLE_COLUMNS[40], item.isDubi ? 1 : 0);
        values.put(TABLE_COLUMNS[41], item.showDubi ? 1 : 0);
        values.put(TABLE_COLUMNS[42], item.preImgUrl);
        values.put(TABLE_COLUMNS[43], item.preImgRule);
        values.put(TABLE_COLUMNS[44], item.preImgInterval);
        values.put(TABLE_COLUMNS[45], item.plistId);
        values.put(TABLE_COLUMNS[46], item.supportStar ? 1 : 0);
        values.put(TABLE_COLUMNS[47], item.starInfo);
        values.put(TABLE_COLUMNS[48], item.vipType);
        values.put(TABLE_COLUMNS[49], item.payMark);
        values.put(TABLE_COLUMNS[50], item.dl_cache_day);
        values.put(TABLE_COLUMNS[51], item.dl_complete_time);
        values.put(TABLE_COLUMNS[52], item.danmakuStateOnAdd ? 1 : 0);
        values.put(TABLE_COLUMNS[53], item.logo_position);
        values.put(TABLE_COLUMNS[54], item.logo_hidden);
        values.put(TABLE_COLUMNS[55], item.cpt_r);
        values.put(TABLE_COLUMNS[56], item.logo);
        values.put(TABLE_COLUMNS[57], item.videoBizType);
        values.put(TABLE_COLUMNS[58], item.rates);
        values.put(TABLE_COLUMNS[59], item.unlock);
        values.put(TABLE_COLUMNS[60], item.play_mode);
        values.put(TABLE_COLUMNS[61], item.imgUrlState);
        values.put(TABLE_COLUMNS[62], item.lid);
        values.put(TABLE_COLUMNS[63], item.cf);
        values.put(TABLE_COLUMNS[64], item.ct);
        values.put(TABLE_COLUMNS[65], item.exJson);
        values.put(TABLE_COLUMNS[66], item.audioVid);
        values.put(TABLE_COLUMNS[67], item.isDolbyVision ? 1 : 0);
        values.put(TABLE_COLUMNS[68], item.video_tail_start_point);
        values.put(TABLE_COLUMNS[69], item.bullet_num);
        values.put(TABLE_COLUMNS[70], item.drmType);
        values.put(TABLE_COLUMNS[71], item.drmVersion);
        values.put(TABLE_COLUMNS[72], item.isDrmqV31);
        values.put(TABLE_COLUMNS[73], item.isHDR);
        values.put(TABLE_COLUMNS[74], item.dr);
        // The key-value map is stored as a single string from getKVMapString. The reader restores
        // it with setKVMapByString.
        values.put(TABLE_COLUMNS[75], item.getKVMapString());
        return values;
    }


    /**
     * Separator placed between the download directory and the file name by getDownloadFilePath.
     */
    public static final String ROOT_FILE_PATH = "/";

    /**
     * Joins the directory and the stored file name with "/". For example, "/sdcard/dl" and "a.mp4"
     * give "/sdcard/dl/a.mp4". A null dir or fileName is concatenated as the text "null".
     */
    public static String getDownloadFilePath(String dir, String fileName) {
        return dir + ROOT_FILE_PATH + fileName;
    }

    /**
     * Returns the first row matching the filter, or null when no row matches or the query throws
     * SQLException. Any further matching rows are ignored, and the cursor is always closed in the
     * finally block.
     */
    private DownloadObject getDownloadObjectByWhereCondition(String where) {
        DownloadObject result = null;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(QiyiContentProvider.createUri(TABLE_NAME), TABLE_COLUMNS, where, null, null);
        } catch (SQLException se) {

            ExceptionUtils.printStackTrace(se);
        }

        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    result = cursor2DownloadObject(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Works like getDownloadObjectByWhereCondition, but a FINISHED record whose file is no longer
     * on disk is reported as null. Records in any other status are returned without a file check.
     */
    private DownloadObject isFinishDownloadByWhereCondition(String where) {
        DownloadObject result = null;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(QiyiContentProvider.createUri(TABLE_NAME), TABLE_COLUMNS, where, null, null);
        } catch (SQLException se) {

            ExceptionUtils.printStackTrace(se);
        }

        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    result = cursor2DownloadObject(cursor);
                    if (result.status == DownloadStatus.FINISHED) {
                        boolean stillExist =
                                new File(getDownloadFilePath(result.downloadFileDir, result.fileName)).exists();
                        if (!stillExist) {
                            result = null;
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns a cursor over every row, with columns in TABLE_COLUMNS order, or null if the query
     * throws SQLException or NullPointerException. The caller must close a non-null cursor.
     */
    private Cursor queryAll() {
        try {
            return mContext.getContentResolver().query(QiyiContentProvider.createUri(TABLE_NAME), TABLE_COLUMNS, null, null, null);
        } catch (SQLException exception) {
            ExceptionUtils.printStackTrace(exception);
            return null;
        } catch (NullPointerException npException) {
            ExceptionUtils.printStackTrace(npException);
            return null;
        }
    }

    // 查询失败时再查一次, 非主线程先等待100ms
    private Cursor queryAllTryAgain() {
        // On the main thread the retry runs at once. The retry's result, null or not, is returned
        // with no further attempts.
        if (!ThreadUtils2.isMainThread()) {
            SystemClock.sleep(100);
        }
        return queryAll();
    }

    /**
     * Always returns false to the DownloadRecordOperator contract.
     */
    @Override
    public boolean endRegister() {
        return false;
    }

    /**
     * Creates the table with every current column and the index from CREATE_INDEX_SQL. A fresh
     * database therefore needs none of the ALTER steps in onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db, SchemaHelper helper) {
        helper.create(db, CREATE_TABLE_SQL, CREATE_INDEX_SQL);
    }

    /**
     * Runs the four upgrade groups in ascending version order. Each group gates its own ALTER
     * statements on oldVersion and ignores newVersion. For example, with oldVersion 100 the first
     * two groups do nothing. The third adds the columns from lid through bullet_num, and the
     * fourth adds drmType through kvMap.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, SchemaHelper helper) {
        DebugLog.log(TAG, "onUpgrade:", oldVersion, " to ", newVersion);
        onUpgradeBelow80(db, oldVersion, newVersion, helper);
        onUpgradeBelow90(db, oldVersion, newVersion, helper);
        onUpgradeBelow110(db, oldVersion, newVersion, helper);
        onUpgradeBelow140(db, oldVersion, newVersion, helper);
    }

    /**
     * Each version block has its own try, so a failing ALTER, such as adding a column that already
     * exists, is logged and later blocks still run. Inside one block, a failure skips that block's
     * remaining statements. ctype and vipVideo get DEFAULT -1; the other columns added here start
     * as NULL.
     */
    private void onUpgradeBelow80(SQLiteDatabase db, int oldVersion, int newVersion, SchemaHelper helper) {
        if (oldVersion < 57) {
            try {
                DebugLog.log(TAG, "add column ctype sourceId");
                String sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_35.trim() + " integer DEFAULT -1";
                helper.execSQL(db, sql);
                sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_36.trim() + " text";
                helper.execSQL(db, sql);
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 65) {
            try {
                DebugLog.log(TAG, "add column vipVideo");
                String sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_37.trim() + " integer DEFAULT -1";
                helper.execSQL(db, sql);
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion< 66) {
            try {
                DebugLog.log(TAG, "add column isDubi");
                String sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_38.trim() + " integer";
                helper.execSQL(db, sql);
                sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_39.trim() + " integer";
                helper.execSQL(db, sql);
                sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_40.trim() + " integer";
                helper.execSQL(db, sql);
                sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_41.trim() + " integer";
                helper.execSQL(db, sql);
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        try {
            // When FlagStore.isEnabled() is true, this block also runs at oldVersion 67. If the
            // three columns already exist, the first ALTER throws and is only logged.
            if (oldVersion < 67 || (FlagStore.isEnabled() && oldVersion <= 67)) {
                DebugLog.log(TAG, "add column preImgUrl");
                String sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_42.trim() + " text";
                helper.execSQL(db, sql);

                sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_43.trim() + " text";
                helper.execSQL(db, sql);
                sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_44.trim() + " integer";
                helper.execSQL(db, sql);
            }
        } catch (SQLException e) {
            ExceptionUtils.printStackTrace(e);
        }

        if (oldVersion < 69) {
            try {
                DebugLog.log(TAG, "add column plistId");
                String sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_45.trim() + " text";
                helper.execSQL(db, sql);
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 72) {
            try {
                DebugLog.log(TAG, "add column supportStar");
                String sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_46.trim() + " integer";
                helper.execSQL(db, sql);
                sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_47.trim() + " text";
                helper.execSQL(db, sql);
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 73) {
            try {
                DebugLog.log(TAG, "add column viptype");
                String sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_48.trim() + " text";
                helper.execSQL(db, sql);
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 74) {
            try {
                DebugLog.log(TAG, "add column payMark");
                String sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_49.trim() + " text";
                helper.execSQL(db, sql);
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 78) {
            try {
                DebugLog.log(TAG, "add column dl_cache_day");
                String sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_50.trim() + " text";
                helper.execSQL(db, sql);
                sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_51.trim() + " long";
                helper.execSQL(db, sql);
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

    }

    /**
     * Columns for versions 81 to 89, one try per block, with the same failure handling as
     * onUpgradeBelow80.
     */
    private void onUpgradeBelow90(SQLiteDatabase db, int oldVersion, int newVersion, SchemaHelper helper) {
        if (oldVersion < 81) {
            try {
                DebugLog.log(TAG, "add column danmakuStateOnAdd");
                String sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_52.trim() + " integer";
                helper.execSQL(db, sql);
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 82) {
            try {
                DebugLog.log(TAG, "add column logo_position");
                String sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_53.trim() + " integer";
                helper.execSQL(db, sql);
                sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_54.trim() + " text";
                helper.execSQL(db, sql);
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 84) {
            try {
                DebugLog.log(TAG, "add column cpt_r");
                String sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_55.trim() + " integer";
                helper.execSQL(db, sql);
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 85) {
            try {
                DebugLog.log(TAG, "add column logo");
                String sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_56.trim() + " integer";
                helper.execSQL(db, sql);
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 89) {
            try {
                DebugLog.log(TAG, "add column videoBizType");
                String sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_57.trim() + " integer";
                helper.execSQL(db, sql);
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Columns for versions 91 to 106. The SQL here names download_tbl literally rather than
     * through TABLE_NAME.
     */
    private void onUpgradeBelow110(SQLiteDatabase db, int oldVersion, int newVersion, SchemaHelper helper) {
        if (oldVersion < 91) {
            try {
                DebugLog.log(TAG, "add column rates");
                String sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_58.trim() + " text";
                helper.execSQL(db, sql);
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        if (oldVersion < 92) {
            try {
                DebugLog.log(TAG, "add column unlock");
                String sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_59.trim() + " integer";
                helper.execSQL(db, sql);
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 96) {
            try {
                DebugLog.log(TAG, "add column play_mode");
                String sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_60.trim() + " integer";
                helper.execSQL(db, sql);
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 99) {
            try {
                DebugLog.log(TAG, "add column imgUrlState");
                String sql = "alter table " + TABLE_NAME + " add column " + TABLE_COLUMN_61.trim() + " integer";
                helper.execSQL(db, sql);
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 102) {
            try {
                DebugLog.log(TAG, "add column audioVid");
                // Although the log line names only audioVid, this block adds five text columns in
                // order. A failure on any one skips the rest of the block.
                helper.execSQL(db, "alter table download_tbl add column lid text");
                helper.execSQL(db, "alter table download_tbl add column cf text");
                helper.execSQL(db, "alter table download_tbl add column ct text");
                helper.execSQL(db, "alter table download_tbl add column exJson text");
                helper.execSQL(db, "alter table download_tbl add column audioVid text");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 105) {
            try {
                DebugLog.log(TAG, "add column isDolbyVision");
                helper.execSQL(db, "alter table download_tbl add column isDolbyVision integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (oldVersion < 106) {
            try {
                DebugLog.log(TAG, "add column tail_start_point");
                helper.execSQL(db, "alter table download_tbl add column tail_start_point long");
                helper.execSQL(db, "alter table download_tbl add column bullet_num integer");
            } catch (SQLException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * All three blocks share one try. An SQLException in the oldVersion < 116 block therefore also
     * skips the isHDR, dr and kvMap columns for that upgrade.
     */
    private void onUpgradeBelow140(SQLiteDatabase db, int oldVersion, int newVersion, SchemaHelper helper) {
        try {
            if (oldVersion < 116) {
                DebugLog.log(TAG, "add drm related columns");
                helper.execSQL(db, "alter table download_tbl add column drmType integer");
                helper.execSQL(db, "alter table download_tbl add column drmVersion integer");
                helper.execSQL(db, "alter table download_tbl add column isDrmqV31 integer");
            }
            if (oldVersion < 117) {
                DebugLog.log(TAG, "add HDR related columns");
                DebugLog.log(TAG, "add dr related columns");
                helper.execSQL(db, "alter table download_tbl add column isHDR integer");
                helper.execSQL(db, "alter table download_tbl add column dr integer");
            }

            if (oldVersion < 118) {
                helper.execSQL(db, "alter table download_tbl add column kvMap text");
            }
        } catch (SQLException s) {
            ExceptionUtils.printStackTrace(s);
        }
    }

    /**
     * Builds the row filter from the albumId and tvId entries of the values being written, so
     * albumId plus tvId serves as the record's key. A missing entry becomes the text null in the
     * filter. Values are inlined through escapeSql rather than bound as arguments.
     */
    @Override
    public String getSelectionForUpdate(ContentValues values) {
        return TABLE_COLUMNS[1] + "='" + escapeSql(values.get(TABLE_COLUMNS[1])) + "' AND "
                + TABLE_COLUMNS[2] + "='" + escapeSql(values.get(TABLE_COLUMNS[2])) + "'";
    }

    /**
     * Returns null because getSelectionForUpdate already inlines the values, leaving no
     * placeholders to bind.
     */
    @Override
    public String[] getSelectionArgsForUpdate(ContentValues values) {
        return null;
    }

    /**
     * Closes the quoted albumId value before the tvId clause in the hand-built filters.
     */
    private static final String AND = "' AND ";

    // 单引号转义, 避免拼接进条件的值改变语句
    private static String escapeSql(Object value) {
        // Doubles each single quote, turning O'Neil into O''Neil, which SQL reads back as one
        // quote inside a quoted literal. A null value is converted to the text null.
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public void deleteDownloadRecordByAlbumIdAndTvId(List<DownloadObject> list) {
        long start = System.currentTimeMillis();
        if (list == null) {
            return;
        }
        final int LIMIT_NUM = 500;   //底层事务执行：条件通过LIMIT_NUM 个条件合并

        // Number of chunks, rounded up. For example, 1201 objects give mod 201 and count 2 + 1 =
        // 3, covering indexes 0–499, 500–999 and 1000–1200. An empty list gives count 0 and an
        // empty batch.
        int size = list.size();
        int mod = size % LIMIT_NUM;
        int count = size / LIMIT_NUM + (mod != 0 ? 1 : 0);

        DebugLog.log(TAG, "size:", mod, " count:", count);

        String where[] = new String[count];
        for (int i = 0; i < count; i++) {

            int startIndex = i * LIMIT_NUM;
            int endIndex = Math.min(startIndex + LIMIT_NUM, size);
            StringBuilder sb = new StringBuilder();
            for (int index = startIndex; index < endIndex; index++) {
                DownloadObject object = list.get(index);
                if (object != null) {
                    if (sb.length() > 0) {
                        sb.append(" OR ");
                    }
                    // Each element adds a clause such as (albumId='a1' AND tvId='t9'), and the
                    // clauses are separated by OR.
                    sb.append("(").append(TABLE_COLUMNS[1]).
                            append("='").append(escapeSql(object.getAlbumId())).
                            append(AND).
                            append(TABLE_COLUMNS[2]).
                            append("='").append(escapeSql(object.getTVId())).
                            append("') ");
                }
            }
            where[i] = sb.toString();
        }
        // All chunks go out as separate delete operations in a single applyBatch call.
        deleteDownloadRecordByWhereCondition(where);
    }

    @Override
    public int updateDownloadRecord(List<DownloadObject> object) {
        long start = System.currentTimeMillis();
        if (object == null || object.size() == 0) {
            return 0;
        }
        int updateNum = 0;

        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            int size = object.size();
            for (int i = 0; i < size; i++) {
                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newUpdate(QiyiContentProvider.createUri(TABLE_NAME));
                DownloadObject o = object.get(i);
                ContentValues values = downloadObject2HashMap(o);
                // The filter repeats the albumId/tvId key used by getSelectionForUpdate, with
                // values escaped the same way.
                ops.add(builder.withSelection(TABLE_COLUMNS[1] + "='" + escapeSql(o.getAlbumId()) + AND
                        + TABLE_COLUMNS[2] + "='" + escapeSql(o.getTVId())
                        + "'", null).withValues(values).build());
            }
            // execute
            ContentProviderResult[] results = mContext.getContentResolver().applyBatch(QiyiContentProvider.AUTHORITY, ops);
            if (results != null) {
                for (ContentProviderResult result : results) {
                    updateNum += result.count;
                }
            }
        } catch (OperationApplicationException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (RemoteException re) {
            ExceptionUtils.printStackTrace(re);
        }
        DebugLog.log(TAG, "update task>>insertNum:", updateNum);
        DebugLog.log(TAG, "updateDownloadRecord cost time:", (System.currentTimeMillis() - start));
        return updateNum;
    }

    /**
     * @param object list is not null
     */
    @Override
    public int updateOrAddDownloadRecord(List<DownloadObject> object) {
        long start = System.currentTimeMillis();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (DownloadObject o : object) {
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newInsert(QiyiContentProvider.createUri(TABLE_NAME));
            ContentValues values = downloadObject2HashMap(o);
            ops.add(builder.withValues(values).build());
        }
        ContentProviderResult[] results = null;
        try {
            // execute
            results = mContext.getContentResolver().applyBatch(QiyiContentProvider.AUTHORITY, ops);
        } catch (OperationApplicationException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (RemoteException re) {
            ExceptionUtils.printStackTrace(re);
        }

        // Counts results whose returned uri carries an id other than -1. If applyBatch throws,
        // results stays null and 0 is returned.
        int insertNum = 0;
        if (results != null) {
            for (ContentProviderResult c : results) {
                long id = ContentUris.parseId(c.uri);
                if (id != -1) {
                    ++insertNum;
                }
            }
        }
        DebugLog.log(TAG, "add task>>insertNum:", insertNum);
        DebugLog.log(TAG, "updateOrAddDownloadRecord cost time:", (System.currentTimeMillis() - start));
        return insertNum;
    }

    @Override
    public List<DownloadObject> getDownloadRecordByAll() {
        long start = System.currentTimeMillis();
        List<DownloadObject> result = new ArrayList<>();
        Cursor cur = queryAll();
        if (cur == null) {
            //查第二次
            cur = queryAllTryAgain();
        }
        if (cur != null) {
            try {
                DownloadObject object;
                while (cur.moveToNext()) {
                    object = cursor2DownloadObject(cur);
                    result.add(object);
                }
            } finally {
                cur.close();
            }
        }
        DebugLog.log(TAG, "getDownloadRecordByAll cost time:", (System.currentTimeMillis() - start));
        return result;

    }

    /*
     条件匹配文件下载完成
     */
    public DownloadObject getFinishedVideoByAidTvid(String albumId, String tvid) {
        return isFinishDownloadByWhereCondition(TABLE_COLUMNS[1] + "='" + escapeSql(albumId) + "' AND "
                + TABLE_COLUMNS[2] + "='" + escapeSql(tvid) + "'");
    }

    /**
     * Same check as getFinishedVideoByAidTvid, but matching the integer episode column against the
     * quoted episode string.
     */
    public DownloadObject getFinishedVideoByAidEpisode(String albumId, String episode) {
        return isFinishDownloadByWhereCondition(TABLE_COLUMNS[1] + "='" + escapeSql(albumId) + "' AND "
                + TABLE_COLUMNS[13] + "='" + escapeSql(episode) + "'");
    }

    /**
     * Looks up the first row with this tvId in any status. It returns the row only if its file
     * exists and is longer than 0 bytes; a missing or empty file gives null.
     */
    public DownloadObject getDownloadVideoByTvid(String tvid) {
        DownloadObject object = getDownloadObjectByWhereCondition(TABLE_COLUMNS[2] + "='" + escapeSql(tvid) + "'");
        if (object != null) {
            String path = getDownloadFilePath(object.downloadFileDir, object.fileName);
            File file = new File(path);
            if (file.exists()) {
                if (file.length() > 0) {
                    return object;
                }
            } else {
                return null;
            }
        }
        return null;
    }

    // 条件匹配文件下载完成
    public DownloadObject getFinishedVideoByTvid(String tvid) {
        // Like getDownloadVideoByTvid, but a record that is not FINISHED gives null without any
        // file check. Only the first row with this tvId is examined.
        DownloadObject object = getDownloadObjectByWhereCondition(TABLE_COLUMNS[2] + "='" + escapeSql(tvid) + "'");
        if (object != null) {
            if (object.status == DownloadStatus.FINISHED) {
                File file = new File(getDownloadFilePath(object.downloadFileDir, object.fileName));
                if (file.exists()) {
                    if (file.length() > 0) {
                        return object;
                    }
                } else {
                    return null;
                }
            }
        }
        return null;
    }
}
