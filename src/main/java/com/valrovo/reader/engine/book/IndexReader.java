/*
 * Reads a binary index of text rows, each with a page number and an item number, into an IndexRow
 * array. readIndexFile opens the file and returns null on any failure, while readIndex does the
 * decoding.
 */
package com.valrovo.reader.engine.book;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class IndexReader {
	/**
	 * The stream holds a row count, then for each row a byte length, that many text bytes, the
	 * page number and the item number. All of these are big-endian ints. The texts are gathered
	 * with line separators between them and split back apart at the end.
	 */
	private static IndexRow[] readIndex(InputStream inputStream) throws IOException {
		System.gc();
	    Runtime.getRuntime();
	    System.nanoTime();
	    
		final DataInputStream input = new DataInputStream(inputStream);
		final int rowCount = input.readInt();
		
	    final IndexRow[] rows = new IndexRow[rowCount];

	    final ByteArrayOutputStream allLines = new ByteArrayOutputStream();
	    
	    final byte[] newLine = System.getProperty("line.separator").getBytes();
	    
	    for (int i = 0; i < rowCount; i++) {
	    	final byte[] lineBytes = new byte[input.readInt()];
			input.read(lineBytes);
			final int pageNum = input.readInt();
			final int itemNum = input.readInt();
			
			allLines.write(lineBytes);
			allLines.write(newLine);
			
			rows[i] = new IndexRow(new int[] { pageNum, itemNum });
	    }
		
		input.close();
		
		//Then, Convert it to a string array
		allLines.flush();
		// toString decodes with the platform default charset, and split treats the separator as a
		// regex. split drops trailing empty texts, so those last rows keep a null text.
		final String finalString = allLines.toString();
		final String[] rowStrings = finalString.split(System.getProperty("line.separator"));
		
		for (int i = 0; i < rowStrings.length; i++) {
			rows[i].text = rowStrings[i];
		}
		
		return rows;
	}
	
	public final static IndexRow[] readIndexFile(String index) {
		try {
			return readIndex(new FileInputStream(index));
		} catch (Exception e) {
			System.out.println("#### Error getArrayResult");
			e.printStackTrace();
			return null;
		}
	}
}
