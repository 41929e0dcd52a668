/*
 * Declares two no-argument actions, checking for changes and sending data, for implementers to
 * supply.
 */
package ru.brinero.mysqlandprops.EMailAndDB;

public interface Actuator {

    void checkerForChanges();

    void dataSenderTo();
}
