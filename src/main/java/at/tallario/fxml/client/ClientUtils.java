/*
 * Two static helpers: one switches client logging to debug level when the exact token -debug is
 * among the arguments, and one builds the client version string from the version resource bundle.
 */
package at.tallario.fxml.client;

import java.util.Arrays;
import java.util.ResourceBundle;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;

public class ClientUtils {
	private ClientUtils() {
	}

	public static void setLoggerDebug(String[] args) {
		boolean setLoggerDebug = args != null && Arrays.asList(args).contains("-debug");
		
		if (setLoggerDebug) {
			LoggerContext context = (LoggerContext) LogManager.getContext(false);
			Configuration config = context.getConfiguration();
			// getLoggerConfig returns the nearest configured ancestor, possibly the root, when no
			// config exists under this exact name, so the level change can reach further.
			config.getLoggerConfig("at.tallario.fxml.client").setLevel(Level.DEBUG);
			context.updateLoggers();
		}
	}

	public static String getClientVersion() {
		ResourceBundle rb = ResourceBundle.getBundle("version");
		return "fxml-client-" + rb.getString("version");
	}
}
