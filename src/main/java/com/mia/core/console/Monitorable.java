package com.mia.core.console;

/**
 * Provides a way to be monitored. A monitorable object is an object which
 * provides console accessors.
 * 
 * <br>
 * 
 * Using this console accessor permits to let environment managed by the
 * ancestor of the monitored task able to provide some way to interact with its
 * user.
 * 
 */
public interface Monitorable {

    /**
     * Get the console monitoring informations messages of the monitored task.
     */
    Console getConsole();

    /**
     * Set the console which monitors all printable output of the monitored task
     */
    void setConsole(Console console);
}
