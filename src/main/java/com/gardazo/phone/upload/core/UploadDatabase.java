/*
 * Stores upload tasks in one SQLite table so a task can be looked up again by its request id. A
 * process-wide singleton opens the database lazily through ensureOpen. buildValues flattens an
 * UploadTask into a row and readTask rebuilds one from a cursor, using the same column pairs in
 * both directions. saveTask acts as an upsert for video requests by querying, then updating or
 * inserting. Every method that calls ensureOpen is synchronized on the one instance and catches
 * its own exceptions, reporting failure as false or null instead of throwing.
 */
package com.gardazo.phone.upload.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.gardazo.phone.upload.helper.Logger2;
import com.gardazo.phone.upload.model.BaseUploadRequest;
import com.gardazo.phone.upload.model.UploadTask;
import com.gardazo.phone.upload.model.VideoUploadInfo;
import com.gardazo.phone.upload.model.VideoUploadRequest;

public class UploadDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "yks_upload.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "yks_upload";

    /**
     * IF NOT EXISTS lets onCreate run against an existing table; taskId has no unique constraint,
     * so one row per id holds only because saveTask checks before inserting.
     */
    private static final String CREATE_TABLE_SQL =
            " CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " +
                    "app_id VARCHAR, " +
                    " title VARCHAR, " +
                    " milliseconds_video INTEGER, " +
                    " milliseconds_audio INTEGER, " +
                    " width INTEGER, " +
                    " height INTEGER, " +
                    " stream_type VARCHAR, " +
                    " keyframes VARCHAR, " +
                    " description VARCHAR, " +
                    " category_id INTEGER, " +
                    " subcategory_ids VARCHAR, " +
                    " tags VARCHAR, " +
                    " caller VARCHAR, " +
                    " video VARCHAR, " +
                    " gif VARCHAR, " +
                    " first_snapshot VARCHAR, " +
                    " vid VARCHAR, " +
                    " security_token VARCHAR, " +
                    " oss_bucket VARCHAR, " +
                    " temp_access_id VARCHAR, " +
                    " temp_access_secret VARCHAR, " +
                    " expire_time VARCHAR, " +
                    " upload_token VARCHAR, " +
                    " electric_id VARCHAR, " +
                    " taskId VARCHAR, " +
                    " filePath VARCHAR, " +
                    " firstSnapshotPath VARCHAR, " +
                    " gifPath VARCHAR, " +
                    " businessType VARCHAR, " +
                    " uploadType INTEGER, " +
                    " actionPoint INTEGER, " +
                    " file_md5 VARCHAR, " +
                    " status INTEGER, " +
                    "album_id VARCHAR, " +
                    " privacy VARCHAR, " +
                    " topic_info VARCHAR, " +
                    " panorama INTEGER, " +
                    " password VARCHAR, " +
                    " server_type VARCHAR, " +
                    "original INTEGER" +
                    ")";


    private static final String QUERY_BY_TASK_ID_SQL = "select * from " + TABLE_NAME + " where taskId = ?";

    private SQLiteDatabase database;

    /**
     * ensureOpen opens the database through this field, so it must be set before any data call;
     * getInstance sets it, and the constructor is private.
     */
    private static UploadDatabase instance;

    /**
     * Synchronized so that two threads cannot each create a helper; the first caller's context is
     * kept and later contexts are ignored.
     */
    public static synchronized UploadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new UploadDatabase(context);
        }
        return instance;
    }

    private UploadDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Empty: with DB_VERSION 1 there is no earlier schema, and raising the version without code
     * here leaves the old table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private synchronized void ensureOpen() {
        try{
            // Reopens when the handle was never obtained or has been closed. If
            // getWritableDatabase throws, the error is only printed, database keeps its old value,
            // and the caller's next use of it fails inside the caller's own try block.
            if (database == null || !database.isOpen()) {
                database = instance.getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The common task columns are always written; the video columns are added only when the target
     * is a VideoUploadRequest, which is then read as a VideoUploadInfo.
     */
    private static ContentValues buildValues(UploadTask<BaseUploadRequest> task) {
        ContentValues values = new ContentValues();
        BaseUploadRequest baseRequest = task.target;
        // task bind values
        putTaskValues(values, task);
        if (baseRequest instanceof VideoUploadRequest) {
            putVideoValues(values, (VideoUploadInfo) baseRequest);
        }
        return values;
    }

    private static void putTaskValues(ContentValues values, UploadTask<BaseUploadRequest> task) {
        // Columns pair with fields by this list, not by name: filePath holds target.taskId, taskId
        // holds target.requestId (the key used to look up, update and delete), file_md5 holds
        // firstSnapshotPath, actionPoint holds stateIndex and status holds progress;
        // readTaskFields reverses exactly these pairs.
        values.put("filePath", task.target.taskId);
        values.put("businessType", task.target.source);
        values.put("taskId", task.target.requestId);
        values.put("file_md5", task.firstSnapshotPath);
        values.put("actionPoint", task.stateIndex);
        values.put("status", task.progress);
    }


    private static void putVideoValues(ContentValues values, VideoUploadInfo task) {
        values.put("app_id", task.appId);
        values.put("title", task.title);
        values.put("description", task.description);
        // Dereferences ossInfo and ossInfo.ossObject, so both must be non-null; a null throws out
        // of buildValues and the caller reports false.
        values.put("video", task.ossInfo.ossObject.video);
        values.put("vid", task.ossInfo.vid);
        values.put("security_token", task.ossInfo.securityToken);
        values.put("oss_bucket", task.ossInfo.ossBucket);
        values.put("temp_access_id", task.ossInfo.tempAccessId);
        values.put("temp_access_secret", task.ossInfo.tempAccessSecret);
        values.put("expire_time", task.ossInfo.expireTime);
        values.put("upload_token", task.ossInfo.uploadToken);
        // uploadType 1 marks a video row; readTask uses it to decide whether to rebuild a
        // VideoUploadInfo.
        values.put("uploadType", 1);
    }

    /**
     * Restores the row at the cursor's current position. For type 1 it creates a VideoUploadInfo
     * target and fills its video fields first, because readTaskFields writes into task.target and
     * needs it in place.
     */
    private static UploadTask readTask(Cursor cursor) {
        UploadTask task = new UploadTask();
        int uploadType = cursor.getInt(cursor.getColumnIndex("uploadType"));
        switch (uploadType) {
            case 1:
                readVideoFields(task, cursor);
                break;
            default:
                break;
        }
        readTaskFields(task, cursor);
        return task;
    }

    private static void readTaskFields(UploadTask<BaseUploadRequest> task, Cursor cursor) {
        task.firstSnapshotPath = cursor.getString(cursor.getColumnIndex("file_md5"));
        task.stateIndex = cursor.getInt(cursor.getColumnIndex("actionPoint"));
        task.progress = cursor.getInt(cursor.getColumnIndex("status"));
        task.target.requestId = cursor.getString(cursor.getColumnIndex("taskId"));
        task.target.taskId = cursor.getString(cursor.getColumnIndex("filePath"));
        task.target.source = cursor.getString(cursor.getColumnIndex("businessType"));
    }

    /**
     * Fields of ossInfo and ossInfo.ossObject are assigned directly, so a new VideoUploadInfo must
     * already hold both objects.
     */
    private static void readVideoFields(UploadTask<VideoUploadInfo> task, Cursor cursor) {
        task.target = new VideoUploadInfo();
        task.target.appId=cursor.getString(cursor.getColumnIndex("app_id"));
        task.target.title=cursor.getString(cursor.getColumnIndex("title"));
        task.target.description=cursor.getString(cursor.getColumnIndex("description"));
        task.target.ossInfo.vid=cursor.getString(cursor.getColumnIndex("vid"));
        task.target.ossInfo.securityToken=cursor.getString(cursor.getColumnIndex("security_token"));
        task.target.ossInfo.ossBucket=cursor.getString(cursor.getColumnIndex("oss_bucket"));
        task.target.ossInfo.ossObject.video=cursor.getString(cursor.getColumnIndex("video"));
        task.target.ossInfo.tempAccessId=cursor.getString(cursor.getColumnIndex("temp_access_id"));
        task.target.ossInfo.tempAccessSecret=cursor.getString(cursor.getColumnIndex("temp_access_secret"));
        task.target.ossInfo.expireTime=cursor.getString(cursor.getColumnIndex("expire_time"));
        task.target.ossInfo.uploadToken=cursor.getString(cursor.getColumnIndex("upload_token"));
    }

    /**
     * Upsert keyed by target.requestId: an existing row is updated, otherwise a new one is
     * inserted. Targets that are not a VideoUploadRequest are skipped and nothing is saved. The
     * query and the write are two separately locked calls, and this method holds no lock between
     * them.
     */
    public void saveTask(UploadTask<BaseUploadRequest> task) {
        if (task.target instanceof VideoUploadRequest) { // 判断是不是属于videoUpload任务，是的话，往下走，不是的话，舍去。
            UploadTask uploadTask = queryTask(task.target.requestId); // 查询数据库是不是有数据
            if (uploadTask != null) { //不为空的话，更新数据库的数据
                updateTask(task);
            } else {
                insertTask(task); // 为空的话主动调用插入数据库的方法。
            }
        }
    }

    public boolean deleteTask(UploadTask<BaseUploadRequest> task){
        return deleteTask(task.target.requestId);
    }

    public synchronized boolean updateTask(UploadTask<BaseUploadRequest> task) {
        boolean success = false;
        try {
            ensureOpen();
            int affected = database.update(TABLE_NAME, buildValues(task), "taskId=?", new String[]{task.target.requestId});
            // Success only when exactly one row matched; zero rows, or several rows sharing the
            // id, give false even though rows may have changed.
            success = affected == 1;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError(Log.getStackTraceString(e));
        }
        return success;
    }

    public synchronized boolean insertTask(UploadTask<BaseUploadRequest> task) {
        boolean success = false;
        try {
            ensureOpen();
            long rowId = database.insert(TABLE_NAME, null, buildValues(task));
            // SQLiteDatabase.insert returns -1 on failure instead of throwing.
            success = rowId != -1;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError(Log.getStackTraceString(e));
        }
        return success;
    }

    public synchronized UploadTask queryTask(String taskId) {
        UploadTask task = null;
        Cursor cursor = null;
        try {
            ensureOpen();
            cursor = database.rawQuery(QUERY_BY_TASK_ID_SQL, new String[]{taskId}); // 执行sql语句
            // Only the first matching row is read when several share the id; no match and an error
            // both return null, so a caller cannot tell them apart.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                task = readTask(cursor);
            }
        } catch (Exception e) {
            Logger2.logError(Log.getStackTraceString(e));
            e.printStackTrace();
        }  finally {
            // The cursor is closed in finally even when reading throws; a failing close is only
            // printed.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return task;
    }

    public synchronized boolean deleteTask(String taskId) {
        boolean success = false;
        try {
            ensureOpen();
            int deleteCount = database.delete(TABLE_NAME, "taskId=?", new String[]{taskId});
            // True when at least one row was removed; an id with no row gives false.
            success = deleteCount > 0;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError(Log.getStackTraceString(e));
        }
        return success;
    }

    public synchronized void clearTasks() {
        try {
            ensureOpen();
            // Removes every row but keeps the table, so later inserts need no onCreate.
            database.execSQL("delete from " + TABLE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError(Log.getStackTraceString(e));
        }
    }
}
