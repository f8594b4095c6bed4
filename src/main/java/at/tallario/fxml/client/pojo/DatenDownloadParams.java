package at.tallario.fxml.client.pojo;

import at.tallario.fxml.client.Constants;
import at.tallario.fxml.client.OptionsFxml;
import at.tallario.fxml.client.options.OptionUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.http.NameValuePair;

public class DatenDownloadParams {
	/**
	 * The ids in blocks of the request block size; null when no block size is given.
	 */
	public List<List<String>> idparts;

	private final OptionUtils optionUtils;
	private List<String> ids;

	public DatenDownloadParams(CommandLine line) {
		optionUtils = new OptionUtils(line);
		ids = optionUtils.getIds();
		if (line.hasOption(OptionsFxml.OPTION_NAME_REQUEST_BLOCK_SIZE)) {
			// A smaller block size is raised to DEFAULT_BLOCKSIZE_1; a non-number throws
			// NumberFormatException.
			int blockSize = Math.max(Constants.DEFAULT_BLOCKSIZE_1,
					Integer.parseInt(line.getOptionValue(OptionsFxml.OPTION_NAME_REQUEST_BLOCK_SIZE)));
			idparts = new ArrayList<>();
			// E.g. 3 ids with block size 2 give [[a, b], [c]]; no ids give no blocks.
			for (int i = 0; i < ids.size(); i += blockSize) {
				// subList is a view of ids, so ids must not change after this.
				idparts.add(ids.subList(i, Math.min(i + blockSize, ids.size())));
			}
		}
	}

	/**
	 * From now on only the ids of this block are sent.
	 */
	public void setIdParamBlock(int blocknr) {
		// Needs a block size, as idparts is null otherwise.
		ids = idparts.get(blocknr);
	}

	public List<NameValuePair> getHttpParams() {
		return optionUtils.getHttpParams(ids);
	}

	public Option getWriteToFile() {
		return optionUtils.getOption(OptionsFxml.OPTION_NAME_WRITE_TO_FILE);
	}
}
