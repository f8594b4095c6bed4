/*
 * Defines the client's command-line options with Apache Commons CLI and splits them into one
 * option set per client mode. Class initialisation creates the single instance DEF_OPTS. Its
 * constructor first builds every option once into the master set options, then puts only the mode
 * option into optionsFirstLevel, then builds one Options set for each mode in optionsSecondLevels.
 * The mode builders look the shared Option objects up by short name, so a change one builder makes
 * to a shared option, such as clearing its required flag, is seen by every builder that runs after
 * it. Each mode set ends with the mode, server, login, proxy and debug options appended last.
 */
package at.tallario.fxml.client;

import static at.tallario.fxml.clientserver.ClientServerConstants.DOCUMENT_TYPES;
import static at.tallario.fxml.clientserver.ClientServerConstants.REG_REPORTING_TYPES;

import at.tallario.fxml.client.options.ChoiceOption;
import at.tallario.fxml.clientserver.ClientServerConstants;
import at.tallario.fxml.clientserver.ClientServerConstants.ACTIONS;
import at.tallario.fxml.clientserver.ClientServerConstants.FDP_CONTENT_TYPES;
import at.tallario.fxml.clientserver.ClientServerConstants.Modes;
import at.tallario.fxml.clientserver.ClientServerConstants.TYPES;

import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;

/**
 * Holds only static state. The private constructor is reached through DEF_OPTS, which fills the
 * option sets during static initialisation.
 */
public final class OptionsFxml {

	/**
	 * Each short name is the switch typed on the command line (for example -F) and also the key
	 * the mode builders pass to options.getOption. It must therefore match the name used when the
	 * Option is built in addOptions.
	 */
	public static final String OPTION_NAME_UPLOAD_XML = "F"; // NOI18N

	public static final String OPTION_NAME_UPLOAD_XML_FILELIST = "Fl"; // NOI18N

	public static final String OPTION_NAME_SERVER = "S"; // NOI18N

	public static final String OPTION_NAME_USER = "u"; // NOI18N

	public static final String OPTION_NAME_PASSWORD = "p"; // NOI18N

	public static final String OPTION_NAME_ISINFILE = "I"; // NOI18N

	public static final String OPTION_NAME_ISIN = "l"; // NOI18N

	public static final String OPTION_NAME_AVAILABLE_ISINS = "L"; // NOI18N

	public static final String OPTION_NAME_WRITE_TO_FILE = "w"; // NOI18N

	public static final String OPTION_NAME_PROFILE = "O"; // NOI18N

	public static final String OPTION_NAME_REQUEST_BLOCK_SIZE = "k"; // NOI18N

	public static final String OPTION_NAME_DATE = "D"; // NOI18N

	public static final String OPTION_NAME_QUERYDATE = "QD"; // NOI18N

	public static final String OPTION_NAME_USAGE = "G"; // NOI18N

	public static final String OPTION_NAME_REQUEST = "R"; // NOI18N

	public static final String OPTION_NAME_ACCESSRULES = "C"; // NOI18N

	public static final String OPTION_NAME_ACCESS_RULES_TEMPLATE = "b"; // NOI18N

	public static final String OPTION_NAME_EXCLUDE_INVALID = "i"; // NOI18N

	public static final String OPTION_NAME_ACESSIBLE_ISINS = "Q"; // NOI18N

	public static final String OPTION_NAME_INCLUDE_EXTENDED_INFOS = "m"; // NOI18N

	/**
	 * Used as both the short and the long name of modeOption, so -mode and --mode name the same
	 * switch.
	 */
	public static final String OPTION_NAME_MODE = "mode";

	public static final String OPTION_NAME_OFFSET = "offset";

	public static final String OPTION_NAME_PROXY = "M";

	public static final String OPTION_NAME_PROXY_PORT = "N";

	public static final String OPTION_NAME_PROXY_USERNAME = "U";

	public static final String OPTION_NAME_PROXY_PASSWORD = "P";

	public static final String OPTION_NAME_PROXY_SCHEME = "PS";

	public static final String OPTION_NAME_VERSION = "W"; // NOI18N

	public static final String OPTION_NAME_LEI_OEN_FILE = "lof";

	public static final String OPTION_NAME_LEI_OEN_ID = "loid";

	public static final String OPTION_NAME_DATASUPPLIER = "ds";

	/**
	 * Same text as OPTION_LONG_NAME_DEBUG: this constant is the lookup key, and the other is the
	 * long form passed to the builder.
	 */
	public static final String OPTION_NAME_DEBUG = "debug";

	public static final String OPTION_NAME_VALID = "va";

	public static final String OPTION_LONG_NAME_DEBUG = "debug";

	/**
	 * tf and tt are date bounds used by the journal mode. The TSf/TSt pair below are timestamp
	 * bounds used by the new regulatory reportings mode.
	 */
	public static final String OPTION_NAME_TIME_FROM = "tf";

	public static final String OPTION_NAME_TIME_TO = "tt";

	public static final String OPTION_NAME_ACTION = "a";

	public static final String OPTION_NAME_TYPE = "T";

	public static final String OPTION_NAME_USER_JOURNAL = "uj";

	public static final String OPTION_NAME_UNIQUE_DOC_ID = "UI";

	public static final String OPTION_NAME_REG_REPORTING_TYPE = "rrT";

	public static final String OPTION_NAME_TIMESTAMP_FROM = "TSf"; // carefull
																	// with "tf"
																	// !

	public static final String OPTION_NAME_TIMESTAMP_TO = "TSt"; // carefull
																	// with "tt"
																	// !

