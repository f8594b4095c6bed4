package at.tallario.fxml.client.options;

import java.util.Collection;

import org.apache.commons.cli.Option;

/**
 * An option whose value must be one of its choices, compared by toString(); FxmlCliParser checks
 * it.
 */
public class ChoiceOption extends Option {
	private static final long serialVersionUID = 1L;

	private final Collection<?> choices;

	public ChoiceOption(String opt, String longOpt, boolean hasArg, String description, boolean required,
			Collection<?> choices) {
		super(opt, longOpt, hasArg, description);
		// Set here, as the four-argument Option constructor takes no required flag.
		setRequired(required);
		this.choices = choices;
	}

	/**
	 * Exact and case-sensitive: "false" is not "FALSE".
	 */
	public boolean isChoice(String value) {
		for (Object choice : choices) {
			if (choice.toString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	public Collection<?> getChoices() {
		return choices;
	}
}
