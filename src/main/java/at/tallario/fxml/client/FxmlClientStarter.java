package at.tallario.fxml.client;

import at.tallario.fxml.client.exceptions.FxmlClientException;
import at.tallario.fxml.client.pojo.ProxyConfigs;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.cli.CommandLine;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads the arguments, asks for a missing password and runs one upload or download; every failure
 * ends the process with status 1.
 */
public class FxmlClientStarter {
	static final Logger logger = LogManager.getLogger(FxmlClientStarter.class);

	private FxmlClientStarter() {
	}

	public static void main(String[] args) {
		ClientUtils.setLoggerDebug(args);
		// A copy, since the list of Arrays.asList has a fixed size and the password is appended.
		List<String> argList = new ArrayList<>(Arrays.asList(args));
		// No mode holds the version option, so it is looked for in the raw arguments.
		if (argList.contains("-" + OptionsFxml.OPTION_NAME_VERSION) || argList.contains("--version")) {
			System.out.println(ClientUtils.getClientVersion());
			return;
		}
		try {
			// This runs before the arguments are checked, so even a wrong argument list asks for a
			// password.
			if (!argList.contains("-" + OptionsFxml.OPTION_NAME_PASSWORD) && !argList.contains("--password")) {
				String password = readPassword();
				// At the end of input nothing is added.
				if (password != null) {
					argList.add("-" + OptionsFxml.OPTION_NAME_PASSWORD);
					argList.add(password);
				}
			}
			run(argList.toArray(new String[0]), ResourceBundle.getBundle("server"), System.out);
		} catch (Exception e) {
			// The stack trace shows only at debug level; standard error gets the message alone.
			logger.debug(e, e);
			System.err.println("Error: " + e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * Asked for without echo on a console, else one line of standard input; null at its end.
	 */
	private static String readPassword() throws IOException {
		Console console = System.console();
		if (console != null) {
			char[] password = console.readPassword("Password: ");
			return password == null ? null : new String(password);
		}
		return new BufferedReader(new InputStreamReader(System.in)).readLine();
	}

	/**
	 * Checks the arguments and runs the upload or download of their mode against the server that -S
	 * names in servers; the answers go to out or to the -w file.
	 */
	static void run(String[] args, ResourceBundle servers, PrintStream out) throws FxmlClientException, IOException {
		ArgumenteChecker checker = new ArgumenteChecker(args, new PrintWriter(out));
		checker.checkArgs();
		CommandLine line = checker.line;

		ProxyConfigs proxyConfigs = new ProxyConfigs();
		proxyConfigs.server = line.getOptionValue(OptionsFxml.OPTION_NAME_PROXY);
		if (line.hasOption(OptionsFxml.OPTION_NAME_PROXY_PORT)) {
			// A port that is not a number throws NumberFormatException.
			proxyConfigs.port = Integer.parseInt(line.getOptionValue(OptionsFxml.OPTION_NAME_PROXY_PORT));
		}
		proxyConfigs.username = line.getOptionValue(OptionsFxml.OPTION_NAME_PROXY_USERNAME);
		proxyConfigs.password = line.getOptionValue(OptionsFxml.OPTION_NAME_PROXY_PASSWORD);
		proxyConfigs.proxyScheme = line.getOptionValue(OptionsFxml.OPTION_NAME_PROXY_SCHEME);

		FxmlClient client = new FxmlClient(out);
		// getString throws MissingResourceException when the -S name has no entry.
		client.setServerParams(servers.getString(line.getOptionValue(OptionsFxml.OPTION_NAME_SERVER)),
				line.getOptionValue(OptionsFxml.OPTION_NAME_USER), line.getOptionValue(OptionsFxml.OPTION_NAME_PASSWORD),
				proxyConfigs);
		if (checker.isUpload()) {
			client.UploadFile(checker.getDatenUploadParams());
		} else if (checker.isDownloadData()) {
			client.DownloadData(checker.getDatenDownloadParams());
		}
	}
}
