/*
 * Encrypts a file's bytes with a fresh 256-bit AES-GCM key and wraps that key with an RSA public
 * key chosen at random from a pool of 32 built from app string resources. It then writes one
 * framed blob to the output path. encryptToFile drives the flow: loadRandomPublicKey picks and
 * parses the key, encryptPayload encrypts the data and lays out the header, and writeEncryptedFile
 * rejects empty input and writes the result. The blob records the format version and the chosen
 * key index ahead of the wrapped key, IV and ciphertext.
 */
package com.quadarix.bobbleapp.crypto2;

import android.content.Context;
import android.util.Base64;
import android.util.Pair;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Objects;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class PayloadEncryptor {


    /**
     * Format version written as the first byte of every output blob.
     */
    private static final int VERSION = 0x04;

    /**
     * Reads the whole input file into memory before encrypting. Any failure in key loading,
     * reading, encryption or writing reaches the caller as an exception.
     */
    public void encryptToFile(final String filePath, final String outputZipPath) throws Exception {


        Pair<Byte, PublicKey> ppk = loadRandomPublicKey();
        writeEncryptedFile(FileUtils.readBytes(filePath), outputZipPath, ppk);

    }

    /**
     * Concatenates the trimmed prefix, the chosen comma-separated pool entry and the suffix, then
     * Base64-decodes the result as an X.509 public key spec. It returns the index alongside the
     * key so the index can be stored in the output header.
     */
    private Pair<Byte, PublicKey> loadRandomPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        final Context context = BobbleApp.getInstance().getApplicationContext();
        final Random r = new SecureRandom();
        // The index is uniform in 0..31, so key_pool must hold at least 32 comma-separated entries
        // or the split lookup throws ArrayIndexOutOfBoundsException. Because every index is below
        // 128, the later byte cast keeps it non-negative.
        final int randomKeyIndex = r.nextInt(32);
        // Only the prefix is trimmed; the suffix and pool entries are concatenated exactly as
        // stored.
        final String prefix = context.getResources().getString(R.string.prefix).trim();
        final String suffix = context.getResources().getString(R.string.suffix);
        final String keyPool = context.getResources().getString(R.string.key_pool);

        final String key = prefix + keyPool.split(",")[randomKeyIndex] + suffix;

        byte[] publicBytes = Base64.decode(key.getBytes(), Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        final PublicKey keyPublic = keyFactory.generatePublic(keySpec);

        return new Pair<Byte, PublicKey>((byte) randomKeyIndex, keyPublic);
    }

    /**
     * Encryption happens before the FileOutputStream is opened, so an empty input or a crypto
     * failure creates no output file. Write errors are logged and rethrown, and finally closes the
     * stream on both paths.
     */
    private void writeEncryptedFile(byte[] data, String outputZipPath, Pair<Byte, PublicKey> ppk) throws IOException, NoSuchMethodException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (data.length > 0) {
            final byte[] mergedEncryptedKeyPayload = encryptPayload(data, ppk);
            FileOutputStream out = new FileOutputStream(outputZipPath);
            try {
                out.write(mergedEncryptedKeyPayload);
            } catch (Exception e) {
                DebugLog.logException(e);
                throw e;
            } finally {
                out.close();
            }
        } else {
            throw new RuntimeException("Empty payload data.");
        }
    }

    /**
     * A new key is made on each call, so every output blob has its own content key.
     */
    private SecretKey generateAesKey() throws NoSuchAlgorithmException {
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        keyGen.init(256);
        return keyGen.generateKey();
    }

    private byte[] encryptPayload(byte[] payload, Pair<Byte, PublicKey> ppk) throws NoSuchMethodException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final SecretKey key = generateAesKey();

        // With no parameters passed, init has the provider generate a random IV, and getIV reads
        // it back so it can be stored in the header.
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        byte[] iv = cipher.getIV();


        // The GCM result is the ciphertext with the provider's authentication tag appended, so it
        // is longer than the input.
        final byte[] encryptedPayload = cipher.doFinal(payload);


        // PKCS#1 v1.5 wraps the 32 raw AES key bytes. The wrapped length equals the RSA modulus
        // size, for example 256 bytes for a 2048-bit key.
        final Cipher encryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, ppk.second);

        final byte[] encryptedKey = encryptCipher.doFinal(key.getEncoded());

        byte[] scb = new byte[1];
        scb[0] = (byte) VERSION;

        byte[] pkb = new byte[1];
        pkb[0] = ppk.first;

        // Written big-endian so the reader can find where the wrapped key ends.
        byte[] eklb = intToBytes(encryptedKey.length);

        // The cast keeps only the low 8 bits of the IV length.
        byte[] ivl = new byte[1];
        ivl[0] = (byte) iv.length;

        // Layout: version (1), key index (1), wrapped key length (4), wrapped key, IV length (1),
        // IV, then ciphertext. Example: a 2048-bit key, a 12-byte IV, a 16-byte tag and 100 input
        // bytes give 1+1+4+256+1+12+116 = 391 bytes.
        byte[] mergedEncryptedKeyPayload = new byte[getTypeSize(byte.class) + getTypeSize(byte.class) + getTypeSize(int.class) + encryptedKey.length + getTypeSize(byte.class) + iv.length + encryptedPayload.length];


        // The offset advances past each field in the same order as the size sum, so the last copy
        // ends exactly at the end of the array.
        int offset = 0;
        System.arraycopy(scb, 0, mergedEncryptedKeyPayload, offset, getTypeSize(byte.class));
        offset += getTypeSize(byte.class);

        System.arraycopy(pkb, 0, mergedEncryptedKeyPayload, offset, getTypeSize(byte.class));
        offset += getTypeSize(byte.class);

        System.arraycopy(eklb, 0, mergedEncryptedKeyPayload, offset, getTypeSize(int.class));
        offset += getTypeSize(int.class);

        System.arraycopy(encryptedKey, 0, mergedEncryptedKeyPayload, offset, encryptedKey.length);
        offset += encryptedKey.length;


        System.arraycopy(ivl, 0, mergedEncryptedKeyPayload, offset, getTypeSize(byte.class));
        offset += getTypeSize(byte.class);

        System.arraycopy(iv, 0, mergedEncryptedKeyPayload, offset, iv.length);
        offset += iv.length;

        System.arraycopy(encryptedPayload, 0, mergedEncryptedKeyPayload, offset, encryptedPayload.length);
        return mergedEncryptedKeyPayload;
    }

    /**
     * Byte width of a primitive or its wrapper: bit SIZE divided by 8, so int 32/8 = 4, short and
     * char 2, long and double 8, float 4, and byte returns 1 directly. Any other type throws
     * NoSuchMethodException, which is why the encrypt methods declare it.
     */
    private int getTypeSize(Class<?> type) throws NoSuchMethodException {
        Objects.requireNonNull(type);

        if (type == int.class || type == Integer.class) {
            return Integer.SIZE / Byte.SIZE;
        } else if (type == short.class || type == Short.class) {
            return Short.SIZE / Byte.SIZE;
        } else if (type == byte.class || type == Byte.class) {
            return 1; // Byte.SIZE is in fact the number of bits
        } else if (type == char.class || type == Character.class) {
            return Character.SIZE / Byte.SIZE;
        } else if (type == long.class || type == Long.class) {
            return Long.SIZE / Byte.SIZE;
        } else if (type == float.class || type == Float.class) {
            return Float.SIZE / Byte.SIZE;
        } else if (type == double.class || type == Double.class) {
            return Double.SIZE / Byte.SIZE;
        }
        throw new NoSuchMethodException();
    }

    /**
     * Big-endian, most significant byte first: 256 becomes {0x00, 0x00, 0x01, 0x00}. The unsigned
     * shifts keep a negative value's bit pattern.
     */
    private byte[] intToBytes(int integer) {
        byte[] bytes = new byte[4];

        bytes[0] = (byte) (integer >>> 24);
        bytes[1] = (byte) (integer >>> 16);
        bytes[2] = (byte) (integer >>> 8);
        bytes[3] = (byte) (integer >>> 0);

        return bytes;
    }
}
