/*
 * Reads and updates rows of the BibleAdress table through the shared Database helper, keyed by a
 * date id and an order number within that date. getAddressesByDate maps every row of one date into
 * Lesson objects. isAddressChecked reads the IsChecked flag of one entry, and setAddressChecked
 * writes it back as 1 or 0. Each method treats a non-positive id as no request and skips the
 * database; when it does query, it calls Database.close() once its work is done.
 */
package drarano.project.liferadio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import drarano.project.liferadio.database.Database;
import drarano.project.liferadio.model.Lesson;

import java.util.ArrayList;

public class BibleAddressDao {
    /**
     * Returns a raw list of Lesson objects, one per row whose Date_id equals dateId. A dateId of
     * zero or less returns an empty list without opening a cursor.
     */
    public static ArrayList getAddressesByDate(int dateId) {
        ArrayList list = new ArrayList();

        if (dateId > 0) {
            Cursor cursor = Database.queryDefault("BibleAdress",
                    new String[] { "BibleAdress._id",
                    "BibleAdress.Date_id",
                    "BibleAdress.AdressContent",
                    "BibleAdress.OrderNumber",
                    "BibleAdress.IsChecked"},
                    "Date_id == " + dateId);
            if (cursor.moveToFirst()) {
                do {
                    Lesson item = new Lesson();
                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    Log.i("android", "getBibleAddressArrayInDate|Id: " + item.getId());
                    item.setDateId(cursor.getInt(cursor.getColumnIndex("Date_id")));
                    Log.i("android", "\n getBibleAddressArrayInDate|Date Id: " + item.getDateId());
                    item.setAddressContent(cursor.getString(cursor.getColumnIndex("AdressContent")));
                    Log.i("android", "\n getBibleAddressArrayInDate|Address: " + item.getAddressContent());
                    item.setOrder(cursor.getInt(cursor.getColumnIndex("OrderNumber")));
                    // IsChecked is stored as an integer, so any non-zero value counts as checked
                    // and 0 as unchecked.
                    item.setChecked(cursor.getInt(cursor.getColumnIndex("IsChecked")) != 0);
                    Log.i("android", "\n getBibleAddressArrayInDate|Check: " + item.isChecked());
                    list.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
            Database.close();
        }

        return list;
    }

    /**
     * Looks up the entry at position order within the given date, and returns false without a
     * query unless both values are positive. If several rows match, the loop overwrites the same
     * Lesson each time, so the last row's flag decides. With no match, the result is the flag of a
     * freshly constructed Lesson.
     */
    public static boolean isAddressChecked(int dateId, int order) {
        boolean checked = false;
        if (dateId > 0 && order > 0) {
            Cursor cursor = Database.queryDefault("BibleAdress",
                    new String[] { "BibleAdress._id",
                            "BibleAdress.Date_id",
                            "BibleAdress.AdressContent",
                            "BibleAdress.OrderNumber",
                            "BibleAdress.IsChecked"},
                    "Date_id == " + dateId + " And OrderNumber == " + order);
            Lesson item = new Lesson();
            if (cursor.moveToFirst()) {
                do {
                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    item.setDateId(cursor.getInt(cursor.getColumnIndex("Date_id")));
                    item.setAddressContent(cursor.getString(cursor.getColumnIndex("AdressContent")));
                    item.setOrder(cursor.getInt(cursor.getColumnIndex("OrderNumber")));
                    boolean rowChecked;
                    if(cursor.getInt(cursor.getColumnIndex("IsChecked")) != 0) {
                        rowChecked = true;
                    }
                    else {
                        rowChecked = false;
                    }
                    Log.i("android", "getScheduleAddressInDate|Check: " + rowChecked);
                    item.setChecked(rowChecked);
                } while (cursor.moveToNext());
            }
            cursor.close();
            Database.close();
            checked = item.isChecked();
        }
        return checked;
    }

    /**
     * Writes IsChecked as 1 or 0 on the rows matching the date and order, and returns the success
     * value from Database.updateRows. Non-positive ids return false without touching the table.
     */
    public static boolean setAddressChecked(int bibleDateId, int order, boolean isChecked) {
        boolean isSuccess = false;

        if (bibleDateId > 0 && order > 0) {
            Log.i("android", "Check: " + isChecked);
            ContentValues item = new ContentValues();
            int newValue = isChecked ? 1 : 0;
            item.put("IsChecked", newValue);
            StringBuilder sqlBuilder = new StringBuilder();
            // For bibleDateId 5 and order 2 this builds the clause "Date_id == 5 And OrderNumber
            // == 2"; the trailing space after the first condition keeps the two conditions apart.
            sqlBuilder.append("Date_id == " + bibleDateId + " ");
            sqlBuilder.append("And OrderNumber == " + order);
            String where = sqlBuilder.toString();
            Log.i("android", "Where: " + where);
            isSuccess = Database.updateRows("BibleAdress", where, item);
            Database.close();
        }

        return isSuccess;
    }
}
