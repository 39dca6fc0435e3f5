/*
 * Gives the flight assistant a destroy hook whose body is empty.
 */
package dji.sdk.flightcontroller;

/** The intelligent flight assistant of an aircraft with vision; the flight controller destroys it with itself. */
public class FlightAssistant {

    public void destroy() {
    }
}
