/*
 * Holds only constants and cannot be instantiated: enums whose names travel as text, and fixed
 * lists of allowed option values.
 */
package at.tallario.fxml.clientserver;

import java.util.Arrays;
import java.util.List;

/**
 * Names that the client and the fund data server share: the modes sent as "mode" and the values
 * of the choice options.
 */
public final class ClientServerConstants {

	/**
	 * OptionUtils turns the mode text back into a constant with valueOf, which throws
	 * IllegalArgumentException for a name not listed here.
	 */
	public enum Modes {
		UPLOAD_DATA, UPLOAD_ACCESS_RULES, DOWNLOAD_SHARECLASS_SEGMENT, DOWNLOAD_FUND, DOWNLOAD_OENB_AGGREGIERUNG,
		DOWNLOAD_OENB_SECBYSEC, DOWNLOAD_OENB_CHECK, DOWNLOAD_JOURNAL, DOWNLOAD_AR_RECEIVED, DOWNLOAD_AR_ASSIGNED,
		DOWNLOAD_REG_REPORTINGS, DOWNLOAD_NEW_REG_REPORTINGS, DOWNLOAD_DOCUMENTS, DOWNLOAD_AVAILABLE_DATA,
		DOWNLOAD_OWN_DATA_DOWNLOADED
	}

	public enum ACTIONS {
		UPLOAD, DOWNLOAD
	}

	public enum TYPES {
		AR, AR_RECEIVED, AR_ASSIGNED, FXML_DATA, FXML_REG, FXML_DOC, DATEN_VORH, AUSW_DOWNLOAD, OENB_AGG, OENB_SEC,
		OENB_CHECK, JOURNAL
	}

	public enum FDP_CONTENT_TYPES {
		FXML_DATA, FXML_REG, FXML_DOC
	}

	/**
	 * ChoiceOption compares exactly and case-sensitively, so a list used as choices accepts only
	 * these spellings.
	 */
	public static final List<String> VALIDS = Arrays.asList("TRUE", "FALSE");

	public static final List<String> REG_REPORTING_TYPES = Arrays.asList("all", "EMT", "EPT", "TPT", "EET");

	public static final List<String> DOCUMENT_TYPES = Arrays.asList("KID", "PROSPECTUS", "ANNUAL_REPORT",
			"SEMIANNUAL_REPORT", "FACTSHEET");

	private ClientServerConstants() {}
}
