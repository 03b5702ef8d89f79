/*
 * Levels at which a Logged method's entry and exit lines can be written.
 */
package li.rudin.core.cdi.logging;

public enum LogLevel
{
    DEBUG, INFO, TRACE
}