	public static final String OPTION_NAME_LISTED_DOC_TYPE = "ldT";

	/**
	 * Wherever it is used, the listed/unlisted document type pair sits in one OptionGroup, so a
	 * command line may give at most one of the two.
	 */
	public static final String OPTION_NAME_UNLISTED_DOC_TYPE = "ulT";

	public static final String OPTION_NAME_FDP_CONTENT = "FDPC";

	/**
	 * The upload time range is added only to the DOWNLOAD_AVAILABLE_DATA set.
	 */
	public static final String OPTION_NAME_UPLOAD_TIME_FROM = "Utf";

	public static final String OPTION_NAME_UPLOAD_TIME_TO = "Utt";

	/**
	 * The ContentDate range is added only to the DOWNLOAD_OWN_DATA_DOWNLOADED set, in place of the
	 * single date option.
	 */
	public static final String OPTION_NAME_DATE_FROM = "Df";

	public static final String OPTION_NAME_DATE_TO = "Dt";

	public static final String OPTION_NAME_EXCLUDE_EMPTY_DOWNLOAD = "EeDl";

	/**
	 * dsp filters DOWNLOAD_AVAILABLE_DATA by the supplier providing data. dsd below filters
	 * DOWNLOAD_OWN_DATA_DOWNLOADED by the supplier who downloaded it.
	 */
	public static final String OPTION_NAME_DATASUPPLIER_PROVIDER = "dsp";

	public static final String OPTION_NAME_DATASUPPLIER_DOWNLOAD = "dsd";

	// ===========================================================================

	public static final Options optionsFirstLevel = new Options();

	/**
	 * Master set that holds every option once. The mode sets reuse these same Option objects
	 * rather than copies, except where a builder clones one to change its required flag.
	 * optionsFirstLevel, declared just above, holds only the mode option.
	 */
	public static final Options options = new Options();

	/**
	 * Per-mode option sets, kept and iterated in Modes declaration order because this is an
	 * EnumMap. A mode for which no builder puts a set has no entry, so get returns null for it.
	 */
	public static final Map<Modes, Options> optionsSecondLevels = new EnumMap<>(Modes.class);

	/**
	 * Shared mode switch whose allowed values are all Modes constants. It is the one option put
	 * into optionsFirstLevel, and addDefaultOptions adds it to every mode set.
	 */
	public static final ChoiceOption modeOption = new ChoiceOption(
			OPTION_NAME_MODE, OPTION_NAME_MODE, true, // NOI18N
			"Mode of Client", true, EnumSet.allOf(Modes.class)); // NOI18N

	/**
	 * Must stay declared after options, optionsSecondLevels and modeOption. Static fields
	 * initialise in text order and the constructor reads those three, so moving this line above
	 * them would hand the constructor null references during class initialisation.
	 */
	public static final OptionsFxml DEF_OPTS = new OptionsFxml();
	// ===========================================================================

	private OptionsFxml() {
		// Must come first: both following steps fetch options by name from the master set, and
		// options.getOption returns null for a name that has not been added yet.
		addOptions();
		addOptionsFirstLevel();
		addOptionsSecondLevel();
	}

	/**
	 * Order matters here. In Commons CLI, Options.addOptionGroup clears the required flag of each
	 * option it groups, and that change lands on the shared master Option. A builder that runs
	 * later therefore finds such an option already optional.
	 */
	private static void addOptionsSecondLevel() {

		addUploadDatenOptions();
		addUploadAccessRulesOptions();
		addDownloadShareclassSegmentOptions();
		addDownloadFund();
		addDownloadOeNBAggregierungsdaten();
		addDownloadOeNBSecBySec();
		addDownloadOeNBCheck();
		addDownloadJournalOptions();
		addDownloadArReceivedOptions();
		addDownloadArAssignedOptions();
		addDownloadRegReportingsOptions();
		addDownloadNewRegReportingsOptions();
		addDownloadDocuments();
		addDownloadAvailableData();
		addDownloadOwnDataDownloaded();
		// Runs last because it walks only the entries present in optionsSecondLevels at that
		// moment. A mode set put after this call would lack the mode, server, login, proxy and
		// debug options.
		addDefaultOptions();
	}

	/**
	 * Mode set that filters by a ContentDate range (Df/Dt) instead of the single date. The fund
	 * selectors and the document type pair are both optional groups here.
	 */
	private static void addDownloadOwnDataDownloaded() {
		Options currentOptions = new Options();
		currentOptions.addOption(options.getOption(OPTION_NAME_DATE_FROM));
		currentOptions.addOption(options.getOption(OPTION_NAME_DATE_TO));
		currentOptions.addOption(options.getOption(OPTION_NAME_DATASUPPLIER));
		currentOptions.addOption(options.getOption(OPTION_NAME_WRITE_TO_FILE));

		// The four fund selectors form one optional group. None need be given, but the parser
		// rejects a command line that gives two of them, for example both -l and -I.
		OptionGroup fundsGroup = new OptionGroup();
		fundsGroup.addOption(options.getOption(OPTION_NAME_LEI_OEN_FILE));
		fundsGroup.addOption(options.getOption(OPTION_NAME_LEI_OEN_ID));
		fundsGroup.addOption(options.getOption(OPTION_NAME_ISINFILE));
		fundsGroup.addOption(options.getOption(OPTION_NAME_ISIN));
		fundsGroup.setRequired(false);

		currentOptions.addOptionGroup(fundsGroup);

		currentOptions.addOption(options.getOption(OPTION_NAME_FDP_CONTENT));

		// At most one of -ldT and -ulT may be given; giving neither is allowed here.
		OptionGroup docTypeGroup = new OptionGroup();
		docTypeGroup.addOption(options.getOption(OPTION_NAME_LISTED_DOC_TYPE));
		docTypeGroup.addOption(options.getOption(OPTION_NAME_UNLISTED_DOC_TYPE));
		docTypeGroup.setRequired(false);

		currentOptions.addOptionGroup(docTypeGroup);

		currentOptions.addOption(options.getOption(OPTION_NAME_REG_REPORTING_TYPE));
		currentOptions.addOption(options.getOption(OPTION_NAME_DATASUPPLIER_DOWNLOAD));

		optionsSecondLevels.put(Modes.DOWNLOAD_OWN_DATA_DOWNLOADED, currentOptions);

	}

