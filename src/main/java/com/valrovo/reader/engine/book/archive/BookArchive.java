/*
 * Reads single entries from book zip archives and extracts whole archives into a folder.
 * readBookInfo and readPicture scan for one root entry by exact name and return its contents, and
 * readBookInfo parses them through BookInfoNode. unzip writes every entry as is. unzipDecrypted
 * sends a fixed set of metadata entries through a ChunkedFileCipher by way of a temporary cache
 * file, and writes the rest as is. Both extractors reject entries that would land outside the
 * target folder.
 */
package com.valrovo.reader.engine.book.archive;

import android.content.Context;

import com.valrovo.reader.engine.book.BookInfoNode;
import com.valrovo.reader.engine.crypto.ChunkedFileCipher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public final class BookArchive {

	/**
	 * Returns null when no entry is named exactly bookinfo.xml, and a copy in a subfolder does not
	 * match. The loop stops with the stream at the start of the matched entry's data.
	 */
	public static ArrayList<BookInfoNode> readBookInfo(String path) throws IOException, ParserConfigurationException, SAXException {
		final ZipInputStream zin = new ZipInputStream(new FileInputStream(path));
		 
		ZipEntry entry = null;
		
		while ((entry = zin.getNextEntry()) != null) {
			if (entry.getName().equals("bookinfo.xml")) {
				break;
			}
		}
	
		if (entry == null) {
			return null;
		}

		// Read file contents...
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		final byte[] data = new byte[4096];
	 
		int read;
		// ZipInputStream.read returns -1 at the end of the current entry, so only that entry is
		// copied.
		while ((read = zin.read(data)) > 0) {
			output.write(data, 0, read);
		}
	 
		output.flush();
		output.close();
	 
		zin.closeEntry();
		
		return BookInfoNode.parse(output.toByteArray());
	}
	
	public static void unzip(InputStream input, String path) throws IOException {
		// Only the last folder of path is created. mkdir just returns false when the folder
		// already exists or its parent is missing.
		new File(path).mkdir();
		
		final ZipInputStream zis =  new ZipInputStream(input);
		final byte[] data = new byte[8192];
		
        ZipEntry ze;
        while ((ze = zis.getNextEntry()) != null) {
          	// Backslashes become slashes, so names that use backslash separators map to
          	// subfolders.
          	final String filename = ze.getName().replaceAll("\\\\", "/");
            final File file = new File(path + File.separator + filename);
            // The canonical path must start with the target folder plus a separator. A name such
            // as ../x resolves above the folder and throws IOException, which stops extraction and
            // leaves files already written in place. An entry naming the folder itself also fails
            // this test.
            if (!file.getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator)) {
            	throw new IOException("Entry outside the folder: " + filename);
            }
            if (ze.isDirectory()) {
            	file.mkdirs();
            	continue;
            }
            
            // Parent folders are created here for files whose directory entry came later or not at
            // all.
            if (!file.exists()) {
	            file.getParentFile().mkdirs();
	            file.createNewFile();
            }
            // An existing file is overwritten from its start.
            final FileOutputStream fout = new FileOutputStream(file);
          
            int read;
            
            while ((read = zis.read(data)) > 0) {
            	fout.write(data, 0, read);
            }

            fout.flush();
            fout.close();
            zis.closeEntry();
          
        }
        
        zis.close();
	}
	
    
    public static void unzipDecrypted(String source, String path, ChunkedFileCipher cipher, Context context) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		new File(path).mkdir();
		
		final ZipInputStream zis =  new ZipInputStream(new FileInputStream(source));
		final byte[] data = new byte[8192];
		
        ZipEntry ze;
        while ((ze = zis.getNextEntry()) != null) {
          	final String filename = ze.getName().replaceAll("\\\\", "/");
            final File file = new File(path + File.separator + filename);
            if (!file.getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator)) {
            	throw new IOException("Entry outside the folder: " + filename);
            }
            if (ze.isDirectory()) {
            	file.mkdirs();
            	continue;
            }
            
            if (!file.exists()) {
	            file.getParentFile().mkdirs();
	            file.createNewFile();
            }
            
            // Only these exact names at the archive root are staged and passed to the cipher. The
            // same names inside subfolders are written as is.
            if (filename.equals("bookinfo.xml") || filename.equals("map") || filename.equals("map-pos") || filename.equals("out.xml") || filename.equals("toc.xml") || filename.equals("pages.xml") || filename.equals("blocks.xml")) {
            	// The staged copy gets a random int name in the app cache folder and is deleted
            	// after encryptFile returns. If encryptFile throws, the copy stays.
            	File cipherInFile = new File(context.getCacheDir(), String.valueOf(new Random().nextInt()));
            	
            	final FileOutputStream foutCipherIn = new FileOutputStream(cipherInFile);
            	
            	int read = 0;
            	
            	while ((read = zis.read(data)) > 0) {
            		foutCipherIn.write(data, 0, read);
                }
            	
            	foutCipherIn.flush();
            	foutCipherIn.close();
            	zis.closeEntry();
            	
            	// The destination already exists from createNewFile above. encryptFile receives
            	// the staged plain copy and that destination path.
            	cipher.encryptFile(cipherInFile.getAbsolutePath(), path + File.separator + filename);
            	
            	cipherInFile.delete();
            } else {
            	// This is the same path as file above.
            	File pageFile = new File(path + File.separator + filename);
            	
            	final FileOutputStream fout = new FileOutputStream(pageFile);
            	
            	int read = 0;
            	
            	while ((read = zis.read(data)) > 0) {
            		fout.write(data, 0, read);
                }

            	fout.flush();
            	fout.close();
            	zis.closeEntry();            	
            }            
        }
      
        zis.close();
	}
    
	/**
	 * Works like readBookInfo, but for the root entry named pic. It returns the raw bytes, or null
	 * when no such entry exists.
	 */
	public static byte[] readPicture(String path) throws IOException {
		final ZipInputStream zin = new ZipInputStream(new FileInputStream(path));
		 
		ZipEntry entry = null;
		
		while ((entry = zin.getNextEntry()) != null) {
			if (entry.getName().equals("pic")) {
				break;
			}
		}
	
		if (entry == null) {
			return null;
		}

		// Read file contents...
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		final byte[] data = new byte[4096];
	 
		int read;
		while ((read = zin.read(data)) > 0) {
			output.write(data, 0, read);
		}
	 
		output.flush();
		output.close();
	 
		zin.closeEntry();
		
		return output.toByteArray();
	}
}
