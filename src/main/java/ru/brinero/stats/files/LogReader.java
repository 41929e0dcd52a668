package ru.brinero.stats.files;

/**
 * A reader of some source that reports its result as text.
 */
public interface LogReader {

    /**
     @return string with result
     */
    String readLog();
}
