/*
 * Holds one compile-time boolean constant, ON, set to false.
 */
package pl.garmedex.wallpaperlibv2;

public class LoggerConfig {

    public static final boolean ON = false;

}
