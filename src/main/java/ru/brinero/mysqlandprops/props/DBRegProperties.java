/*
 * Keeps the properties of one class in a MySQL table named after its package, one row per
 * property, keyed by the class name. The constructor derives both names from a "package-Class"
 * string. The data source is built once per instance from the interface default, and each method
 * opens and closes its own connection through it. createNewTableInDB creates the table if needed
 * and empties it, setProps inserts rows, getProps reads them back for the class name and delProps
 * removes them; SQL errors are logged rather than thrown.
 */
package ru.brinero.mysqlandprops.props;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.logging.Logger;

public class DBRegProperties implements InitProperties {

    private static final String SOURCE_CLASS = DBRegProperties.class.getSimpleName();

    private static final Logger LOGGER = Logger.getLogger(DBRegProperties.class.getSimpleName());

    /**
     * Built when the instance is created; building it also rewrites the InitProperties.properties
     * file through FileProps.
     */
    private MysqlDataSource source = getRegSourceForProperties();

    private final String tableName;

    private final String javaID;

    /**
     * Runs the given SQL as an update on a freshly built data source rather than the field, so
     * each call rewrites that file again; failures are only logged.
     */
    public void updatePr(String sql) {

        try (Connection connection = getRegSourceForProperties().getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            LOGGER.throwing(SOURCE_CLASS, "updatePr", e);
        }

    }

    public DBRegProperties(String javaIDsString) {
        // "ru.app.db-Worker" gives table "ru_app_db" and class name "Worker"; a string without "-"
        // fails with ArrayIndexOutOfBoundsException, and anything after a second "-" is ignored.
        String[] idParts = javaIDsString.split("-");
        // \\Q.\\E matches a literal dot, so every dot becomes an underscore and the package name
        // can serve as an unquoted table name.
        this.tableName = idParts[0].replaceAll("\\Q.\\E", "_");
        this.javaID = idParts[1];
    }

    public void createNewTableInDB() {
        // The unique key on (property, javaid) makes a second insert of the same property for the
        // same class fail.
        String sql1 = String.format("create table IF NOT EXISTS %s (`idproperties` int(11) NOT NULL AUTO_INCREMENT, `property` varchar(70) NOT NULL, `valueofproperty` varchar(250) DEFAULT 'value',   `javaid` varchar(250) DEFAULT 'javaid miss', `timeset` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP, PRIMARY KEY (`idproperties`), UNIQUE KEY `idx_properties_new_property_javaid` (`property`,`javaid`)) ENGINE=InnoDB  DEFAULT CHARSET=utf8 AUTO_INCREMENT=1 ;", tableName);
        String sql2 = String.format("TRUNCATE %s;", tableName);
        try (Connection connection = source.getConnection();
             PreparedStatement createStatement = connection.prepareStatement(sql1);
             PreparedStatement truncateStatement = connection.prepareStatement(sql2)) {
            createStatement.executeUpdate();
            // Runs after creation, so the table is left empty every time, including rows stored
            // for other class names.
            truncateStatement.executeUpdate();
        } catch (SQLException e) {
            LOGGER.throwing(SOURCE_CLASS, "createNewTableInDB", e);
        }

    }

    @Override
    public Properties getProps() {
        Properties retProps = new Properties();
        String sql = String.format("select * from %s where javaid = ?", tableName);

        try (Connection connection = source.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, javaID);
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    retProps.setProperty(resultSet.getString("property"), resultSet.getString("valueofproperty"));
                }

                String msg = "retProps = " + retProps + " con closed? " + connection.isClosed();
                LOGGER.info(msg);
            }
        } catch (SQLException e) {
            // On failure the rows read so far, possibly none, are returned.
            LOGGER.warning(e.getMessage());
        }
        return retProps;
    }

    @Override
    public boolean setProps(Properties properties) {
        // Atomic only so the lambda can write it; true only while every insert has stored its row.
        AtomicBoolean isSet = new AtomicBoolean(!properties.isEmpty());
        String sql = String.format("insert into %s (property, valueofproperty, javaid) values (?,?,?)", tableName);

        try (Connection connection = source.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            BiConsumer<Object, Object> propSend = (x, y) -> {
                try {
                    statement.setString(1, x.toString());
                    statement.setString(2, y.toString());
                    statement.setString(3, javaID);
                    // Iteration goes on after a failed insert, so later properties are still
                    // stored even though the result will be false.
                    isSet.set(statement.executeUpdate() > 0 && isSet.get());
                } catch (SQLException ex) {
                    isSet.set(false);
                    LOGGER.throwing(SOURCE_CLASS, "setProps", ex);
                }
            };
            // Keys and values arrive as Object; toString converts any non-String entries.
            properties.forEach(propSend);
        } catch (SQLException e) {
            // Covers failure to connect or prepare, in which case nothing was inserted.
            isSet.set(false);
        }
        // An empty map yields false because the flag starts false.
        return isSet.get();
    }

    @Override
    public boolean delProps() {
        // Exact match, as when reading.
        String sql = String.format("delete from %s where javaid = ?", tableName);
        boolean isDeleted = false;
        try (Connection connection = source.getConnection()) {
            Savepoint savepoint = connection.setSavepoint();
            try (PreparedStatement statement = connection.prepareStatement(sql);) {
                String msg = "sql = " + sql;
                Logger.getLogger(getClass().getSimpleName()).info(msg);
                statement.setString(1, javaID);
                int updatedRows = statement.executeUpdate();
                // Zero matching rows counts as not deleted, so false also results when nothing was
                // stored for this class.
                isDeleted = updatedRows > 0;
            } catch (SQLException e) {
                LOGGER.warning(e.getMessage());
                // Rolls back to the savepoint before the connection closes; isDeleted stays false.
                connection.rollback(savepoint);
            }
        } catch (SQLException e) {
            LOGGER.warning(e.getMessage());
        }
        return isDeleted;
    }

    static {
        try {
            // Registers the MySQL driver with DriverManager once, when the class is loaded.
            Driver driver = new com.mysql.jdbc.Driver();
            DriverManager.registerDriver(driver);
        } catch (SQLException e) {
            LOGGER.warning(e.getMessage());
        }
    }
}
