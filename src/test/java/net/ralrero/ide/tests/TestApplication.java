package net.ralrero.ide.tests;

import java.io.ByteArrayInputStream;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.application.IDEWorkbenchAdvisor;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the workbench, runs the tests in its UI thread once it is up, then closes it. Prints
 * "N passed, N failed" and returns 1 when a test failed.
 */
public class TestApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		Result[] result = new Result[1];
		PlatformUI.createAndRunWorkbench(display, new IDEWorkbenchAdvisor() {
			public void postStartup() {
				super.postStartup();
				display.asyncExec(() -> {
					result[0] = new JUnitCore().run(PerspectiveTest.class, EditorTest.class, CompileTest.class, MigTest.class);
					PlatformUI.getWorkbench().close();
				});
			}
		});
		for (Failure failure : result[0].getFailures())
			System.out.println(failure + "\n" + failure.getTrace());
		int failed = result[0].getFailureCount();
		System.out.println((result[0].getRunCount() - failed) + " passed, " + failed + " failed");
		return failed == 0 ? EXIT_OK : Integer.valueOf(1);
	}

	public void stop() {
	}

	/**
	 * Creates and opens a project holding the given files, given as name, content, name, content...
	 */
	static IProject project(String name, String... files) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		for (int i = 0; i < files.length; i += 2)
			project.getFile(files[i]).create(new ByteArrayInputStream(files[i + 1].getBytes()), true, null);
		return project;
	}

	/**
	 * Runs the event loop until the condition holds, for at most 20 seconds.
	 */
	static boolean waitFor(BooleanSupplier condition) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> {});
				display.sleep();
			}
		}
		return true;
	}
}
