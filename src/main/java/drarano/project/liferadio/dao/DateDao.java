/*
 * Lists the dates that belong to one month by reading the Date table through
 * Database.queryDefault. Each row becomes a LectureBinding with its id, its Name as the title, and
 * its order number.
 */
package drarano.project.liferadio.dao;

import android.database.Cursor;

import drarano.project.liferadio.database.Database;
import drarano.project.liferadio.model.LectureBinding;

import java.util.ArrayList;

public class DateDao {

    public static ArrayList getDatesByMonth(int monthId) {
        ArrayList list = new ArrayList();

        // A monthId of zero or less is treated as no month: the query is skipped and an empty list
        // is returned.
        if (monthId > 0) {
            Cursor cursor = Database.queryDefault("Date",
                    new String[] { "Date._id",
                    "Date.Name",
                    "Date.OrderNumber"},
                    "Month_id == " + monthId);
            if (cursor.moveToFirst()) {
                do {
                    LectureBinding item = new LectureBinding();
                    item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    item.setTitle(cursor.getString(cursor.getColumnIndex("Name")));
                    item.setOrder(cursor.getInt(cursor.getColumnIndex("OrderNumber")));
                    list.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }
}
