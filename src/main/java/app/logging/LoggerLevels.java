/*
 * Maps an SLF4J Level to the matching isXxxEnabled query on a Logger.
 */
package app.logging;

import org.slf4j.Logger;
import org.slf4j.event.Level;

public abstract class LoggerLevels {
    public static boolean isLevelEnabled(final Logger logger, final Level level) {
        // Switches on the level's integer form. For example, a level whose toInt() is 30 reaches
        // isWarnEnabled(). Any value outside the five cases throws.
        switch (level.toInt()) {
            case 0:
                return logger.isTraceEnabled();
            case 10:
                return logger.isDebugEnabled();
            case 20:
                return logger.isInfoEnabled();
            case 30:
                return logger.isWarnEnabled();
            case 40:
                return logger.isErrorEnabled();
            default:
                throw new IllegalArgumentException("Level [" + level + "] not recognized.");
        }
    }
}
