package com.lorridor.ui.selector.page;

/**
 * Placeholder element shown while a page or repository is being built.
 */
public class BusyString {

	private final String text;

	public BusyString(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
