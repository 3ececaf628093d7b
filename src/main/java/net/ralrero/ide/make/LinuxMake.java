package net.ralrero.ide.make;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Runs make in a directory, with output going to a fresh 'ralrero' console and error lines becoming
 * markers.
 */
public class LinuxMake {
	private final File directory;
	private final String target;
	private final String[] extras;

	public LinuxMake(File directory, String target, String[] extras) {
		this.directory = directory;
		this.target = target;
		this.extras = extras;
	}

	public void make() {
		try {
			// Builds for example "make T X --no-print-directory --directory=/src/app" for target T
			// and extras {"X"}.
			String execCommand = "make " + target + " ";
			for (int i = 0; i < extras.length; i++)
				execCommand += extras[i] + " ";
			execCommand += "--no-print-directory --directory=";
			// Target and extras are split on whitespace into words; the directory is added to the
			// last word, "--directory=", so a directory with spaces stays one argument to make.
			StringTokenizer words = new StringTokenizer(execCommand);
			String[] command = new String[words.countTokens()];
			for (int i = 0; i < command.length; i++)
				command[i] = words.nextToken();
			{
				String path = directory.toString();
				execCommand += path;
				command[command.length - 1] += path;
			}
			System.out.println(execCommand);
			try {
				Process proc = Runtime.getRuntime().exec(command);
				BufferedReader input = new BufferedReader(new InputStreamReader(
						proc.getInputStream()));
				BufferedReader error = new BufferedReader(new InputStreamReader(
						proc.getErrorStream()));
// Grab the console manager for manipulating the console
				IConsoleManager conMan = ConsolePlugin.getDefault()
						.getConsoleManager();
				IConsole[] consoles = conMan.getConsoles();
				
// Iterate through and find and delete the 'ralrero' console to avoid having
// a multitude of 'ralrero' consoles if they keep compiling
				MessageConsole myConsole = null;
				for (int i = 0; i < consoles.length; i++) {
					IConsole console = consoles[i];
					// If several consoles share the name, only the last one found is removed.
					if (console.getName().equals("ralrero"))
						myConsole = (MessageConsole) console;
				}
				if (myConsole != null)
					conMan.removeConsoles(new IConsole[] { myConsole });
				myConsole = new MessageConsole("ralrero", null);
// Add the 'ralrero' console to the manager and then show the console
// in the console view
				conMan.addConsoles(new IConsole[] { myConsole });
				conMan.showConsoleView(myConsole);
// Create the Message Console stream that is written to in the ErrorThread
// and OutputThread
				MessageConsoleStream outStream = myConsole.newMessageStream();
				OutputThread outputThread = new OutputThread(input, outStream);
				// make() returns once the threads start; it never waits for the process to end.
				outputThread.start();
				ErrorThread err = new ErrorThread(error, outStream, directory.toString());
				err.start();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			// Any other failure is printed to stdout and not passed on.
			System.out.println(e);
		}
	}
}
