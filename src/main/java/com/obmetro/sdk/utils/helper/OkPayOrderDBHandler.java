package com.obmetro.sdk.utils.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obmetro.sdk.entity.OkPayOrderEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Placed orders whose delivery is still to be checked. All instances share one database helper,
 * since the pay screen inserts and the polling thread reads and deletes.
 */
public class OkPayOrderDBHandler {
    private static final String DB_NAME = "ok_pay_order.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "pay_order";
    private static final String COL_CNO = "cno";
    private static final String COL_UID = "uid";
    private static final String COL_CREATE_TIME = "create_time";

    private static OpenHelper sHelper;

    private final OpenHelper helper;

    public OkPayOrderDBHandler(Context context) {
        helper = getHelper(context);
    }

    private static synchronized OpenHelper getHelper(Context context) {
        if (sHelper == null) {
            sHelper = new OpenHelper(context.getApplicationContext());
        }
        return sHelper;
    }

    /** Adds the order; an order number already saved is left as it is. */
    public void insertPayOrder(OkPayOrderEntity order) {
        ContentValues values = new ContentValues();
        values.put(COL_CNO, order.getCno());
        values.put(COL_UID, order.getUid());
        values.put(COL_CREATE_TIME, System.currentTimeMillis());
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Every saved order, oldest first; an empty list when there is none. */
    public List<OkPayOrderEntity> getAllPayOrder() {
        List<OkPayOrderEntity> orders = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{COL_UID, COL_CNO},
                null, null, null, null, COL_CREATE_TIME);
        try {
            while (cursor.moveToNext()) {
                orders.add(new OkPayOrderEntity(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return orders;
    }

    /** Removes the order with this order number. */
    public void deletePayOrder(OkPayOrderEntity order) {
        helper.getWritableDatabase().delete(TABLE, COL_CNO + " = ?", new String[]{order.getCno()});
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + COL_CNO + " TEXT PRIMARY KEY, "
                    + COL_UID + " TEXT, " + COL_CREATE_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
