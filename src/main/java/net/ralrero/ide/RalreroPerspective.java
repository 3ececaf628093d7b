/*
 * Lays out the RalreRo perspective around the editor area: project explorer on the left, console
 * and problems views below, the RalreRo view on the right, plus a new-file wizard shortcut and the
 * RalreRo action set.
 */
package net.ralrero.ide;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class RalreroPerspective implements IPerspectiveFactory {
	public void createInitialLayout( IPageLayout layout ) {

		// Add "new wizards".
		layout.addNewWizardShortcut( "org.eclipse.ui.wizards.new.file" );

		// Add "show views".
		layout.addShowViewShortcut( "org.eclipse.ui.navigator.ProjectExplorer" );

		String editorArea = layout.getEditorArea();
		IFolderLayout left = layout.createFolder( "topFolder", IPageLayout.LEFT, 0.3f, editorArea ); //$NON-NLS-1$
		left.addView( "org.eclipse.ui.navigator.ProjectExplorer" ); //$NON-NLS-1$

		// The 0.7f ratio keeps the top 70% of the editor area for the editor and gives this folder
		// the bottom 30%.
		IFolderLayout bottom = layout.createFolder( "bottomFolder", IPageLayout.BOTTOM, 0.7f, editorArea  ); //$NON-NLS-1$
		bottom.addView( "org.eclipse.ui.console.ConsoleView" );
		bottom.addView( "org.eclipse.ui.views.ProblemView" );

		// Split off the editor area left after the bottom split, so this folder sits beside the
		// editor, above the console, taking the right 30%.
		IFolderLayout right = layout.createFolder( "rightFolder", IPageLayout.RIGHT, 0.7f, editorArea  ); //$NON-NLS-1$
		// This id must match the one RalreroCompile.run looks up.
		right.addView( "net.ralrero.ide.view.RalreroView" );
		layout.addActionSet("net.ralrero.ide.RalreroActions");
	}
}
