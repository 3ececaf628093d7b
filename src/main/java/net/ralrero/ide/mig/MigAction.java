package net.ralrero.ide.mig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import net.ralrero.ide.make.OutputThread;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Runs mig on each selected file that the user confirms in a MigDialog, and streams the tool's
 * output into a console named "ralrero".
 */
public class MigAction implements IObjectActionDelegate {

	private ISelection selection;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/**
	 * Elements that are not IFiles are skipped. Each file gets its own dialog, and cancelling it
	 * skips only that file.
	 */
	public void run(IAction action) {

		System.out.println(selection.getClass());

		if (selection instanceof IStructuredSelection) {
			for (Iterator it = ((IStructuredSelection) selection).iterator(); it
					.hasNext();) {
				Object element = it.next();
				IFile file = null;
				if (element instanceof IFile) {
				    file = (IFile) element;
				    System.out.println(file.getLocation());

					// open the dialog..to get the ncc options
					MigDialog dialog = new MigDialog(Display.getCurrent()
							.getActiveShell(), file.getLocation().toFile());

                    dialog.setBlockOnOpen(true);
					if (dialog.open() == Window.OK) {
						// The command line starts with "cd '<parent folder>';" so mig runs in the
						// file's folder, where the bare file name used as the default
						// msg-format-file resolves.
						String migCommand = new StringBuffer()
								.append("cd '")
								.append(file.getParent().getLocation())
								.append("';")
								.toString();

						// now execute mig

						String command = new StringBuffer()
								.append("mig ")
								.append(dialog.getNccOptionsString())
								.toString();

						// A null or empty -o, -java-classname or -java-extends field adds no flag
						// at all.
						if (dialog.getOutputFileString() != null && !dialog.getOutputFileString().equals("")) {
						    command = new StringBuffer()
						    .append(command)
						    .append(" -o ")
						    .append(dialog.getOutputFileString())
						    .toString();
						    }

						if (dialog.getJavaClassnameString() != null && !dialog.getJavaClassnameString().equals("")) {
						    command = new StringBuffer()
						    .append(command)
						    .append(" -java-classname=")
						    .append(dialog.getJavaClassnameString())
						    .toString();
						    }

						if (dialog.getJavaExtendsString() != null && !dialog.getJavaExtendsString().equals("")) {
						    command = new StringBuffer()
						    .append(command)
						    .append(" -java-extends=")
						    .append(dialog.getJavaExtendsString())
						    .append(" ")
						    .toString();
						    }

						// Tool, format file and message type are always appended after every flag,
						// in this order, even when a field is empty.
						command = new StringBuffer()
								.append(command)
								.append(" ")
								.append(dialog.getToolString())
								.append(" ")
								.append(dialog.getMsgFormatFileString())
								.append(" ")
								.append(dialog.getMessageTypeString())
								.toString();
						System.out.println(command);

						migCommand = new StringBuffer()
								.append(migCommand)
								.append(command)
								.toString();

						// if we are on windows..then use the bash shell..
						if (System.getProperty("os.name").startsWith("Windows")) {
						    // On Windows the whole cd-and-mig line is quoted for a bash login
						    // shell, so both steps are meant for one shell.
						    migCommand = new StringBuffer().append("bash --login -tic \"").append(migCommand).append("\"").toString();
							System.out.println(migCommand);
						}

						// execute the command..and read the results...with threads

						try {
							// Elsewhere the cd-and-mig line runs in one sh as well.
							Process proc = System.getProperty("os.name").startsWith("Windows") ? Runtime.getRuntime().exec(migCommand)
									: Runtime.getRuntime().exec(new String[] { "/bin/sh", "-c", migCommand });
							BufferedReader input = new BufferedReader(new InputStreamReader(proc.getInputStream()));
							BufferedReader error = new BufferedReader(new InputStreamReader(proc.getErrorStream()));

		                    // An existing console named "ralrero" is removed and a new one added,
		                    // so each run starts empty. If several share the name, only the last
		                    // one found is removed.
		                    MessageConsole myConsole = null;
		                    IConsoleManager conMan = ConsolePlugin.getDefault().getConsoleManager();
		                    IConsole[] consoles = conMan.getConsoles();
		                    for(int i = 0; i < consoles.length; i++) {
		                        IConsole console = consoles[i];
		                        if(console.getName().equals("ralrero")) myConsole = (MessageConsole)console;
		                    }
		                    if(myConsole != null) conMan.removeConsoles(new IConsole[] { myConsole } );
		                    myConsole = new MessageConsole("ralrero", null);
		                    conMan.addConsoles(new IConsole[] { myConsole } );
		                    MessageConsoleStream outStream = myConsole.newMessageStream();

		                    // Stdout and stderr are drained on separate threads so neither pipe
		                    // fills and stalls the process. Their lines may interleave in the one
		                    // stream. run returns without waiting for mig.
		                    OutputThread t = new OutputThread(input, outStream);
							t.start();
							OutputThread err = new OutputThread(error, outStream);
							err.start();

						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps the latest selection for run to use.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}

}
