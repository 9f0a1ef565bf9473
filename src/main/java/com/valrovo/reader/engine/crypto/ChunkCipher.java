package com.valrovo.reader.engine.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * Cipher of one chunk of a book file. The key is the base key followed by the
 * chunk number (ChunkedFileCipher, ChunkReader); AES-256/CBC/PKCS5Padding with
 * the SHA-256 of that key as AES key and the MD5 of it as IV, so 16383 plain
 * bytes become 16384 and a key of any length works.
 */
public final class ChunkCipher {
    private final byte[] key;

    public ChunkCipher(byte[] key) {
        this.key = key;
    }

    private Cipher init(int mode) throws NoSuchAlgorithmException
            , NoSuchPaddingException
            , InvalidKeyException
            , InvalidAlgorithmParameterException {
        final byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key);
        final byte[] iv = MessageDigest.getInstance("MD5").digest(key);
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public final byte[] encrypt(byte[] data) throws InvalidAlgorithmParameterException
            , InvalidKeyException
            , NoSuchAlgorithmException
            , BadPaddingException
            , IllegalBlockSizeException
            , NoSuchPaddingException {
        return init(Cipher.ENCRYPT_MODE).doFinal(data);
    }

    public final byte[] decrypt(byte[] data) throws InvalidAlgorithmParameterException
            , InvalidKeyException
            , NoSuchAlgorithmException
            , BadPaddingException
            , IllegalBlockSizeException
            , NoSuchPaddingException {
        return init(Cipher.DECRYPT_MODE).doFinal(data);
    }
}