	/**
	 * Like the own-data-downloaded set, but filtered by upload timestamps (Utf/Utt) and an
	 * optional single date, and by the providing supplier (dsp) instead of the downloading one.
	 */
	private static void addDownloadAvailableData() {
		Options currentOptions = new Options();

		// The master date option is built required. A clone is made optional here so that the
		// shared instance stays required for the modes that add it unchanged: fund, share class
		// and the three OeNB modes.
		Option curr = (Option) options.getOption(OPTION_NAME_DATE).clone();
		curr.setRequired(false);

		currentOptions.addOption(curr);
		currentOptions.addOption(options.getOption(OPTION_NAME_UPLOAD_TIME_FROM));
		currentOptions.addOption(options.getOption(OPTION_NAME_UPLOAD_TIME_TO));
		currentOptions.addOption(options.getOption(OPTION_NAME_DATASUPPLIER));
		currentOptions.addOption(options.getOption(OPTION_NAME_WRITE_TO_FILE));

		OptionGroup fundsGroup = new OptionGroup();
		fundsGroup.addOption(options.getOption(OPTION_NAME_LEI_OEN_FILE));
		fundsGroup.addOption(options.getOption(OPTION_NAME_LEI_OEN_ID));
		fundsGroup.addOption(options.getOption(OPTION_NAME_ISINFILE));
		fundsGroup.addOption(options.getOption(OPTION_NAME_ISIN));
		fundsGroup.setRequired(false);

		currentOptions.addOptionGroup(fundsGroup);

		currentOptions.addOption(options.getOption(OPTION_NAME_FDP_CONTENT));

		OptionGroup docTypeGroup = new OptionGroup();
		docTypeGroup.addOption(options.getOption(OPTION_NAME_LISTED_DOC_TYPE));
		docTypeGroup.addOption(options.getOption(OPTION_NAME_UNLISTED_DOC_TYPE));
		docTypeGroup.setRequired(false);

		currentOptions.addOptionGroup(docTypeGroup);

		currentOptions.addOption(options.getOption(OPTION_NAME_REG_REPORTING_TYPE));
		currentOptions.addOption(options.getOption(OPTION_NAME_DATASUPPLIER_PROVIDER));

		optionsSecondLevels.put(Modes.DOWNLOAD_AVAILABLE_DATA, currentOptions);
	}

	/**
	 * Document download needs one fund selector and one document type. Both groups are required,
	 * so a command line that gives no member of either group fails parsing.
	 */
	private static void addDownloadDocuments() {
		Options currentOptions = new Options();

		// Optional date, cloned for the same reason as in addDownloadAvailableData.
		Option curr = (Option) options.getOption(OPTION_NAME_DATE).clone();
		curr.setRequired(false);

		currentOptions.addOption(curr);
		currentOptions.addOption(options.getOption(OPTION_NAME_PROFILE));
		currentOptions.addOption(options.getOption(OPTION_NAME_DATASUPPLIER));
		currentOptions.addOption(options.getOption(OPTION_NAME_WRITE_TO_FILE));

		OptionGroup fundsGroup = new OptionGroup();
		fundsGroup.addOption(options.getOption(OPTION_NAME_LEI_OEN_FILE));
		fundsGroup.addOption(options.getOption(OPTION_NAME_LEI_OEN_ID));
		fundsGroup.addOption(options.getOption(OPTION_NAME_ISINFILE));
		fundsGroup.addOption(options.getOption(OPTION_NAME_ISIN));
		fundsGroup.setRequired(true);

		currentOptions.addOptionGroup(fundsGroup);

		OptionGroup docTypeGroup = new OptionGroup();
		docTypeGroup.addOption(options.getOption(OPTION_NAME_LISTED_DOC_TYPE));
		docTypeGroup.addOption(options.getOption(OPTION_NAME_UNLISTED_DOC_TYPE));
		docTypeGroup.setRequired(true);

		currentOptions.addOptionGroup(docTypeGroup);

		optionsSecondLevels.put(Modes.DOWNLOAD_DOCUMENTS, currentOptions);
	}

	/**
	 * Newest regulatory reportings are selected by a timestamp range (TSf/TSt) and a reporting
	 * type. This set has no date, fund selector or profile option.
	 */
	private static void addDownloadNewRegReportingsOptions() {
		Options currentOptions = new Options();

		currentOptions.addOption(options.getOption(OPTION_NAME_DATASUPPLIER));
		currentOptions.addOption(options.getOption(OPTION_NAME_WRITE_TO_FILE));
		currentOptions.addOption(options.getOption(OPTION_NAME_TIMESTAMP_FROM));
		currentOptions.addOption(options.getOption(OPTION_NAME_TIMESTAMP_TO));
		currentOptions.addOption(options.getOption(OPTION_NAME_REG_REPORTING_TYPE));

		optionsSecondLevels.put(Modes.DOWNLOAD_NEW_REG_REPORTINGS, currentOptions);
	}

