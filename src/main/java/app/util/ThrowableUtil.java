/*
 * Turns a throwable's printed stack trace into a string, returning null for null input.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class ThrowableUtil {

    public static String stackTraceToString(Throwable throwable) throws IOException {
        if (throwable == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            throwable.printStackTrace(new PrintStream(byteArrayOutputStream));
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so reading it after the finally block
            // still returns the trace.
            byteArrayOutputStream.close();
        }
        return byteArrayOutputStream.toString();
    }

}
