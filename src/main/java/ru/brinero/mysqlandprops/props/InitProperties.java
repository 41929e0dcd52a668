/*
 * Contract for property stores that read, write and delete one class's properties, plus a default
 * that builds the MySQL data source the table-backed store uses. The credentials chosen depend on
 * CheckConditions.isMyPS(). Each call records the resulting user and URL in the
 * InitProperties.properties file through FileProps.
 */
package ru.brinero.mysqlandprops.props;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.sql.SQLException;
import java.util.Properties;

import ru.brinero.mysqlandprops.CheckConditions;

public interface InitProperties {
    /**
     SQL Port Constant
     */
    int SQL_PORT = 3306;

    Properties getProps();

    boolean setProps(Properties properties);

    default MysqlDataSource getRegSourceForProperties() {

        Properties properties = new Properties();

        final String writeUser = "app_rw_user";
        final String readUser = "app_ro_user";

        final String writePassword = "PASSWORD_PLACEHOLDER";
        final String readPassword = "PASSWORD_PLACEHOLDER";

        MysqlDataSource regSource = new MysqlDataSource();
        regSource.setServerName("server202.hosting.reg.ru");
        regSource.setPort(SQL_PORT);

        // True selects the writeUser credentials, false the readUser ones.
        if (CheckConditions.isMyPS()) {
            regSource.setUser(writeUser);
            regSource.setPassword(writePassword);
        } else {
            regSource.setUser(readUser);
            regSource.setPassword(readPassword);
        }

        regSource.setDatabaseName("app_properties");

        regSource.setAutoClosePStmtStreams(true);
        // Connector/J then creates the database on connect when it is missing.
        regSource.setCreateDatabaseIfNotExist(true);
        regSource.setCharacterEncoding("UTF-8");
        regSource.setEncoding("UTF-8");
        regSource.setUseSSL(true);
        regSource.setRequireSSL(true);
        regSource.setVerifyServerCertificate(true);
        try {
            regSource.setMaxRows(1000);
            // Connector/J reads this timeout in milliseconds, so a connection must open within one
            // second.
            regSource.setConnectTimeout(1000);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        properties.setProperty("user", regSource.getUser());
        properties.setProperty("url", regSource.getURL());
        // Overwrites that file on every call, and DBRegProperties calls this once per instance and
        // again in each updatePr.
        new FileProps(InitProperties.class.getSimpleName()).setProps(properties);

        return regSource;
    }

    boolean delProps();
}