	/**
	 * Unlike the new-reportings set, this one requires a fund selector group and takes an optional
	 * single date and a profile.
	 */
	private static void addDownloadRegReportingsOptions() {
		Options currentOptions = new Options();

		Option curr = (Option) options.getOption(OPTION_NAME_DATE).clone();
		curr.setRequired(false);

		currentOptions.addOption(curr);
		currentOptions.addOption(options.getOption(OPTION_NAME_PROFILE));
		currentOptions.addOption(options.getOption(OPTION_NAME_DATASUPPLIER));
		currentOptions.addOption(options.getOption(OPTION_NAME_WRITE_TO_FILE));

		OptionGroup fundsGroup = new OptionGroup();
		fundsGroup.addOption(options.getOption(OPTION_NAME_LEI_OEN_FILE));
		fundsGroup.addOption(options.getOption(OPTION_NAME_LEI_OEN_ID));
		fundsGroup.addOption(options.getOption(OPTION_NAME_ISINFILE));
		fundsGroup.addOption(options.getOption(OPTION_NAME_ISIN));
		fundsGroup.setRequired(true);

		currentOptions.addOptionGroup(fundsGroup);

		currentOptions.addOption(options.getOption(OPTION_NAME_REG_REPORTING_TYPE));

		optionsSecondLevels.put(Modes.DOWNLOAD_REG_REPORTINGS, currentOptions);
	}

	/**
	 * Journal query: every option here is plain and ungrouped. It covers the date bounds, the
	 * action and type choices, the journal user, the document id and the empty-download filter.
	 */
	private static void addDownloadJournalOptions() {
		Options currentOptions = new Options();

		currentOptions.addOption(options.getOption(OPTION_NAME_TIME_FROM));
		currentOptions.addOption(options.getOption(OPTION_NAME_TIME_TO));
		currentOptions.addOption(options.getOption(OPTION_NAME_ACTION));
		currentOptions.addOption(options.getOption(OPTION_NAME_TYPE));
		currentOptions.addOption(options.getOption(OPTION_NAME_DATASUPPLIER));
		currentOptions.addOption(options.getOption(OPTION_NAME_WRITE_TO_FILE));
		currentOptions.addOption(options.getOption(OPTION_NAME_USER_JOURNAL));
		currentOptions.addOption(options.getOption(OPTION_NAME_UNIQUE_DOC_ID));
		currentOptions.addOption(options.getOption(OPTION_NAME_EXCLUDE_EMPTY_DOWNLOAD));

		optionsSecondLevels.put(Modes.DOWNLOAD_JOURNAL, currentOptions);
	}

	/**
	 * Permissions assigned: an optional date plus the query date on which the ContentDate is
	 * looked up. Its content is identical to the received set below.
	 */
	private static void addDownloadArAssignedOptions() {
		Options currentOptions = new Options();

		Option curr = (Option) options.getOption(OPTION_NAME_DATE).clone();
		curr.setRequired(false);

		currentOptions.addOption(curr);
		currentOptions.addOption(options.getOption(OPTION_NAME_QUERYDATE));
		currentOptions.addOption(options.getOption(OPTION_NAME_DATASUPPLIER));
		currentOptions.addOption(options.getOption(OPTION_NAME_WRITE_TO_FILE));

		optionsSecondLevels.put(Modes.DOWNLOAD_AR_ASSIGNED, currentOptions);
	}

	private static void addDownloadArReceivedOptions() {
		Options currentOptions = new Options();

		Option curr = (Option) options.getOption(OPTION_NAME_DATE).clone();
		curr.setRequired(false);

		currentOptions.addOption(curr);
		currentOptions.addOption(options.getOption(OPTION_NAME_QUERYDATE));
		currentOptions.addOption(options.getOption(OPTION_NAME_DATASUPPLIER));
		currentOptions.addOption(options.getOption(OPTION_NAME_WRITE_TO_FILE));

		optionsSecondLevels.put(Modes.DOWNLOAD_AR_RECEIVED, currentOptions);
	}

	/**
	 * The OeNB aggregation check adds the shared date option unchanged, so -D is required in this
	 * mode. It also adds the valid choice option.
	 */
	private static void addDownloadOeNBCheck() {
		Options opt = new Options();

		opt.addOption(options.getOption(OPTION_NAME_DATE));
		opt.addOption(options.getOption(OPTION_NAME_DATASUPPLIER));
		opt.addOption(options.getOption(OPTION_NAME_WRITE_TO_FILE));
		opt.addOption(options.getOption(OPTION_NAME_VALID));

		optionsSecondLevels.put(Modes.DOWNLOAD_OENB_CHECK, opt);
	}

	/**
	 * Fund download requires one of the two LEI/OeNB id selectors and the date, using the shared
	 * required instance. -k lets the request be split into blocks.
	 */
	private static void addDownloadFund() {
		Options opt = new Options();

		OptionGroup fundsGroup = new OptionGroup();
		fundsGroup.addOption(options.getOption(OPTION_NAME_LEI_OEN_ID));
		fundsGroup.addOption(options.getOption(OPTION_NAME_LEI_OEN_FILE));
		fundsGroup.setRequired(true);

		opt.addOptionGroup(fundsGroup);
		opt.addOption(options.getOption(OPTION_NAME_DATE));
		opt.addOption(options.getOption(OPTION_NAME_PROFILE));
		opt.addOption(options.getOption(OPTION_NAME_DATASUPPLIER));
		opt.addOption(options.getOption(OPTION_NAME_WRITE_TO_FILE));
		opt.addOption(options.getOption(OPTION_NAME_REQUEST_BLOCK_SIZE));

		optionsSecondLevels.put(Modes.DOWNLOAD_FUND, opt);
	}

