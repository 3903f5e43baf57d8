/*
 * Reads the device's Wi-Fi hardware address by running cat as a process on the wlan0 sysfs file.
 * When that yields nothing, it reads the eth0 sysfs file directly instead. It returns an empty
 * string when neither source gives a value.
 */
package com.ixbevia.tools.data;

import android.text.TextUtils;

import com.ixbevia.tools.io.StreamUtils;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.Locale;

public class MacAddressUtils {

    public static String getMac() {
        String macSerial = "";
        LineNumberReader lineReader=null;
        InputStreamReader reader =null;
        try {
            Process process = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");

            reader=new InputStreamReader(process.getInputStream());

            lineReader = new LineNumberReader(reader);
            String line = "";

            // Only the first line is kept. Empty output makes readLine return null at once, which
            // leaves macSerial empty and sends control to the eth0 fallback.
            while (line != null) {
                line = lineReader.readLine();
                if (line!= null) {
                    macSerial = line.trim();
                    break;
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            StreamUtils.closeStream(reader);
            StreamUtils.closeStream(lineReader);
        }
        // Fall back to the ethernet interface address
        if (TextUtils.isEmpty(macSerial)) {
            try {
                // The text is upper-cased and cut to 17 characters, the length of six two-digit
                // hex groups joined by five colons, which also drops the trailing newline. A file
                // shorter than that throws, the empty catch absorbs it, and the empty string is
                // returned.
                macSerial = loadFileAsString("/sys/class/net/eth0/address")
                        .toUpperCase(Locale.getDefault()).substring(0, 17);
            } catch (Exception ex) {
            }
        }

        return macSerial;

    }

    private static String loadFileAsString(String filePath) throws Exception {
        FileReader reader = new FileReader(filePath);
        String text = loadReaderAsString(reader);
        StreamUtils.closeStream(reader);
        return text;
    }

    private static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

}
