/*
 * Sends messages to a java.util.logging Logger as the log-based MessageToUser. Most calls store
 * their header, title and body in fields. The body-only forms reuse the stored header and title,
 * so a short call inherits the values of the last full call. Info and warnings go only to handlers
 * already on the logger. error and errorAlert also attach a FileHandler for that one message,
 * which appends to the header's name plus ".log". Instances built with the same header share one
 * named logger.
 */
package ru.brinero.messenger;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

public class MessageCons implements MessageToUser {

    /**
     * Named by the constructor; Logger.getLogger returns the same logger for the same name, so its
     * handlers are shared by every instance using that name.
     */
    private Logger logger;

    private String titleMsg = this.getClass().getPackage().getName();

    private String headerMsg = this.getClass().getSimpleName();

    /**
     * Initialized by calling toString while fields are still being set: title and header already
     * hold the package and class names but this field is still null, so a plain instance starts
     * with MessageCons{bodyMsg='null', headerMsg='MessageCons', titleMsg='ru.brinero.messenger'}.
     */
    private String bodyMsg = this.toString();

    /**
     * Routes through the full errorAlert with the stored header and title; e.g. after new
     * MessageCons("app"), errorAlert("boom") appends a warning record "ru.brinero.messenger: boom"
     * to app.log.
     */
    public void errorAlert(String bodyMsg) {
        this.bodyMsg = bodyMsg;
        this.errorAlert(headerMsg, titleMsg, bodyMsg);
    }

    @Override
    public void errorAlert(String headerMsg, String titleMsg, String bodyMsg) {
        FileHandler handlerFile = null;
        try {
            // Opens a fresh file handler per call, appending to header plus ".log"; if opening fails
            // the warning still goes to the logger without a file.
            handlerFile = new FileHandler(headerMsg + ".log", true);
            logger.addHandler(handlerFile);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        this.headerMsg = headerMsg;
        this.titleMsg = titleMsg;
        this.bodyMsg = bodyMsg;
        logger.warning(titleMsg + ": " + bodyMsg);
        // Removing and closing right after the single warning keeps the file open for this message
        // only; removeHandler with null, as after a failed open, returns without effect.
        logger.removeHandler(handlerFile);
        if (handlerFile != null) {
            handlerFile.close();
        }
    }

    @Override
    public void info(String headerMsg, String titleMsg, String bodyMsg) {
        this.headerMsg = headerMsg;
        this.titleMsg = titleMsg;
        this.bodyMsg = bodyMsg;
        // Unlike errorAlert, attaches no file, so the line reaches only handlers already on the
        // logger or its parents.
        logger.info(titleMsg + ": " + bodyMsg);
    }

    @Override
    public void infoNoTitles(String bodyMsg) {
        this.bodyMsg = bodyMsg;
        this.info(headerMsg, titleMsg, bodyMsg);
    }

    @Override
    public void info(String s) {
        this.infoNoTitles(s);
    }

    @Override
    public void error(String bodyMsg) {
        this.errorAlert(headerMsg, titleMsg, bodyMsg);
    }

    @Override
    public void error(String headerMsg, String titleMsg, String bodyMsg) {
        this.errorAlert(headerMsg, titleMsg, bodyMsg);
    }

    @Override
    public void infoTimer(int timeOutSec, String s) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void warn(String headerMsg, String titleMsg, String bodyMsg) {
        this.headerMsg = headerMsg;
        this.titleMsg = titleMsg;
        this.bodyMsg = bodyMsg;
        // Separates title and body with " : ", where info and errorAlert use ": ".
        String msg = titleMsg + " : " + bodyMsg;
        logger.warning(msg);
    }

    @Override
    public void warn(String bodyMsg) {
        this.bodyMsg = bodyMsg;
        this.warn(headerMsg, titleMsg, bodyMsg);
    }

    /**
     * Logs like warn, but leaves the stored header, title and body untouched.
     */
    @Override
    public void warning(String headerMsg, String titleMsg, String bodyMsg) {
        logger.warning(titleMsg + ": " + bodyMsg);
    }

    @Override
    public void warning(String bodyMsg) {
        this.bodyMsg = bodyMsg;
        this.warning(headerMsg, titleMsg, bodyMsg);
    }

    @Override
    public String confirm(String title, String msg, String initText) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public MessageCons() {
        // The logger name is the class's simple name plus a fixed marker text, so all instances
        // built this way share one logger.
        logger = Logger.getLogger(headerMsg + " DEPRECATED 07.05.2019 (20:35)");
    }

    public MessageCons(String headerMsg) {
        this.headerMsg = headerMsg;
        logger = Logger.getLogger(headerMsg);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MessageCons{");
        sb.append("bodyMsg='").append(bodyMsg).append('\'');
        sb.append(", headerMsg='").append(headerMsg).append('\'');
        sb.append(", titleMsg='").append(titleMsg).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
