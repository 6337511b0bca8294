/*
 * Computes MD5 digests as 32-character lowercase hex, either of a string's bytes or of a file's
 * contents streamed in 1024-byte chunks. The two hex encoders give the same text: one pads
 * single-digit bytes with a zero, the other maps each nibble through the digit table.
 */
package cn.pritenia.Meiye.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;

public class Md5Util {
    /**
     * @param strToEncrypt: 待加密的String
     * @return MD5加密之后的String
     */
    public static String getMD5(String strToEncrypt) {
        String ret = null;

        try {
            // getBytes() uses the platform default charset, so non-ASCII text can hash differently
            // under different charsets; if MD5 is unavailable the result stays null.
            final byte[] bytes = MessageDigest.getInstance("MD5").digest(strToEncrypt.getBytes());

            StringBuilder sb = new StringBuilder();
            for (byte data : bytes) {
                // Masking with 0xFF turns a negative byte into 0 to 255; toHexString drops leading
                // zeros, so 0x0A gives "a", which is padded to "0a".
                int tmp = (data & 0xFF);
                String hex = Integer.toHexString(tmp);
                if (hex.length() == 1) {
                    sb.append("0");
                }
                sb.append(hex);
            }
            ret = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return ret;
    }

    private final static char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 使用commons-io工具包, 计算md5并关闭文件流
     */
    public static String getMD5(final File file) {
        // On a read failure the result stays empty rather than null.
        String ret = "";
        InputStream fis = null;

        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int numRead = 0;
            MessageDigest md5;
            md5 = MessageDigest.getInstance("MD5");
            while ((numRead = fis.read(buffer)) != -1) {
                md5.update(buffer, 0, numRead);
            }
            ret = toHexString(md5.digest());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                IOUtils.closeQuietly(fis);
            }
        }

        return ret;
    }

    protected static String toHexString(byte[] data) {
        final StringBuilder out = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // Each byte gives two chars, high nibble first: 0xAB yields 'a' then 'b'.
            out.append(DIGITS_LOWER[(data[i] & 0xF0) >>> 4]);
            out.append(DIGITS_LOWER[(data[i] & 0x0F)]);
        }
        return out.toString();
    }
}
