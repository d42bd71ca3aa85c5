/*
 * Provides AES and DES encryption, a table-driven Base64 codec, MD5 hex digests and random digit
 * strings as static helpers. The string-level AES pair runs through the codec: aesEncryptToString
 * encrypts UTF-8 bytes with AppConstants.cipherIv as key and Base64-encodes the result, while
 * aesDecryptToString filters and decodes Base64 and then decrypts with the same key. encodeTable
 * and decodeTable are shared lookup state, and decodeTable is filled in a static block, so every
 * decoder relies on class initialization having run. The DES pair works on hex strings through
 * ConvertUtils and reports failure as an empty string instead of throwing.
 */
package com.brirevik.android.app.common.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Description: 加密算法
 */
public class CryptoUtil {

    /**
     * Charset used to build the result strings of both aesDecryptToString and aesEncryptToString;
     * it is public and not final, so changing it alters both directions at once.
     */
    public static String charsetName = "utf-8";

    /**
     * The key is made from the password's bytes in the platform default charset, and the JCE
     * rejects AES keys whose length is not 16, 24 or 32 bytes when init runs; errors from init or
     * doFinal propagate to the caller.
     */
    public static byte[] aesDecrypt(byte[] text, String password) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(
                password.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] result = cipher.doFinal(text);
        return result;
    }

    /**
     * Inverse of aesEncryptToString: the text's bytes are stripped of non-Base64 characters and
     * decoded by base64DecodeRaw, then decrypted with AppConstants.cipherIv as key and read back
     * using charsetName.
     */
    public static String aesDecryptToString(String text) throws Exception {
        byte[] b = base64DecodeRaw(text.getBytes());
        byte[] raw = aesDecrypt(b, AppConstants.cipherIv);
        return new String(raw, charsetName);
    }

    /**
     * Maps each 6-bit value 0..63 to its Base64 character; decodeTable holds the reverse mapping.
     */
    public static final byte[] encodeTable = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b',
            'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
            'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', '+', '/'};

    /**
     * 使用Byte数组解码Base64
     *
     */
    public static byte[] base64DecodeString(String data) {
        // The output length comes from the filtered length: each 4 characters give 3 bytes, minus
        // one byte per trailing '='. For example "TWE=" has length 4, so 4/4*3-1 = 2 bytes. The
        // input must keep at least four characters after filtering, or the charAt checks below
        // fall outside the string.
        byte[] bData;
        data = filterBase64Chars(data);
        if (data.charAt(data.length() - 2) == '=') {
            bData = new byte[data.length() / 4 * 3 - 2];
        } else if (data.charAt(data.length() - 1) == '=') {
            bData = new byte[data.length() / 4 * 3 - 1];
        } else {
            bData = new byte[data.length() / 4 * 3];
        }
        int i, m;
        // Decodes every group except the last, which the branches below handle because it may
        // carry padding. Each group packs four 6-bit values b1..b4 into 24 bits, and the (byte)
        // casts drop any bits shifted past eight.
        for (i = 0, m = 0; i < data.length() - 4; i += 4, m += 3) {
            byte b1 = decodeTable[data.charAt(i)];
            byte b2 = decodeTable[data.charAt(i + 1)];
            byte b3 = decodeTable[data.charAt(i + 2)];
            byte b4 = decodeTable[data.charAt(i + 3)];
            bData[m] = (byte) (b1 << 2 | b2 >> 4);
            bData[m + 1] = (byte) (b2 << 4 | b3 >> 2);
            bData[m + 2] = (byte) (b4 | b3 << 6);
        }
        // Last group: with "==" only b1 and b2 are used and give one byte; with a single '='
        // b1..b3 give two bytes; without padding all four give three bytes, written at the end of
        // bData.
        if (data.charAt(data.length() - 2) == '=') {
            byte b1 = decodeTable[data.charAt(data.length() - 4)];
            byte b2 = decodeTable[data.charAt(data.length() - 3)];
            bData[bData.length - 1] = (byte) (b1 << 2 | b2 >> 4);
        } else if (data.charAt(data.length() - 1) == '=') {
            byte b1 = decodeTable[data.charAt(data.length() - 4)];
            byte b2 = decodeTable[data.charAt(data.length() - 3)];
            byte b3 = decodeTable[data.charAt(data.length() - 2)];
            bData[bData.length - 2] = (byte) (b1 << 2 | b2 >> 4);
            bData[bData.length - 1] = (byte) (b2 << 4 | b3 >> 2);
        } else {
            byte b1 = decodeTable[data.charAt(data.length() - 4)];
            byte b2 = decodeTable[data.charAt(data.length() - 3)];
            byte b3 = decodeTable[data.charAt(data.length() - 2)];
            byte b4 = decodeTable[data.charAt(data.length() - 1)];
            bData[bData.length - 3] = (byte) (b1 << 2 | b2 >> 4);
            bData[bData.length - 2] = (byte) (b2 << 4 | b3 >> 2);
            bData[bData.length - 1] = (byte) (b4 | b3 << 6);
        }
        return bData;
    }

    /**
     * Same algorithm as base64DecodeString but over raw bytes, where 61 is the ASCII code of '='.
     * Bytes serve directly as decodeTable indices, and filterBase64Bytes keeps them within 0..127.
     */
    public static byte[] base64DecodeRaw(byte[] data) {
        byte[] bData;
        data = filterBase64Bytes(data);
        if (data[data.length - 2] == 61) {
            bData = new byte[data.length / 4 * 3 - 2];
        } else if (data[data.length - 1] == 61) {
            bData = new byte[data.length / 4 * 3 - 1];
        } else {
            bData = new byte[data.length / 4 * 3];
        }
        int i, m;
        for (i = 0, m = 0; i < data.length - 4; i += 4, m += 3) {
            byte b1 = decodeTable[data[i]];
            byte b2 = decodeTable[data[i + 1]];
            byte b3 = decodeTable[data[i + 2]];
            byte b4 = decodeTable[data[i + 3]];
            bData[m] = (byte) (b1 << 2 | b2 >> 4);
            bData[m + 1] = (byte) (b2 << 4 | b3 >> 2);
            bData[m + 2] = (byte) (b4 | b3 << 6);
        }
        if (data[data.length - 2] == 61) {
            byte b1 = decodeTable[data[data.length - 4]];
            byte b2 = decodeTable[data[data.length - 3]];
            bData[bData.length - 1] = (byte) (b1 << 2 | b2 >> 4);
        } else if (data[data.length - 1] == 61) {
            byte b1 = decodeTable[data[data.length - 4]];
            byte b2 = decodeTable[data[data.length - 3]];
            byte b3 = decodeTable[data[data.length - 2]];
            bData[bData.length - 2] = (byte) (b1 << 2 | b2 >> 4);
            bData[bData.length - 1] = (byte) (b2 << 4 | b3 >> 2);
        } else {
            byte b1 = decodeTable[data[data.length - 4]];
            byte b2 = decodeTable[data[data.length - 3]];
            byte b3 = decodeTable[data[data.length - 2]];
            byte b4 = decodeTable[data[data.length - 1]];
            bData[bData.length - 3] = (byte) (b1 << 2 | b2 >> 4);
            bData[bData.length - 2] = (byte) (b2 << 4 | b3 >> 2);
            bData[bData.length - 1] = (byte) (b4 | b3 << 6);
        }
        return bData;
    }

    /**
     * 将不是base64编解码的字符串等字符过滤掉，并转换位byte数组。
     *
     */
    public static byte[] filterBase64Bytes(byte[] data) {
        // Copies only the bytes accepted by isBase64Char into a scratch buffer of the input's
        // size, then trims it to the count kept, so a line break inside encoded data is simply
        // dropped.
        byte[] tempData = new byte[data.length];
        int i;
        int back = 0;
        for (i = 0; i < data.length; i++) {
            if (isBase64Char(data[i])) {
                tempData[back] = data[i];
                back++;
            }
        }
        byte[] retrunData = new byte[back];
        System.arraycopy(tempData, 0, retrunData, 0, back);
        return retrunData;
    }

    /**
     * 将不是base64编解码的字符串等字符过滤掉
     *
     */
    public static String filterBase64Chars(String data) {
        StringBuffer sb = new StringBuffer();
        int len = data.length();
        for (int i = 0; i < len; i++) {
            // The cast alone could map a non-ASCII char onto an ASCII byte, for example U+0141 to
            // 0x41 'A', so the char < 128 test runs first and decides which characters are kept.
            byte character = (byte) data.charAt(i);
            if (data.charAt(i) < 128 && isBase64Char(character)) {
                sb.append(data.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * 检测字符是否在base64的可识别范围之内
     *
     */
    public static boolean isBase64Char(byte value) {
        // '=' (61) is accepted here even though decodeTable marks it -1, so padding survives
        // filtering; negative bytes are rejected before they could be used as an array index.
        if (value == 61) {
            return true;
        } else if ((value < 0) || (value >= 128)) {

            return false;
        } else if (decodeTable[value] == -1) {

            return false;
        } else {
            return true;
        }
    }

    /**
     * 使用Byte数组编码Base64
     * <p/>
     * 每三个字节为一个单位，前6bit当做一个字符，后两bit和下一个字节的前4bit当做一个字符，
     * 下一个字节的后4bit和下一个字节的前2bit当做一个字符，下一个字节的后6bit当做一个字符，这样总共四个字符。
     * 不够则以0补齐。
     */
    public static byte[] base64Encode(byte[] data) {
        byte[] classifiedData;
        // Output is 4 characters per started 3-byte group: 3 bytes give 4, and 5 bytes give
        // (5/3+1)*4 = 8.
        if (data.length % 3 == 0) {
            classifiedData = new byte[data.length * 4 / 3];
        } else {
            classifiedData = new byte[(data.length / 3 + 1) * 4];
        }
        // Count of input bytes that form complete groups; the 1 or 2 leftover bytes are encoded by
        // the switch below.
        final int DATA_PROCEED_LENGTH = data.length - data.length % 3;
        int i, classifiedIndex = 0;
        for (i = 0; i < DATA_PROCEED_LENGTH; i += 3, classifiedIndex += 4) {
            int data1 = data[i] & 0xFF;
            int data2 = data[i + 1] & 0xFF;
            int data3 = data[i + 2] & 0xFF;
            // 第一个字符是第一个byte的前6bit
            classifiedData[classifiedIndex] = encodeTable[(data1 >>> 2) & 0x3F];
            // 第二个字符是第一个byte的后2bit和第二个byte的前4bit
            classifiedData[classifiedIndex + 1] = encodeTable[((data1 << 4) | (data2 >>> 4)) & 0x3F];
            // 第三个字符是第二个byte的后4bit和第三个byte的前2bit
            classifiedData[classifiedIndex + 2] = encodeTable[((data2 << 2) | (data3 >>> 6)) & 0x3F];
            // 第四个字符是第三个byte的后6bit
            classifiedData[classifiedIndex + 3] = encodeTable[data3 & 0x3F];
        }
        // A single leftover byte such as 'M' (0x4D) splits into 010011 and 01 padded with zeros,
        // giving "TQ==". Two leftover bytes produce three characters followed by one '='. With no
        // leftover the switch writes nothing.
        switch (data.length % 3) {
            // 还剩一个byte(8bit)
            case 1:
                int data1 = data[data.length - 1] & 0xFF;
                // 第一个字符是这个byte的前6bit
                classifiedData[classifiedData.length - 4] = encodeTable[(data1 >>> 2) & 0x3F];
                // 第二个字符是这个byte的后2bit
                classifiedData[classifiedData.length - 3] = encodeTable[(data1 << 4) & 0x3F];
                // 后两个字符用“=”表示
                classifiedData[classifiedData.length - 2] = '=';
                classifiedData[classifiedData.length - 1] = '=';
                break;
            // 还剩两个byte(16bit)
            case 2:
                data1 = data[data.length - 2] & 0xFF;
                int data2 = data[data.length - 1] & 0xFF;
                // 第一个字符是第一个byte的前6bit
                classifiedData[classifiedData.length - 4] = encodeTable[(data1 >>> 2) & 0x3F];
                // 第二个字符是第一个byte的后2bit和第二个byte的前4bit
                classifiedData[classifiedData.length - 3] = encodeTable[((data1 << 4) | (data2 >>> 4)) & 0x3F];
                // 第三个字符是第二个byte的后4bit
                classifiedData[classifiedData.length - 2] = encodeTable[(data2 << 2) & 0x3F];
                // 第四个字符用“=“表示
                classifiedData[classifiedData.length - 1] = '=';
                break;
        }
        return classifiedData;
    }

    /**
     * Reverse of encodeTable, indexed by ASCII code; slots that are not Base64 characters stay -1,
     * which isBase64Char treats as invalid.
     */
    public static final byte[] decodeTable = new byte[128];

    static {
        // Every slot starts at -1 before the alphabet ranges overwrite theirs with 0..25, 26..51,
        // 52..61, and 62 and 63 for '+' and '/'.
        for (int i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '0'; i <= '9'; i++) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }

    /**
     * Expects hex-encoded ciphertext and decrypts it with DES/ECB/PKCS5Padding, using a key built
     * from the fixed string below. It returns an empty string when hex decoding, decryption or
     * conversion throws.
     */
    public static String desDecrypt(String strMi) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec("YOUR_KEY".getBytes("utf-8"), "DES");
            Cipher enCipher;
            try {
                enCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                enCipher.init(Cipher.DECRYPT_MODE, skeySpec);

                // The decrypted bytes are rendered as hex and passed to ConvertUtils.hexToText to
                // produce the returned string.
                byte[] bret = enCipher.doFinal(ConvertUtils.hexToBytes(strMi));
                return ConvertUtils.hexToText(ConvertUtils.bytesToHex(bret));
            } catch (Exception e) {
                return "";
            }
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Counterpart of desDecrypt: encrypts the UTF-8 bytes of the input with the same key and
     * transformation and returns the ciphertext as hex through ConvertUtils.bytesToHex, or an
     * empty string if any exception occurs.
     */
    public static String desEncrypt(String strMing) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec("YOUR_KEY".getBytes("utf-8"), "DES");
            Cipher enCipher;
            try {
                enCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                enCipher.init(Cipher.ENCRYPT_MODE, skeySpec);
                byte[] bret = enCipher.doFinal(strMing.getBytes("utf-8"));
                return ConvertUtils.bytesToHex(bret);
            } catch (Exception e) {
                return "";
            }
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Hashes the UTF-8 bytes of the input, so equal strings give the same digest whatever the
     * platform default charset is.
     */
    public static String md5String(String input) {
        return md5Hex(input.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Builds a 32-character lowercase hex string from the 16-byte MD5 digest.
     */
    public static String md5Hex(byte[] input) {
        MessageDigest digester = null;
        try {
            digester = MessageDigest.getInstance("MD5");
            digester.reset();
            digester.update(input);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] output = digester.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : output) {
            int i = b & 0xFF;
            // Bytes below 0x10 give a single hex digit, so a leading zero keeps two characters per
            // byte; for example 0x0A becomes "0a".
            if (Integer.toHexString(i).length() == 1) {
                sb.append("0");
                sb.append(Integer.toHexString(i));
            } else {
                sb.append(Integer.toHexString(i));
            }
        }

        return sb.substring(0, sb.length());
    }


    /**
     * Returns len decimal digits, each drawn independently from 0..9, so leading zeros can occur;
     * a len of zero or less gives an empty string.
     */
    public static String randomDigits(int len) {
        StringBuilder val = new StringBuilder();
        final Random random = new Random();
        for (int i = 0; i < len; i++) {
            String charOrNum = String.valueOf(random.nextInt(10));
            val.append(charOrNum);
        }
        return val.toString();
    }

    /**
     * Encrypts the UTF-8 bytes of strMing with an AES key taken from the password's
     * default-charset bytes; exceptions from key setup or encryption propagate to the caller.
     */
    public static byte[] aesEncrypt(String strMing, String password) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(
                password.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        byte[] byteContent = strMing.getBytes("utf-8");
        // 初始化为加密模式的密码器
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] result = cipher.doFinal(byteContent);
        return result;
    }

    /**
     * Produces the string that aesDecryptToString reads back: AES with AppConstants.cipherIv as
     * key, then Base64 through base64Encode, turned into text with charsetName.
     */
    public static String aesEncryptToString(String text) throws Exception {
        byte[] raw = aesEncrypt(text, AppConstants.cipherIv);
        byte[] b1 = base64Encode(raw);
        return new String(b1, charsetName);
    }


}
