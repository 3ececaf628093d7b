/*
 * Rule-based scanner with no rules, so every character it scans comes back as the default token
 * carrying the given attribute.
 */
package net.ralrero.ide.scanner;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.Token;

public class SingleTokenScanner extends BufferedRuleBasedScanner {

    public SingleTokenScanner(TextAttribute attribute) {
      setDefaultReturnToken(new Token(attribute));
    }

}
