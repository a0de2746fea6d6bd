/*
 * Builds SELECT statements on the Verses table of the BibleBTT.sqlite database and flattens the
 * matching rows into a list of strings that can be joined into readable text. Every query method
 * uses the same loop. When a row's chapter is greater than the last one seen, it adds a header
 * block of \n, the chapter number and \n. Each verse is then added as its number, a space and its
 * content, followed by \n. getVersesAcrossChapters composes the other queries to cover a passage
 * spanning chapters. An SQLiteException is logged, and the list gathered so far is returned.
 */
package drarano.project.liferadio.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import drarano.project.liferadio.database.Database;
import drarano.project.liferadio.model.Track;

import java.util.ArrayList;

public class VerseDao {

    /**
     * Returns the verses of one chapter from verseId onward. For chapter 3 and verseId 16 the
     * WHERE clause ends with Verses.Chapter==3 AND Verses.Id>=16.
     */
    public static ArrayList getVersesFrom(String bookId, int chapter, int verseId) {
        ArrayList outList = new ArrayList();

        try {
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append("SELECT Verses.rowid, Verses.BookId, Verses.Chapter, Verses.Id, Verses.Content, Verses.Raw FROM Verses ");
            // bookId is matched with LIKE inside single quotes, so SQLite compares it
            // case-insensitively for ASCII letters and treats any % or _ in it as wildcards.
            sBuilder.append("WHERE Verses.BookId LIKE '");
            sBuilder.append(bookId);
            sBuilder.append("' AND Verses.Chapter==");
            sBuilder.append(chapter);
            sBuilder.append(" AND Verses.Id>=");
            sBuilder.append(verseId);
            String sql = sBuilder.toString();
            Log.i("android", "SQL: " + sql);
            Cursor cursor = Database.rawQuery("BibleBTT.sqlite", sql, null);
            // chapterId starts at 0, so the first row always produces a chapter header; later rows
            // produce one only when their chapter is larger.
            int chapterId = 0;
            if (cursor.moveToFirst()) {
                do {
                    Track item = new Track();
                    item.setChapter(cursor.getInt(cursor.getColumnIndex("Chapter")));
                    item.setVerseId(cursor.getInt(cursor.getColumnIndex("Id")));
                    item.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                    item.setRaw(cursor.getString(cursor.getColumnIndex("Raw")));

                    // Both branches prefix the verse number, so the header block is the only
                    // difference. Example: rows for chapter 3, verses 16 and 17, give "\n", "3",
                    // "\n", "16 <text>", "\n", "17 <text>", "\n".
                    if (item.getChapter() > chapterId) {
                        outList.add("\n");
                        chapterId = item.getChapter();
                        outList.add("" + chapterId);
                        outList.add("\n");
                        item.setContent(item.getVerseId() + " " + item.getContent());
                    }
                    else {
                        item.setContent(item.getVerseId() + " " + item.getContent());
                    }

                    outList.add(item.getContent());
                    outList.add("\n");
                } while (cursor.moveToNext());

                Log.i("android", "ByBCVVM|Database closing...");
                Database.closeDatabase("BibleBTT.sqlite");
            }
            cursor.close();
        }
        catch (SQLiteException error) {
            // After logging, execution falls through to the return, so the caller gets whatever
            // entries were added before the failure.
            Log.i("android", "Error: " + error.getMessage().toString());
        }

        return outList;
    }

    /**
     * Produces the same output shape as getVersesFrom, limited to verse ids from verseIdStart to
     * verseIdEnd inclusive within one chapter. If verseIdStart is greater than verseIdEnd, no row
     * matches and the list is empty.
     */
    public static ArrayList getVersesBetween(String bookId, int chapter, int verseIdStart, int verseIdEnd) {
        ArrayList outList = new ArrayList();

        try {
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append("SELECT Verses.rowid, Verses.BookId, Verses.Chapter, Verses.Id, Verses.Content, Verses.Raw FROM Verses ");
            sBuilder.append("WHERE Verses.BookId LIKE '");
            sBuilder.append(bookId);
            sBuilder.append("' AND Verses.Chapter==");
            sBuilder.append(chapter);
            sBuilder.append(" AND Verses.Id>=");
            sBuilder.append(verseIdStart);
            sBuilder.append(" AND Verses.Id<=");
            sBuilder.append(verseIdEnd);
            String sql = sBuilder.toString();
            Log.i("android", "SQL: " + sql);
            Cursor cursor = Database.rawQuery("BibleBTT.sqlite", sql, null);
            int chapterId = 0;
            if (cursor.moveToFirst()) {
                do {
                    Track item = new Track();
                    item.setChapter(cursor.getInt(cursor.getColumnIndex("Chapter")));
                    item.setVerseId(cursor.getInt(cursor.getColumnIndex("Id")));
                    item.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                    item.setRaw(cursor.getString(cursor.getColumnIndex("Raw")));

                    if (item.getChapter() > chapterId) {
                        outList.add("\n");
                        chapterId = item.getChapter();
                        outList.add("" + chapterId);
                        outList.add("\n");
                        item.setContent(item.getVerseId() + " " + item.getContent());
                    }
                    else {
                        item.setContent(item.getVerseId() + " " + item.getContent());
                    }

                    outList.add(item.getContent());
                    outList.add("\n");
                } while (cursor.moveToNext());

                Log.i("android", "ByBCC|Database closing...");
                Database.closeDatabase("BibleBTT.sqlite");
            }
            cursor.close();
        }
        catch (SQLiteException error) {
            Log.i("android", "Error: " + error.getMessage().toString());
        }

        return outList;
    }

