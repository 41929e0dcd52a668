/*
 * Copies a squid log from a host over SSH into a local file. connectTo loads the key and builds
 * the session config from DBRegProperties. getSess then opens the session and an exec channel, and
 * getAccessLog streams the command's output into a file named with the current milliseconds. Each
 * completed copy is added to logFiles and marked for deletion at JVM exit. CacheLogGetter reuses
 * getSess with its own command and target file.
 */
package ru.brinero.stats.connector;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;

import ru.brinero.messenger.MessageCons;
import ru.brinero.messenger.MessageToUser;
import ru.brinero.mysqlandprops.props.DBRegProperties;
import ru.brinero.mysqlandprops.props.InitProperties;
import ru.brinero.stats.files.FileSystemWorker;

import static ru.brinero.stats.constants.ConstantsFor.FILENAME_ACCESSLOG;
import static ru.brinero.stats.constants.ConstantsFor.KBYTE_BYTES;
import static ru.brinero.stats.constants.ConstantsFor.PRDBNAME_GENERALJSCH;
import static ru.brinero.stats.constants.ConstantsFor.SSH_PORT;
import static ru.brinero.stats.constants.ConstantsFor.USERSSH_ITDEPT;

public class AccessLogGetter implements SSHWorker {

    public Collection<File> getLogFiles() {
        return logFiles;
    }

    private Collection<File> logFiles = new ArrayList<>();

    private MessageToUser messageToUser = new MessageCons(getClass().getSimpleName());

    private String hostName, commandSSH;

    public AccessLogGetter(String hostName) {
        // The default command prints access.log and then rotates squid's logs, so a later fetch
        // holds only entries written after this one.
        this.commandSSH = "sudo cat /var/log/squid/access.log;sudo squid -k rotate;exit";
        this.hostName = hostName;
    }

    /**
     * Package-private so that classes in this package, such as CacheLogGetter, can run another
     * command through getSess.
     */
    AccessLogGetter(String hostName, String commandSSH) {
        this.commandSSH = commandSSH;
        this.hostName = hostName;
    }

    @Override
    public String connectTo() {
        JSch jSch = new JSch();
        // The name has the form "<millis>_access.log" and is relative to the working directory, so
        // each call writes a new file.
        File accessLogFile = new File( System.currentTimeMillis() + "_" + FILENAME_ACCESSLOG);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // A key failure is only logged, and the session is still attempted.
            jSch.addIdentity(getKey());
        }
        catch (JSchException e) {
            messageToUser.error( FileSystemWorker.error( getClass().getSimpleName() + ".connectTo-addIdentity",  e) );
        }
        InitProperties initProperties = new DBRegProperties(PRDBNAME_GENERALJSCH);
        try {
            getSess(jSch, initProperties, stringBuilder, accessLogFile);
        }
        catch (JSchException e) {
            messageToUser.error( FileSystemWorker.error( getClass().getSimpleName() + ".connectTo",  e) );
        }
        // Holds the file's absolute path after a successful copy, and is empty if the copy or the
        // session failed.
        return stringBuilder.toString();
    }

    /**
     * Returns whether logFile exists and is readable. A JSchException from getSession or connect
     * reaches the caller, and no file is written in that case.
     */
    boolean getSess(JSch jSch, InitProperties initProperties, StringBuilder stringBuilder, File logFile) throws JSchException {
        Session session = jSch.getSession(USERSSH_ITDEPT, this.hostName, SSH_PORT );
        session.setOutputStream(System.out);
        session.setInputStream(System.in);
        session.setConfig(initProperties.getProps());
        session.connect();
        try {
            Channel exec = session.openChannel("exec");
            if( getAccessLog(exec, logFile) ) stringBuilder.append(logFile.getAbsolutePath());
            // This checks the file itself rather than getAccessLog's result.
            return logFile.isFile() && logFile.canRead();
        }
        finally {
            // The session is closed once the file is fetched, whether or not that succeeded.
            session.disconnect();
        }
    }

    private boolean getAccessLog(Channel exec, File accessLogFile) {
        ((ChannelExec) exec).setCommand(commandSSH);
        // The stream is taken before connect, so output that arrives at once is not dropped.
        try (InputStream inputStream = exec.getInputStream()) {
            exec.connect();
            try (OutputStream outputStream = new FileOutputStream(accessLogFile)) {
                int readBuf = 0;
                byte[] buf = new byte[KBYTE_BYTES];
                // read returns -1 at end of stream, which ends the loop. Each pass copies at most
                // KBYTE_BYTES (1024) bytes.
                while( (readBuf = inputStream.read( buf, 0 , buf.length)) > 0 ){
                    outputStream.write(buf, 0 , readBuf );
                }
            }
            // Runs only after the whole stream is copied and the file closed. logFiles grows
            // across calls on the same instance.
            logFiles.add(accessLogFile);
            accessLogFile.deleteOnExit();
            return true;
        }
        catch (JSchException | IOException e) {
            messageToUser.error( FileSystemWorker.error( getClass().getSimpleName() + ".getAccessLog", e) );
        }
        finally {
            exec.disconnect();
        }
        return false;
    }

}
