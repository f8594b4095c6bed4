/*
 * Checked client error: it either wraps a cause and takes over its message, or carries an HTTP
 * status and reason.
 */
package at.tallario.fxml.client.exceptions;

public class FxmlClientException extends Exception {
	private static final long serialVersionUID = 1L;

	public FxmlClientException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public FxmlClientException(int statuscode, String reason) {
		super("Statuscode: " + statuscode + ", Reason: " + reason);
	}
}
