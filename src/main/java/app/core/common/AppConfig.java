package app.core.common;

/** Settings received at start. */
public class AppConfig {
    /** Access token of the text-to-speech service; empty until the start fetched one. */
    public static String token = "";
}
