/*
 * Static front for logging that formats messages and hands them to one shared LogSink. The sink
 * starts as an AndroidLogger, and setLogger swaps it for every later call from any class. Passing
 * null turns all logging off, because every method checks the field first. Each level has a plain
 * overload, which passes a null argument array so no formatting happens, and a varargs overload,
 * which runs String.format before delegating.
 */
package app.logging;

public class Logger2 {
        private static LogSink logger = new AndroidLogger();

        /**
         * Replaces the sink used by all static methods; null silences logging instead of failing.
         */
        public static void setLogger(LogSink logger2) {
            logger = logger2;
        }

        public static void verbose(String module, String filter, String message) {
            // Casting null to Object[] makes args itself null, so the text is passed on verbatim;
            // for example "100%" is logged as is instead of being parsed as a format pattern.
            verbose(module, filter, message, (Object[]) null);
        }

        public static void verbose(String module, String filter, String message, Object... args) {
            if (logger != null) {
                if (args != null) {
                    // Runs only when arguments were given, so ("id=%d", 7) becomes "id=7"; a
                    // pattern that does not match its arguments throws from String.format here.
                    message = String.format(message, args);
                }
                // A null message without arguments becomes an empty string, so sinks get no null
                // from this level.
                if (message == null) {
                    message = "";
                }
                logger.verbose(module, filter, message);
            }
        }

        public static void debug(String module, String filter, String message) {
            debug(module, filter, message, (Object[]) null);
        }

        public static void debug(String module, String filter, String message, Object... args) {
            if (logger != null) {
                if (args != null) {
                    message = String.format(message, args);
                }
                if (message == null) {
                    message = "";
                }
                logger.debug(module, filter, message);
            }
        }

        public static void info(String module, String filter, String message) {
            info(module, filter, message, (Object[]) null);
        }

        public static void info(String module, String filter, String message, Object... args) {
            if (logger != null) {
                if (args != null) {
                    message = String.format(message, args);
                }
                if (message == null) {
                    message = "";
                }
                logger.info(module, filter, message);
            }
        }

        public static void warn(String module, String filter, String message) {
            warn(module, filter, message, (Object[]) null);
        }

        public static void warn(String module, String filter, String message, Object... args) {
            if (logger != null) {
                if (args != null) {
                    message = String.format(message, args);
                }
                if (message == null) {
                    message = "";
                }
                logger.warn(module, filter, message);
            }
        }

        public static void error(String module, String filter, String message) {
            error(module, filter, message, (Object[]) null);
        }

        public static void error(String module, String filter, String message, Object... args) {
            if (logger != null) {
                if (args != null) {
                    message = String.format(message, args);
                }
                if (message == null) {
                    message = "";
                }
                logger.error(module, filter, message);
            }
        }

        public static void fatal(String module, String filter, String message) {
            fatal(module, filter, message, (Object[]) null);
        }

        /**
         * Unlike the other levels, this one does no empty-string substitution, so a null message
         * with no arguments reaches the sink as null.
         */
        public static void fatal(String module, String filter, String message, Object... args) {
            if (logger != null) {
                if (args != null) {
                    message = String.format(message, args);
                }

                logger.fatal(module, filter, message);
            }
        }

        public static void flush() {
            if (logger != null) {
                logger.flush();
            }
        }
    }
