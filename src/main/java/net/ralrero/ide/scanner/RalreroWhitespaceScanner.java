/*
 * Counts exactly the characters that Character.isWhitespace accepts as whitespace for rule-based
 * scanning.
 */
package net.ralrero.ide.scanner;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

public class RalreroWhitespaceScanner implements IWhitespaceDetector {

    public boolean isWhitespace(char character) {
        return Character.isWhitespace(character);
    }

}
