package helpers;

/**
 * Builds the text of a log message: the prefix already in the builder, then the throwable (its
 * message, for the *Message forms) or the given values.
 */
public final class LogMessages {

    private LogMessages() {
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendException(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable).toString();
    }

    public static String appendExceptionInfo(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable).toString();
    }

    public static String appendThrowableInfo(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable).toString();
    }
}
