/*
 * Encrypts a file as a series of independently keyed chunks and decrypts it back: to a file, from
 * a stream, as a byte array or as a plaintext range. encryptFile cuts the input into
 * PAGE_DATA_LEN-byte pieces and encrypts piece n (counting from 1) with ChunkCipher, keyed by the
 * base key followed by n as a 4-byte big-endian int. Every decrypt method rebuilds the same keys
 * while stepping through the ciphertext in PAGE_CIPHER_LEN-byte pieces. Chunk numbering and both
 * lengths must stay the same across these methods and ChunkReader, or chunks are decrypted with
 * the wrong key.
 */
package com.valrovo.reader.engine.crypto;

import com.valrovo.reader.engine.book.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class ChunkedFileCipher {
    private final static int PAGE_DATA_LEN = 16383;

    /**
     * Base key; each chunk key is built in a fresh buffer, so this array itself is not changed.
     */
    byte[] key;

    public ChunkedFileCipher(byte[] key) {
        this.key = key;
    }

    /**
     * Loops because a single read may return fewer bytes than asked for; at end of stream it stops
     * early and the unfilled tail of buffer keeps its zeros.
     */
    private static void readFully(FileInputStream fis, byte[] buffer) throws IOException {
        int totalRead = 0;

        while (totalRead < buffer.length) {
            int bytesRead = fis.read(buffer
                    , totalRead
                    , buffer.length - totalRead);
            if (bytesRead == -1)
                break;
            totalRead += bytesRead;
        }
    }

    /**
     * length is the number of ciphertext bytes to take from the stream; outFile is created or
     * overwritten and closed at the end.
     */
    public final void decryptStreamToFile(InputStream fis
            , int length
            , String outFile) throws IOException
            , InvalidAlgorithmParameterException
            , InvalidKeyException
            , NoSuchAlgorithmException
            , BadPaddingException
            , IllegalBlockSizeException
            , NoSuchPaddingException {
        /* each chunk uses its own key: the base key followed
         * by the 1-based chunk number                        */

        System.nanoTime();
        ChunkCipher cc;
        // Numbering starts at 1 to match encryptFile.
        int pagePointer = 1;
        int totalRead = 0;

        FileOutputStream out = new FileOutputStream(outFile);
        while (totalRead < length) {
            ByteBuffer buffer2 = ByteBuffer.allocate(key.length + 4);
            buffer2.put(key);
            buffer2.putInt(pagePointer++);
            cc = new ChunkCipher(buffer2.array());
            // Full PAGE_CIPHER_LEN pieces, then whatever is left; for example, length 40000 gives
            // pieces of 16384, 16384 and 7232 bytes.
            int l = ((length - totalRead) > PAGE_CIPHER_LEN) ? PAGE_CIPHER_LEN : (length - totalRead);
            totalRead += l;
            byte[] buffer = FileUtils.readStream(fis, l);
            byte[] te = cc.decrypt(buffer);
            out.write(te);
        }
        out.flush();
        out.close();
    }


    final static int PAGE_CIPHER_LEN = 8192 * 2;

    public final void decryptFileToFile(String inFile
            , String outFile) throws IOException
            , InvalidAlgorithmParameterException
            , InvalidKeyException
            , NoSuchAlgorithmException
            , BadPaddingException
            , IllegalBlockSizeException
            , NoSuchPaddingException {

        System.nanoTime();
        ChunkCipher cc;
        int pagePointer = 1;
        int totalRead = 0;

        File inF = new File(inFile);
        inF.length();
        inF.length();
        int size = (((int) new File(inFile).length() - 1) / PAGE_DATA_LEN + 1) * PAGE_CIPHER_LEN;
        {
            if (size > inF.length())
                size = (int) inF.length();
        }

        FileOutputStream out = new FileOutputStream(outFile);
        int fileLength = (int) new File(inFile).length();
        while (totalRead < fileLength) {
            ByteBuffer buffer = ByteBuffer.allocate(key.length + 4);
            buffer.put(key);
            buffer.putInt(pagePointer++);
            cc = new ChunkCipher(buffer.array());
            int l2 = ((fileLength - totalRead) > PAGE_CIPHER_LEN) ? PAGE_CIPHER_LEN : (fileLength - totalRead);
            totalRead += l2;
            // totalRead has already been advanced, so the range read is [totalRead - l2,
            // totalRead), the chunk just counted.
            byte[] te = cc.decrypt(FileUtils.readRange(inFile, totalRead - l2, totalRead));
            out.write(te);
        }
        out.flush();
        out.close();
    }

    public final byte[] decryptFile(String inFile) throws IOException
            , InvalidAlgorithmParameterException
            , InvalidKeyException
            , NoSuchAlgorithmException
            , BadPaddingException
            , IllegalBlockSizeException
            , NoSuchPaddingException {

        System.nanoTime();
        ChunkCipher cc;
        int pagePointer = 1;
        int totalRead = 0;
        File inF = new File(inFile);
        inF.length();
        inF.length();
        // Rounds the length up to whole chunks: 40000 bytes gives (2 + 1) * 16384 = 49152, and the
        // clamp brings it back to 40000. For any file, the rounded value is at least the length,
        // so the whole file is read at once.
        int size = (((int) new File(inFile).length() - 1) / PAGE_DATA_LEN + 1) * PAGE_CIPHER_LEN;
        {
            if (size > inF.length())
                size = (int) inF.length();
        }

        // Room for floor(size / PAGE_CIPHER_LEN) + 1 plaintext chunks: 40000 gives 3 * 16383 =
        // 49149 bytes, enough if each chunk decrypts to at most PAGE_DATA_LEN bytes.
        int dSize = ((totalRead + size) / PAGE_CIPHER_LEN + 1) * PAGE_DATA_LEN;
        byte[] data = FileUtils.readRange(inFile, totalRead, totalRead + size);
        ByteBuffer buffer2 = ByteBuffer.wrap(data);
        ByteBuffer dBuffer = ByteBuffer.allocate(dSize);

        while (totalRead < data.length) {
            ByteBuffer buffer = ByteBuffer.allocate(key.length + 4);
            buffer.put(key);
            buffer.putInt(pagePointer++);
            cc = new ChunkCipher(buffer.array());
            int l2 = ((data.length - totalRead) > PAGE_CIPHER_LEN) ? PAGE_CIPHER_LEN : (data.length - totalRead);
            totalRead += l2;
            byte[] buffer3 = new byte[l2];
            buffer2.get(buffer3);
            dBuffer.put(cc.decrypt(buffer3));
        }
        // Only the bytes actually decrypted, up to dBuffer's position, are returned.
        byte[] dout = new byte[dBuffer.position()];
        dBuffer.flip();
        dBuffer.get(new byte[0]);
        dBuffer.get(dout);
        return dout;
    }

    /**
     * Returns plaintext bytes [start, end) by decrypting only the chunks that cover them. Example:
     * start 20000 and end 40000 on a file of at least 49152 bytes read file bytes 16384 to 49152,
     * decrypt them as chunks 2 and 3, skip 3617 bytes and return 20000.
     */
    public final byte[] decryptRange(String filePath
            , int start
            , int end) throws IOException
            , InvalidAlgorithmParameterException
            , InvalidKeyException
            , NoSuchAlgorithmException
            , BadPaddingException
            , IllegalBlockSizeException
            , NoSuchPaddingException {

        File inF = new File(filePath);
        start = (start < 0) ? 0 : start;
        end = (end > inF.length()) ? ((int) inF.length() - 16) : end;

        inF.length();
        inF.length();
        int offset = start / PAGE_DATA_LEN;
        int totalRead = offset * PAGE_CIPHER_LEN;
        // File offset just past the chunk that holds plaintext byte end - 1, limited below to the
        // file length.
        int size = (((int) end - 1) / PAGE_DATA_LEN + 1) * PAGE_CIPHER_LEN;
        {
            if (size > inF.length())
                size = (int) inF.length();

        }
        ChunkCipher cc;
        int pagePointer = offset;
        // Keys continue the numbering at offset + 1, the number this chunk got when the whole file
        // was encrypted from chunk 1.
        pagePointer = pagePointer + 1;

        int dSize = ((size - totalRead) / PAGE_CIPHER_LEN + 1) * PAGE_DATA_LEN;

        byte[] data = FileUtils.readRange(filePath, totalRead, size);

        ByteBuffer buffer2 = ByteBuffer.wrap(data);
        ByteBuffer dBuffer = ByteBuffer.allocate(dSize);
        // position inside the chunks that were read, not inside the file
        totalRead = 0;
        while (totalRead < data.length) {
            ByteBuffer buffer1 = ByteBuffer.allocate(key.length + 4);
            buffer1.put(key);
            buffer1.putInt(pagePointer++);
            cc = new ChunkCipher(buffer1.array());
            int l2 = ((data.length - totalRead) > PAGE_CIPHER_LEN) ? PAGE_CIPHER_LEN : (data.length - totalRead);
            totalRead += l2;
            byte[] buffer3 = new byte[l2];
            buffer2.get(buffer3);
            byte[] te = cc.decrypt(buffer3);
            dBuffer.put(te);
        }
        // Always end - start bytes long; if fewer plaintext bytes remain after the skip, the tail
        // stays zero.
        byte[] dout = new byte[end - start];
        dBuffer.flip();
        // Discards start's offset within its first chunk.
        dBuffer.get(new byte[start - (offset * PAGE_DATA_LEN)]);
        dBuffer.get(dout, 0, Math.min(dout.length, dBuffer.remaining()));
        return dout;
    }

    /**
     * Reads the plaintext in PAGE_DATA_LEN-byte pieces, encrypts each under its own chunk key and
     * writes them in order; an empty input produces an empty outFile.
     */
    public final void encryptFile(String inFile
            , String outFile) throws IOException
            , InvalidAlgorithmParameterException
            , InvalidKeyException
            , NoSuchAlgorithmException
            , BadPaddingException
            , IllegalBlockSizeException
            , NoSuchPaddingException {


        ChunkCipher cc;
        FileInputStream fis = new FileInputStream(inFile);
        FileOutputStream out = new FileOutputStream(outFile);
        int fileLength = (int) new File(inFile).length();
        int pagePointer = 1;
        int totalRead = 0;
        while (totalRead < fileLength) {
            ByteBuffer buffer = ByteBuffer.allocate(key.length + 4);
            buffer.put(key);
            buffer.putInt(pagePointer++);
            // A 40000-byte input gives pieces of 16383, 16383 and 7234 bytes, numbered 1 to 3.
            int encLen = ((fileLength - totalRead) > PAGE_DATA_LEN) ? PAGE_DATA_LEN : (fileLength - totalRead);

            cc = new ChunkCipher(buffer.array());
            byte[] buffer1 = new byte[encLen];
            readFully(fis, buffer1);

            byte[] te = cc.encrypt(buffer1);
            out.write(te);
            totalRead += encLen;
        }
        out.flush();
        out.close();
        fis.close();

    }

}
