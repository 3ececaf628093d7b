/*
 * Opens a .nc file and checks both layers of highlighting: the partitioning that splits out block
 * and doc comments, and the colours the styled text shows at each sample. colour finds a sample by
 * its first offset in SOURCE. That offset matches the widget's offset because the file holds
 * SOURCE unchanged.
 */
package net.ralrero.ide.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import net.ralrero.ide.RalreroColorProvider;
import net.ralrero.ide.RalreroEditor;
import net.ralrero.ide.RalreroSourceViewerConfiguration;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

public class EditorTest {

	/**
	 * Every probe string occurs first where it is meant to, for example "interface" first in the
	 * uses line and 'a' at the character literal.
	 */
	static final String SOURCE = "module App {\n\tuses interface Boot;\n}\n"
			+ "/* block comment */\nuint8_t x = 'a'; // line comment\n"
			+ "/** doc comment */\nchar* s = \"a string\";\n";

	@Test
	public void ncFileIsPartitionedAndColoured() throws Exception {
		IProject project = TestApplication.project("Editor", "App.nc", SOURCE);
		IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(),
				project.getFile("App.nc"));
		assertTrue(editor instanceof RalreroEditor);
		IDocument document = ((ITextEditor) editor).getDocumentProvider().getDocument(editor.getEditorInput());
		assertEquals(RalreroSourceViewerConfiguration.RALRERO_MULTILINE_COMMENT, TextUtilities.getContentType(document,
				RalreroSourceViewerConfiguration.RALRERO_PARTITIONING, SOURCE.indexOf("/* block"), false));
		assertEquals(RalreroSourceViewerConfiguration.RALRERO_JAVA_DOC, TextUtilities.getContentType(document,
				RalreroSourceViewerConfiguration.RALRERO_PARTITIONING, SOURCE.indexOf("doc comment */"), false));
		// A line ending in a // comment stays in the default partition, because such comments are
		// coloured by the code scanner instead.
		assertEquals(IDocument.DEFAULT_CONTENT_TYPE, TextUtilities.getContentType(document,
				RalreroSourceViewerConfiguration.RALRERO_PARTITIONING, SOURCE.indexOf("uint8_t"), false));

		StyledText text = (StyledText) editor.getAdapter(Control.class);
		assertEquals(RalreroColorProvider.KEYWORD, colour(text, "module"));
		assertEquals(RalreroColorProvider.KEYWORD, colour(text, "interface"));
		assertEquals(RalreroColorProvider.TYPE, colour(text, "uint8_t"));
		assertEquals(RalreroColorProvider.STRING, colour(text, "'a'"));
		assertEquals(RalreroColorProvider.STRING, colour(text, "a string"));
		assertEquals(RalreroColorProvider.SINGLE_LINE_COMMENT, colour(text, "line comment"));
		assertEquals(RalreroColorProvider.MULTI_LINE_COMMENT, colour(text, "block comment"));
		assertEquals(RalreroColorProvider.JAVADOC_DEFAULT, colour(text, "doc comment"));
		// App is a plain identifier, so its colour must differ from the keyword and comment
		// colours.
		assertNotEquals(colour(text, "App"), colour(text, "module"));
		assertNotEquals(colour(text, "App"), colour(text, "block comment"));
		assertNotEquals(colour(text, "App"), colour(text, "doc comment"));
		editor.getSite().getPage().closeEditor(editor, false);
	}

	static RGB colour(StyledText text, String at) {
		// Reads the foreground of the style range covering the sample's first character, so each
		// sample must lie in a styled range that has a foreground set.
		return text.getStyleRangeAtOffset(SOURCE.indexOf(at)).foreground.getRGB();
	}
}
