/*
 * Hides image files by splitting them into blocks, XOR-ing each byte with 0x99 and prefixing every
 * block with the ASCII header "ENByte:100", and turns such files, resources or streams back into
 * Bitmaps. Encoders read 1014 bytes at a time, so each encoded block including its header is 1024
 * bytes. Decoders read 1024 bytes at a time and strip the header from each block that starts with
 * "ENByte". A stream that does not start with the header decodes as a plain image.
 */
package com.sysalor.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class ImageENReader {

    private static final String BYTE_KEY_BASE = "ENByte";

    /**
     * Written before every block. Only its first six bytes, BYTE_KEY_BASE, are compared when
     * detecting it, and its 10-byte length sets both block sizes.
     */
    private static final String BYTE_KEY = BYTE_KEY_BASE + ":100";

    public static void main(String[] args) {
        try {
            readFileByBytes();
        } catch (Exception e) {
        }
    }


    /**
     * removeByte closes the opened stream, and a missing file yields null.
     */
    public static Bitmap getDecodeImage(Context context, String filePath) {
        try {
            FileInputStream fip = new FileInputStream(new File(filePath));
           return removeByte(context, fip);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap getDecodeImage(String filePath) {
        try {
            FileInputStream fip = new FileInputStream(new File(filePath));
            return removeByte(fip);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap getENResourceBitmap(Context context, int resId) {
        InputStream fip = context.getResources().openRawResource(resId);
        return removeByte(fip);
    }

    public static Drawable getENResourceDrawable(Context context, int resId) {
        Bitmap resourceBitmap = getENResourceBitmap(context, resId);
        // Only a decoded bitmap that has not been recycled is wrapped; otherwise the result is
        // null.
        if (resourceBitmap != null && !resourceBitmap.isRecycled()) {
            return new BitmapDrawable(resourceBitmap);
        }
        return null;
    }

    public void doEN() {

    }

    /**
     * Uses the same block format as the overload below, but on fixed paths, and failures are
     * printed instead of rethrown.
     */
    public static void readFileByBytes() throws Exception {

        InputStream fip = new FileInputStream("c:/C.png");
        OutputStream out = new FileOutputStream("c:/D.png");

        try {


            byte[] tempbytes = new byte[1024 - BYTE_KEY.getBytes().length];
            byte[] reslultY = new byte[1024 - BYTE_KEY.getBytes().length];
            int read = 0;
            while ((read = fip.read(tempbytes)) != -1) {

                int count = 0;
                if (Arrays.equals(Arrays.copyOfRange(tempbytes, 0, 6), BYTE_KEY_BASE.getBytes())) {
                    System.out.println("已加密，不需要在加密");
                    break;
                }
                out.write(BYTE_KEY.getBytes(), 0, BYTE_KEY.getBytes().length);

                while (count < 1024 - BYTE_KEY.getBytes().length) {

                    reslultY[count] = (byte) (tempbytes[count] ^ 0x99);
                    count++;
                }

                out.write(reslultY, 0, read);

            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e1) {
            }
            if (fip != null) {
                try {

                    fip.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    /**
     * 对流内容加密、输出到文件
     *
     * @param outPath 输出文件路径
     * @param inputStream 输入文件流
     * @throws Exception
     */
    public static void readFileByBytes(String outPath, InputStream inputStream) throws Exception {
        // The output file is created before anything is read, so it exists, possibly empty, even
        // when the input is already encoded.
        OutputStream out = new FileOutputStream(outPath);
        try {
            byte[] tempBytes = new byte[1024 - BYTE_KEY.getBytes().length];
            byte[] resultBytes = new byte[1024 - BYTE_KEY.getBytes().length];
            int read = 0;
            // Each read takes at most 1014 bytes. A 2,500-byte input reads as 1014, 1014 and 472
            // bytes and is written as 1024, 1024 and 482.
            while ((read = inputStream.read(tempBytes)) != -1) {
                int count = 0;
                // Any block whose first six bytes spell the header stops encoding, so an encoded
                // file is not encoded twice. Blocks written before that point stay in the output.
                if (Arrays.equals(Arrays.copyOfRange(tempBytes, 0, 6), BYTE_KEY_BASE.getBytes())) {
                    System.out.println("已加密，不需要在加密");
                    break;
                }
                out.write(BYTE_KEY.getBytes(), 0, BYTE_KEY.getBytes().length);

                // The whole buffer is XOR-ed but only the read bytes are written, so leftovers
                // from an earlier, longer block never reach the file.
                while (count < 1024 - BYTE_KEY.getBytes().length) {
                    resultBytes[count] = (byte) (tempBytes[count] ^ 0x99);
                    count++;
                }
                out.write(resultBytes, 0, read);
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is printed and rethrown, and finally still closes both streams,
            // including the caller's inputStream.
            throw e;
        } finally {
            try {
                out.close();
            } catch (IOException e1) {
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    public static Bitmap removeByte(Context context, InputStream fip) {
        if (fip == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
            byte[] tempbytes = new byte[1024];
            byte[] reslultY = null;

            int read = 0;
            long test = System.currentTimeMillis();
            int sign = 0;

            // While sign is 0, a block starting with the header is un-XOR-ed from byte 10 and
            // written without the header. The first block without a header raises sign, and every
            // later block is copied raw. Blocks line up only when each read returns one whole
            // encoded block.
            while ((read = fip.read(tempbytes)) != -1) {

                int count = BYTE_KEY.getBytes().length;

                if (sign == 0) {
                    if (Arrays.equals(Arrays.copyOfRange(tempbytes, 0, 6), BYTE_KEY_BASE.getBytes())) {
                        while (count < read) {
                            // XOR with 0x99 again restores the byte, since x ^ k ^ k equals x.
                            tempbytes[count] = (byte) (tempbytes[count] ^ 0x99);
                            count++;
                        }
                        reslultY = tempbytes;
                        out.write(reslultY, BYTE_KEY.getBytes().length,
                                read - BYTE_KEY.getBytes().length);
                        // every encrypted block carries its own header, so keep checking
                        continue;
                    } else {
                        reslultY = tempbytes;
                        out.write(reslultY, 0, read);
                    }
                } else {
                    reslultY = tempbytes;
                    out.write(reslultY, 0, read);
                }
                sign++;
            }
            // Closing here and again in finally is harmless for these streams, and a closed
            // ByteArrayOutputStream still returns its bytes.
            fip.close();
            out.close();

            byte[] byteArray = out.toByteArray();
            test = System.currentTimeMillis();

            // Returns null when the collected bytes are not an image BitmapFactory can decode.
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fip.close();
            } catch (IOException e1) {
            }
        }
        return null;
    }

    /**
     * Decodes the same way as the Context overload, and closes any non-null stream before
     * returning.
     */
    public static Bitmap removeByte(InputStream fip) {
        if (fip == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
            byte[] tempbytes = new byte[1024];
            byte[] reslultY = null;

            int read = 0;
            long test = System.currentTimeMillis();
            int sign = 0;

            while ((read = fip.read(tempbytes)) != -1) {

                int count = BYTE_KEY.getBytes().length;

                if (sign == 0) {
                    // The 2,530-byte encoded file reads as 1024, 1024 and 482 bytes. Each block
                    // loses its 10-byte header, giving back 1014, 1014 and 472 bytes.
                    if (Arrays.equals(Arrays.copyOfRange(tempbytes, 0, 6), BYTE_KEY_BASE.getBytes())) {
                        while (count < read) {
                            tempbytes[count] = (byte) (tempbytes[count] ^ 0x99);
                            count++;
                        }
                        reslultY = tempbytes;
                        out.write(reslultY, BYTE_KEY.getBytes().length,
                                read - BYTE_KEY.getBytes().length);
                        // every encrypted block carries its own header, so keep checking
                        continue;
                    } else {
                        reslultY = tempbytes;
                        out.write(reslultY, 0, read);
                    }
                } else {
                    reslultY = tempbytes;
                    out.write(reslultY, 0, read);
                }
                sign++;
            }
            fip.close();
            out.close();

            byte[] byteArray = out.toByteArray();
            test = System.currentTimeMillis();

            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fip.close();
            } catch (IOException e1) {
            }
        }
        return null;
    }
}
