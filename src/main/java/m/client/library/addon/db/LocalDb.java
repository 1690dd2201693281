/*
 * Manages SQLite database files under the app's root directory for callers that name them by
 * root-relative paths, and reports each outcome as a ResultInfo or JSONObject with a status of
 * SUCCESS or FAIL. Each public operation joins the caller's path onto the root and checks the
 * result with isInsideRoot (CloseDb skips this check). It then creates, opens, queries, closes or
 * deletes the file. Open handles are shared between calls through the static openDatabases map, so
 * a file opened here needs CloseDb before DeleteDb will remove it. ExecuteSql returns query rows
 * as JSON, while ExecuteSqlMultiple runs a semicolon-separated batch in one transaction.
 */
package m.client.library.addon.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalDb {
    /**
     * Cache of open handles keyed by the path string exactly as the caller passed it, not the
     * joined full path, so "/db/a.db" and "db/a.db" are separate entries for the same file. OpenDb
     * and both Execute methods add entries, CloseDb removes them, and DeleteDb refuses while an
     * entry exists.
     */
    public static HashMap<String, SQLiteDatabase> openDatabases = new HashMap<String, SQLiteDatabase>();

    /**
     * Created and started at most once by prepareWorkerThread; null until then.
     */
    public static WorkerThread workerThread;
    public static Lock dbLock = new ReentrantLock();
    public static String lastDbPath;

    @RequiresApi(api = 11)
    public static Object readColumnValue(Cursor cursor, int index) {
        if (cursor == null || !cursor.isNull(index)) {
            int[] colType = {Cursor.FIELD_TYPE_BLOB, Cursor.FIELD_TYPE_FLOAT,
                    Cursor.FIELD_TYPE_INTEGER, Cursor.FIELD_TYPE_NULL,
                    Cursor.FIELD_TYPE_STRING};
            for (int type : colType) {
                if (cursor.getType(index) == type) {
                    switch (type) {
                        case Cursor.FIELD_TYPE_BLOB:
                            return cursor.getBlob(index);
                        case Cursor.FIELD_TYPE_FLOAT:
                            return cursor.getDouble(index);
                        case Cursor.FIELD_TYPE_INTEGER:
                            return cursor.getLong(index);
                        case Cursor.FIELD_TYPE_NULL:
                            return null;
                        case Cursor.FIELD_TYPE_STRING:
                            return cursor.getString(index);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Closes the cached handle for dbPath and drops it from the cache; the joined full path is
     * only used to fill the result fields. Fails with LOCAL DB NOT OPEN when no handle was cached
     * under this exact key string.
     */
    public static ResultInfo CloseDb(Context context, String dbPath) {
        ResultInfo resultInfo = new ResultInfo();
        String fullDbPath = getRootPath();
        // A single leading slash is dropped before appending to the root, so "/db/a.db" and
        // "db/a.db" resolve to the same file.
        if (dbPath.startsWith("/")) {
            fullDbPath = fullDbPath + dbPath.substring(1);
        } else {
            fullDbPath = fullDbPath + dbPath;
        }
        SQLiteDatabase db = openDatabases.get(dbPath);
        if (db == null) {
            resultInfo.setStatus("FAIL");
            resultInfo.setError("LOCAL DB NOT OPEN");
        } else {
            db.close();
            openDatabases.remove(dbPath);

            resultInfo.setStatus("SUCCESS");
            resultInfo.setPath(IOUtils.getRelativePathFromFullpath(fullDbPath));
            resultInfo.setAlias(IOUtils.getSchemeFromFullpath(fullDbPath));
            resultInfo.setSource(fullDbPath);
            resultInfo.setName(getFileNameFromPath(fullDbPath));
        }
        return resultInfo;
    }

    /**
     * Creates an empty database file and any missing parent directories, refusing paths that
     * resolve outside the root or files that already exist. The new database is closed at once and
     * is not added to openDatabases, so callers still need OpenDb or an Execute method to use it.
     */
    public static ResultInfo CreateDb(Context context, String dbPath) {
        ResultInfo resultInfo = new ResultInfo();
        String fullDbPath = getRootPath();
        if (dbPath.startsWith("/")) {
            fullDbPath = fullDbPath + dbPath.substring(1);
        } else {
            fullDbPath = fullDbPath + dbPath;
        }
        File dbFile = new File(fullDbPath);
        if (!isInsideRoot(getRootPath(), fullDbPath)) {
            resultInfo.setStatus("FAIL");
            resultInfo.setError("LOCAL DB PATH (" + dbPath + ") INVALID");
        } else if (dbFile.exists()) {
            resultInfo.setStatus("FAIL");
            resultInfo.setError("LOCAL DB FILE (" + dbFile.getName() + ") ALREADY EXIST");
        } else {
            String fileName = getFileNameFromPath(fullDbPath);

            // Removing the file name leaves the directory part, e.g. root + "db/a.db" leaves root
            // + "db/".
            String tempPath = fullDbPath.replace(fileName, "");
            File parent = new File(tempPath);
            if (!parent.exists()) {
                parent.mkdirs();

            }

            resultInfo.setStatus("SUCCESS");
            resultInfo.setPath(IOUtils.getRelativePathFromFullpath(fullDbPath));
            resultInfo.setAlias(IOUtils.getSchemeFromFullpath(fullDbPath));
            resultInfo.setSource(fullDbPath);
            resultInfo.setName(fileName);

            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(fullDbPath, null);
            db.close();
        }
        return resultInfo;
    }

    /**
     * Deletes the database file and its "-journal" rollback file when the database exists under
     * the root and has no cached handle under dbPath. A file opened here must go through CloseDb
     * first, otherwise the result is FAIL with IN USE.
     */
    public static ResultInfo DeleteDb(Context context, String dbPath) {
        ResultInfo resultInfo = new ResultInfo();
        String fullDbPath = getRootPath();
        if (dbPath.startsWith("/")) {
            fullDbPath = fullDbPath + dbPath.substring(1);
        } else {
            fullDbPath = fullDbPath + dbPath;
        }
        File dbFile = new File(fullDbPath);

        String dbJournalFilePath = fullDbPath + "-journal";
        File journalFile = new File(dbJournalFilePath);

        String fileName = getFileNameFromPath(fullDbPath);

        // A missing file and a path outside the root give the same NOT FOUND error.
        if (dbFile.exists() && isInsideRoot(getRootPath(), fullDbPath)) {
            SQLiteDatabase deleteCb = openDatabases.get(dbPath);
            if (deleteCb == null) {
                dbFile.delete();
                if (journalFile.exists()) {
                    journalFile.delete();
                }

                resultInfo.setStatus("SUCCESS");
                resultInfo.setPath(IOUtils.getRelativePathFromFullpath(fullDbPath));
                resultInfo.setAlias(IOUtils.getSchemeFromFullpath(fullDbPath));
                resultInfo.setSource(fullDbPath);
                resultInfo.setName(fileName);
            } else {
                resultInfo.setStatus("FAIL");
                resultInfo.setError("LOCAL DB FILE (" + fileName + ") IN USE");
            }
        } else {
            resultInfo.setStatus("FAIL");
            resultInfo.setError("LOCAL DB FILE NOT FOUND (" + fileName + ")  FILE");
        }
        return resultInfo;
    }

    @RequiresApi(api = 11)
    public static JSONObject ExecuteSql(Context context, String dbPath, String statement) {
        JSONObject response = new JSONObject();
        String fullDbPath = getRootPath();
        if (dbPath.startsWith("/")) {
            fullDbPath = fullDbPath + dbPath.substring(1);
        } else {
            fullDbPath = fullDbPath + dbPath;
        }
        File dbFile = new File(fullDbPath);
        SQLiteDatabase db = null;
        if (dbFile.exists() && isInsideRoot(getRootPath(), fullDbPath)) {
            db = openDatabases.get(dbPath);
            if (db == null || !db.isOpen()) {
                db = SQLiteDatabase.openDatabase(fullDbPath, null, SQLiteDatabase.OPEN_READWRITE);
                openDatabases.put(dbPath, db);
            }
        }
        try {
            if (db != null) {
                Pattern pattern1;
                Pattern pattern2;
                Matcher matcher1;
                Matcher matcher2;
                String lowerStatement = statement.toLowerCase();
                pattern1 = Pattern.compile("(?is)\\A\\s*(?:--.*?\\r?\\n|/\\*.*?\\*/\\s*)*select\\b.*");
                pattern2 = Pattern.compile("pragma.*");
                matcher1 = pattern1.matcher(lowerStatement);
                matcher2 = pattern2.matcher(lowerStatement);

                if (matcher1.matches() || matcher2.matches()) {
                    // Block comments are stripped before the query is compiled; "--" line comments
                    // are left for SQLite to skip.
                    Cursor cursor = db.rawQuery(statement.replaceAll("/\\*(.|\\R)*?\\*/", ""), null);
                    cursor.moveToFirst();
                    // Counts are stored as strings, not numbers, e.g. three rows give "3".
                    response.put("row_count", String.valueOf(cursor.getCount()));
                    response.put("column_count", String.valueOf(cursor.getColumnCount()));
                    JSONArray fields = new JSONArray();
                    JSONArray rows = new JSONArray();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        fields.put(cursor.getColumnName(i));
                    }
                    // Walks from the first row until after the last. An empty result is already
                    // after last once moveToFirst runs, so it yields an empty rows array.
                    while (!cursor.isAfterLast()) {
                        JSONObject row = new JSONObject();
                        for (int i = 0; i < cursor.getColumnCount(); ++i) {
                            // Rows are keyed by column name, so when two result columns share a
                            // name the later value replaces the earlier one in the row object.
                            row.put(cursor.getColumnName(i), readColumnValue(cursor, i));
                        }
                        rows.put(row);
                        cursor.moveToNext();
                    }
                    response.put("fields", fields);
                    response.put("rows", rows);

                    response.put("path", IOUtils.getRelativePathFromFullpath(fullDbPath));
                    response.put("alias", IOUtils.getSchemeFromFullpath(fullDbPath));
                    response.put("source", fullDbPath);
                    response.put("name", getFileNameFromPath(fullDbPath));

                    response.put("status", "SUCCESS");
                    cursor.close();
                } else {
                    db.execSQL(statement);
                    response.put("row_count", "0");
                    response.put("column_count", "0");
                    response.put("fields", new JSONArray());
                    response.put("rows", new JSONArray());

                    response.put("path", IOUtils.getRelativePathFromFullpath(fullDbPath));
                    response.put("alias", IOUtils.getSchemeFromFullpath(fullDbPath));
                    response.put("source", fullDbPath);
                    response.put("name", getFileNameFromPath(fullDbPath));

                    response.put("status", "SUCCESS");
                }
            } else {
                response.put("status", "FAIL");
                response.put("error", "LOCAL DB FILE NOT OPEN");
            }
        } catch (SQLiteException e) {
            PLog.printTrace(e);
            String data = e.getMessage();
            // Only the text before the first colon is reported, e.g. "no such table: t (code 1)"
            // becomes "no such table".
            String[] error = data.split(":");
            try {
                if (error != null && error.length > 0) {
                    response.put("status", "FAIL");
                    response.put("error", error[0]);
                } else {
                    response.put("status", "FAIL");
                    response.put("error", "SQLiteDatabase FAIL");
                }
            } catch (JSONException e1) {
                PLog.printTrace(e1);
            }
        } catch (JSONException e) {
            PLog.printTrace(e);
        }
        return response;
    }

    /**
     * Runs a batch of semicolon-separated statements in one transaction on the database at dbPath,
     * opening it through openOrCreateDatabase when no open handle is cached. Queries in the batch
     * run and their cursors close without their rows being read, so the response holds only a
     * count. When the file does not exist or lies outside the root, nothing runs and the response
     * is an empty object with no status.
     */
    public static JSONObject ExecuteSqlMultiple(AbstractActivity context, String dbPath, String statement) {
        JSONObject response = new JSONObject();
        String fullDbPath = getRootPath();
        if (dbPath.startsWith("/")) {
            fullDbPath = fullDbPath + dbPath.substring(1);
        } else {
            fullDbPath = fullDbPath + dbPath;
        }
        File dbFile = new File(fullDbPath);
        SQLiteDatabase db = null;
        if (dbFile.exists() && isInsideRoot(getRootPath(), fullDbPath)) {
            db = openDatabases.get(dbPath);
            try {
                if (db == null || !db.isOpen()) {
                    db = SQLiteDatabase.openOrCreateDatabase(fullDbPath, null);
                    openDatabases.put(dbPath, db);
                }
                if (db != null) {

                    // The split is on every semicolon, and empty pieces between consecutive
                    // semicolons are skipped below; String.split drops only trailing empty pieces.
                    String[] stmt = statement.split(";");
                    db.beginTransaction();
                    for (String stmt1 : stmt) {
                        if (TextUtils.isEmpty(stmt1)) continue;
                        else {
                            if (db.isOpen()) {
                                String lowerStatement = stmt1.toLowerCase();

                                Pattern pattern1 = Pattern.compile("(?is)\\A\\s*(?:--.*?\\r?\\n|/\\*.*?\\*/\\s*)*select\\b.*");
                                Pattern pattern2 = Pattern.compile("pragma.*");
                                Matcher matcher1 = pattern1.matcher(lowerStatement);
                                Matcher matcher2 = pattern2.matcher(lowerStatement);

                                if (matcher1.matches() || matcher2.matches()) {
                                    Cursor cursor = db.rawQuery(stmt1.replaceAll("/\\*(.|\\R)*?\\*/", ""), null);
                                    cursor.close();
                                } else {
                                    db.execSQL(stmt1);
                                }
                            }
                        }
                    }
                    if (db.isOpen()) {
                        // Marking success only while the handle is still open lets endTransaction
                        // in the finally block commit. If any statement threw, this step is
                        // skipped and endTransaction rolls back every statement in the batch.
                        db.setTransactionSuccessful();
                    }

                    // The count is the number of split pieces, including empty ones that were
                    // skipped, e.g. "a;;b" gives 3 and "a;b;" gives 2.
                    response.put("count", stmt.length);
                    response.put("fields", new JSONArray());
                    response.put("rows", new JSONArray());

                    response.put("path", IOUtils.getRelativePathFromFullpath(fullDbPath));
                    response.put("alias", IOUtils.getSchemeFromFullpath(fullDbPath));
                    response.put("source", fullDbPath);
                    response.put("name", getFileNameFromPath(fullDbPath));

                    response.put("status", "SUCCESS");
                } else {
                    PLog.d("error", "LOCAL DB FILE NOT OPEN");
                    response.put("status", "FAIL");
                    response.put("error", "LOCAL DB FILE NOT OPEN");
                }
            } catch (Exception e) {
                PLog.d("error", "ExecuteSqlMutiple occured error.");
                e.printStackTrace();
                try {
                    response.put("status", "FAIL");
                    response.put("error", "ExecuteSqlMutiple occured error.");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } finally {
                try {
                    // Runs on each exit after the handle lookup so the transaction begun above is
                    // ended; any exception here, such as from a handle closed meanwhile, is only
                    // logged.
                    db.endTransaction();
                } catch (Exception e) {
                    PLog.d("error", "Already closed DB.");
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * Opens the database read-write and caches the handle under dbPath, or reuses a cached one;
     * the file must already exist under the root. A cached entry is reused as is, without the
     * isOpen check the Execute methods make.
     */
    public static ResultInfo OpenDb(Context context, String dbPath) {
        ResultInfo resultInfo = new ResultInfo();
        String fullDbPath = getRootPath();

        if (dbPath.startsWith("/")) {
            fullDbPath = fullDbPath + dbPath.substring(1);
        } else {
            fullDbPath = fullDbPath + dbPath;
        }

        String fileName = getFileNameFromPath(fullDbPath);

        File dbFile = new File(fullDbPath);
        if (dbFile.exists() && isInsideRoot(getRootPath(), fullDbPath)) {
            SQLiteDatabase db = openDatabases.get(dbPath);

            new StringBuilder().append("OpenDB closeCb : ").append(db);

            if (db == null) {
                db = SQLiteDatabase.openDatabase(fullDbPath, null, SQLiteDatabase.OPEN_READWRITE);
                openDatabases.put(dbPath, db);
            }

            resultInfo.setStatus("SUCCESS");
            resultInfo.setPath(IOUtils.getRelativePathFromFullpath(fullDbPath));
            resultInfo.setAlias(IOUtils.getSchemeFromFullpath(fullDbPath));
            resultInfo.setSource(fullDbPath);
            resultInfo.setName(fileName);

        } else {
            resultInfo.setStatus("FAIL");
            resultInfo.setError("LOCAL DB NOT FOUND (" + fileName + ") FILE");

        }
        return resultInfo;
    }

    /**
     * Resolves both paths to canonical form, which removes "." and ".." segments and follows
     * symbolic links, then accepts the target only if it equals the root or lies below it. A
     * separator is added to the root before the prefix test so that a root of "/r" does not accept
     * "/rx/a.db". For example, root "/r" with "/r/../x.db" resolves to "/x.db" and is rejected. An
     * IOException during resolution also counts as outside.
     */
    private static boolean isInsideRoot(String rootPath, String fullPath) {
        try {
            String base = new File(rootPath == null ? "" : rootPath).getCanonicalPath();
            String target = new File(fullPath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the text after the last "/", e.g. "db/a.db" gives "a.db"; a path without a slash is
     * returned whole.
     */
    public static String getFileNameFromPath(String path) {
        if (path.contains("/")) {
            return path.substring(path.lastIndexOf("/") + 1);
        } else {
            return path;
        }
    }

    /**
     * Each path passed to the public methods is joined onto this value by plain string
     * concatenation.
     */
    public static String getRootPath() {
        return CommonLibHandler.getInstance().g_strRootDir;
    }

    /**
     * Creates, starts and prepares the worker thread on the first call; later calls leave the
     * existing thread in place. The thread is started before prepareHandler is called.
     */
    public static void prepareWorkerThread() {
        if (workerThread == null) {
            workerThread = new WorkerThread("WorkerThread");
            workerThread.start();
            workerThread.prepareHandler();
        }
    }
}
