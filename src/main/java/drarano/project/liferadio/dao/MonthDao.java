/*
 * Reads the Month table through Database.queryDefault and returns its rows as Section objects
 * holding the id, the Name column as title, and the order number.
 */
package drarano.project.liferadio.dao;

import android.database.Cursor;

import drarano.project.liferadio.database.Database;
import drarano.project.liferadio.model.Section;

import java.util.ArrayList;

public class MonthDao {
    public static ArrayList getMonths() {
        ArrayList list = new ArrayList();

        // No selection is passed, so every month row is mapped; the list is empty when the table
        // has no rows.
        Cursor cursor = Database.queryDefault("Month",
                new String[] { "Month._id",
                "Month.Name",
                "Month.OrderNumber"},
                null);
        if (cursor.moveToFirst()) {
            do {
                Section item = new Section();
                item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                item.setTitle(cursor.getString(cursor.getColumnIndex("Name")));
                item.setOrder(cursor.getInt(cursor.getColumnIndex("OrderNumber")));
                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }
}
