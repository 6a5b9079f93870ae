package util;

/**
 * Builds the text of a log message: the prefix already in the builder, then the throwable (its
 * message, for the *Message forms) or the given values.
 */
public final class LogMessages {

    private LogMessages() {
    }

    public static String appendEnclosed(StringBuilder builder, String text, char end) {
        return builder.append(text).append(end).toString();
    }

    public static String appendErrorDetails(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable).toString();
    }

    public static String appendErrorMessage(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable.getMessage()).toString();
    }

    public static String appendException(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable).toString();
    }

    public static String appendThrowable(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable).toString();
    }

    public static String buildCountMessage(StringBuilder builder, int count, String text) {
        return builder.append(count).append(text).toString();
    }

    public static String buildMessage(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable).toString();
    }

    public static String describe(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable).toString();
    }

    public static String errorMessage(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable.getMessage()).toString();
    }

    public static String exceptionMessage(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable.getMessage()).toString();
    }

    public static String throwableMessage(Throwable throwable, StringBuilder builder) {
        return builder.append(throwable.getMessage()).toString();
    }
}
