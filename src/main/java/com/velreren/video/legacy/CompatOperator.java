/*
 * Handles legacy table upgrades for the app's content provider database. The constructor registers
 * the instance with QiyiContentProvider under the name "compat_fake_tbl". onCreate creates
 * nothing, and onUpgrade migrates old tables such as album_tbl, download_tbl, user_tbl and rc_tbl
 * from versions 10 through 44. One package at version 28 gets a full drop and rebuild instead.
 * Other versions in that range run a fall-through chain of statements that ends by adding a playrc
 * column to download_tbl.
 */
package com.velreren.video.legacy;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.db.QiyiContentProvider;

public class CompatOperator implements QiyiContentProvider.TableHandler {

	static final private String LOG_CLASS_NAME = "CompatOperator";

	/**
	 * Table names shared by the DROP and ALTER statements below.
	 */
	public static final String TABLE_NAME_FOR_TV_TBL = "tv_tbl";
	public static final String TABLE_NAME_FOR_FAVOR_TBL = "favor_tbl";
	public static final String TABLE_NAME_FOR_ALBUM_TBL = "album_tbl";
	public static final String TABLE_NAME_FOR_ALBUMID_LIST = "albumid_list_tbl";

	/**
	 * Kept only to read the package name during onUpgrade.
	 */
	private final Context mContext;

	public CompatOperator(Context context) {
		mContext = context;
		// Registration happens in the constructor, so constructing the object is what attaches it
		// to QiyiContentProvider under this name.
		QiyiContentProvider.register(context, "compat_fake_tbl", this);
	}

	@Override
	public boolean endRegister() {
		return false;
	}

