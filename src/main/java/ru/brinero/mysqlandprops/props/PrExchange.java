/*
 * Copies one class's properties from the shared table to its package table and then to its local
 * file. run reads through DbProperties, inserts into DBRegProperties, then writes the file with an
 * added packageTableName entry, reassigning initProperties at each step.
 */
package ru.brinero.mysqlandprops.props;

import java.util.Properties;

public class PrExchange implements Runnable {

    private static final String SOURCE_CLASS = PrExchange.class.getSimpleName();

    private InitProperties initProperties;

    private final String simpleClassName;

    private final String packageTableName;

    private final String javaIDs;

    public PrExchange(String javaIDs) {
        this.javaIDs = javaIDs;
        // Parsed as in DBRegProperties: "ru.app-Worker" gives "ru_app" and "Worker".
        this.packageTableName = javaIDs.split("-")[0].replaceAll("\\Q.\\E", "_");
        this.simpleClassName = javaIDs.split("-")[1];
    }

    @Override
    public void run() {
        initProperties = new DbProperties(simpleClassName);
        Properties oldP = initProperties.getProps();
        System.out.println(oldP);
        oldAndNew(oldP);
    }

    private void oldAndNew(Properties oldP) {
        initProperties = new DBRegProperties(javaIDs);
        // Runs before toFile adds its key, so packageTableName reaches only the file; the insert
        // result is ignored.
        initProperties.setProps(oldP);
        toFile(oldP);
    }

    private void toFile(Properties oldP) {
        initProperties = new FileProps(simpleClassName);
        oldP.setProperty("packageTableName", packageTableName);
        initProperties.setProps(oldP);
    }


}
