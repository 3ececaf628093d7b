/*
 * Opens the plug-in's perspective and checks the view's target radios and extra checkboxes,
 * reading the private arrays targets and extras by reflection. CompileTest and MigTest reuse
 * openPerspective and buttons. Afterwards the test restores the first target and clears the extra,
 * since later tests share the same workbench.
 */
package net.ralrero.ide.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import net.ralrero.ide.view.RalreroView;

import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

public class PerspectiveTest {

	static IWorkbenchPage openPerspective() throws Exception {
		return PlatformUI.getWorkbench().showPerspective("net.ralrero.ide.RalreroPerspective",
				PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	}

	static Button[] buttons(RalreroView view, String name) throws Exception {
		Field field = RalreroView.class.getDeclaredField(name);
		field.setAccessible(true);
		// Fails with NoSuchFieldException when the view has no field of that name, and with
		// ClassCastException when the field is not a Button array.
		return (Button[]) field.get(view);
	}

	@Test
	public void perspectiveShowsTargetsAndExtrasOfConfig() throws Exception {
		IWorkbenchPage page = openPerspective();
		assertNotNull(page.findView(IPageLayout.ID_PROJECT_EXPLORER));
		RalreroView view = (RalreroView) page.findView("net.ralrero.ide.view.RalreroView");
		Button[] targets = buttons(view, "targets");
		Button[] extras = buttons(view, "extras");
		String[] texts = new String[targets.length];
		for (int i = 0; i < targets.length; i++)
			texts[i] = targets[i].getText();
		assertArrayEquals(new String[] { "none", "pc", "micaz", "telosb" }, texts);
		assertTrue(targets[0].getSelection());
		// While the none radio is selected, the target is the empty string.
		assertEquals("", view.getTarget());
		assertEquals(2, extras.length);
		assertEquals(0, view.getExtras().length);

		// as a click on a radio does, the one chosen before is cleared
		targets[0].setSelection(false);
		targets[2].setSelection(true);
		extras[1].setSelection(true);
		assertEquals("micaz", view.getTarget());
		// Only checked extras are returned, and the second checkbox reports reinstall.
		assertArrayEquals(new String[] { "reinstall" }, view.getExtras());
		targets[2].setSelection(false);
		targets[0].setSelection(true);
		extras[1].setSelection(false);
	}
}
