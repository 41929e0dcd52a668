/*
 * Contract for sending a message to the user through a log, a file or a window; each kind of
 * message takes either three strings or just a body. The three-string forms name their first
 * parameter fileName, but implementations read it as a file name, a logger name, a header or a
 * button label. The default out method writes raw bytes to a .prn file independently of the other
 * methods.
 */
package ru.brinero.messenger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;

/**
 Отсылка сообщения пользователю <- разновидность. */
public interface MessageToUser {
    
    
    /**
     * Key fragments in the format that the implementations' toString methods write literally.
     */
    String TOSTRING_BODY_MSG = ", bodyMsg='";
    
    String TOSTRING_TITLE_MSG = ", titleMsg='";
    
    String TOSTRING_HEADER_MSG = ", headerMsg='";
    
    void errorAlert(String fileName, String headerMsg, String bodyMsg);
    
    void info(String fileName, String headerMsg, String bodyMsg);
    
    void infoNoTitles(String bodyMsg);
    
    void info(String s);
    
    void infoTimer(int timeOutSec, String s);
    
    void error(String bodyMsg);
    
    void error(String fileName, String headerMsg, String bodyMsg);
    
    void warn(String fileName, String headerMsg, String bodyMsg);
    
    void warn(String bodyMsg);
    
    void warning(String fileName, String headerMsg, String bodyMsg);
    
    void warning(String bodyMsg);
    
    /**
     * Writes to fileName plus ".prn", replacing any old file: a timestamp line, then the bytes
     * decoded as UTF-8. A file that cannot be written is reported as an UncheckedIOException.
     */
    default void out(String fileName, byte[] bytes) {
        try (FileOutputStream fileOutputStream = new FileOutputStream(fileName + ".prn")) {
            String localDateTime = LocalDateTime.now().toString();
            String text = new String(bytes, "UTF-8");
            // Reassigns only the local parameter, so the caller's array is left as it was.
            bytes = (localDateTime + "\n" + text).getBytes("UTF-8");
            for (byte oneByte : bytes) {
                fileOutputStream.write(oneByte);
            }
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    
    /**
     * MessageSwing returns "ok" or "no"; MessageCons and MessageFile throw
     * UnsupportedOperationException.
     */
    String confirm(String title, String msg, String initText);
    
}
