/*
 * Holds one book's catalogue data and reading position, with static helpers that read and rewrite
 * rows of the books table. Every constructor starts from the same reading-state defaults and then
 * fills whichever columns its source supplies, so fields a source lacks keep Java defaults.
 * Reordering and order initialisation write user_order through the shared database and mark each
 * touched book modified in SyncManager. reorderBooks then starts a sync of the books table.
 */
package com.valrovo.reader.engine.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.valrovo.books.BookItem;
import com.valrovo.reader.MyApplication;
import com.valrovo.sync.BooksTable;
import com.valrovo.sync.SyncManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BookEntry implements Serializable {
    public String title;
    public String downloadUrl;
    public String lang;

    public String author;
    public String year;

    /**
     * Kept private so reads go through getDirPath and getPicPath, which turn null into an empty
     * string.
     */
    private String dirPath;
    private String picPath;
    public String description;    
    
    /**
     * Row id in the books table; equals compares books by this alone.
     */
    public long id;
    
    public int bookNumber;
    
    public long lastReadTime;    
    
    public int subject1;    
    public int subject2;
    public int subject3;

    public int version;
    public int onlineVersion;
    public int buildVersion;
    
    public boolean flagged;
    /**
     * Saved reading position; setReaderInfo turns the stored integer flags into these booleans.
     */
    public boolean readerInfoIsFirst;
    public boolean readerInfoIsLast;
    public int readerInfoPage;
    public int readerInfoPos;
    
    public Drawable icon;
    
    /**
     * Sort key for the user's custom ordering, which reorderBooks reads and rewrites; only the
     * full-row constructor sets it, and the others leave 0.
     */
    private int userOrder;
    
    /**
     * Fresh entry with no saved page (-1), positioned at the start, with lastReadTime set to now
     * in epoch milliseconds.
     */
    public BookEntry()
    {
    	readerInfoPage    = -1;
    	readerInfoIsFirst = true;
    	readerInfoIsLast  = false;
    	readerInfoPos     = 0;    	
    	lastReadTime      = System.currentTimeMillis();
    }

	/**
	 * Reads columns by position 0–7 (id, title, dir, picture, book number, author, description,
	 * year), so the query must return the books table's columns in that order. Subjects, version,
	 * lang and userOrder stay at their defaults.
	 */
	public BookEntry(Cursor cursor)
    {   	
    	readerInfoPage    = -1;
    	readerInfoIsFirst = true;
    	readerInfoIsLast  = false;
    	readerInfoPos     = 0;    	
    	lastReadTime      = System.currentTimeMillis();
    	
    	id                = cursor.getLong(0);
    	title             = cursor.getString(1);
    	dirPath           = cursor.getString(2);
    	picPath           = cursor.getString(3);
    	bookNumber        = cursor.getInt(4);
    	author            = cursor.getString(5);
    	description       = cursor.getString(6); 
    	year              = cursor.getString(7);
    	
    }
    
    /**
     * Takes version as text: null becomes 1, otherwise Integer.parseInt is used, which throws
     * NumberFormatException on text such as "1.2". id stays 0 here.
     */
    public BookEntry(String title, String author, String year,
            String dirPath, String picPath, int bookNumber, int subject1, int subject2, int subject3, String description, 
            String version, String lang, int buildVersion) {
    	   	
    	readerInfoPage    = -1;
    	readerInfoIsFirst = true;
    	readerInfoIsLast  = false;
    	readerInfoPos     = 0;
    	lastReadTime      = System.currentTimeMillis();
    	
    	
        this.title       = title;
        this.author      = author;
        this.year        = year;
        this.dirPath     = dirPath;
        this.picPath     = picPath;
        this.bookNumber  = bookNumber;
        this.subject1    = subject1;
        this.subject2    = subject2;
        this.subject3    = subject3;
        this.description = description;
		this.version     = version        != null ? Integer.parseInt(version)  : 1;
        this.lang        = lang;
        this.buildVersion = buildVersion;
        
    }

    public BookEntry(long id, String title, String author, String year,
                     String dirPath, String picPath, int bookNumber,int subject1, int subject2,int subject3,
                     String description, int version, String lang, int buildVersion) {
    	
    	readerInfoPage    = -1;
    	readerInfoIsFirst = true;
    	readerInfoIsLast  = false;
    	readerInfoPos     = 0;    	
    	lastReadTime      = System.currentTimeMillis();
    	
    	
        this.id = id;
        this.title = title;
        this.author = author;
        this.year = year;
        this.dirPath = dirPath;
        this.picPath = picPath;
        this.bookNumber = bookNumber;
        this.subject1    = subject1;
        this.subject2    = subject2;
        this.subject3    = subject3;
        this.description = description;
        this.version     = version;
        this.lang        = lang;
        this.buildVersion = buildVersion;

    }

    /**
     * Never returns null, so callers can build paths without a null check.
     */
    public final String getDirPath() {
        if (this.dirPath == null) {
            return "";
        }
        return this.dirPath;
    }

    /**
     * Stored flags arrive as integers, and any non-zero value means true; for example, rfirst=2
     * sets readerInfoIsFirst.
     */
    public final void setReaderInfo(int rfirst, int rlast, int rpage, int rpos, long rt)
    {
        this.readerInfoIsFirst = rfirst != 0;
        this.readerInfoIsLast  = rlast  != 0;
        
        this.readerInfoPage = rpage;
        this.readerInfoPos  = rpos;
        
        this.lastReadTime   = rt;
        
    }

    public final void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public final String getPicPath() {
        if (this.picPath == null) {
            return "";
        }
        return this.picPath;
    }

    public final void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    /**
     * Checks the file system on every call; a null picPath is checked as an empty path.
     */
    public final boolean isPicMissing() {
        File file = new File(this.getPicPath());
        return !file.exists();
    }

    /**
     * Only en, az, id and zh count as left-to-right, compared case-insensitively so "EN" matches;
     * any other non-empty code is treated as right-to-left.
     */
    public final boolean isRtlLang() {
        if (!TextUtils.isEmpty(this.lang)) {
            if ("en".equals(this.lang.toLowerCase()) || "az".equals(this.lang.toLowerCase()) || "id".equals(this.lang.toLowerCase())
                    || "zh".equals(this.lang.toLowerCase())) {
                return false;
            } else {
                return true;
            }
        } else {
            // An empty or null lang is treated as fa and stored back, so this query also changes
            // the entry.
            this.lang = "fa";
            return true;
        }
    }

    public final String toString() {

        return "[BookEntry]" + " id: " + this.id + " title: " + this.title + " author: " + this.author + " year: " + this.year
                + " dir path: " + this.dirPath + " pic path: " + this.picPath + " bookNumber: " + this.bookNumber
                + " this.readerinfoIsFirst: "    + this.readerInfoIsFirst
                + " this.readerinfoIsLast : "    + this.readerInfoIsLast
                + " this.readerinfoPage   : "    + this.readerInfoPage
                + " this.readerinfoPos    : "    + this.readerInfoPos
                + " lastReadTime          : "    + this.lastReadTime
                + " subject               : "    + this.subject1
                + " subject               : "    + this.subject2                
                + " subject               : "    + this.subject3
                + " Version: "                   + this.version
                + " onlineVersion: "             + this.onlineVersion
                + " lang: "                      + this.lang
                + " buildVersion: "              + this.buildVersion
                ;
    }

    /**
     * Books are equal when their ids match. A null or non-BookEntry argument throws during the
     * cast; the exception is caught and printed, and the result is false.
     */
    public final boolean equals(Object book) {
        try {
            if (((BookEntry) book).id == id) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Returns every book except book_id, sorted by title, or an empty list when none match. Rows
     * are built with the cursor constructor, so they depend on the column order of select *.
     */
    public static ArrayList<BookEntry> findOtherBooks(long book_id, Context ctxt) {
        String sql = "select * from books where _id != ? order by title";
        String[] params = new String[]{String.valueOf(book_id)};
        SQLiteDatabase database = DatabaseHelper.getInstance(ctxt).getDatabase();
        Cursor cursor = database.rawQuery(sql, params);
        ArrayList<BookEntry> books = new ArrayList<>();
        if (cursor.moveToFirst()) {
            books = new ArrayList<>();
            do {
                BookEntry book = new BookEntry(cursor);
                books.add(book);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return books;
    }

	/**
	 * Full-row constructor, the only one that sets onlineVersion, downloadUrl, flagged and
	 * userOrder; flagged is false for 0 and true for any other value.
	 */
	public BookEntry(long id, String title, String author, String year, String dirPath, String picPath,
					 int bookNumber, int subject1, int subject2, int subject3, String description, int version,
					 int onlineVersion, String downloadUrl, String lang, int flagged, int buildVersion,
					 int userOrder) {
		readerInfoPage    = -1;
    	readerInfoIsFirst = true;
    	readerInfoIsLast  = false;
    	readerInfoPos     = 0;    	
    	lastReadTime      = System.currentTimeMillis();
    	
        this.lang = lang;
        this.id = id;
        this.title = title;
        this.author = author;
        this.year = year;
        this.dirPath = dirPath;
        this.picPath = picPath;
        this.bookNumber = bookNumber;
        this.subject1    = subject1;
        this.subject2    = subject2;
        this.subject3    = subject3;
        this.description = description;
        this.version     = version;
        this.onlineVersion = onlineVersion;
        this.downloadUrl = downloadUrl;
        this.flagged     = flagged == 0? false: true;
        this.buildVersion = buildVersion;
        this.userOrder    = userOrder;
	}

	/**
	 * Rearranges user orders within positions pos1..pos2 inclusive, where either may be the
	 * larger, so earlier list positions get larger values. For example, orders 5, 9, 7 at
	 * positions 1–3 are sorted to 5, 7, 9, reversed to 9, 7, 5 and written back, giving position 1
	 * order 9. Both positions must be valid indexes into books. Each row is updated and marked
	 * modified before one sync starts.
	 */
	public static void reorderBooks(List<BookItem> books, int pos1, int pos2) {
		SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getDatabase();
		List<Integer> orders = new ArrayList<Integer>();
		
		int start = Math.min(pos1, pos2);
		int end = Math.max(pos1, pos2);
		for (int i = start; i <= end; i++) {
			orders.add(books.get(i).book.userOrder);
		}
		
		// reassign the range's user orders from highest to lowest
		Collections.sort(orders);
		Collections.reverse(orders);
		for (int i = start; i <= end; i++) {
			BookItem item = books.get(i);
			item.book.userOrder = orders.get(i - start);
			database.execSQL("update books set user_order = " + item.book.userOrder + " where _id = " + item.book.id);
			com.valrovo.sync.SyncManager.getInstance().markModified(com.valrovo.reader.MyApplication.context, 3, (int) item.book.id);
		}
		
		// Started once after the loop, so a single sync covers every row marked above.
		SyncManager.getInstance().startSyncFor(BooksTable.class.getName());
	}

	/**
	 * Gives every book whose user_order is 0 or null an order one above the largest user_order of
	 * the other rows.
	 */
	public static void initUserOrder() {
		SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getDatabase();
        String sql = "update books set user_order = (select ifnull(max(user_order),0)+1 from books as b "
		        + "where b._id != books._id) where user_order = 0 or user_order is null";
        
        // The ids are read and marked modified before the update runs, because afterwards these
        // rows no longer match the filter.
        String selectSql = "select _id from books where user_order = 0 or user_order is null";
        Cursor cursor = database.rawQuery(selectSql, null);
        if (cursor.moveToFirst()) {
        	do {
        		int id = cursor.getInt(0);
        		SyncManager.getInstance().markModified(MyApplication.context, 3, id);
        	} while (cursor.moveToNext());
        }
        cursor.close();
        database.execSQL(sql);
    }
}
