/*
 * Loads the rows of the Books table from the BibleBTT.sqlite database into Category objects,
 * keeping the SQLite rowid alongside each book's string Id, name and testament.
 */
package drarano.project.liferadio.dao;

import android.database.Cursor;

import drarano.project.liferadio.database.Database;
import drarano.project.liferadio.model.Category;

import java.util.ArrayList;

public class BookDao {
    public static ArrayList getBooks() {
        ArrayList list = new ArrayList();

        // The selection argument is null, so no filter is passed and rows are taken in the order
        // the query returns them.
        Cursor cursor = Database.queryTable("BibleBTT.sqlite",
         "Books",
         new String[] { "Books.rowid",
                 "Books.Id",
                 "Books.Name",
                 "Books.Testament" },
         null);
        if (cursor.moveToFirst()) {
            do {
                Category b = new Category();
                b.setRowId(cursor.getInt(cursor.getColumnIndex("rowid")));
                b.setId(cursor.getString(cursor.getColumnIndex("Id")));
                b.setName(cursor.getString(cursor.getColumnIndex("Name")));
                b.setTestament(cursor.getString(cursor.getColumnIndex("Testament")));
                list.add(b);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return list;
    }
}
