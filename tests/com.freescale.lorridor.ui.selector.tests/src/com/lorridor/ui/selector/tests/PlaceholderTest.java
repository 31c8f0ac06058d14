package com.lorridor.ui.selector.tests;

import org.junit.Test;

public class PlaceholderTest {
	@Test
	public void nothing() {
	}
}
