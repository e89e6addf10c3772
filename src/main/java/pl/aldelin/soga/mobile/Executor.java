/*
 * Base for handlers that each process one text command.
 */
package pl.aldelin.soga.mobile;

public abstract class Executor {

    public abstract boolean execute(String command);

}
