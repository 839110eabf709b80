/*
 * An immutable analytics action. Label and value may be null; value is a boxed Integer, so an
 * absent value is distinct from zero.
 */
package print.io.analytics;

/**
 * A user action: category and action, with an optional label and value.
 */
public class ActionEvent extends BaseEvent {
	private String category;
	private String action;
	private String label;
	private Integer value;

	public ActionEvent(String category, String action, String label, Integer value) {
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
	}

	public String getCategory() {
		return category;
	}

	public String getAction() {
		return action;
	}

	public String getLabel() {
		return label;
	}

	public Integer getValue() {
		return value;
	}
}
