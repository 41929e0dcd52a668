/*
 * Reads, writes and deletes one class's properties in a single shared "properties" table, choosing
 * the database by whether the class name contains "test". Reading also copies the database rows
 * into the class's local file through FileProps and can merge in file values the database lacks.
 * When the database can't be reached, it falls back to the file alone. Every method opens its own
 * connection from getDataSource.
 */
package ru.brinero.mysqlandprops.props;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.logging.Logger;

import ru.brinero.mysqlandprops.A161Mysql;
import ru.brinero.mysqlandprops.RegRuMysql;

@Deprecated
public class DbProperties implements InitProperties {

    private static final Logger LOGGER = Logger.getLogger(DbProperties.class.getSimpleName());

    /**
     * The last getProps result; each call starts a new one.
     */
    private Properties returnProps = new Properties();

    private final String javaid;

    public DbProperties(String javaid) {
        this.javaid = javaid;
    }

    @Override
    public Properties getProps() {
        return getProps(javaid);
    }

    private Properties getProps(String javaid) {
        returnProps = new Properties();
        String sql = "select * from properties where javaid = ?";
        try (Connection connection = getDataSource().getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, javaid);
            try (ResultSet resultSet = statement.executeQuery()) {

                while (resultSet.next()) {
                    returnProps.setProperty(resultSet.getString("property"), resultSet.getString("valueofproperty"));
                }

                FileProps tempPrInit = new FileProps(javaid);
                // The file is read before setProps below overwrites it with the database rows, so
                // tempPr holds its previous contents.
                Properties tempPr = tempPrInit.getProps(javaid);
                // Writes only the database rows; values merged in afterwards reach the returned
                // object, not the file.
                boolean isPropOk = tempPrInit.setProps(returnProps);
                String classNewName = " new FileProps";
                // Only when the statement is not set to close on completion are the file's old
                // values merged in, for the properties that the database lacks.
                if (!statement.isCloseOnCompletion()) {
                    // putIfAbsent keeps database values: with the database holding a=1 and the
                    // file a=2, b=3, the result is a=1, b=3.
                    tempPr.forEach(returnProps::putIfAbsent);
                    LOGGER.info(isPropOk + classNewName + javaid + " is NOT set");
                } else {
                    LOGGER.info(isPropOk + classNewName + javaid + " is set");
                }
            }
        } catch (SQLException e) {
            // On database failure the file alone is used.
            returnProps.putAll(new FileProps(javaid).getProps(javaid));
        }
        LOGGER.warning(returnProps.toString());
        return returnProps;
    }

    public MysqlDataSource getDataSource() {
        // The default source is built on every call, even when it is replaced below.
        MysqlDataSource mysqlDataSource = new RegRuMysql().getDataSource();
        // Case-insensitive, so "MyTestCase" selects the test source.
        if (javaid.toLowerCase().contains("test")) {
            mysqlDataSource = new A161Mysql("testb").getDataSource();
        }
        return mysqlDataSource;
    }

    @Override
    public boolean setProps(Properties properties) {
        boolean isSet;
        // True only while every insert has stored its row.
        AtomicBoolean isAllSet = new AtomicBoolean(!properties.isEmpty());
        String sql = "insert into properties (property, valueofproperty, javaid) values (?,?,?)";

        try (Connection connection = getDataSource().getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {

            BiConsumer<Object, Object> propSend = (x, y) -> {
                try {
                    statement.setString(1, x.toString());
                    statement.setString(2, y.toString());
                    statement.setString(3, javaid);
                    // Once an insert fails or affects zero rows, the flag stays false while the
                    // remaining properties are still sent.
                    isAllSet.set(statement.executeUpdate() > 0 && isAllSet.get());
                } catch (SQLException ex) {
                    ex.printStackTrace();
                    isAllSet.set(false);
                }
            };

            properties.forEach(propSend);
            isSet = isAllSet.get();

        } catch (SQLException e) {
            // Failure to connect or prepare means nothing was inserted.
            isSet = false;
        }
        return isSet;
    }

    @Override
    public boolean delProps() {
        String sql = "delete from properties where javaid = ?";
        LOGGER.info("sql = " + sql);

        try (Connection connection = getDataSource().getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, javaid);
            // Returns true whether or not any row matched.
            statement.executeUpdate();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String toString() {
        return "DbProperties{" +
            "javaid='" + javaid + '\'' +
            ", LOGGER=" + LOGGER +
            ", returnProps=" + returnProps +
            '}';
    }
}
