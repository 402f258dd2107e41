/*
 * Loads a file from the classpath or from a filesystem path, either as raw bytes or as a string
 * decoded with the given charset, or UTF-8 when none is given. Classpath reads go through readAll,
 * which loops until end of stream, while the path-based reader sizes its buffer once from
 * available(). Read errors are logged and give null. Every method closes its stream in a finally
 * block and ignores any failure to close it.
 */
package com.mitetia.omni.im.proxy.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class ResourceUtils {
    private static final Logger LOGGER = Logger.getLogger(ResourceUtils.class);

    /**
     * 获取当前类路径下的指定文件的内容
     *
     * @param fileName 文件名
     * @return 文件内容
     */
    public static String getFileContentFromClassPath(Class<?> clazz, String fileName) {
        // Passes a null charset, so the content is decoded as UTF-8.
        return getFileContentFromClassPath(clazz, fileName, null);
    }

    /**
     * 获取当前类路径下的指定文件的内容
     *
     * @param fileName 文件名
     * @param charset  字符集
     * @return 文件内容
     */
    public static String getFileContentFromClassPath(Class<?> clazz, String fileName, String charset) {
        String content = null;
        // A fileName without a leading "/" is resolved against clazz's package; a missing resource
        // yields null, so the method returns null without logging anything.
        InputStream is = clazz.getResourceAsStream(fileName);
        try {
            if (is != null) {
                byte[] fileContent = readAll(is);
                if (charset != null) {
                    // An unknown charset name throws UnsupportedEncodingException, an IOException,
                    // which is caught and logged, leaving content null.
                    content = new String(fileContent, charset);
                } else {
                    content = new String(fileContent, "UTF-8");
                }
            }
        } catch (IOException io) {
            LOGGER.error("Read file error.", io);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return content;
    }

    /**
     * 获取指定路径文件的内容
     *
     * @param fileName 文件名
     * @param charset  字符集
     * @return 文件内容
     */
    public static String getFileContent(String fileName, String charset) throws FileNotFoundException {
        String content = null;
        // This is created before the try, so FileNotFoundException goes to the caller instead of
        // being logged.
        InputStream is = new FileInputStream(new File(fileName));

        try {
            if (is != null) {
                // The buffer length comes from available(), and a single read call fills it.
                long fileSize = is.available();
                byte[] fileContent = new byte[(int) fileSize];
                is.read(fileContent);
                if (charset != null) {
                    content = new String(fileContent, charset);
                } else {
                    content = new String(fileContent, "UTF-8");
                }
            }
        } catch (IOException io) {
            LOGGER.error("Read file error.", io);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return content;
    }

    /**
     * 获取当前类路径下的指定文件的字节内容
     *
     * @param fileName 文件名
     * @return 文件内容
     */
    public static byte[] getFileFromClassPath(Class<?> clazz, String fileName) {
        byte[] bytes = null;
        InputStream is = clazz.getResourceAsStream(fileName);
        try {
            if (is != null) {
                // A null result means either that no resource was found or that reading it failed.
                bytes = readAll(is);
            }
        } catch (IOException io) {
            LOGGER.error("Read file error.", io);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return bytes;
    }

    /**
     * 读出流的全部内容（jar中的资源available()不是其大小，一次read也未必读完）
     */
    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        // Only len bytes are copied on each pass, so a final short read of 100 bytes appends
        // exactly 100 bytes, not the full 4096-byte buffer.
        while ((len = is.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }
}
