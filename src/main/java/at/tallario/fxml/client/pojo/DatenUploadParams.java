/*
 * Gives an upload, from one parsed command line, the names of the files to send, the form pairs
 * sent with each, and the -w option, all through OptionUtils.
 */
package at.tallario.fxml.client.pojo;

import at.tallario.fxml.client.OptionsFxml;
import at.tallario.fxml.client.options.OptionUtils;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.http.NameValuePair;

public class DatenUploadParams {
	private final CommandLine line;
	private final OptionUtils optionUtils;

	public DatenUploadParams(CommandLine line) {
		this.line = line;
		optionUtils = new OptionUtils(line);
	}

	/**
	 * The file of -F, or the files listed in the file of -Fl, in their order.
	 */
	public Set<String> getUploadFileNames() {
		// Insertion order is kept and a name given twice is sent once, e.g. -F a.xml plus a list
		// of a.xml and b.xml yields a.xml, b.xml.
		Set<String> names = new LinkedHashSet<>();
		if (line.hasOption(OptionsFxml.OPTION_NAME_UPLOAD_XML)) {
			names.add(line.getOptionValue(OptionsFxml.OPTION_NAME_UPLOAD_XML));
		}
		names.addAll(optionUtils.readLines(OptionsFxml.OPTION_NAME_UPLOAD_XML_FILELIST));
		return names;
	}

	public List<NameValuePair> getHttpParams() {
		// An upload sends no ids, but every other option that OptionUtils does not exclude is
		// still sent.
		return optionUtils.getHttpParams(Collections.<String>emptyList());
	}

	public Option getWriteToFile() {
		return optionUtils.getOption(OptionsFxml.OPTION_NAME_WRITE_TO_FILE);
	}
}
