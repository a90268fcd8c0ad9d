/*
 * SQLite store with one table, payment_order, that records each order id together with the game's
 * order id, the user, the amount and the creation time.
 */
package com.selteto.payment;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The orders handed to the web cashier, kept on the device.
 */
public class PaymentDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "renralix_payment.db";
    private static final String TABLE = "payment_order";

    public PaymentDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // order_id is the primary key, so a second row with the same id is rejected.
        db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, cp_order_id TEXT,"
                + " user_id TEXT, money INTEGER, create_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(PaymentInfo info, String orderId) {
        ContentValues values = new ContentValues();
        values.put("order_id", orderId);
        values.put("cp_order_id", info.getCpOrderId());
        values.put("user_id", info.getUserId());
        values.put("money", info.getMoney());
        // Milliseconds since the epoch, taken from the device clock.
        values.put("create_time", System.currentTimeMillis());
        // SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected, for example
        // a duplicate order_id.
        getWritableDatabase().insert(TABLE, null, values);
        // Closes the database after each insert, so every call opens it again.
        close();
    }
}