    /**
     * Gathers a passage running from verseIdStart in chapter to verseIdEnd in otherChapter by
     * appending three query results. These are the rest of the first chapter, any whole chapters
     * in between, and the start of the last chapter from verse 1. Each part runs its own query
     * with its own chapterId starting at 0, so every part begins with a chapter header.
     */
    public static ArrayList getVersesAcrossChapters(String bookId, int chapter, int verseIdStart, int otherChapter, int verseIdEnd) {
        ArrayList content = VerseDao.getVersesFrom(bookId, chapter, verseIdStart);

        int distance = (otherChapter - chapter);
        // Middle chapters are fetched only when the gap is at least 2. Example: chapter 3 verse 16
        // to chapter 5 verse 4 gives distance 2, so getChapters covers chapter 4 alone, and then
        // verses 1 to 4 of chapter 5 are added. For chapters 3 and 4 the distance is 1 and this
        // step is skipped.
        if (distance >= 2) {
            ArrayList chaptersContent = VerseDao.getChapters(bookId, chapter + 1, otherChapter - 1);
            content.addAll(content.size(), chaptersContent);
        }

        ArrayList otherChapterContent = VerseDao.getVersesBetween(bookId, otherChapter, 1, verseIdEnd);
        // addAll at index content.size() appends at the end, keeping the parts in passage order.
        content.addAll(content.size(),otherChapterContent);

        return content;
    }

    /**
     * Returns the verse with the given id in the same shape as the other queries. A single
     * matching row yields five entries: a newline, the chapter number, a newline, the numbered
     * verse and a trailing newline. No match yields an empty list.
     */
    public static ArrayList getVerse(String bookId, int chapter, int verseId) {
        ArrayList outList = new ArrayList();

        try {
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append("SELECT Verses.rowid, Verses.BookId, Verses.Chapter, Verses.Id, Verses.Content, Verses.Raw FROM Verses ");
            sBuilder.append("WHERE Verses.BookId LIKE '");
            sBuilder.append(bookId);
            sBuilder.append("' AND Verses.Chapter==");
            sBuilder.append(chapter);
            sBuilder.append(" AND Verses.Id==");
            sBuilder.append(verseId);
            String sql = sBuilder.toString();
            Log.i("android", "SQL: " + sql);
            Cursor cursor = Database.rawQuery("BibleBTT.sqlite", sql, null);
            int chapterId = 0;
            if (cursor.moveToFirst()) {
                do {
                    Track item = new Track();
                    item.setChapter(cursor.getInt(cursor.getColumnIndex("Chapter")));
                    item.setVerseId(cursor.getInt(cursor.getColumnIndex("Id")));
                    item.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                    item.setRaw(cursor.getString(cursor.getColumnIndex("Raw")));

                    if (item.getChapter() > chapterId) {
                        outList.add("\n");
                        chapterId = item.getChapter();
                        outList.add("" + chapterId);
                        outList.add("\n");
                        item.setContent(item.getVerseId() + " " + item.getContent());
                    }
                    else {
                        item.setContent(item.getVerseId() + " " + item.getContent());
                    }

                    outList.add(item.getContent());
                    outList.add("\n");
                } while (cursor.moveToNext());

                Log.i("android", "ByBCVV|Database closing...");
                Database.closeDatabase("BibleBTT.sqlite");
            }
            cursor.close();
        }
        catch (SQLiteException error) {
            Log.i("android", "Error: " + error.getMessage().toString());
        }

        return outList;
    }

    /**
     * Returns the verses of chapters chapterStart through chapterEnd inclusive, with a header
     * block each time the chapter number increases. getVersesAcrossChapters uses it for the whole
     * chapters between the first and last.
     */
    public static ArrayList getChapters(String bookId, int chapterStart, int chapterEnd) {
        ArrayList outList = new ArrayList();

        try {
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append("SELECT Verses.rowid, Verses.BookId, Verses.Chapter, Verses.Id, Verses.Content, Verses.Raw FROM Verses ");
            sBuilder.append("WHERE Verses.BookId LIKE '");
            sBuilder.append(bookId);
            sBuilder.append("' AND Verses.Chapter>=");
            sBuilder.append(chapterStart);
            sBuilder.append(" AND Verses.Chapter<=");
            sBuilder.append(chapterEnd);
            String sql = sBuilder.toString();
            Log.i("android", "SQL: " + sql);
            Cursor cursor = Database.rawQuery("BibleBTT.sqlite", sql, null);
            int chapterId = 0;
            if (cursor.moveToFirst()) {
                do {
                    Track item = new Track();
                    item.setChapter(cursor.getInt(cursor.getColumnIndex("Chapter")));
                    item.setVerseId(cursor.getInt(cursor.getColumnIndex("Id")));
                    item.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                    item.setRaw(cursor.getString(cursor.getColumnIndex("Raw")));

                    // Example: rows of chapters 4 and 5 read in that order produce one header
                    // before the first verse of chapter 4, and another before the first verse of
                    // chapter 5 because 5 exceeds the remembered 4.
                    if (item.getChapter() > chapterId) {
                        outList.add("\n");
                        chapterId = item.getChapter();
                        outList.add("" + chapterId);
                        outList.add("\n");
                        item.setContent(item.getVerseId() + " " + item.getContent());
                    }
                    else {
                        item.setContent(item.getVerseId() + " " + item.getContent());
                    }

                    outList.add(item.getContent());
                    outList.add("\n");
                } while (cursor.moveToNext());

                Log.i("android", "ByBCV|Database closing...");
                Database.closeDatabase("BibleBTT.sqlite");
            }
            cursor.close();
        }
        catch (SQLiteException error) {
            Log.i("android", "Error: " + error.getMessage().toString());
        }

        return outList;
    }

}
