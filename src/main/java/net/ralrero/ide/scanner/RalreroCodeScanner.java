/*
 * Colours the text of one partition by trying its rules in order at each position: // comments
 * first, then string and character literals, then whitespace, then words. Every token carries a
 * Color from the shared provider, and text that no rule claims gets the default token.
 */
package net.ralrero.ide.scanner;

import net.ralrero.ide.RalreroColorProvider;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;

/**
 * Colours nesC source: keywords, types, string and character literals and // comments, the rest in
 * the default colour.
 */
public class RalreroCodeScanner extends RuleBasedScanner {

	/**
	 * Matched as whole words, so "do" does not colour the start of "double".
	 */
	private static final String[] KEYWORDS = { "auto", "break", "case", "const", "continue",
		"default", "do", "else", "enum", "extern", "for", "goto", "if", "register", "return",
		"sizeof", "static", "struct", "switch", "typedef", "union", "volatile", "while",
		"module", "configuration", "implementation", "components", "interface", "uses",
		"provides", "command", "event", "task", "call", "signal", "post", "async", "atomic",
		"includes", "as", "norace", "generic", "new", "nx_struct", "nx_union" };

	/**
	 * A name in both arrays would take the type colour, because these words are added to the rule
	 * last.
	 */
	private static final String[] TYPES = { "void", "char", "short", "int", "long", "float",
		"double", "signed", "unsigned", "bool", "int8_t", "int16_t", "int32_t", "int64_t",
		"uint8_t", "uint16_t", "uint32_t", "uint64_t", "nx_int8_t", "nx_int16_t", "nx_int32_t",
		"nx_uint8_t", "nx_uint16_t", "nx_uint32_t", "result_t", "error_t", "message_t" };

	public RalreroCodeScanner(RalreroColorProvider provider) {
		// The 1 is SWT.BOLD, so keywords are bold as well as coloured.
		IToken keyword = new Token(new TextAttribute(provider.getColor(RalreroColorProvider.KEYWORD), null, 1));
		IToken type = new Token(new TextAttribute(provider.getColor(RalreroColorProvider.TYPE)));
		IToken string = new Token(new TextAttribute(provider.getColor(RalreroColorProvider.STRING)));
		IToken comment = new Token(new TextAttribute(provider.getColor(RalreroColorProvider.SINGLE_LINE_COMMENT)));
		IToken other = new Token(new TextAttribute(provider.getColor(RalreroColorProvider.DEFAULT)));
		setDefaultReturnToken(other);

		// Words follow Java identifier rules: letters, digits after the first character,
		// underscore and $. An identifier in neither list gets the default token.
		WordRule words = new WordRule(new IWordDetector() {
			public boolean isWordStart(char c) {
				return Character.isJavaIdentifierStart(c);
			}

			public boolean isWordPart(char c) {
				return Character.isJavaIdentifierPart(c);
			}
		}, other);
		for (int i = 0; i < KEYWORDS.length; i++)
			words.addWord(KEYWORDS[i], keyword);
		for (int i = 0; i < TYPES.length; i++)
			words.addWord(TYPES[i], type);

		// Literals end at the next unescaped quote on the same line, with backslash as escape, so
		// "a\"b" stays one string.
		setRules(new IRule[] {
			new EndOfLineRule("//", comment),
			new SingleLineRule("\"", "\"", string, '\\'),
			new SingleLineRule("'", "'", string, '\\'),
			new WhitespaceRule(new RalreroWhitespaceScanner()),
			words });
	}
}
