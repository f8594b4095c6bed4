/*
 * Parses as the commons-cli parser does, then walks the options that were given and fails on the
 * first ChoiceOption value that is not one of its choices. A wrong choice is therefore reported as
 * an ordinary ParseException.
 */
package at.tallario.fxml.client.options;

import java.util.Properties;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * The DefaultParser of commons-cli, that also rejects a value of a ChoiceOption that is not one of
 * its choices.
 */
public class FxmlCliParser extends DefaultParser {
	@Override
	public CommandLine parse(Options options, String[] arguments, Properties properties, boolean stopAtNonOption)
			throws ParseException {
		CommandLine line = super.parse(options, arguments, properties, stopAtNonOption);
		// Only options present on the command line are checked, so an absent ChoiceOption never
		// fails here.
		for (Option option : line.getOptions()) {
			if (option instanceof ChoiceOption) {
				ChoiceOption choiceOption = (ChoiceOption) option;
				// Every value of a multi-valued option is checked; a flag has no values and
				// passes.
				for (String value : option.getValuesList()) {
					if (!choiceOption.isChoice(value)) {
						// The choices print through the collection's toString, e.g. "Value NOPE of
						// option mode is not one of [...]".
						throw new ParseException("Value " + value + " of option " + option.getLongOpt()
								+ " is not one of " + choiceOption.getChoices());
					}
				}
			}
		}
		return line;
	}
}
