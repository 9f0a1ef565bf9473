/*
 * Stand-in for com.hzy.lib7z.Z7Extractor of hzy3774's AndroidUn7zip (com.hzy:un7zip, a JNI library that no
 * registry the build uses serves). It unpacks a 7z archive with commons-compress's SevenZFile (LZMA/LZMA2
 * through org.tukaani:xz) into a folder, synchronously, as the native library did.
 */
package com.hzy.lib7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Z7Extractor {

	private static final int ERROR_CODE_PATH_ERROR = 999;
	private static final int ERROR_CODE_EXTRACT_ERROR = 1;

	/**
	 * Writes every entry of the archive under outPath (folders included) and tells the callback about each
	 * one. Returns false, after onError, if the archive is missing or unreadable or an entry would land
	 * outside outPath.
	 */
	public static boolean extractFile(String filePath, String outPath, ExtractCallback callback) {
		File archive = new File(filePath);
		if (!archive.isFile()) {
			callback.onError(ERROR_CODE_PATH_ERROR, "File not found: " + filePath);
			return false;
		}
		File outDir = new File(outPath);
		SevenZFile sevenZFile = null;
		try {
			if (!outDir.isDirectory() && !outDir.mkdirs()) {
				callback.onError(ERROR_CODE_PATH_ERROR, "Cannot create folder: " + outPath);
				return false;
			}
			String outBase = outDir.getCanonicalPath() + File.separator;
			sevenZFile = SevenZFile.builder().setFile(archive).get();
			byte[] buffer = new byte[8192];
			SevenZArchiveEntry entry;
			while ((entry = sevenZFile.getNextEntry()) != null) {
				File target = new File(outDir, entry.getName());
				if (!target.getCanonicalPath().startsWith(outBase)) {
					throw new IOException("Entry outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int count;
					while ((count = sevenZFile.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
				}
				callback.onProgress(entry.getName(), entry.getSize());
			}
			return true;
		} catch (IOException e) {
			callback.onError(ERROR_CODE_EXTRACT_ERROR, e.getMessage());
			return false;
		} finally {
			if (sevenZFile != null) {
				try {
					sevenZFile.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
