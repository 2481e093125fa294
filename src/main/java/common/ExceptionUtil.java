/*
 * Returns the exception's message, which is null when none was given.
 */
package common;

public class ExceptionUtil {
    public static String getErrorMessage(Exception e) {
        return e.getMessage();
    }
}