	/**
	 * ISIN counterpart of the fund set: one of -I or -l must be given, and the date stays
	 * required.
	 */
	private static void addDownloadShareclassSegmentOptions() {
		Options opt = new Options();

		OptionGroup fundsGroup = new OptionGroup();
		fundsGroup.addOption(options.getOption(OPTION_NAME_ISINFILE));
		fundsGroup.addOption(options.getOption(OPTION_NAME_ISIN));
		fundsGroup.setRequired(true);

		opt.addOptionGroup(fundsGroup);
		opt.addOption(options.getOption(OPTION_NAME_DATE));
		opt.addOption(options.getOption(OPTION_NAME_WRITE_TO_FILE));
		opt.addOption(options.getOption(OPTION_NAME_PROFILE));
		opt.addOption(options.getOption(OPTION_NAME_DATASUPPLIER));
		opt.addOption(options.getOption(OPTION_NAME_REQUEST_BLOCK_SIZE));

		optionsSecondLevels.put(Modes.DOWNLOAD_SHARECLASS_SEGMENT, opt);
	}

	/**
	 * Access-rule upload takes a single file through -F only; the file-list form -Fl is not
	 * offered in this mode.
	 */
	private static void addUploadAccessRulesOptions() {
		Options opt = new Options();

		// Cloned, because the upload group of UPLOAD_DATA has made the shared upload option
		// optional, and here it is required.
		Option curr = (Option) options.getOption(OPTION_NAME_UPLOAD_XML).clone();
		curr.setRequired(true);

		opt.addOption(curr);
		opt.addOption(options.getOption(OPTION_NAME_WRITE_TO_FILE));
		opt.addOption(options.getOption(OPTION_NAME_DATASUPPLIER));

		optionsSecondLevels.put(Modes.UPLOAD_ACCESS_RULES, opt);
	}

	/**
	 * Same content as the aggregation set below: a required LEI/OeNB selector, the required date
	 * and the exclude-invalid flag.
	 */
	private static void addDownloadOeNBSecBySec() {
		Options opt = new Options();

		OptionGroup fundsGroup = new OptionGroup();
		fundsGroup.addOption(options.getOption(OPTION_NAME_LEI_OEN_ID));
		fundsGroup.addOption(options.getOption(OPTION_NAME_LEI_OEN_FILE));
		fundsGroup.setRequired(true);

		opt.addOptionGroup(fundsGroup);
		opt.addOption(options.getOption(OPTION_NAME_DATE));
		opt.addOption(options.getOption(OPTION_NAME_EXCLUDE_INVALID));
		opt.addOption(options.getOption(OPTION_NAME_WRITE_TO_FILE));
		opt.addOption(options.getOption(OPTION_NAME_DATASUPPLIER));

		optionsSecondLevels.put(Modes.DOWNLOAD_OENB_SECBYSEC, opt);
	}

	/**
	 * Same content as the sec-by-sec set: a required LEI/OeNB selector, the required date and the
	 * exclude-invalid flag.
	 */
	private static void addDownloadOeNBAggregierungsdaten() {
		Options opt = new Options();

		OptionGroup fundsGroup = new OptionGroup();
		fundsGroup.addOption(options.getOption(OPTION_NAME_LEI_OEN_ID));
		fundsGroup.addOption(options.getOption(OPTION_NAME_LEI_OEN_FILE));
		fundsGroup.setRequired(true);

		opt.addOptionGroup(fundsGroup);

		opt.addOption(options.getOption(OPTION_NAME_DATE));
		opt.addOption(options.getOption(OPTION_NAME_EXCLUDE_INVALID));
		opt.addOption(options.getOption(OPTION_NAME_WRITE_TO_FILE));
		opt.addOption(options.getOption(OPTION_NAME_DATASUPPLIER));

		optionsSecondLevels.put(Modes.DOWNLOAD_OENB_AGGREGIERUNG, opt);
	}

	/**
	 * Runs first among the mode builders. Grouping -F and -Fl here clears their required flag on
	 * the shared options, which is why addUploadAccessRulesOptions clones -F before making it
	 * required again.
	 */
	private static void addUploadDatenOptions() {
		final Options opt = new Options();

		// Exactly one of -F or -Fl must be given: the group is required, and its members exclude
		// each other.
		OptionGroup uploadGroup = new OptionGroup();
		uploadGroup.addOption(options.getOption(OPTION_NAME_UPLOAD_XML));
		uploadGroup.addOption(options.getOption(OPTION_NAME_UPLOAD_XML_FILELIST));
		uploadGroup.setRequired(true);

		opt.addOptionGroup(uploadGroup);
		opt.addOption(options.getOption(OPTION_NAME_WRITE_TO_FILE));
		opt.addOption(options.getOption(OPTION_NAME_DATASUPPLIER));

		optionsSecondLevels.put(Modes.UPLOAD_DATA, opt);
	}

	/**
	 * Appends the common options to each mode set already in the map.
	 */
	private static void addDefaultOptions() {
		for (Map.Entry<Modes, Options> entry : optionsSecondLevels.entrySet()) {
			addDefaultOptions(entry.getValue());
		}
	}

