/*
 * Turns a list of strings into one line of Base64 over its Java serialization bytes, for a
 * preference, and turns such a line back into the list.
 */
package com.valrovo.reader.gui.logic;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/*
 * Keeps the list of purchased books in a preference: Java serialization, Base64.
 */
public final class PurchaseSerializer {

	public static String serialize(ArrayList<String> purchases) throws IOException {
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		final ObjectOutputStream output = new ObjectOutputStream(data);
		output.writeObject(purchases);
		// Closing flushes the object stream's buffered bytes, so toByteArray holds the whole
		// object.
		output.close();
		// NO_WRAP keeps the text on one line; deserialize decodes with the same flag.
		return Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP);
	}

	public static Object deserialize(String value) throws IOException {
		// A null or empty value, such as a preference never written, gives a new empty list.
		if (value == null || value.length() == 0) {
			return new ArrayList<String>();
		}

		final ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
		try {
			return input.readObject();
		} catch (ClassNotFoundException e) {
			// A class-not-found error is wrapped, so callers handle only IOException; the caller
			// must cast the returned Object.
			throw new IOException(e);
		} finally {
			input.close();
		}
	}
}
