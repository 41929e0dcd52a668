/*
 * One-method contract for rendering an object as text; LoggerHelper implements it.
 */
package ru.brinero.stats.data;

public interface TForms {

    String fromArray(Object o);
}
