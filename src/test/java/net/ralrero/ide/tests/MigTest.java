/*
 * Runs the MIG context-menu action on a header in the Project Explorer and checks its output. With
 * the dialog's filled-in fields it writes Blink.java beside the header; with the output field
 * cleared it prints the class to the console. runMig queues a polling task before firing the menu
 * item. The dialog then blocks this thread in its own event loop, where only queued tasks can fill
 * and confirm it.
 */
package net.ralrero.ide.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.navigator.CommonNavigator;
import org.junit.Test;

public class MigTest {

	/**
	 * counter is 2 bytes at offset 0, so leds starts at 2, the offset the generated class must
	 * report.
	 */
	static final String HEADER = "enum { AM_BLINK = 6 };\n"
			+ "typedef nx_struct Blink {\n\tnx_uint16_t counter;\n\tnx_uint8_t leds[3];\n} Blink;\n";

	@Test
	public void migActionWritesJavaClassOrConsole() throws Exception {
		// the project's folder has a space in its name
		IFile header = TestApplication.project("Mig App", "Blink.h", HEADER).getFile("Blink.h");
		File java = new File(header.getLocation().toFile().getParentFile(), "Blink.java");
		CommonNavigator navigator = (CommonNavigator) PerspectiveTest.openPerspective().showView(IPageLayout.ID_PROJECT_EXPLORER);
		navigator.selectReveal(new StructuredSelection(header));

		List<String> fields = new ArrayList<>();
		runMig(navigator, texts -> {
			for (Text text : texts)
				fields.add(text.getText());
		});
		// These are the seven text fields, in the order collect finds them, as filled from the
		// selected header.
		assertArrayEquals(new String[] { "", "Blink.java", "Blink", "", "java", "Blink.h", "Blink" }, fields.toArray());
		// The console must stay empty, showing that a run which writes a file prints nothing
		// there.
		assertTrue(TestApplication.waitFor(() -> java.exists() && CompileTest.console().isEmpty()
				&& read(java).contains("offset_leds() { return 2; }")));
		assertTrue(read(java).contains("AM_BLINK = 6;"));

		// with no output file the class goes to the console
		runMig(navigator, texts -> texts.get(1).setText(""));
		assertTrue(TestApplication.waitFor(() -> CompileTest.console().contains("public class Blink {")));
	}

	/**
	 * Picks the MIG item in the Project Explorer's context menu and answers its dialog with OK once
	 * the answer has seen or changed the dialog's text fields.
	 */
	static void runMig(CommonNavigator navigator, java.util.function.Consumer<List<Text>> answer) {
		Display display = Display.getCurrent();
		Runnable[] dialog = new Runnable[1];
		// When no visible dialog with that title is open, it checks again every 50 ms, with no
		// limit.
		dialog[0] = () -> {
			for (Shell shell : display.getShells()) {
				if (shell.isVisible() && "Message Interface Generator".equals(shell.getText())) {
					List<Control> controls = new ArrayList<>();
					collect(shell, controls);
					List<Text> texts = new ArrayList<>();
					for (Control control : controls)
						if (control instanceof Text)
							texts.add((Text) control);
					// The answer runs before OK is pressed, so any field it changes is the value
					// the action uses.
					answer.accept(texts);
					for (Control control : controls)
						if (control instanceof Button && ((Button) control).getText().replace("&", "").equals("OK"))
							control.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
			display.timerExec(50, dialog[0]);
		};
		display.asyncExec(dialog[0]);
		Tree tree = navigator.getCommonViewer().getTree();
		tree.getMenu().notifyListeners(SWT.Show, new Event());
		for (MenuItem item : tree.getMenu().getItems())
			if (item.getText().replace("&", "").equals("MIG..."))
				item.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Walks depth first, each parent before its children, which fixes the field order the test
	 * expects.
	 */
	static void collect(Composite parent, List<Control> controls) {
		for (Control control : parent.getChildren()) {
			controls.add(control);
			if (control instanceof Composite)
				collect((Composite) control, controls);
		}
	}

	static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()));
		} catch (Exception e) {
			// Any failure, such as a file not yet written, gives "", so waitFor keeps polling.
			return "";
		}
	}
}
