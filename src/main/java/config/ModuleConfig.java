package config;

/**
 * The configuration a host gives a business module (pay, VIP) when it starts it.
 */
public class ModuleConfig {
}
