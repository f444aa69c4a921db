/*
 * Checks that the null console, given a task, first sets itself as the task's console and then
 * starts the task, in that order, by recording both calls in one list.
 */
package com.mia.core.console;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConsoleTest {

    @Test
    void nullConsoleRunsTheMonitoredTask() {
        List<Object> events = new ArrayList<Object>();
        MonitorableTask task = new MonitorableTask() {
            public boolean isAlive() {
                return false;
            }

            public boolean mustBeStopped() {
                return false;
            }

            public void start() {
                events.add("started");
            }

            public void stop() {
            }

            public void interrupted(Throwable e) {
            }

            public Console getConsole() {
                return null;
            }

            public void setConsole(Console console) {
                events.add(console);
            }
        };
        Console.NULL_CONSOLE.monitorTask(task);
        // setConsole records the console and start records the word started, so the list's order
        // is the call order.
        assertEquals(List.of(Console.NULL_CONSOLE, "started"), events);
    }
}
