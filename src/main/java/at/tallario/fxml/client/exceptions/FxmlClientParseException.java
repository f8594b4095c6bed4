/*
 * Wraps a commons-cli ParseException as an FxmlClientException and keeps its message.
 */
package at.tallario.fxml.client.exceptions;

import org.apache.commons.cli.ParseException;

public class FxmlClientParseException extends FxmlClientException {
	private static final long serialVersionUID = 1L;

	public FxmlClientParseException(ParseException cause) {
		super(cause);
	}
}
