/*
 * Stores one class's properties in a local file named after it in the working directory, using
 * Properties load and store. The no-argument getProps falls back to DbProperties when the file
 * gives nothing. getProps(String) reads only the file and retargets the instance to the given
 * name, so later setProps and delProps act on that file. The comment line of each stored file is a
 * random string.
 */
package ru.brinero.mysqlandprops.props;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.Random;
import java.util.logging.Logger;

public class FileProps implements InitProperties {

    private static final Logger LOGGER = Logger.getLogger(FileProps.class.getSimpleName());

    public MysqlDataSource getDataSource() {
        // Always throws; this store has no data source.
        throw new UnsupportedOperationException();
    }

    private String javaid;

    public FileProps(String javaid) {
        this.javaid = javaid;
    }

    @Override
    public Properties getProps() {
        // A null name fails here with NullPointerException before the check.
        if (javaid.isEmpty()) {
            throw new UnsupportedOperationException("Please, use FileProps(String) constructor, or set this param into method!\n\u0420\u0408\u0420\u0454\u0420\u00b0\u0420\u00b6\u0420\u0451\u0421\u201a\u0420\u00b5 \u0420\u0451\u0420\u0458\u0421\u040f \u0421\u201e\u0420\u00b0\u0420\u2116\u0420\u00bb\u0420\u00b0 (Class Simple Name) \u0420\u00bb\u0420\u0451\u0420\u00b1\u0420\u0455 \u0420\u0406 \u0420\u0454\u0420\u0455\u0420\u0405\u0421\u0403\u0421\u201a\u0421\u0402\u0421\u0453\u0420\u0454\u0421\u201a\u0420\u0455\u0421\u0402\u0420\u00b5, \u0420\u00bb\u0420\u0451\u0420\u00b1\u0420\u0455 \u0420\u0457\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u0491\u0420\u00b0\u0420\u2116\u0421\u201a\u0420\u00b5 \u0420\u0457\u0420\u00b0\u0421\u0402\u0420\u00b0\u0420\u0458\u0420\u00b5\u0421\u201a\u0421\u0402 \u0420\u0406 \u0420\u0458\u0420\u00b5\u0421\u201a\u0420\u0455\u0420\u0491.");
        }
        Properties properties = getProps(javaid);
        // An empty or missing file falls back to DbProperties, which reads the file itself without
        // falling back here.
        return properties.isEmpty() ? new DbProperties(javaid).getProps() : properties;
    }

    /**
     * The file's contents alone, empty when there is no file.
     */
    Properties getProps(String javaid) {
        // Changes which file setProps and delProps use afterwards.
        this.javaid = javaid;
        Properties properties = new Properties();
        // "Worker" maps to Worker.properties, relative to the working directory.
        File file = new File(javaid + ".properties");
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            properties.load(fileInputStream);
        } catch (IOException e) {
            // A missing or unreadable file is logged and yields an empty result.
            LOGGER.warning(e.getMessage());
        }
        return properties;
    }

    @Override
    public boolean setProps(Properties properties) {
        boolean isSet;

        // FileOutputStream creates the file or truncates it, so earlier entries not present in
        // properties are lost.
        File file = new File(String.format("%s.properties", javaid));
        // For these ASCII letters each char becomes one byte, so randomName picks among them.
        byte[] nameBytes = "Keeper".getBytes();
        StringBuilder stringBuilder = randomName(nameBytes);

        try (OutputStream fileOutputStream = new FileOutputStream(file);
             PrintStream printStream = new PrintStream(fileOutputStream, true)){
            // store writes a comment line plus escaped entries, which load reads back unchanged.
            properties.store(printStream, stringBuilder.toString() + "  " + new Random().nextBoolean());
            // PrintStream hides IOExceptions, so its error flag is the only sign that writing
            // failed.
            isSet = !printStream.checkError();
        } catch (IOException e) {
            isSet = false;
        }
        return isSet;
    }

    /**
     Builds a random string from the given bytes; used as the comment line of the stored file.
     */
    private StringBuilder randomName(byte[] nameBytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i=1; i<nameBytes.length; i++){
            i =new Random().nextInt(nameBytes.length);
            stringBuilder.append((char) nameBytes[i]);
        }
        return stringBuilder;
    }

    @Override
    public boolean delProps() {
        File file = new File(String.format("%s.properties", javaid));
        // False when the file does not exist or can't be removed.
        boolean delete = file.delete();
        LOGGER.info("delete = " + delete);
        return delete;
    }

    @Override
    public String toString() {
        return "FileProps{" +
            "javaid='" + javaid + '\'' +
            '}';
    }
}
