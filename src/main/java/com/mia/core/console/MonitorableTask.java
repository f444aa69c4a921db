package com.mia.core.console;

/**
 * Adds some typical metods to a task also monitorable. We add the possibility
 * to stop the curent task it exists.
 * 
 * 
 */
public interface MonitorableTask extends Monitorable {

    /**
     * Indicates to the caller if the current thread is alive or not.
     * 
     * @return <tt>true</tt> if the thread has been already started, interrupted but
     *         not running or running, otherwise return <tt>false</tt>
     */
    boolean isAlive();

    /**
     * Indicates to the current task that it has to be stopped. This is not a
     * way to force monitorable's abortion but more to inform the task that
     * abort procedure has been lauched. It is up to the implementors to
     * interrupt correctly the current task.
     * 
     * <br>
     * NB.: tasks without a <tt>Monitor</tt> monitor task cannot be stopped.
     * 
     * @return <TT>true</TT> if the task has been told to be stopped, otherwise
     *         return <TT>false</TT> (implementors should tell to the caller if
     *         they cannot manage the mustBeStopped properly for example if they
     *         dont have a <TT>Monitor<TT> to manage stops).
     */
    boolean mustBeStopped();

    /**
     * Indicates to the monitorable task that it can start and possibly writes
     * some output to its console. It is up to the implementor of the task to
     * literaly manage execution of the monitored task.
     * 
     * <br>
     * NB.: tasks without a <tt>Monitor</tt> console cannot be started.
     */
    void start();

    /**
     * Indicates to the current task that it has to be stopped. This is not a
     * way to force monitorable's abortion but more to inform the task that
     * abort procedure has been lauched. It is up to the implementors to
     * interrupt correctly the current task.
     * 
     * 
     * <br>
     * NB.: tasks without a <tt>Monitor</tt> console cannot be stopped.
     */
    void stop();

    /**
     * Asks the task that it has been stopped ...
     * 
     * @param e reason of the interruption.
     */
    void interrupted(Throwable e);

}
