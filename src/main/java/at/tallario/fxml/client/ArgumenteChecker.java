/*
 * Validates the client's command-line arguments in two passes and records which kind of transfer
 * they ask for. checkArgs first parses only the mode flag and its value, which GetModeArg pulls
 * out. It then parses the full argument array against the option set registered for that mode.
 * That second result is checked per option type and for the profile rule, then mapped to the
 * upload or download flag. The getters and parameter factories read the stored result, so
 * checkArgs must run before them.
 */
package at.tallario.fxml.client;

import at.tallario.fxml.client.exceptions.FxmlClientException;
import at.tallario.fxml.client.exceptions.FxmlClientParseException;
import at.tallario.fxml.client.options.FxmlCliParser;
import at.tallario.fxml.client.options.OptionUtils;
import at.tallario.fxml.client.pojo.DatenDownloadParams;
import at.tallario.fxml.client.pojo.DatenUploadParams;
import at.tallario.fxml.clientserver.ClientServerConstants.Modes;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ArgumenteChecker {
	static final Logger logger = LogManager.getLogger(ArgumenteChecker.class);
	/**
	 * Holds the first-level parse result during checkArgs and afterwards the mode-specific one;
	 * the validators and the parameter factories read it.
	 */
	public CommandLine line;

	private String[] args;
	private PrintWriter out;

	private boolean upload;
	private boolean downloadAccessRule;
	private boolean downloadData;

	private short blockSize;

	/**
	 * A null array leaves args null, which GetModeArg turns into an empty mode argument list.
	 */
	public ArgumenteChecker(String[] args, PrintWriter out) {
		if (args != null) this.args = args.clone();
		this.out = out;
	}
	
	public void checkArgs() throws FxmlClientException {
		String mode = "";
		CommandLineParser parser = new FxmlCliParser();
		try {
			String[] modeArgs = GetModeArg(args);
			if (logger.isDebugEnabled()) logger.debug("modeargs: {}", Arrays.toString(modeArgs));
			// Only the extracted mode arguments are parsed here, so the options of the second
			// level cannot make this first pass fail.
			line = parser.parse(OptionsFxml.optionsFirstLevel, modeArgs, false);
			mode = line.getOptionValue("mode");
		} catch (ParseException e) {
			getPrintWriter().println("Parsing failed at base check.  Reason: " + e.getMessage());
			HelpFormatter formatter = new HelpFormatter();
			// A null comparator makes HelpFormatter list options in the order they were added
			// instead of sorting them.
			formatter.setOptionComparator(null);
			printHelp(formatter, OptionsFxml.optionsFirstLevel);
			throw new FxmlClientParseException(e);
		}

		try {
			// The mode string must equal a Modes constant name, otherwise valueOf throws
			// IllegalArgumentException out of this method. line is reassigned before validateArgs
			// because the type validators read the field, not their argument.
			line = parser.parse(OptionsFxml.DEF_OPTS.optionsSecondLevels.get(Modes.valueOf(mode)), args);
			validateArgs(line);
			processArguments(line);
		} catch (ParseException e) {
			getPrintWriter().println("Parsing failed for mode " + mode + ".  Reason: " + e.getMessage());
			HelpFormatter formatter = new HelpFormatter();
			formatter.setOptionComparator(null);
			printHelp(formatter, OptionsFxml.DEF_OPTS.optionsSecondLevels.get(Modes.valueOf(mode)));
			throw new FxmlClientParseException(e);
		}
	}
	/*
	 * 	Nur die Mode-Argumente aus den Argumenten herausziehen.
	 */
	private String[] GetModeArg(String[] args) {
		List<String> mode = new ArrayList<>();

		if (args != null) {
			for (int i=0; i<args.length; i++) {
				// Collects each occurrence of the mode flag, short or long, with the token after
				// it; for example [-x, 1, <mode flag>, V] yields [<mode flag>, V], and a mode flag
				// as the last token yields only the flag.
				if (args[i].equals("--"+OptionsFxml.modeOption.getLongOpt()) || args[i].equals("-"+OptionsFxml.modeOption.getOpt())) {
					mode.add(args[i]);
					// Skipping the value keeps it from being tested as a flag itself.
					i++;
					if (i<args.length) mode.add(args[i]);
				}
			}
		}
		return mode.toArray(new String[0]);
	}

	private void printHelp(HelpFormatter formatter, Options options) {
		String header = null; 
		String footer = null;   
		PrintWriter out = getPrintWriter();
		formatter.printHelp(out, formatter.getWidth(), "FxmlClientStarter", header, options, formatter.getLeftPadding(), formatter.getDescPadding(), footer, true);
		out.flush();           
	}

	private PrintWriter getPrintWriter() {
		return this.out;
	}

	/**
	 * Both upload modes set upload and the thirteen listed download modes set downloadData; any
	 * other mode value throws.
	 */
	private void processArguments(CommandLine line) {
		String mode = line.getOptionValue("mode");
		
		if (isUploadMode(mode)) {
			this.upload = true;
		} else	if (isDownloadMode(mode)) {
			this.downloadData = true;
		} else {
			throw new RuntimeException("Processing for Mode  " + mode + " not defined");
		}
	}

	private boolean isUploadMode(String mode) {
		boolean ret = false;
		if (Modes.UPLOAD_DATA.toString().equals(mode) ||
			Modes.UPLOAD_ACCESS_RULES.toString().equals(mode)
			) {
				ret = true;
		}
		return ret; 
	}

	private boolean isDownloadMode(String mode) {
		boolean ret = false;
		if (Modes.DOWNLOAD_SHARECLASS_SEGMENT.toString().equals(mode) ||
			Modes.DOWNLOAD_OENB_SECBYSEC.toString().equals(mode) ||
			Modes.DOWNLOAD_OENB_AGGREGIERUNG.toString().equals(mode) ||
			Modes.DOWNLOAD_FUND.toString().equals(mode) ||
			Modes.DOWNLOAD_OENB_CHECK.toString().equals(mode) ||
			Modes.DOWNLOAD_JOURNAL.toString().equals(mode) ||
			Modes.DOWNLOAD_AR_ASSIGNED.toString().equals(mode) ||
			Modes.DOWNLOAD_AR_RECEIVED.toString().equals(mode) ||
			Modes.DOWNLOAD_REG_REPORTINGS.toString().equals(mode) ||
			Modes.DOWNLOAD_NEW_REG_REPORTINGS.toString().equals(mode) ||
			Modes.DOWNLOAD_DOCUMENTS.toString().equals(mode) ||
			Modes.DOWNLOAD_AVAILABLE_DATA.toString().equals(mode) ||
			Modes.DOWNLOAD_OWN_DATA_DOWNLOADED.toString().equals(mode)
			) {
				ret = true;
		}
		return ret; 
	}

	/**
	 * Every present option is type-checked first, then the profile rule from OptionUtils is
	 * applied; any failure surfaces as a ParseException, which checkArgs answers with the help for
	 * the mode.
	 */
	private void validateArgs(CommandLine line) throws ParseException {
		for (Option option : line.getOptions()) {
			validateSingleOption(option);
		}

		OptionUtils optionUtils = new OptionUtils(line);

		if (optionUtils.isProfileMandatoryAndMissing()) {
			throw new ParseException(Constants.ERROR_TEXT_MISSING_PROFILE);
		}
	}

	private void validateSingleOption(Option option) throws ParseException {
		if (logger.isDebugEnabled())
		{
			String value = "*****"; // password fields
			// Values of the two password options are logged as asterisks; all others are logged
			// with their values joined.
			if (!"password".equals(option.getLongOpt()) && !"proxy_password".equals(option.getLongOpt()))
			{
				value = StringUtils.join(option.getValuesList(), ";"); // values joined with ';'
			}
			logger.debug(String.format("Type of Option %s: %s, Value: %s", option.getLongOpt(), option.getType(), value));
		}

		// The DateTimeFxml check also takes its subclass DateTimeLongFxml.
		if (option.getType().equals(Integer.class)) {
			// The checks are independent ifs; Integer and Date are matched by exact type only.
			validateInteger(option);
		}
		if (DateTimeFxml.class.isAssignableFrom((Class<?>) option.getType())) {
			validateDateTimeFxml(option);
		}
		if (option.getType().equals(Date.class)) {
			validateDate(option);
		}
	}

	private void validateInteger(Option option) throws ParseException {
		// Looks up the value by short name in the field line, which checkArgs has set to the
		// mode-specific result; an absent value is accepted.
		String opt = line.getOptionValue(option.getOpt());
		if (opt != null) {
			try {
				Integer.parseInt(opt);
			} catch (Exception e) {
				throw new ParseException(option.getLongOpt() + " is not an Integer");
			}
		}
	}

	private void validateDateTimeFxml(Option option) throws ParseException {
		String opt = line.getOptionValue(option.getOpt());
		if (opt != null) {
			String pattern = "yyyy-MM-dd'T'HH:mm";
			// Only the exact long subtype switches to the pattern with seconds; the base marker
			// type uses minutes.
			if (option.getType().equals(DateTimeLongFxml.class)) {	// DateTimeLong
				pattern = "yyyy-MM-dd'T'HH:mm:ss";
			} 

			try {
				SimpleDateFormat df = new SimpleDateFormat(pattern);
				// Non-lenient parsing rejects out-of-range fields such as month 13 or hour 25
				// instead of rolling them over.
				df.setLenient(false);
				df.parse(opt);
			} catch (java.text.ParseException e) {
				throw new ParseException(option.getLongOpt() + " " + opt + " is not a Datetime or not in correct format (" + pattern + ").");
			}
		}
	}

	private void validateDate(Option option) throws ParseException {
		String opt = line.getOptionValue(option.getOpt());
		if (opt != null) {
			String pattern = "yyyy-MM-dd";
			try {
				SimpleDateFormat df = new SimpleDateFormat(pattern);
				df.setLenient(false);
				df.parse(opt);
			} catch (java.text.ParseException e) {
				throw new ParseException(option.getLongOpt() + " " + opt + " is not a Date or not in correct format (" + pattern + ").");
			}
		}
	}

	public boolean isUpload() {
		return upload;
	}

	public boolean isDownloadData() {
		return downloadData;
	}

	public boolean isDownloadAccessRule() {
		return downloadAccessRule;
	}

	public short getBlockSize() { return blockSize; }

	public boolean hasIsinFile() {
		return line.hasOption("I");
	}

	/**
	 * Both parameter factories hand over the current parse result, so they need a completed
	 * checkArgs; before that, line is null.
	 */
	public DatenDownloadParams getDatenDownloadParams() {
		return new DatenDownloadParams(line);
	}

	public DatenUploadParams getDatenUploadParams() {
		return new DatenUploadParams(line);
	}

}
