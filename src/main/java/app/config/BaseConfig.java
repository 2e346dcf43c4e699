package app.config;

/**
 * Base of the app's static configuration holders.
 */
public class BaseConfig {
}
