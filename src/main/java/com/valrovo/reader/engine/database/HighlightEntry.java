/*
 * Represents a highlighted range in a book: block number and start/end indexes locate it, and
 * colour, text, note and remark are attached. Entries are built from arguments, from a highlight
 * query row or as copies, and they sort by block and then start index. hasNote can look up related
 * highlights through DatabaseHelper by timestamp and caches that list on the entry. A static
 * helper fills missing book numbers in the highlight table from the books table.
 */
package com.valrovo.reader.engine.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public final class HighlightEntry implements Comparable {

	private int bookId;
	private long id;
	private int startIndex;
	private int endIndex;
	private int color;
	private int blockNumber;
	private String text;
	private String title;
	private String note;
	private String path;
	private long timestamp;
	private String remark;
	/**
	 * Loaded lazily by hasNote and not copied by the copy constructor, so a copy queries again.
	 */
	private ArrayList<HighlightEntry> relatedHighlights;


	/**
	 * For new highlights: id and timestamp stay 0 until setId and setTimestamp are called.
	 */
	public HighlightEntry(int bookId, int start, int end, int color,
			int blockNumber, String text, String title, String note, String path, String remark) {
		super();
		this.bookId      = bookId;
		this.startIndex  = start;
		this.endIndex    = end;
		this.color       = color;
		this.blockNumber = blockNumber;
		this.text        = text;
		this.title       = title;
		this.note        = note;
		this.path        = path;
		this.remark      = remark;
	}

	public HighlightEntry(long id, int bookId, int start, int end, int color, int blockNumber, String text, String title, String note, String path, long time, String remark) {
		super();
		this.id          = id;
		this.bookId      = bookId;
		this.startIndex  = start;
		this.endIndex    = end;
		this.color       = color;
		this.blockNumber = blockNumber;
		this.text        = text;
		this.title       = title;
		this.note        = note;
		this.path        = path;
		this.timestamp   = time;
		this.remark      = remark;
	}

	public final String getRemark() {
		return this.remark;
	}

	/**
	 * Reads columns by position 0–11, so the query must return id, book id, start, end, colour,
	 * block, text, title, note, path, timestamp and remark in that order.
	 */
	public HighlightEntry(Cursor cursor) {
		super();
		this.id          = cursor.getLong(0);
		this.bookId      = cursor.getInt(1);
		this.startIndex  = cursor.getInt(2);
		this.endIndex    = cursor.getInt(3);
		this.color       = cursor.getInt(4);
		this.blockNumber = cursor.getInt(5);
		this.text        = cursor.getString(6);
		this.title       = cursor.getString(7);
		this.note        = cursor.getString(8);
		this.path        = cursor.getString(9);
		this.timestamp   = cursor.getLong(10);
		this.remark      = cursor.getString(11);
	}

	public HighlightEntry(HighlightEntry other) {
		this.startIndex  = other.startIndex;
		this.endIndex    = other.endIndex;
		this.color       = other.color;
		this.bookId      = other.bookId;
		this.id          = other.id;
		this.blockNumber = other.blockNumber;
		this.text        = other.text;
		this.title       = other.title;
		this.note        = other.note;
		this.path        = other.path;
		this.timestamp   = other.timestamp;
		this.remark      = other.remark;
	}

	public final void setColor(int color) {
		this.color = color;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}
	
	/**
	 * True when this entry has its own non-empty note; otherwise the first related highlight with
	 * the same timestamp decides. The related list is fetched once and cached, but a null result
	 * is fetched again on the next call.
	 */
	public final boolean hasNote(Context context) {
		if (!TextUtils.isEmpty(this.note)) {
			return true;
		} else {
			if (this.relatedHighlights == null) {
				this.relatedHighlights = DatabaseHelper.getInstance(context).getRelatedHighlights(this.timestamp);
			}

			boolean remarkFound = false;
			if (this.relatedHighlights!=null && this.relatedHighlights.size()>0) {
				HighlightEntry entry = this.relatedHighlights.get(0);
				remarkFound = !TextUtils.isEmpty(entry.note);
			}
			return remarkFound;
		}
	}


	public final long getId() {
		return this.id;
	}

	public final void setNote(String note) {
		this.note = note;
	}
	
	public final void setStartIndex(int startIndex) {
		this.startIndex = startIndex;   
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final int getStartIndex() {
		return this.startIndex;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void setEndIndex(int endIndex) {
		this.endIndex = endIndex;   

	}

	public final int getEndIndex() {
		return this.endIndex;
	}

	public final int getBookId() {
		return this.bookId;
	}

	public final int getColor() {
		return this.color;
	}

	public final long getTimestamp() {
		return this.timestamp;
	}

	public final int getBlockNumber() {
		return this.blockNumber;
	}

	public final String getText() {
		return this.text;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getNote() {
		return this.note;
	}

	public final String getPath() {
		return this.path;
	}

	/**
	 * Orders by blockNumber and then startIndex, ignoring endIndex, so ranges that start at the
	 * same place compare as 0. For example, this entry at block 2, index 10 against another at
	 * block 2, index 5 returns 1, placing this one after it. A non-highlight argument returns -1.
	 */
	public final int compareTo(Object obj) {
		if (!(obj instanceof HighlightEntry)) {
			return -1;
		}
		HighlightEntry highlightEntry = (HighlightEntry) obj;
		if (highlightEntry.blockNumber < this.blockNumber) {
			return 1;
		}
		if (highlightEntry.blockNumber > this.blockNumber) {
			return -1;
		}
		if (highlightEntry.startIndex >= this.startIndex) {
			return (highlightEntry.startIndex <= this.startIndex) ? 0 : -1;
		}
		return 1;
	}

	public final String toString() {

		return "[HighlightEntry]" + " id: " + this.id
				+ " bookId: " + this.bookId
				+ " startIndex: " + this.startIndex
				+ " endIndex: " + this.endIndex
				+ " color: " + this.color
				+ " blockNumber: " + this.blockNumber
				+ " Text: " + this.text
				+ " title: " + this.title
				+ " note: " + this.note;
	}

	/**
	 * Fills book_number from the book with the same _id for highlight rows where it is 0 or null;
	 * a row whose book is absent gets null from the subquery.
	 */
	public static void fixHighlightBookNumbers(SQLiteDatabase database) {
		String sql = "update highlight set book_number = (select book_number from books where _id = highlight.book_id)"
				+ " where book_number = 0 or book_number is null";
		database.execSQL(sql);
	}
}
