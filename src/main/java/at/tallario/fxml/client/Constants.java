/*
 * Shared constants: two block-size defaults and the error text for a missing profile.
 */
package at.tallario.fxml.client;

public class Constants {
	public static final int DEFAULT_BLOCKSIZE_1 = 1;
	public static final int DEFAULT_BLOCKSIZE_10 = 10;

	public static final String ERROR_TEXT_MISSING_PROFILE = "Profile missing. Profile is mandatory if more than 1 Isin, Oenbid or Lei.";
	
	private Constants() {}
}
