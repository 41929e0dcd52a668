/*
 * Formats data as text. The instance fromArray renders an exception as a timestamped report with
 * its stack trace and any suppressed exceptions. The static fromArray turns a map of millisecond
 * timestamps to string arrays into one line per entry.
 */
package ru.brinero.stats.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LoggerHelper implements TForms {

    @Override
    public String fromArray(Object toParse) {
        StringBuilder stringBuilder = new StringBuilder();
        // Any argument that is not an Exception throws ClassCastException.
        Exception exceptionToWrite = (Exception) toParse;
        stringBuilder.append(new Date()).append("\n\n");
        stringBuilder.append(exceptionToWrite.getMessage()).append(" exception message.\n\n");
        for (StackTraceElement stackTraceElement : exceptionToWrite.getStackTrace()) {
            stringBuilder.append(stackTraceElement).append("\n");
        }
        if(exceptionToWrite.getSuppressed().length > 0){
            for (Throwable throwable : exceptionToWrite.getSuppressed()) {
                // Suppressed exceptions are appended with no separator between them.
                stringBuilder.append(throwable);
            }
        } else {
            stringBuilder.append("No Suppressed");
        }
        return stringBuilder.toString();
    }

    public static List<String> fromArray(Map<Long, String[]> accessLogUsers) {
        List<String> accessStrings = new ArrayList<>();
        accessLogUsers.forEach((x, y) -> {
            // Blanks the first element in the caller's own array, so it is dropped from the
            // output. For example, 0L → ["a","b","c"] gives "<date of 0>| b, c, ".
            y[0] = "";
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(new Date(x)).append("| ");
            for (String s : y) {
                // Empty entries are skipped. Lines follow the map's iteration order.
                if (!s.isEmpty()) stringBuilder.append(s).append(", ");
            }
            accessStrings.add(stringBuilder.toString());
        });
        return accessStrings;
    }


}
