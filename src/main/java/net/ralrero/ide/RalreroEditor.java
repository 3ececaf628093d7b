package net.ralrero.ide;

import org.eclipse.ui.editors.text.TextEditor;

public class RalreroEditor extends TextEditor {
	public RalreroEditor() {
		super();
	}
	
	/**
	 * Runs after the base setup so the RalreRo highlighting replaces the default viewer
	 * configuration.
	 */
	protected void initializeEditor() {
		super.initializeEditor();
		setSourceViewerConfiguration( new RalreroSourceViewerConfiguration() );
	}
}
