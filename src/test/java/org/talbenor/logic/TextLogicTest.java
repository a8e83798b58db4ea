package org.talbenor.logic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class TextLogicTest {

	@Test
	public void passwordsAreLettersAndDigitsAndAnEmptiedFieldPasses() {
		TextLogic text = TextLogic.getInstance();
		// The register screen reads the last character of a password that fails: an emptied field must pass.
		assertTrue(text.isNumericOrLetter(""));
		assertTrue(text.isNumericOrLetter("abc123"));
		assertFalse(text.isNumericOrLetter("abc 123"));
		assertFalse(text.isNumericOrLetter("密码123"));
	}
}
