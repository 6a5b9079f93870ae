package strings;

/**
 * Builds the text of a log message: the prefix already in the builder, then the throwable (its
 * message, for the *Message forms) or the given values.
 */
public final class LogMessages {

    private LogMessages() {
    }

    public static String appendExceptionDetail(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable).toString();
    }

    public static String appendIntAndString(StringBuilder builder, int number, String text) {
        return builder.append(number).append(text).toString();
    }

    public static String appendStringAndString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendThrowableDetail(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable).toString();
    }
}
