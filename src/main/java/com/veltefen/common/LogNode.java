package com.veltefen.common;

/**
 * A simple interface that provides a method to print a log statement to some
 * tangible log target. This interface provides a layer of abstraction between
 * the log output and {@link android.util.Log}, which is very important for
 * testing.
 */
public interface LogNode {
    /**
     * Instructs the node to print the provided arguments to a log.
     *
     * @param priority Integer indicating the priority of the log, as defined by
     *                 {@link android.util.Log}.
     * @param tag      The tag associated with the log message.
     * @param msg      The message to display.
     * @param tr       A {@link Throwable} to log. May be null.
     */
    public void println(int priority, String tag, String msg, Throwable tr);
}
