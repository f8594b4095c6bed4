package at.tallario.fxml.client.options;

import static at.tallario.fxml.client.OptionsFxml.OPTION_NAME_ISIN;
import static at.tallario.fxml.client.OptionsFxml.OPTION_NAME_ISINFILE;
import static at.tallario.fxml.client.OptionsFxml.OPTION_NAME_LEI_OEN_FILE;
import static at.tallario.fxml.client.OptionsFxml.OPTION_NAME_LEI_OEN_ID;
import static at.tallario.fxml.client.OptionsFxml.OPTION_NAME_MODE;
import static at.tallario.fxml.client.OptionsFxml.OPTION_NAME_PROFILE;

import at.tallario.fxml.client.OptionsFxml;
import at.tallario.fxml.clientserver.ClientServerConstants.Modes;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * What the upload and the download share: the ids and file names read from the command line and
 * its files, and the pairs sent to the server.
 */
public class OptionUtils {
	static final Logger logger = LogManager.getLogger(OptionUtils.class);

	/**
	 * Long names of the options that steer the client itself or name its files; they are not sent.
	 * The ids are sent apart, after the other pairs.
	 */
	private static final List<String> NOT_SENT = Arrays.asList("mode", "server", "user", "password", "proxy",
			"proxy_port", "proxy_username", "proxy_password", "proxy_scheme", "debug", "write_to_file",
			"request-block-size", "upload_xml", "upload_xml_files", "isinfile", "lei_oen_file", "isin", "lei_oen_id");

	private final CommandLine line;

	public OptionUtils(CommandLine line) {
		this.line = line;
	}

	/**
	 * The mode must already be checked, as Modes.valueOf throws for an unknown name.
	 */
	public boolean isProfileMandatoryAndMissing() {
		Modes mode = Modes.valueOf(line.getOptionValue(OPTION_NAME_MODE));
		// getIds comes last, so the id files are read only when the mode offers -profile and none
		// was given.
		return OptionsFxml.optionsSecondLevels.get(mode).hasOption(OPTION_NAME_PROFILE)
				&& !line.hasOption(OPTION_NAME_PROFILE) && getIds().size() > 1;
	}

	/**
	 * The ISINs, LEIs or OeN ids given as values or read from their files.
	 */
	public List<String> getIds() {
		// Order: ISIN values, LEI/OeN values, ISIN file, LEI/OeN file; duplicates are kept.
		List<String> ids = new ArrayList<>();
		for (String opt : new String[] { OPTION_NAME_ISIN, OPTION_NAME_LEI_OEN_ID }) {
			if (line.hasOption(opt)) {
				ids.addAll(Arrays.asList(line.getOptionValues(opt)));
			}
		}
		ids.addAll(readLines(OPTION_NAME_ISINFILE));
		ids.addAll(readLines(OPTION_NAME_LEI_OEN_FILE));
		return ids;
	}

	/**
	 * The name the ids are sent under: "isin" for ISINs, else "lei_oen_id".
	 */
	public String getIdName() {
		// When ISINs and LEI/OeN ids are mixed, all ids go out under "isin".
		boolean isin = line.hasOption(OPTION_NAME_ISIN) || line.hasOption(OPTION_NAME_ISINFILE);
		return isin ? "isin" : "lei_oen_id";
	}

	/**
	 * The lines of the file that the option names, trimmed, without blank lines; none when the option
	 * is not given.
	 */
	public List<String> readLines(String opt) {
		List<String> lines = new ArrayList<>();
		if (line.hasOption(opt)) {
			try {
				// A missing or unreadable file throws UncheckedIOException, which the callers do
				// not declare.
				for (String l : FileUtils.readLines(new File(line.getOptionValue(opt)), StandardCharsets.UTF_8)) {
					if (StringUtils.isNotBlank(l)) {
						lines.add(l.trim());
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return lines;
	}

	/**
	 * Matched by short name only; null when the option was not given.
	 */
	public Option getOption(String opt) {
		for (Option option : line.getOptions()) {
			if (opt.equals(option.getOpt())) {
				return option;
			}
		}
		return null;
	}

	/**
	 * The mode, then every other option given by its long name, one pair per value and "true" for a
	 * flag, then the given ids.
	 */
	public List<NameValuePair> getHttpParams(List<String> ids) {
		List<NameValuePair> params = new ArrayList<>();
		// "mode" is in NOT_SENT, so it is sent once, and always first.
		params.add(new BasicNameValuePair("mode", line.getOptionValue(OPTION_NAME_MODE)));
		for (Option option : line.getOptions()) {
			if (NOT_SENT.contains(option.getLongOpt())) {
				continue;
			}
			// A flag has no values, e.g. -EeDl goes as exclude_empty_dl=true.
			if (option.getValuesList().isEmpty()) {
				params.add(new BasicNameValuePair(option.getLongOpt(), "true"));
			}
			// Pairs follow the order of the command line, e.g. mode, date, profile, then the ids.
			for (String value : option.getValuesList()) {
				params.add(new BasicNameValuePair(option.getLongOpt(), value));
			}
		}
		String idName = getIdName();
		for (String id : ids) {
			params.add(new BasicNameValuePair(idName, id));
		}
		if (logger.isDebugEnabled()) logger.debug("http params: {}", params);
		return params;
	}
}
