/*
 * Decrypts the plaintext byte range [start, end) of a chunk-encrypted file one stored chunk at a
 * time, so a caller never holds more than one chunk. The constructor maps the plaintext range to
 * the ciphertext chunks that cover it. nextChunk decrypts those chunks in order, using the same
 * per-chunk keys ChunkedFileCipher uses, and trims each one to the range. reset rewinds to the
 * first chunk. Call hasMore before each nextChunk, since position, counter, skipBytes and
 * bytesReturned advance together.
 */
package com.valrovo.reader.engine.crypto;

import com.valrovo.reader.engine.book.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class ChunkReader {

    /**
     * Plaintext bytes per chunk versus stored ciphertext bytes per chunk: plaintext offsets are
     * divided by the first, and file offsets are built by multiplying by the second.
     */
    private final static int PAGE_DATA_LEN = 16383;
    private final static int PAGE_CIPHER_LEN = 8192 * 2;
    private final int length;
    boolean active = true;
    private int fullBlocks;
    private int tailBytes;
    private byte[] key;
    private int totalBlocks;
    private int skipBytes;
    private int counter;
    private String filePath;
    private File file;
    private int position;
    private int rangeBlockStart;
    private int startOffset;
    private int bufferSize;
    private int bytesReturned;
    private int rangeBlockEnd;
    private int endOffset;

    public ChunkReader(String filePath, int start, int end, byte[] key) {
        this.filePath = filePath;
        this.startOffset = start;
        this.endOffset = end;
        this.key = key;

        this.file = new File(filePath);
        startOffset = startOffset < 0 ? 0 : startOffset;
        endOffset = (endOffset > file.length()) ? ((int) file.length() - 16) : endOffset;
        this.fullBlocks = (int) (file.length() / PAGE_CIPHER_LEN);
        this.totalBlocks = fullBlocks;
        this.tailBytes = (int) (file.length() - fullBlocks * PAGE_CIPHER_LEN);

        // Example: start 20000 and end 40000 on a 49152-byte file give rangeBlockStart 16384
        // (chunk 1), rangeBlockEnd 49152, counter 2, skipBytes 3617 and length 32768, which is two
        // chunks to read.
        this.rangeBlockStart = (startOffset / PAGE_DATA_LEN) * PAGE_CIPHER_LEN;
        this.rangeBlockEnd = (((endOffset - 1) / PAGE_DATA_LEN) + 1) * PAGE_CIPHER_LEN;
        {
            if (rangeBlockEnd > file.length())
                rangeBlockEnd = (int) file.length();
        }

        this.counter = startOffset / PAGE_DATA_LEN + 1;
        this.bufferSize = (((rangeBlockEnd - rangeBlockStart) / PAGE_CIPHER_LEN) + 1) * PAGE_DATA_LEN;


        position = 0;
        // Offset of start inside its own chunk; these bytes are cut from the front of the first
        // decrypted output.
        this.skipBytes = startOffset - (int) (startOffset / PAGE_DATA_LEN) * PAGE_DATA_LEN;
        this.length = rangeBlockEnd - rangeBlockStart;
    }

    public final boolean hasMore() {
        return position < rangeBlockEnd - rangeBlockStart;
    }

    public final byte[] nextChunk() throws IOException
            , InvalidAlgorithmParameterException
            , InvalidKeyException
            , NoSuchAlgorithmException
            , BadPaddingException
            , IllegalBlockSizeException
            , NoSuchPaddingException {
        if (!hasMore())
            return null;

        int totalRead = position;

        ByteBuffer buffer1 = ByteBuffer.allocate(key.length + 4);
        buffer1.put(key);
        // The chunk key is the base key followed by the chunk number as a 4-byte big-endian int,
        // starting at start's chunk index + 1 to match the 1-based numbering used when encrypting.
        buffer1.putInt(counter++);
        ChunkCipher cc = new ChunkCipher(buffer1.array());

        int chunkSize = (length - totalRead > PAGE_CIPHER_LEN) ? PAGE_CIPHER_LEN : length - totalRead;
        byte[] buffer3 = FileUtils.readRange(filePath, rangeBlockStart + totalRead, rangeBlockStart + totalRead + chunkSize);
        byte[] decrypted = cc.decrypt(buffer3);

        if (skipBytes > 0) {
            int skip = Math.min(skipBytes, decrypted.length);
            decrypted = Arrays.copyOfRange(decrypted, skip, decrypted.length);
            skipBytes -= skip;
        }

        // Caps total output at end - start. In the example, if each chunk decrypts to 16383 bytes,
        // the first call returns 16383 - 3617 = 12766 bytes and the second min(16383, 20000 -
        // 12766) = 7234.
        int limit = Math.min(decrypted.length, endOffset - startOffset - bytesReturned);
        decrypted = Arrays.copyOfRange(decrypted, 0, limit);

        position += chunkSize;
        bytesReturned += decrypted.length;
        return decrypted;
    }

    /**
     * Restores the first-chunk values set by the constructor, so the same range can be read again.
     */
    public final void reset() {
        bytesReturned = 0;
        position = 0;
        this.skipBytes = startOffset - (int) (startOffset / PAGE_DATA_LEN) * PAGE_DATA_LEN;
        this.counter = startOffset / PAGE_DATA_LEN + 1;
    }

}
