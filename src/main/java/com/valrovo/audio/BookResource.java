/*
 * Describes one audio file of a book and builds the list of them from the JSON file in the book's
 * folder. listForBook looks up the book by number, reads audio.json and turns each array entry
 * into a BookResource. It returns an empty list when the book or the file is missing.
 * getDownloadUrl joins the stored file-server root with the book number and the file name.
 */
package com.valrovo.audio;

import android.preference.PreferenceManager;

import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * One audio file of a book. A book's audio files are listed in audio.json in the book's folder:
 * [{"id":1,"file":"01.mp3","caption":"...","desc":"..."}, ...]. They are downloaded from
 * {Download_Url}/audio/{bookNumber}/{file} into the book's resources folder.
 */
public
final
class BookResource
{
	public
	int bookId;
	public
	int resourceId;
	public
	String fileName;
	public
	String caption;
	public
	String desc;

	public
	String getDownloadUrl ()
	{
		String baseFileUrl = PreferenceManager.getDefaultSharedPreferences(MyApplication.context).getString("basefileurl", "");
		return baseFileUrl + "/audio/" + bookId + "/" + fileName;
	}

	public static
	ArrayList<BookResource> listForBook ( int bookNumber )
	{
		ArrayList<BookResource> list = new ArrayList<>();
		// The lookup takes the book number as text, so the int is turned into a string.
		BookEntry book = DatabaseHelper.getDefaultInstance().getBookByNumber(bookNumber + "");
		if (book == null)
		{
			return list;
		}

		File file = new File(book.getDirPath(), "audio.json");
		if (!file.exists())
		{
			return list;
		}

		try
		{
			// A read or parse error ends the loop, but the entries built before it stay in the
			// returned list.
			JSONArray items = new JSONArray(FileUtils.readFileToString(file, "UTF-8"));
			for (int i = 0; i < items.length(); i++)
			{
				JSONObject item = items.getJSONObject(i);
				BookResource resource = new BookResource();
				resource.bookId = bookNumber;
				// id and file are required, so a missing one throws and stops the loop; caption
				// falls back to the file name and desc to an empty string.
				resource.resourceId = item.getInt("id");
				resource.fileName = item.getString("file");
				resource.caption = item.optString("caption", resource.fileName);
				resource.desc = item.optString("desc", "");
				list.add(resource);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
}
