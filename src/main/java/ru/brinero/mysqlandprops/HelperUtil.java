/*
 * Writes an exception report to a file named after the given class plus ".err" in the working
 * directory, and logs the same text. writeE builds the text in one StringBuilder: first a count of
 * suppressed exceptions with each one's message and stack frames, then the main exception's
 * frames, one per line. appendStackTrace adds a throwable's frames to that builder. The file is
 * overwritten on each call and starts with the current date and a blank line.
 */
package ru.brinero.mysqlandprops;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.logging.Logger;

abstract class HelperUtil {
    
    private static final String CLASS_NAME = HelperUtil.class.getSimpleName();
    
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    static boolean writeE(String className, Exception e) {
        StringBuilder sb = new StringBuilder();
        File wrFile = new File(className + ".err");
        boolean isFileWritten = false;
        
        // getSuppressed gives an empty array when nothing was suppressed, so the length check
        // decides; two suppressed exceptions give "eSuppressed = 2" followed by each message and
        // its frames.
        if (e.getSuppressed() != null && e.getSuppressed().length > 0) {
            Throwable[] eSuppressed = e.getSuppressed();
            
            String msg = "eSuppressed = " + eSuppressed.length;
            LOGGER.info(msg);
            sb.append(msg).append("\n");
            
            for (Throwable throwable : eSuppressed) {
                sb.append("\n");
                sb.append(throwable.getMessage());
                appendStackTrace(throwable, sb);
            }
        }
        
        // Only the frames of the main exception are written, not its message.
        for (StackTraceElement traceElement : e.getStackTrace()) {
            sb.append(traceElement.toString());
            sb.append("\n");
        }
        
        // FileOutputStream truncates an existing file; both streams are closed when the block
        // ends, even on failure.
        try (OutputStream outputStream = new FileOutputStream(wrFile);
             PrintStream printStream = new PrintStream(outputStream, true)) {
            printStream.println(new Date().toString());
            printStream.println();
            printStream.println(sb.toString());
        
            // Set only after all three prints ran; if opening the file throws, the method returns
            // false.
            isFileWritten = wrFile.exists();
            String msg = wrFile.getAbsolutePath() + " = " + isFileWritten;
            LOGGER.info(msg);
        }
        catch (IOException eIO) {
            LOGGER.warning(eIO.getMessage());
            LOGGER.throwing(CLASS_NAME, ".writeE", eIO);
        }
        // The supplier form builds the string only when INFO messages are logged.
        LOGGER.info(sb::toString);
        return isFileWritten;
    }
    
    private static StringBuilder appendStackTrace(Throwable throwable, StringBuilder sb) {
        for (StackTraceElement traceElement : throwable.getStackTrace()) {
            sb.append(traceElement.toString());
            sb.append("\n");
        }
        return sb;
    }
    
}
