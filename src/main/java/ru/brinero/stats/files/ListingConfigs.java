/*
 * Reads the listing file listfiles.ssh, returns its full text, and fetches each listed name
 * containing .conf from /etc through ConfigSync, one at a time in listing order. If the listing
 * cannot be read, the warning is logged and no fetch runs.
 */
package ru.brinero.stats.files;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import ru.brinero.stats.connector.ConfigSync;

public class ListingConfigs implements LogReader {

    private Logger logger = Logger.getLogger(getClass().getSimpleName());

    @Override
    public String readLog() {
        List<String> configFiles = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream inputStream = new FileInputStream("listfiles.ssh")) {
            try (InputStreamReader reader = new InputStreamReader(inputStream)) {
                try (BufferedReader bufferedReader = new BufferedReader(reader)) {
                    bufferedReader.lines().forEach(x -> {
                        stringBuilder.append(x).append("\n");
                        if (x.contains(".conf")) {
                            configFiles.add(x);
                        }
                    });
                }
            }
        }
        catch (IOException e) {
            logger.warning(e.getMessage());
        }
        configParse(configFiles);
        return stringBuilder.toString();
    }

    private void configParse(List<String> configFiles) {
        configFiles.stream().forEachOrdered(x -> {
            // The command runs cat under sudo on /etc/<name> and then exits the remote shell; the
            // path is quoted so spaces or other shell characters in a listed name stay one
            // argument.
            ConfigSync configSync = new ConfigSync("sudo cat " + shellQuote("/etc/" + x) + ";exit", x);
            configSync.run();
        });
    }

    private static String shellQuote(String value) {
        // Each single quote becomes '\'' so it closes, escapes and reopens the quoting: a'b
        // becomes 'a'\''b'.
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
