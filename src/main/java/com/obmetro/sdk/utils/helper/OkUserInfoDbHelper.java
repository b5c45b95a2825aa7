/*
 * SQLite store, built lazily as a singleton, of the accounts that logged in on this device and the
 * roles each one reported. Accounts are keyed by uid and stamped with a login time that orders
 * getLastUserName. Roles are keyed by uid, server id and role id, so a new report of the same role
 * replaces the old row. Reads go through queryString, which returns the first column of the first
 * row, or null.
 */
package com.obmetro.sdk.utils.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.obmetro.sdk.entity.OkRoleEntity;

/**
 * Local store of the accounts that logged in on this device and of their reported roles.
 */
public class OkUserInfoDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ok_user_info.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_ACCOUNT = "account";
    private static final String COL_UID = "uid";
    private static final String COL_USERNAME = "username";
    private static final String COL_MOBILE = "mobile";
    private static final String COL_PASSWORD = "password";
    private static final String COL_LAST_LOGIN = "last_login";

    private static final String TABLE_ROLE = "role";
    private static final String COL_SERVER_ID = "server_id";
    private static final String COL_SERVER_NAME = "server_name";
    private static final String COL_ROLE_ID = "role_id";
    private static final String COL_ROLE_NAME = "role_name";
    private static final String COL_ROLE_LEVEL = "role_level";
    private static final String COL_UPDATE_TIME = "update_time";

    /**
     * A single shared instance, so every caller goes through one SQLiteOpenHelper for this file.
     */
    private static OkUserInfoDbHelper instance;

    private OkUserInfoDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /** Built on first use from the held game activity's application context. */
    public static synchronized OkUserInfoDbHelper getInstance() {
        if (instance == null) {
            // Holder must already hold an activity, otherwise this throws a NullPointerException.
            // The application context keeps the helper from holding on to the activity.
            instance = new OkUserInfoDbHelper(Holder.getInstance().getActivity().getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid is the primary key, so each account has at most one row.
        db.execSQL("CREATE TABLE " + TABLE_ACCOUNT + " (" + COL_UID + " TEXT PRIMARY KEY, "
                + COL_USERNAME + " TEXT, " + COL_MOBILE + " TEXT, " + COL_PASSWORD + " TEXT, "
                + COL_LAST_LOGIN + " INTEGER)");
        // The composite key lets one user have several roles per server, and the same role id on
        // different servers.
        db.execSQL("CREATE TABLE " + TABLE_ROLE + " (" + COL_UID + " TEXT, "
                + COL_SERVER_ID + " TEXT, " + COL_SERVER_NAME + " TEXT, " + COL_ROLE_ID + " TEXT, "
                + COL_ROLE_NAME + " TEXT, " + COL_ROLE_LEVEL + " TEXT, " + COL_UPDATE_TIME + " INTEGER, "
                + "PRIMARY KEY (" + COL_UID + ", " + COL_SERVER_ID + ", " + COL_ROLE_ID + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The user name saved for this uid, or null. */
    public String getUserName(String uid) {
        return queryString("SELECT " + COL_USERNAME + " FROM " + TABLE_ACCOUNT
                + " WHERE " + COL_UID + " = ?", new String[]{uid});
    }

    /** The user name of the most recently saved account, or null when none is saved. */
    public String getLastUserName() {
        // The newest last_login comes first; LIMIT 1 keeps only that row.
        return queryString("SELECT " + COL_USERNAME + " FROM " + TABLE_ACCOUNT
                + " ORDER BY " + COL_LAST_LOGIN + " DESC LIMIT 1", null);
    }

    /**
     * Saves the account under its uid and stamps the login time; an empty new value keeps the
     * column's old value.
     */
    public synchronized void saveAccountInfo(AccountInfoEntity account) {
        ContentValues values = new ContentValues();
        // Empty or null values are left out, so saving only a uid and a password keeps the stored
        // user name and mobile.
        putIfNotEmpty(values, COL_USERNAME, account.getUsername());
        putIfNotEmpty(values, COL_MOBILE, account.getMobile());
        putIfNotEmpty(values, COL_PASSWORD, account.getPassword());
        // The login time is set even when every other value is empty, so the save still moves this
        // account to the top for getLastUserName.
        values.put(COL_LAST_LOGIN, System.currentTimeMillis());
        SQLiteDatabase db = getWritableDatabase();
        String[] uid = new String[]{account.getUid()};
        // Update first and insert only when no row matched, so an existing account keeps its
        // omitted columns. For example, saving (u1, "", "138", "") over (u1, "bob", null, "pw")
        // gives (u1, "bob", "138", "pw").
        if (db.update(TABLE_ACCOUNT, values, COL_UID + " = ?", uid) == 0) {
            // The uid is added only for the insert; the update finds the row by it in the where
            // clause.
            values.put(COL_UID, account.getUid());
            db.insert(TABLE_ACCOUNT, null, values);
        }
    }

    /** Saves the role under (user, server, role id), replacing an earlier report of it. */
    public void saveRole(OkRoleEntity role) {
        ContentValues values = new ContentValues();
        values.put(COL_UID, role.getUserId());
        values.put(COL_SERVER_ID, role.getServerId());
        values.put(COL_SERVER_NAME, role.getServerName());
        values.put(COL_ROLE_ID, role.getRoleId());
        values.put(COL_ROLE_NAME, role.getRoleName());
        values.put(COL_ROLE_LEVEL, role.getRoleLevel());
        values.put(COL_UPDATE_TIME, System.currentTimeMillis());
        // CONFLICT_REPLACE drops the row with the same key and inserts this one, which refreshes
        // the name, level and update time.
        getWritableDatabase().insertWithOnConflict(TABLE_ROLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    private String queryString(String sql, String[] args) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static void putIfNotEmpty(ContentValues values, String column, String value) {
        // TextUtils.isEmpty is true for both null and "", so either one keeps the old column
        // value.
        if (!TextUtils.isEmpty(value)) {
            values.put(column, value);
        }
    }

    /** One saved account. */
    public static class AccountInfoEntity {
        private final String uid;
        private final String username;
        private final String mobile;
        private final String password;

        public AccountInfoEntity(String uid, String username, String mobile, String password) {
            this.uid = uid;
            this.username = username;
            this.mobile = mobile;
            this.password = password;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPassword() {
            return password;
        }
    }
}