	/**
	 * Server, user and password were built required and are never placed in a group, so each mode
	 * set records them as required. The proxy and debug options were built optional.
	 */
	private static void addDefaultOptions(Options opt) {

		opt.addOption(options.getOption(OPTION_NAME_MODE));
		opt.addOption(options.getOption(OPTION_NAME_SERVER));
		opt.addOption(options.getOption(OPTION_NAME_USER));
		opt.addOption(options.getOption(OPTION_NAME_PASSWORD));

		opt.addOption(options.getOption(OPTION_NAME_PROXY));
		opt.addOption(options.getOption(OPTION_NAME_PROXY_PORT));
		opt.addOption(options.getOption(OPTION_NAME_PROXY_USERNAME));
		opt.addOption(options.getOption(OPTION_NAME_PROXY_PASSWORD));
		opt.addOption(options.getOption(OPTION_NAME_PROXY_SCHEME));

		opt.addOption(options.getOption(OPTION_NAME_DEBUG));
	}

	/**
	 * Creates every Option once and registers it in the master set under its short name. The mode
	 * builders depend on these short names and on the required flags set here.
	 */
	private static void addOptions() {
		// Built required, but the UPLOAD_DATA group later clears that flag on this shared
		// instance.
		options.addOption(
				Option.builder(OPTION_NAME_UPLOAD_XML).longOpt("upload_xml").hasArg(true).desc("name of file to be uploaded, e.g. \"file-name.xml\"")
						.required(true).build());

		// Likewise built required; it is only ever added through the UPLOAD_DATA group, which
		// clears the flag.
		options.addOption(
				Option.builder(OPTION_NAME_UPLOAD_XML_FILELIST).longOpt("upload_xml_files").hasArg(true).desc("name of file that contains xml files names")
						.required(true).build());

		options.addOption(
				Option.builder(OPTION_NAME_ISINFILE).longOpt("isinfile").hasArg(true)
						.desc("name of text-file containing ISINs to be queried, one ISIN in 12 characters on each line")
						.required(false).build());

		// hasArgs lets one -l take several ISINs.
		options.addOption(
				Option.builder(OPTION_NAME_ISIN).longOpt("isin").hasArgs().desc("ISIN to be downloaded, multiple arguments supported")
						.required(false).build());

		// Built required. Modes that add it directly keep -D mandatory, while the other modes add
		// an optional clone.
		options.addOption(
				Option.builder(OPTION_NAME_DATE).longOpt("date").hasArg(true)
						.desc("corresponding date for data to be downloaded, pattern yyyy-MM-dd, e.g. \"2007-09-28\"")
						.required(true).type(Date.class).build());

		options.addOption(
				Option.builder(OPTION_NAME_QUERYDATE).longOpt("querydate").hasArg(true)
						.desc("Date, on which the ContentDate is being queried, pattern yyyy-MM-dd, e.g. \"2007-09-28\"")
						.required(false).type(Date.class).build());

		options.addOption(
				Option.builder(OPTION_NAME_USAGE).longOpt("usage").hasArg(true)
						.desc("download data only for specified usage, e.g. \"PK-Meldung\"")
						.required(false).build());

		options.addOption(
				Option.builder(OPTION_NAME_PROFILE).longOpt("profile").hasArg(true)
						.desc("apply downloaded data with specified profile (one of \"PKG\", \"Basel2\", "
								+ "\"Basel2Rating\", \"OeNB\" or \"Vendor\")")
						.required(false).build());

		// Server, user and password are added unchanged to every mode set by addDefaultOptions.
		options.addOption(
				Option.builder(OPTION_NAME_SERVER).longOpt("server").hasArg(true)
						.desc("server to connected to, possible values: \"test\" or \"prod\"")
						.required(true).build());

		options.addOption(
				Option.builder(OPTION_NAME_REQUEST).longOpt("request").hasArg(false)
						.desc("when specified, downloads ISIN requests")
						.required(false).build());

		options.addOption(
				Option.builder(OPTION_NAME_AVAILABLE_ISINS).longOpt("available-isins").hasArg(false)
						.desc("when specified, downloads a list of available ISINs in FundsXML-Format "
								+ "according to FundsXML-XSD rather than the complete data")
						.required(false).build());

		options.addOption(
				Option.builder(OPTION_NAME_ACCESSRULES).longOpt("access-rules").hasArg(false)
						.desc("when specified, downloads all AcccessRules of current user, parameter '--date' may be specified to get all AccessRules valid on specified date")
						.required(false).build());

		options.addOption(
				Option.builder(OPTION_NAME_ACCESS_RULES_TEMPLATE).longOpt("access-rules-template").hasArg(false)
						.desc("when specified, downloads an AccessRule XML-Template that contains all authorized "
								+ "ISINs of current user, just complete this XML with the required information "
								+ "and upload it with parameter '-F'")
						.required(false).build());

		options.addOption(
				Option.builder(OPTION_NAME_EXCLUDE_INVALID).longOpt("exclude-invalid").hasArg(false)
						.desc("when specified, downloads only valid data, excluding invalid uploads")
						.type(Boolean.class).required(false).build());

		options.addOption(
				Option.builder(OPTION_NAME_ACESSIBLE_ISINS).longOpt("accessible-isins").hasArg(false)
						.desc("when specified, downloads all AcccessRules of other users that have been granted to the current user, parameter '--date' may be specified to get all AccessRules valid on specified date")
						.required(false).build());

		options.addOption(
				Option.builder(OPTION_NAME_INCLUDE_EXTENDED_INFOS).longOpt("include-extended-infos").hasArg(true)
						.desc("when specified, any extended infos concerning the query are included into the response")
						.required(false).build());

		// Kept in a local variable so the block-size description below can quote its long name.
		Option curr = Option.builder(OPTION_NAME_WRITE_TO_FILE).longOpt("write_to_file").hasArg(true)
				.desc("name of file where downloaded data will be written to (if file exists, data will be "
						+ "appended!), in daemon mode this parameter specifies a directory for downloaded files")
				.required(false).build();
		options.addOption(curr);

		// The description embeds curr.getLongOpt(), so it reads "... using parameter write_to_file
		// to avoid data jam ..." and follows any rename of that long option.
		options.addOption(
				Option.builder(OPTION_NAME_REQUEST_BLOCK_SIZE).longOpt("request-block-size")
						.hasArg(true)
						.desc("ISIN count to be downloaded at once, when specified download will be performed in blocks "
								+ "of x ISINs, please specify an output file name using parameter "
								+ curr.getLongOpt() + " to "
								+ "avoid data jam, block number will be appended to file name")
						.required(false).type(Integer.class).build());

		// Registered under OPTION_NAME_MODE, the key that addOptionsFirstLevel and
		// addDefaultOptions look up.
		options.addOption(modeOption);

		options.addOption(
				Option.builder(OPTION_NAME_OFFSET).longOpt("scheduler-offset").hasArg(true)
						.desc("offset in minutes for scheduler to start request (daemon mode)")
						.required(false).type(Integer.class).build());

		options.addOption(
				Option.builder(OPTION_NAME_USER).longOpt("user").hasArg(true)
						.desc("login-user account name")
						.required(true).build());

		options.addOption(
				Option.builder(OPTION_NAME_PASSWORD).longOpt("password").hasArg(true)
						.desc("password for login-user account, inquired in interactive mode if ommited "
								+ "and not piped in (followed by newline or EOF)")
						.required(true).build());

		options.addOption(
				Option.builder(OPTION_NAME_PROXY).longOpt("proxy").hasArg(true)
						.desc(
								"proxy to be used, e.g. \"proxy.company.com\"")
						.required(false).build());

		options.addOption(
				Option.builder(OPTION_NAME_PROXY_PORT).longOpt("proxy_port").hasArg(true)
						.desc("port of proxy to be used, e.g. \"8080\"")
						.required(false).type(Integer.class).build());

		options.addOption(
				Option.builder(OPTION_NAME_PROXY_USERNAME).longOpt("proxy_username").hasArg(true)
						.desc("authentication username for proxy to be used")
						.required(false).build());

		options.addOption(
				Option.builder(OPTION_NAME_PROXY_PASSWORD).longOpt("proxy_password").hasArg(true)
						.desc("authentication password for proxy to be used")
						.required(false).build());

		options.addOption(
				Option.builder(OPTION_NAME_PROXY_SCHEME).longOpt("proxy_scheme").hasArg(true)
						.desc("proxy scheme (http or https). Default is http.")
						.required(false).build());

		options.addOption(
				Option.builder(OPTION_NAME_VERSION).longOpt("version").hasArg(false)
						.desc("prints major version of this client")
						.required(false).build());

		// hasArgs allows several ids after one -loid, as -l does for ISINs.
		options.addOption(
				Option.builder(OPTION_NAME_LEI_OEN_ID).longOpt("lei_oen_id").hasArgs()
						.desc(
								"lei or oen id")
						.required(false).build());

		options.addOption(
				Option.builder(OPTION_NAME_LEI_OEN_FILE).longOpt("lei_oen_file").hasArg(true)
						.desc("file of list of lei or oen ids")
						.required(false).build());

		options.addOption(
				Option.builder(OPTION_NAME_DATASUPPLIER).longOpt("datasupplier").hasArg(true)
						.desc("specifies the restriction on the DataSupplier that delivered the data to be queried, the corresponding content of element Short has to be provided")
						.required(false).build());

		// Choice option restricted to ClientServerConstants.VALIDS. Among the mode sets, only the
		// OeNB check set adds it.
		final ChoiceOption optValid = new ChoiceOption(
				OPTION_NAME_VALID, "valid", true, // NOI18N
				"when specified, downloads only valid data, i.e. aggregation check passed. FALSE, aggregation check not passed.", // NOI18N
				false, ClientServerConstants.VALIDS);
		options.addOption(optValid);

		options.addOption(
				Option.builder(OPTION_NAME_DEBUG).longOpt(OPTION_LONG_NAME_DEBUG)
						.hasArg(false)
						.desc("activate  debug output")
						.required(false).build());

		options.addOption(
				Option.builder(OPTION_NAME_TIME_FROM).longOpt("time_from").hasArg(true)
						.desc("Time from, pattern yyyy-MM-dd, e.g. \"2007-09-28\"")
						.required(false).type(Date.class).build());

		options.addOption(
				Option.builder(OPTION_NAME_TIME_TO).longOpt("time_to").hasArg(true)
						.desc("Time to, pattern yyyy-MM-dd, e.g. \"2007-09-28\"")
						.required(false).type(Date.class).build());

		// Allowed values are all ACTIONS constants; the journal mode set adds it.
		final ChoiceOption actionsOpt = new ChoiceOption(OPTION_NAME_ACTION, "action", true, // NOI18N
				"Action Upload or Download", // NOI18N
				false, EnumSet.allOf(ACTIONS.class));
		options.addOption(actionsOpt);

		// Allowed values are all TYPES constants. The help text gives one line per type, and the
		// journal mode set adds it.
		final ChoiceOption types = new ChoiceOption(OPTION_NAME_TYPE, "type", true, // NOI18N
				"Type:\n" + //
						"AR - AccessRules\n" + //
						"AR_RECEIVED \u2013 Permissions reveived\n" + //
						"AR_ASSIGNED \u2013 Permissions assigned\n" + //
						"FXML_DATA - FundsXML Data\n" + //
						"FXML_REG - FundsXML Regulatory Reporting\n" + //
						"FXML_DOC - FundsXML Documents\n" + //
						"DATEN_VORH \u2013 Download available data\n" + //
						"AUSW_DOWNLOAD \u2013 Download information on own data downloaded by others\n" + //
						"OENB_AGG - OeNB OFI Reporting (Aggregierung)\n" + //
						"OENB_SEC - OeNB Sec-by-Sec-Reporting\n" + //
						"OENB_CHECK - OeNB Aggregation-Check\n" + //
						"JOURNAL \u2013 Journal Entries\n", // NOI18N
				false, EnumSet.allOf(TYPES.class));

		options.addOption(types);

		options.addOption(Option.builder(OPTION_NAME_USER_JOURNAL).longOpt("user_journal").hasArg(true)
				.desc("Username of Journal entry").required(false).build());

		options.addOption(
				Option.builder(OPTION_NAME_UNIQUE_DOC_ID).longOpt("unique_id").hasArg(true)
						.desc("UniqueDocumentID").required(false).build());

		// Allowed values come from REG_REPORTING_TYPES.
		final ChoiceOption regReportingType = new ChoiceOption(OPTION_NAME_REG_REPORTING_TYPE, "reg_reporting_type", //
				true, "One Regulatory Reporting Type or 'all'", //
				false, REG_REPORTING_TYPES);
		options.addOption(regReportingType);

		// Typed DateTimeFxml rather than Date like tf/tt; the example value includes a time of
		// day.
		options.addOption(Option.builder(OPTION_NAME_TIMESTAMP_FROM).longOpt("timestamp_from").hasArg(true)
				.desc("Timestamp from, e.g. \"2017-07-31T09:00\"").required(false).type(DateTimeFxml.class).build());

		options.addOption(Option.builder(OPTION_NAME_TIMESTAMP_TO).longOpt("timestamp_to").hasArg(true)
				.desc("Timestamp to, e.g. \"2017-07-31T09:00\"").required(false).type(DateTimeFxml.class).build());

		// Choices come from DOCUMENT_TYPES, whereas the unlisted counterpart below accepts any
		// single value.
		final ChoiceOption listedDocType = new ChoiceOption(OPTION_NAME_LISTED_DOC_TYPE, "listed_doc_type", //
				true, "One Listed Document Type", //
				true, DOCUMENT_TYPES);
		options.addOption(listedDocType);

		options.addOption(Option.builder(OPTION_NAME_UNLISTED_DOC_TYPE).longOpt("unlisted_doc_type").hasArg(true)
				.desc("One Unlisted Document Type").required(false).build());

		// Allowed values are all FDP_CONTENT_TYPES constants.
		final ChoiceOption fdpContent = new ChoiceOption(OPTION_NAME_FDP_CONTENT, "fdp_content", //
				true, "Fundsdata portal content", //
				true, EnumSet.allOf(FDP_CONTENT_TYPES.class));
		options.addOption(fdpContent);

		// Typed DateTimeLongFxml, separate from the type of TSf/TSt; its example includes seconds.
		options.addOption(Option.builder(OPTION_NAME_UPLOAD_TIME_FROM).longOpt("upload_time_from").hasArg(true)
				.desc("Timestamp of the last update from\n"
						+ "Default: actual date 00:00:00\n"
						+ ", e.g. \"2017-07-31T09:00:00\"")
				.required(false).type(DateTimeLongFxml.class).build());

		options.addOption(Option.builder(OPTION_NAME_UPLOAD_TIME_TO).longOpt("upload_time_to").hasArg(true)
				.desc("Timestamp of the last update to\n"
						+ "Default: actual date 00:00:00\n"
						+ ", e.g. \"2017-07-31T09:00:00\"")
				.required(false).type(DateTimeLongFxml.class).build());

		// Typed Date. Its help states the current date as the default when the option is omitted.
		options.addOption(Option.builder(OPTION_NAME_DATE_FROM).longOpt("date_from").hasArg(true)
				.desc("ContentDate from for data to be downloaded, pattern yyyy-mm-dd, e.g. \"2017-12-01\"\n"
						+ "Default: actual date\n")
				.required(false).type(Date.class).build());

		options.addOption(Option.builder(OPTION_NAME_DATE_TO).longOpt("date_to").hasArg(true)
				.desc("ContentDate to for data to be downloaded, pattern yyyy-mm-dd, e.g. \"2017-12-01\"\n"
						+ "Default: actual date\n")
				.required(false).type(Date.class).build());

		// A flag without an argument; only the journal mode set adds it.
		options.addOption(Option.builder(OPTION_NAME_EXCLUDE_EMPTY_DOWNLOAD).longOpt("exclude_empty_dl").hasArg(false)
				.desc("Exclude empty download from Journal\n")
				.required(false).build());

		// Plain string argument; only the available-data mode set adds it.
		options.addOption(Option.builder(OPTION_NAME_DATASUPPLIER_PROVIDER).longOpt("datasupplier_provider")
				.hasArg(true)
				.desc("DataSupplier, providing the data.\n")
				.required(false).build());

		// Plain string argument; only the own-data-downloaded mode set adds it.
		options.addOption(Option.builder(OPTION_NAME_DATASUPPLIER_DOWNLOAD).longOpt("datasupplier_download")
				.hasArg(true)
				.desc("DataSupplier, who downloaded the data.\n")
				.required(false).build());

	}

	/**
	 * Instance method run by the constructor. It adds the same modeOption instance that every mode
	 * set also contains.
	 */
	private void addOptionsFirstLevel() {
		optionsFirstLevel.addOption(options.getOption(OPTION_NAME_MODE));
	}

}
