package ru.brinero.stats.connector;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import ru.brinero.messenger.MessageCons;
import ru.brinero.messenger.MessageToUser;
import ru.brinero.mysqlandprops.props.DBRegProperties;
import ru.brinero.stats.files.ListingConfigs;

import static ru.brinero.stats.constants.ConstantsFor.PRDBNAME_GENERALJSCH;
import static ru.brinero.stats.constants.ConstantsFor.USERSSH_ITDEPT;

public class ConfigSync implements SSHWorker, Runnable {

    /**
     * Loaded once when the class is initialised, so changed properties need a restart.
     */
    private static final Properties SESSION_PROPS = new DBRegProperties(PRDBNAME_GENERALJSCH).getProps();

    private MessageToUser messageToUser = new MessageCons(getClass().getSimpleName());

    private String fileOutName, commandSSH;

    public ConfigSync(String commandSSH, String fileOutName) {
        this.commandSSH = commandSSH;
        this.fileOutName = fileOutName;
    }

    public ConfigSync() {
        this.commandSSH = "ls /etc/";
        this.fileOutName = "listfiles.ssh";
    }

    @Override
    public String connectTo() {
        // Nothing is ever appended, so connectTo here always returns an empty string; output goes
        // to fileOutName.
        StringBuilder stringBuilder = new StringBuilder();
        JSch jSch = new JSch();
        Session itDept = null;
        try {
            jSch.addIdentity(getKey());
            // No port is given, so JSch's default port is used.
            itDept = jSch.getSession(USERSSH_ITDEPT, "srv-nat.example");
            itDept.setConfig(SESSION_PROPS);
            itDept.setInputStream(System.in);
            itDept.connect();
            Channel openChannel = itDept.openChannel("exec");
            // Mostly redundant after connect, which throws on failure.
            if (itDept.isConnected()) {
                sshExec(openChannel);
            }
        }
        catch (JSchException | IOException e) {
            messageToUser.error(e.getMessage());
        }
        finally {
            // Disconnecting the session also closes its exec channel.
            if (itDept != null) itDept.disconnect();
        }
        return stringBuilder.toString();
    }

    @Override
    public void run() {
        connectTo();
    }

    private void sshExec(Channel openChannel) throws JSchException, IOException {
        // Creates an empty temp file that is never used; it is deleted when the JVM exits.
        Files.createTempFile("ssh", "tmp").toFile().deleteOnExit();
        ((ChannelExec) openChannel).setCommand(this.commandSSH);
        // The stream is taken before connect, so output that arrives at once is not dropped.
        try (InputStream openChannelInputStream = openChannel.getInputStream()) {
            openChannel.connect();
            try (OutputStream outputStream = new FileOutputStream(this.fileOutName)) {
                int inRead = 0;
                // A 10-byte buffer: a 2,000-byte listing takes 200 reads.
                byte[] bBuf = new byte[10];
                while (inRead >= 0) {
                    inRead = openChannelInputStream.read(bBuf, 0, bBuf.length);
                    // A read of 0 or -1 both end the copy.
                    if (inRead <= 0) break;

                    outputStream.write(bBuf, 0, inRead);
                }
            }
        }
        // Only the listing run goes on to fetch the configs; each fetch writes its own file and stops.
        // The listing is read only after the output stream is closed, so it sees the whole file.
        if ("listfiles.ssh".equals(this.fileOutName)) {
            messageToUser.info(getClass().getSimpleName() + ".sshExec", "new ListingConfigs().readLog()", " = " + new ListingConfigs().readLog());
        }
    }
}
