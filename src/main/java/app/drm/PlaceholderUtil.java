package app.drm;

/**
 * Provides one static method whose body is empty, so calling it does nothing.
 */
public abstract class PlaceholderUtil {
    public static void noOp() {
    }
}
