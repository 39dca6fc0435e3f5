package dji.log.third;

/** The settings a {@link Printer} is configured with. */
public class Settings {
}
