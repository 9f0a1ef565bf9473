/*
 * Static helpers that read a whole file, a byte range of a file, or up to a given count of bytes
 * from a stream, and copy one file to another. Each helper closes the files it opens, even when an
 * exception is thrown.
 */
package com.valrovo.reader.engine.book;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public final class FileUtils {

	public static byte[] readBytes(String path) throws IOException {
		final File file = new File(path);
		final FileInputStream input = new FileInputStream(file);
		try {
			// The file length is cast to int and used as the expected size. If the file turns out
			// shorter, readStream returns a shorter array.
			return readStream(input, (int) file.length());
		} finally {
			input.close();
		}
	}

	public static void copyFile(File src, File dst) throws IOException {
		try (FileInputStream input = new FileInputStream(src); FileOutputStream output = new FileOutputStream(dst)) {
			final byte[] buffer = new byte[8192];

			int read;
			// Copies in 8 KB chunks until a read returns 0 or less.
			while ((read = input.read(buffer)) > 0) {
				output.write(buffer, 0, read);
			}

			output.flush();
		}
	}

	// bytes [start, end) of the file
	public static byte[] readRange(String path, int start, int end) throws IOException {
		final RandomAccessFile file = new RandomAccessFile(path, "r");
		try {
			// A start past end throws on the negative array size. A range running past the end of
			// the file makes readFully throw EOFException.
			final byte[] data = new byte[end - start];
			file.seek(start);
			file.readFully(data);
			return data;
		} finally {
			file.close();
		}
	}

	// exactly len bytes, fewer only at the end of the stream
	public static byte[] readStream(InputStream input, int len) throws IOException {
		final byte[] data = new byte[len];

		int total = 0;
		while (total < len) {
			final int read = input.read(data, total, len - total);
			// The stream ended early: with len 10 and only 6 bytes available, a 6-byte copy is
			// returned.
			if (read == -1) {
				final byte[] shorter = new byte[total];
				System.arraycopy(data, 0, shorter, 0, total);
				return shorter;
			}
			total += read;
		}

		return data;
	}
}
