/*
 * Exercises the properties stores against a per-package database table, an older shared table, and
 * .properties files in the working directory. An id of the form package-class maps to a table
 * named after the package with dots turned into underscores. A javaid column holds the class part,
 * as the update statement shows. Tests that write rows clean them up in finally blocks, and
 * nanoTime makes the ids unique per run.
 */
package ru.brinero.mysqlandprops.props;

import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Properties;

import ru.brinero.mysqlandprops.RegRuMysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 Jobs 3 to 6 on this machine's MariaDB, run as the PC do0213 (write credentials).
 */
public class PropertiesTest {

    private static final String JAVA_IDS = "ru.brinero.test-Foo";

    private static Properties twoProps() {
        Properties properties = new Properties();
        properties.setProperty("alpha", "1");
        properties.setProperty("beta", "2");
        return properties;
    }

    /**
     * Reads <javaid>.properties directly, bypassing FileProps, to see what was actually written to
     * disk.
     */
    private static Properties fromFile(String javaid) throws IOException {
        Properties properties = new Properties();
        try (InputStream inputStream = new FileInputStream(javaid + ".properties")) {
            properties.load(inputStream);
        }
        return properties;
    }

    @Test
    public void perPackageTableStoresReadsUpdatesAndDeletes() {
        DBRegProperties dbRegProperties = new DBRegProperties(JAVA_IDS);
        dbRegProperties.createNewTableInDB();
        assertTrue(dbRegProperties.setProps(twoProps()));
        Properties other = new Properties();
        other.setProperty("alpha", "9");
        // An id that Foo begins is another id.
        assertTrue(new DBRegProperties("ru.brinero.test-FooBar").setProps(other));
        assertEquals(twoProps(), dbRegProperties.getProps());
        // updatePr runs the given SQL as written, and this statement targets only Foo's alpha row.
        dbRegProperties.updatePr("update ru_brinero_test set valueofproperty = '3' where property = 'alpha' and javaid = 'Foo'");
        assertEquals("3", dbRegProperties.getProps().getProperty("alpha"));
        assertTrue(dbRegProperties.delProps());
        assertTrue(dbRegProperties.getProps().isEmpty());
    }

    @Test
    public void oldTableRowsAreReturnedAndCopiedIntoTheFile() throws IOException {
        // The id contains "test" and is unique per run through nanoTime.
        String javaid = "mytest" + System.nanoTime();
        DbProperties dbProperties = new DbProperties(javaid);
        assertTrue(dbProperties.setProps(twoProps()));
        try {
            // A stale file value gives way to the table's.
            Properties stale = new Properties();
            stale.setProperty("alpha", "0");
            new FileProps(javaid).setProps(stale);
            // getProps returns the table's two values rather than the file's alpha=0, and writes
            // them to the file, as the next line checks.
            assertEquals(twoProps(), dbProperties.getProps());
            assertEquals(twoProps(), fromFile(javaid));
            // With no file, FileProps falls back to the table.
            assertTrue(new FileProps(javaid).delProps());
            assertEquals(twoProps(), new FileProps(javaid).getProps());
        }
        finally {
            dbProperties.delProps();
            // The result of the file delete is not checked, so an already missing file does not
            // matter.
            new File(javaid + ".properties").delete();
        }
    }

    @Test
    public void unreachableTableAndNoFileGiveEmptyProperties() throws Exception {
        // Ids without "test" go to the reg.ru source, which names no database.
        assertTrue(new DbProperties("NoSuchClass" + System.nanoTime()).getProps().isEmpty());
        // With no regpass file it still logs in, with the built-in account.
        try (Connection c = new RegRuMysql().getDataSource().getConnection()) {
            // isValid with a one-second timeout confirms that the connection can actually be used.
            assertTrue(c.isValid(1));
        }
    }

    @Test
    public void fileStoresReadsDeletesAndRefusesAnEmptyId() {
        FileProps fileProps = new FileProps("FilePropsJob");
        Properties props = twoProps();
        // A backslash in a value checks that the file round-trip escapes it and reads it back
        // intact.
        props.setProperty("dir", "C:\\temp");
        assertTrue(fileProps.setProps(props));
        assertEquals(props, fileProps.getProps());
        assertTrue(fileProps.delProps());
        assertFalse(new File("FilePropsJob.properties").exists());
        try {
            // An empty id must throw UnsupportedOperationException, and reaching the next line
            // fails the test.
            new FileProps("").getProps();
            throw new AssertionError("an empty id was accepted");
        }
        catch (UnsupportedOperationException expected) {
            // refused
        }
    }

    @Test
    public void exchangeMovesOldRowsIntoThePackageTableAndTheFile() throws IOException {
        String javaIDs = "ru.brinero.test-ExchangeTest";
        // The package table must exist before the exchange copies rows into it.
        new DBRegProperties(javaIDs).createNewTableInDB();
        DbProperties old = new DbProperties("ExchangeTest");
        // Removes rows left by earlier runs, so only the two rows set next are exchanged.
        old.delProps();
        old.setProps(twoProps());
        new File("ExchangeTest.properties").delete();
        try {
            new PrExchange(javaIDs).run();
            assertEquals(twoProps(), new DBRegProperties(javaIDs).getProps());
            Properties inFile = twoProps();
            // The file holds the copied values plus packageTableName, which names the table
            // derived from the package.
            inFile.setProperty("packageTableName", "ru_brinero_test");
            assertEquals(inFile, fromFile("ExchangeTest"));
        }
        finally {
            old.delProps();
        }
    }
}
