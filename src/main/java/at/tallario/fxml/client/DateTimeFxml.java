package at.tallario.fxml.client;

/*
 * Marker type for options holding a date-time value; selects the pattern used for validation.
 */
public class DateTimeFxml {
}
