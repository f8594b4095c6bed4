/*
 * Marker for options whose date-time value must include seconds.
 */
package at.tallario.fxml.client;

public class DateTimeLongFxml extends DateTimeFxml {}
