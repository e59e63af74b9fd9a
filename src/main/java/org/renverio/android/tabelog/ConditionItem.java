package org.renverio.android.tabelog;

/**
 * One row of the condition search: the condition's name and the name of its current choice.
 */
public class ConditionItem {
	private String name;
	private String value;

	public ConditionItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