	/**
	 * Creates no tables; this handler acts only on upgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, QiyiContentProvider.ProviderDatabase.SchemaHelper helper) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, QiyiContentProvider.ProviderDatabase.SchemaHelper helper) {

		// newVersion is only logged; the upgrade path depends on oldVersion alone.
		DebugLog.i("DBAdapter", "BaseDBHelper onUpgrade from version ", oldVersion, " to ", newVersion);

		// When the package name matches and the database is at version 28, each listed table is
		// dropped and helper.onCreate rebuilds the schema, so data stored in those tables is lost.
		// The method then returns without the ALTER chain. Other packages at version 28 fall into
		// the switch below.
		if (oldVersion == 28 && "com.oppo.video".equals(mContext.getPackageName())) {
			//删除,再重新创建
			helper.execSQL(db, "DROP TABLE IF EXISTS " + TABLE_NAME_FOR_ALBUM_TBL);
			helper.execSQL(db, "DROP TABLE IF EXISTS " + TABLE_NAME_FOR_ALBUMID_LIST);
			helper.execSQL(db, "DROP TABLE IF EXISTS object_tbl");
			helper.execSQL(db, "DROP TABLE IF EXISTS " + TABLE_NAME_FOR_TV_TBL);
			helper.execSQL(db, "DROP TABLE IF EXISTS download_tbl");
			helper.execSQL(db, "DROP TABLE IF EXISTS " + TABLE_NAME_FOR_FAVOR_TBL);
			helper.execSQL(db, "DROP TABLE IF EXISTS user_tbl");
			helper.execSQL(db, "DROP TABLE IF EXISTS rc_tbl");
			helper.execSQL(db, "DROP TABLE IF EXISTS ls_tbl");
			helper.execSQL(db, "DROP TABLE IF EXISTS collection_tb1");

			helper.onCreate(db);
			return;
		}

		//旧版本依次执行其后所有版本的升级语句
		switch (oldVersion) {
		// Cases have no break until 43, so control enters at oldVersion and runs every later step.
		// From 40, for example, it adds download_tbl.auto, breaks, then adds playrc below.
		// Versions outside 10 to 44 hit default and return with no change.
		case 10:
			DebugLog.log(LOG_CLASS_NAME, "alter table album_tbl add 4 columns!");
			// Steps outside a try block are not guarded, so an exception from any of them
			// propagates out of onUpgrade and skips the rest of the chain.
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column a_pro text");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column tv_pro text");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column tv_ss text");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column tv_pha text");
		case 11:
			DebugLog.log(LOG_CLASS_NAME, "alter table rc_tbl add 3 columns!");
			helper.execSQL(db, "alter table rc_tbl add column imgUrl text");
			helper.execSQL(db, "alter table rc_tbl add column score text");
			helper.execSQL(db, "alter table rc_tbl add column focus text");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column v2_img text");
		case 12:
			helper.execSQL(db, "DROP TABLE IF EXISTS ad_tbl");
		case 13:
			helper.execSQL(db, "DROP TABLE IF EXISTS chase_tbl");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_FAVOR_TBL + " add column status integer");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_FAVOR_TBL + " add column chase_ps integer");
		case 14:
			helper.execSQL(db, "alter table download_tbl add column videoDuration long");
		case 15:
			helper.execSQL(db, "alter table download_tbl add column clm text");
		case 16:
			helper.execSQL(db, "alter table rc_tbl add column keyType integer");
		case 17:
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column k_word text");
		case 18:
			helper.execSQL(db, "alter table rc_tbl add column _pc integer");
			helper.execSQL(db, "alter table rc_tbl add column t_pc integer");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_FAVOR_TBL + " add column _pc integer");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_FAVOR_TBL + " add column t_pc integer");
		case 19:
			helper.execSQL(db, "DROP TABLE IF EXISTS adinfo_tbl");
		case 20:
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column role_p text");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column role_desc text");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column role_title text");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column role_icourl text");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column source text");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column role_tvid text");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column upcl text");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column vv text");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column h1_img text");
		case 21:
			// Failures here are swallowed. Because the statements share one try, the first failing
			// ALTER skips the rest of the block: if f_p_s already exists, none of the other ten
			// columns are added here.
			try {
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column f_p_s text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column f_t_s text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column f_d_s text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column role_p_s text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column role_desc_s text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column role_title_s text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column role_icourl_s text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column source_s text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column role_tvid_s text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column f_pos integer");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column etc text");
			} catch (Exception e) {
			}
		case 22:
			try {
				helper.execSQL(db, "alter table user_tbl add column icon text");
				helper.execSQL(db, "alter table user_tbl add column vip_code text");
				helper.execSQL(db, "alter table user_tbl add column vip_type text");
				helper.execSQL(db, "alter table user_tbl add column type text");
			} catch (Exception e) {
			}
		// Version 23 has no steps of its own and runs version 24's.
		case 23:
		case 24:
			try {
				// These repeat the version 21 columns in near-reverse order inside a try. A
				// database that already has them fails on the first statement and skips the block.
				// If the version 21 block stopped after adding f_p_s through role_p_s, this pass
				// adds etc back through role_desc_s and then stops at role_p_s.
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column etc text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column f_pos integer");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column role_tvid_s text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column source_s text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column role_icourl_s text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column role_title_s text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column role_desc_s text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column role_p_s text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column f_t_s text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column f_d_s text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column f_p_s text");
			} catch (Exception e) {
			}

			try {
				// Same reverse-order pass for the user_tbl columns added at version 22.
				helper.execSQL(db, "alter table user_tbl add column type text");
				helper.execSQL(db, "alter table user_tbl add column vip_type text");
				helper.execSQL(db, "alter table user_tbl add column vip_code text");
				helper.execSQL(db, "alter table user_tbl add column icon text");
			} catch (Exception e) {
			}
			try {
				// New columns for rc_tbl, album_tbl and download_tbl, guarded too, so one failure
				// drops the remaining ones in this block.
				helper.execSQL(db, "alter table rc_tbl add column sourceName text");
				helper.execSQL(db, "alter table rc_tbl add column tvYear text");
				helper.execSQL(db, "alter table rc_tbl add column videoOrder text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column zone_id text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column ad_str text");
				helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column no_click integer");
				helper.execSQL(db, "alter table download_tbl add column cid integer");
			} catch (Exception e) {
			}
		case 25:
			helper.execSQL(db, "alter table download_tbl add column res_type integer ");
		case 26:
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column ctype text");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column z_img text");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column open_type text");
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column album_id integer");
		case 27:
			helper.execSQL(db, "alter table " + TABLE_NAME_FOR_ALBUM_TBL + " add column is_zb integer");
		case 28:
			// A version 28 database of any other package starts here.
			helper.execSQL(db, "alter table download_tbl add column paused_reason integer");
		case 29:
			// adinfo_tbl was already dropped at version 19; IF EXISTS keeps the repeat from
			// failing when the table is already gone.
			helper.execSQL(db, "DROP TABLE IF EXISTS adinfo_tbl");
		case 30:
			helper.execSQL(db, "alter table user_tbl add column vipstatus text");
			helper.execSQL(db, "alter table user_tbl add column surplus text");
			helper.execSQL(db, "alter table user_tbl add column etc1 text");
			helper.execSQL(db, "alter table user_tbl add column etc2 text");
		case 31:
			helper.execSQL(db, "alter table download_tbl add column display_type text");
			helper.execSQL(db, "alter table download_tbl add column _a_t text");
			helper.execSQL(db, "alter table download_tbl add column year text");
			helper.execSQL(db, "alter table download_tbl add column clicked integer");
		case 32:
			helper.execSQL(db, "alter table download_tbl add column isDownloadPlay integer");
			helper.execSQL(db, "alter table download_tbl add column errorCode text");
			helper.execSQL(db, "alter table download_tbl add column f4vJsonUrl text");
			helper.execSQL(db, "alter table download_tbl add column downloadWay integer");
			helper.execSQL(db, "alter table download_tbl add column downloadTime long");
			helper.execSQL(db, "alter table download_tbl add column pps integer");
			helper.execSQL(db, "alter table download_tbl add column f4vSections blob");
			helper.execSQL(db, "alter table download_tbl add column _pc integer");
		case 33:
			helper.execSQL(db, "alter table download_tbl add column vid text");
		case 34:
			// DEFAULT 0 gives existing ls_tbl rows type 0 rather than null.
			helper.execSQL(db, "alter table ls_tbl add column type integer default 0");
		case 35:
			// Version 35 makes no schema change; the step only logs and falls through.
			DebugLog.log(LOG_CLASS_NAME, "db version 35,由于此表后期没有使用，所以升级不在创建");
		case 36:
			//给download_tbl增加一个needdel字段
			try {
				// Guarded on its own, so a failure is logged and the chain continues to version
				// 37.
				helper.execSQL(db, "alter table download_tbl add column needdel integer default 0");
				DebugLog.log(LOG_CLASS_NAME, "download_tbl add column needdel success!");
			} catch (Exception e) {
				DebugLog.log(LOG_CLASS_NAME, "download_tbl add column needdel fail!");
			}
		case 37:
		// Version 37 shares version 38's steps.
		case 38:
			helper.execSQL(db, "alter table rc_tbl add column videoImageUrl text");
			helper.execSQL(db, "alter table rc_tbl add column img220124 text");
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
			//增加auto字段
			try {
				// Versions 39 to 43 all end here. The break leaves the switch, so the playrc step
				// below still runs.
				helper.execSQL(db, "alter table download_tbl add column auto integer");
			} catch (Exception e) {
				DebugLog.log(LOG_CLASS_NAME, "download_tbl add column auto failed when onUPgrade!");
			}
			break;
		case 44:
			// Version 44 has no switch steps and only receives the playrc column.
			break;
		default:
			// Returning skips playrc as well, so versions below 10 or above 44 are left untouched
			// by this handler.
			return;
		}
		//加入playrc字段
		try {
			// Runs for every version from 10 to 44 not caught by the rebuild branch. DEFAULT -1
			// fills existing download rows with -1, and a failure such as the column already
			// existing is only logged.
			helper.execSQL(db, "alter table download_tbl add column playrc" +
					" integer DEFAULT -1");
		} catch (Exception e) {
			DebugLog.log(LOG_CLASS_NAME, "download_tbl add column playRC failed when onUPgrade!");
		}
	}

	@Override
	public String getSelectionForUpdate(ContentValues appends) {
		return null;
	}

	@Override
	public String[] getSelectionArgsForUpdate(ContentValues appends) {
		return null;
	}
}
