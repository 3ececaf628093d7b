/*
 * Drives a build end to end through the UI. A project's Makefile echoes build output and error
 * lines, and the test picks a target radio in the view and fires Compile from the menu bar. It
 * then polls the console and the error markers until they match. The second build must clear the
 * first one's markers, and the first target is selected again before the view is hidden.
 */
package net.ralrero.ide.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import net.ralrero.ide.view.RalreroView;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.ide.IDE;
import org.junit.Test;

public class CompileTest {

	/**
	 * The pc target writes three file:line:message errors to stderr: one in App.nc, one naming a
	 * file absent from the folder, and one whose path climbs out of the project. micaz only prints
	 * to stdout.
	 */
	static final String MAKEFILE = "pc:\n\t@echo building App\n\t@echo '../../Lib.nc:3:outside' >&2\n"
			+ "\t@echo 'App.nc:2:x undeclared here' >&2\n"
			+ "\t@echo 'Gone.nc:1:no such file' >&2\n"
			+ "micaz:\n\t@echo built cleanly\n";

	@Test
	public void compileRunsMakeAndMarksErrors() throws Exception {
		IWorkbenchPage page = PerspectiveTest.openPerspective();
		// a folder with a space, and a file that the build names outside the workspace
		IProject project = TestApplication.project("Compile App", "Makefile", MAKEFILE, "App.nc", "module App {\n}\n");
		IFile app = project.getFile("App.nc");
		// Creates the file that the relative path names, two levels above the project folder, so
		// the outside error points at a real file.
		Files.write(project.getLocation().append("../../Lib.nc").toFile().toPath(), "".getBytes());
		IDE.openEditor(page, app);
		Button[] targets = PerspectiveTest.buttons((RalreroView) page.findView("net.ralrero.ide.view.RalreroView"), "targets");

		// targets[1] is pc, in the order none, pc, micaz, telosb. setSelection sends no event, so
		// the previously chosen radio is cleared by hand.
		targets[0].setSelection(false);
		targets[1].setSelection(true);
		compile(page);
		// The root count of 3 searches at any depth, so it adds the App.nc marker to the two
		// markers the root holds itself.
		assertTrue(TestApplication.waitFor(() -> console().contains("building App") && markers(app).length == 1
				&& markers(ResourcesPlugin.getWorkspace().getRoot()).length == 3));
		IMarker marker = markers(app)[0];
		assertEquals(2, marker.getAttribute(IMarker.LINE_NUMBER, -1));
		assertEquals("x undeclared here", marker.getAttribute(IMarker.MESSAGE, ""));
		assertEquals(IMarker.SEVERITY_ERROR, marker.getAttribute(IMarker.SEVERITY, -1));
		// a line naming a file that is not in the folder marks the workspace with the file's name, and
		// one in a file outside the workspace with its message
		assertEquals(Set.of("Gone.nc", "outside"), Arrays.stream(ResourcesPlugin.getWorkspace().getRoot()
				.findMarkers("net.ralrero.ide.RalreroError", false, IResource.DEPTH_ZERO))
				.map(m -> m.getAttribute(IMarker.MESSAGE, "")).collect(Collectors.toSet()));

		targets[1].setSelection(false);
		targets[2].setSelection(true);
		compile(page);
		assertTrue(TestApplication.waitFor(() -> console().contains("built cleanly")
				&& markers(ResourcesPlugin.getWorkspace().getRoot()).length == 0));
		targets[2].setSelection(false);
		targets[0].setSelection(true);

		// with the view closed, Compile opens it again and builds with no target
		page.hideView(page.findView("net.ralrero.ide.view.RalreroView"));
		compile(page);
		assertTrue(TestApplication.waitFor(() -> console().contains("building App")));
	}

	/**
	 * Picks Compile in the RalreRo menu that the action set adds to the window.
	 */
	static void compile(IWorkbenchPage page) {
		// & is stripped because it marks mnemonics. Show is sent first, as opening the menu would,
		// so items filled in on show are present.
		for (MenuItem item : page.getWorkbenchWindow().getShell().getMenuBar().getItems()) {
			if (item.getText().replace("&", "").equals("RalreRo")) {
				Menu menu = item.getMenu();
				menu.notifyListeners(SWT.Show, new Event());
				for (MenuItem action : menu.getItems())
					if (action.getText().replace("&", "").equals("Compile"))
						action.notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	static IMarker[] markers(IResource resource) {
		try {
			return resource.findMarkers("net.ralrero.ide.RalreroError", false, IResource.DEPTH_INFINITE);
		} catch (CoreException e) {
			// Made unchecked so the call fits inside waitFor's lambdas.
			throw new RuntimeException(e);
		}
	}

	static String console() {
		// Stays empty when no console named ralrero exists yet, which MigTest counts as no output.
		String text = "";
		for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles())
			if (console.getName().equals("ralrero"))
				text = ((MessageConsole) console).getDocument().get();
		return text;
	}
}
