/*
 * Copies and closes streams. copyStream owns both streams and closes them whatever happens;
 * closeStream is its quiet close.
 */
package com.ixbevia.tools.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    /**
     * Copies every byte, then closes both streams.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // try/finally closes both streams even when a read or write throws; the IOException still
        // reaches the caller.
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // Buffered output is flushed before the stream is closed.
            out.flush();
        } finally {
            closeStream(in);
            closeStream(out);
        }
    }

    /**
     * Closes quietly; null is allowed.
     */
    public static void closeStream(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            // A failure to close is only printed, never thrown.
            e.printStackTrace();
        }
    }
}
