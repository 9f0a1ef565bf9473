/*
 * Describes a book offered for download, either from catalogue fields or from an
 * offline_list_books row. The two constructors fill different fields. The first sets the
 * descriptive fields and derives the language from dateCode. The second sets the book number,
 * download location, version and a subset of the text fields, leaving category, cover, description
 * and the others null.
 */
package com.valrovo.reader.engine.database;

public final class OfflineBook {

	public String title;
	public String subject1;
	public String subject2;
	public String directory;
	public String author;
	public String publisher;
	public String isbn;
	public String dateCode;
	public String description;
	public String category;
	public String coverPath;
	public String format;
	public String size;
	public String url;
	public String note;
	public String languageCode;
	public String fileName;
	public int version;

	public OfflineBook(String title, String author, String category, 
			String dateCode, String coverPath, String description,
			String format, String size, String url, String publisher, 
			String subject1, String subject2, String directory, String isbn, 
			String note, String filename, int version) {
		super();
		
		this.title = title;
		this.subject1 = subject1;
		this.subject2 = subject2;
		this.directory = directory;
		this.author = author;
		this.publisher = publisher;
		this.isbn = isbn;
        this.dateCode = dateCode;
        this.description = description;
        this.category = category;
        this.coverPath = coverPath;        
        this.format = format;
        this.size = size;
        this.url = url;
        this.note = note;
        // Keeps the two characters between the dashes after a run of digits; for example,
        // "2015-en-03" gives "en". Text without that pattern is kept unchanged, and dateCode must
        // not be null.
        this.languageCode = this.dateCode.replaceAll("\\d+-(..)-.*", "$1");
        this.fileName = filename;
        this.version = version;
	}

	/**
	 * Set only by the cursor constructor, as is downloadUrl.
	 */
	public int bookNumber;
	public String downloadUrl;

	// a row of offline_list_books (the network library); _id is the book number
	public OfflineBook(android.database.Cursor cursor) {
		this.bookNumber = cursor.getInt(cursor.getColumnIndex("_id"));
		this.title = cursor.getString(cursor.getColumnIndex("title"));
		this.author = cursor.getString(cursor.getColumnIndex("author"));
		this.publisher = cursor.getString(cursor.getColumnIndex("publisher"));
		this.size = cursor.getString(cursor.getColumnIndex("file_size"));
		this.languageCode = cursor.getString(cursor.getColumnIndex("lang"));
		this.fileName = cursor.getString(cursor.getColumnIndex("file_name"));
		// Rows keep the download location in file_name, so the same value fills both fields.
		this.downloadUrl = this.fileName;
		// A null version column defaults to 1.
		this.version = cursor.isNull(cursor.getColumnIndex("version")) ? 1 : cursor.getInt(cursor.getColumnIndex("version"));
	}

	public final String toString() {

        return "[OfflineBook]" + " " + this.title + ", " + this.author
                + ", " + this.category + ", " + this.dateCode + ", " + this.coverPath
                + ", " + this.description + ", " + this.format + ", " + this.size
                + ", " + this.url + ", " + this.publisher
                + ", " + this.subject1 + ", " + this.subject2
                + ", " + this.directory + ", " + this.isbn
                + ", " + this.note + ", " + this.languageCode
                + ", " + this.fileName + " version: " + this.version;
    }	
}
