/*
 * Passes argument lists, each followed by a fixed login, to ArgumenteChecker and asserts that
 * checkArgs either passes or fails with an expected message. Every refusal must also print the
 * usage text, and the base check and the per-mode check each print their own failure heading.
 */
package at.tallario.fxml.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import at.tallario.fxml.client.exceptions.FxmlClientException;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

/**
 * The argument rules: each type check, the choices, required options and the profile rule.
 */
public class ArgumenteCheckerTest {
	/**
	 * Appended after each case's own arguments, so a case can fail only on what it tests, not on
	 * missing login options.
	 */
	private static final String[] LOGIN = { "-S", "test", "-u", "demo", "-p", "secret" };

	/**
	 * One writer serves all checks of a test method, so its text accumulates; the heading asserts
	 * test only that the text is contained.
	 */
	private final StringWriter out = new StringWriter();

	/** Returns the reason of a refused argument list, or null when it passes. */
	private String check(String... args) {
		try {
			new ArgumenteChecker(concat(args, LOGIN), new PrintWriter(out)).checkArgs();
			return null;
		} catch (FxmlClientException e) {
			// A refusal that prints no usage text fails the test right here.
			assertTrue(out.toString(), out.toString().contains("usage: FxmlClientStarter"));
			return e.getMessage();
		}
	}

	@Test
	public void modeMustBeGivenAndKnown() {
		assertTrue(check().contains("Missing required option: mode"));
		assertTrue(check("-mode", "NOPE").contains("Value NOPE of option mode is not one of"));
		assertTrue(out.toString().contains("Parsing failed at base check."));
	}

	@Test
	public void typedValuesAreChecked() {
		String[] fund = { "-mode", "DOWNLOAD_FUND", "-loid", "LEI1", "-D", "2026-12-01", "-k" };
		assertNull(check(concat(fund, "5")));
		// The fund array ends with -k, so the appended value becomes the request block size: 5
		// passes, abc fails with exactly this message.
		assertEquals("request-block-size is not an Integer", check(concat(fund, "abc")));
		// The test expects a day past the end of its month to be refused, not rolled over into the
		// next month.
		assertTrue(check("-mode", "DOWNLOAD_FUND", "-loid", "LEI1", "-D", "2021-02-30")
				.startsWith("date 2021-02-30 is not a Date"));

		// Each timestamp option has its own pattern: to minutes here, to seconds for -Utt and -Utf
		// below, and the message names the expected pattern.
		assertNull(check("-mode", "DOWNLOAD_NEW_REG_REPORTINGS", "-TSf", "2017-07-31T09:00"));
		assertTrue(check("-mode", "DOWNLOAD_NEW_REG_REPORTINGS", "-TSf", "2017-07-31")
				.contains("(yyyy-MM-dd'T'HH:mm)"));

		assertNull(check("-mode", "DOWNLOAD_AVAILABLE_DATA", "-FDPC", "FXML_DATA", "-Utt", "2017-07-31T09:00:00"));
		assertTrue(check("-mode", "DOWNLOAD_AVAILABLE_DATA", "-FDPC", "FXML_DATA", "-Utf", "2017-07-31T09:00")
				.contains("(yyyy-MM-dd'T'HH:mm:ss)"));
	}

	@Test
	public void choiceAndRequiredOptionsAreChecked() {
		assertNull(check("-mode", "DOWNLOAD_OENB_CHECK", "-D", "2026-12-01", "-va", "FALSE"));
		assertTrue(check("-mode", "DOWNLOAD_OENB_CHECK", "-D", "2026-12-01", "-va", "MAYBE")
				.contains("Value MAYBE of option valid"));
		// The mode's own options are checked after the base check, and a refusal there names the
		// mode in the printed heading.
		assertTrue(check("-mode", "DOWNLOAD_OENB_CHECK").contains("Missing required option: D"));
		assertTrue(out.toString().contains("Parsing failed for mode DOWNLOAD_OENB_CHECK."));
		assertTrue(check("-mode", "UPLOAD_ACCESS_RULES").contains("Missing required option: F"));
	}

	@Test
	public void profileIsMandatoryForMoreThanOneIdWhereTheModeOffersIt() {
		// Two ISINs follow one -l; the mode offers a profile, so without -O the fixed
		// missing-profile text is expected.
		String[] twoIsins = { "-mode", "DOWNLOAD_SHARECLASS_SEGMENT", "-D", "2026-12-01", "-l", "AT1", "AT2" };
		assertEquals(Constants.ERROR_TEXT_MISSING_PROFILE, check(twoIsins));
		assertNull(check(concat(twoIsins, "-O", "OeNB")));
		// One id needs no profile, and DOWNLOAD_OENB_SECBYSEC takes two ids without one, so the
		// rule applies only to more than one id in a mode that offers a profile.
		assertNull(check("-mode", "DOWNLOAD_SHARECLASS_SEGMENT", "-D", "2026-12-01", "-l", "AT1"));
		assertNull(check("-mode", "DOWNLOAD_OENB_SECBYSEC", "-D", "2026-12-01", "-loid", "LEI1", "LEI2"));
	}

	/**
	 * Builds a new array of args followed by more; it adds the login and also finishes a partly
	 * built argument list.
	 */
	private static String[] concat(String[] args, String... more) {
		String[] all = new String[args.length + more.length];
		System.arraycopy(args, 0, all, 0, args.length);
		System.arraycopy(more, 0, all, args.length, more.length);
		return all;
	}
}
