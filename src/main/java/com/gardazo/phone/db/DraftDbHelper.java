/*
 * Keeps upload drafts (UploadObjectInfo objects) in a single SQLite table and hands them back by
 * id, by user and type, or as a count. Every data method first calls ensureWritableDatabase, then
 * maps objects to rows through fillContentValues and rows back to objects through cursorToDraft.
 * saveDraft chooses between insertDraft and updateDraft, and insertDraft keeps each user and type
 * pair under a fixed cap by evicting the least recently updated draft. Each data method is
 * synchronized on the shared instance, and most catch their own exceptions and turn them into
 * false, 0 or null.
 */
package com.gardazo.phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardazo.phone.result.UploadObjectInfo;
import com.gardazo.phone.util.LogUtil;

import java.util.ArrayList;

/**
 * 草稿库
 * 
 */

public class DraftDbHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "gardazo.db";

	private static final String TABLE_NAME = "drafts";

	/**
	 * Set only by getInstance. ensureWritableDatabase opens its connection through this field
	 * rather than through this, so getInstance must have run before any data method is used, even
	 * on a helper built with a public constructor.
	 */
	private static DraftDbHelper instance;

	/**
	 * Cap on rows per (user_id, type) pair. With 10 rows already stored, insertDraft deletes one
	 * and then inserts, so the pair stays at 10.
	 */
	private final int maxDrafts = 10;

	/**
	 * Connection cached across calls and reopened only when it is null or has been closed.
	 */
	private SQLiteDatabase database;

	public DraftDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public DraftDbHelper(Context context) {
		this(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Checked twice, once under the method lock and once under the class lock. Only the first
	 * caller's context builds the helper; contexts passed later are ignored.
	 */
	public static synchronized DraftDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DraftDbHelper.class) {
				if (instance == null)
					instance = new DraftDbHelper(context);
			}
		}
		return instance;
	}

	/**
	 * Column names here must match the keys used in fillContentValues and cursorToDraft.
	 * AUTOINCREMENT makes ids start at 1 and never reuses a deleted id.
	 */
	private static final String CREATE_TABLE_SQL = " CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "title TEXT, " + " desc TEXT, " + " area_type INTEGER, " + " city TEXT, " + " date INTEGER, " + " video_path TEXT, "
			+ " video_image TEXT, " + " full_name TEXT, " + " contact TEXT, " + " price REAL, " + " uuid TEXT, " + " web_disk TEXT, "
			+ " link TEXT, " + " content_type INTEGER, " + " type INTEGER, " + " status INTEGER, " + " user_id TEXT, " + " error_msg TEXT, "
			+ " create_time INTEGER, " + " update_time INTEGER, " + " error_type INTEGER, " + " extend_1 TEXT, " + " extend_2 TEXT, "
			+ " extend_3 TEXT " + ")";

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
	}

	/**
	 * If opening fails, only the stack trace is printed and database stays null or closed. The
	 * caller's next database call then throws inside its own try, and its catch returns the
	 * failure value.
	 */
	private synchronized void ensureWritableDatabase() {
		try {
			if (database == null || !database.isOpen()) {
				database = instance.getWritableDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static ContentValues toContentValues(UploadObjectInfo info, boolean edit) {
		ContentValues values = new ContentValues();
		fillContentValues(values, info, edit);
		return values;
	}

	/**
	 * A null info leaves values empty. With edit true the id is written as well, so an update
	 * rewrites the row under the same key it matched.
	 */
	private static void fillContentValues(ContentValues values, UploadObjectInfo info, boolean edit) {
		if (info != null) {
			if (edit) {
				values.put("id", info.mId);
			}
			values.put("title", info.mTitle);
			values.put("desc", info.mDesc);
			values.put("area_type", info.mAreaType);
			values.put("city", info.mCity);
			values.put("date", info.mDate);
			values.put("video_path", info.mVideoPath);
			values.put("video_image", info.mVideoSnapShot);
			values.put("full_name", info.mName);
			values.put("contact", info.mContact);
			values.put("uuid", info.mUUID);
			values.put("price", Double.valueOf(info.mPrice));
			values.put("web_disk", info.mWebDisk);
			values.put("link", info.mRef);
			values.put("content_type", info.mContentType);
			values.put("type", info.mType);
			values.put("status", info.mStatus);
			values.put("user_id", info.mUserId);
			values.put("error_msg", info.mError);
			values.put("create_time", info.mCreateTime);
			values.put("update_time", info.mUpdateTime);
			values.put("error_type", info.mErrorType);
			values.put("extend_1", info.mExtend_1);
			values.put("extend_2", info.mExtend_2);
			values.put("extend_3", info.mExtend_3);
		}
	}

	/**
	 * The row must match both id and user_id, so a draft stored under another user is left
	 * untouched. Success means exactly one row changed.
	 */
	public synchronized boolean updateDraft(UploadObjectInfo info) {
		try {
			ensureWritableDatabase();
			long row = database.update(TABLE_NAME, toContentValues(info, true), "id=? and user_id=?", new String[] { String.valueOf(info.mId), info.mUserId });
			return row == 1;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(android.util.Log.getStackTraceString(e));
			return false;
		}
	}

	/**
	 * String.valueOf turns a null userId into the text "null", so it matches only rows whose
	 * user_id is that literal text. On error this returns 0, which makes insertDraft skip
	 * eviction.
	 */
	public synchronized int countDrafts(String userId, int type) {
		Cursor cursor = null;
		try {
			ensureWritableDatabase();
			String query = "select count(*) from " + TABLE_NAME + " where user_id=? and type=?";
			cursor = database.rawQuery(query, new String[] { String.valueOf(userId), String.valueOf(type) });
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			return count;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(android.util.Log.getStackTraceString(e));
			return 0;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A negative id marks a draft that was never stored. Otherwise getDraftById looks the id up
	 * across all users. If the row exists but belongs to another user, updateDraft matches
	 * nothing, and nothing is inserted either.
	 */
	public synchronized void saveDraft(UploadObjectInfo info) {
		if (info.mId < 0) {
			insertDraft(info);
		} else {
			UploadObjectInfo exist = getDraftById(info.mId);
			if (exist == null) {
				insertDraft(info);
			} else {
				updateDraft(info);
			}
		}
	}

	public synchronized boolean insertDraft(UploadObjectInfo info) {
		try {
			ensureWritableDatabase();
			String userId = info.mUserId;
			int type = info.mType;
			// keep at most maxDrafts drafts per user and type: drop the oldest one first
			int count = countDrafts(userId, type);
			if (count >= maxDrafts) {
				deleteDraftById(findOldestDraftId(userId, type));
			}
			// Passing false leaves out id, so AUTOINCREMENT assigns a fresh one, written back into
			// info.mId so that a later save of the same info updates this row.
			ContentValues values = toContentValues(info, false);
			// insert returns -1 on failure, and info.mId is then left as it was.
			long newId = database.insert(TABLE_NAME, null, values);
			if (newId != -1) {
				info.mId = newId;
			}
			return newId != -1;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(android.util.Log.getStackTraceString(e));
			return false;
		}
	}

	/**
	 * Picks the row with the smallest update_time for the pair. With no rows, getLong on the empty
	 * cursor throws and the catch returns 0. Because AUTOINCREMENT ids start at 1, deleting id 0
	 * then removes nothing.
	 */
	public synchronized long findOldestDraftId(String userId, int type) {
		Cursor cursor = null;
		try {
			ensureWritableDatabase();
			String query = "select id from " + TABLE_NAME + " where user_id=? and type=? " + " order by update_time asc limit 1";
			cursor = database.rawQuery(query, new String[] { String.valueOf(userId), String.valueOf(type) });
			cursor.moveToFirst();
			long count = cursor.getLong(0);
			return count;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(android.util.Log.getStackTraceString(e));
			return 0l;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Not filtered by user. Returns null both when no row has the id and when the query fails.
	 */
	public synchronized UploadObjectInfo getDraftById(long id) {
		Cursor cursor = null;
		UploadObjectInfo draft = null;
		try {
			ensureWritableDatabase();
			cursor = database.rawQuery("select * from " + TABLE_NAME + " where id=?", new String[] { String.valueOf(id) });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				draft = cursorToDraft(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return draft;
	}

	/**
	 * Returns newest first by update_time. An empty list means no matches and null means the query
	 * failed, so callers must tell these two apart.
	 */
	public synchronized ArrayList<UploadObjectInfo> listDrafts(String userId, int contentType, int type) {
		Cursor cursor = null;
		ArrayList<UploadObjectInfo> infos = new ArrayList<UploadObjectInfo>();
		try {
			ensureWritableDatabase();
			cursor = database.rawQuery("select * from " + TABLE_NAME + " where user_id=? and content_type=? and type=? order by update_time desc", new String[]{String.valueOf(userId), String.valueOf(contentType), String.valueOf(type)});
			while (cursor.moveToNext()) {
				infos.add(cursorToDraft(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(android.util.Log.getStackTraceString(e));
			return null;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return infos;
	}

	public synchronized boolean deleteDraftById(long id) {
		try {
			ensureWritableDatabase();
			// Matches on id alone, so the row is removed whichever user owns it.
			int delete = database.delete(TABLE_NAME, "id=?", new String[] { String.valueOf(id) });
			return delete > 0;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(android.util.Log.getStackTraceString(e));
			return false;
		}
	}

	/**
	 * Removes every row carrying this uuid, for all users. On Android a null uuid cannot be bound,
	 * so the call throws, the catch runs, and the method returns false.
	 */
	public synchronized boolean deleteDraftByUuid(String uuid) {
		try {
			ensureWritableDatabase();
			int delete = database.delete(TABLE_NAME, "uuid=?", new String[] { uuid });
			return delete > 0;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(android.util.Log.getStackTraceString(e));
			return false;
		}
	}

	/**
	 * Skips null input and negative ids, since those drafts were never stored.
	 */
	public synchronized void removeDraft(UploadObjectInfo info) {
		if (info != null && info.mId >= 0) {
			deleteDraftById(info.mId);
		}
	}

	/**
	 * Columns are looked up by name, so the column order of select * does not matter. This is the
	 * inverse of fillContentValues and also reads the id.
	 */
	private static UploadObjectInfo cursorToDraft(Cursor cursor) {
		UploadObjectInfo draft = new UploadObjectInfo();
		draft.mId = cursor.getLong(cursor.getColumnIndex("id"));
		draft.mTitle = cursor.getString(cursor.getColumnIndex("title"));
		draft.mDesc = cursor.getString(cursor.getColumnIndex("desc"));
		draft.mAreaType = cursor.getInt(cursor.getColumnIndex("area_type"));
		draft.mCity = cursor.getString(cursor.getColumnIndex("city"));
		draft.mDate = cursor.getLong(cursor.getColumnIndex("date"));
		draft.mVideoPath = cursor.getString(cursor.getColumnIndex("video_path"));
		draft.mVideoSnapShot = cursor.getString(cursor.getColumnIndex("video_image"));
		draft.mName = cursor.getString(cursor.getColumnIndex("full_name"));
		draft.mContact = cursor.getString(cursor.getColumnIndex("contact"));
		draft.mUUID = cursor.getString(cursor.getColumnIndex("uuid"));
		draft.mPrice = cursor.getDouble(cursor.getColumnIndex("price"));
		draft.mWebDisk = cursor.getString(cursor.getColumnIndex("web_disk"));
		draft.mRef = cursor.getString(cursor.getColumnIndex("link"));
		draft.mContentType = cursor.getInt(cursor.getColumnIndex("content_type"));
		draft.mType = cursor.getInt(cursor.getColumnIndex("type"));
		draft.mStatus = cursor.getInt(cursor.getColumnIndex("status"));
		draft.mUserId = cursor.getString(cursor.getColumnIndex("user_id"));
		draft.mError = cursor.getString(cursor.getColumnIndex("error_msg"));
		draft.mErrorType = cursor.getInt(cursor.getColumnIndex("error_type"));
		draft.mCreateTime = cursor.getLong(cursor.getColumnIndex("create_time"));
		draft.mUpdateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
		draft.mExtend_1 = cursor.getString(cursor.getColumnIndex("extend_1"));
		draft.mExtend_2 = cursor.getString(cursor.getColumnIndex("extend_2"));
		draft.mExtend_3 = cursor.getString(cursor.getColumnIndex("extend_3"));
		return draft;
	}
}
