package logging;

/**
 * Builds the text of a log message: the prefix already in the builder, then the throwable (its
 * message, for the *Message forms) or the given values.
 */
public final class LogMessages {

    private LogMessages() {
    }

    public static String appendDetail(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable).toString();
    }

    public static String appendErrorDetails(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable).toString();
    }

    public static String appendExceptionDetail(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable).toString();
    }

    public static String appendThrowableDetail(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable).toString();
    }

    public static String buildMessage(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable).toString();
    }
}
