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

// Runs make through a Cygwin bash login shell on Windows

public class WindowsMake {

	private final File directory;
	private final String target;
	private final String[] extras;

	public WindowsMake(File directory, String target, String[] extras) {
		this.directory = directory;
		this.target = target;
		this.extras = extras;
	}

	/**
	 * Target "pc", extras {"install"} and C:\apps\Blink give: bash --login -tic "make 'pc'
	 * 'install' --no-print-directory '--directory=/cygdrive/C/apps/Blink'".
	 */
	public void make() {
		try {
			String execCommand = "make" + shellWords(target);		
			for (int i = 0; i < extras.length; i++)
				execCommand += shellWords(extras[i]);
			execCommand += " --no-print-directory ";
			// The login shell reads the profile files; -t exits after one command, -i makes it
			// interactive and -c runs the double-quoted string.
			execCommand = "bash --login -tic \"" + execCommand;
			{
				// Convert the Windows path to a Cygwin path and quote it for the shell
				String path = "/cygdrive/" + directory.toString().charAt(0) + directory.toString().replace('\\', '/').substring(2);
				// Quoting the whole option keeps a directory with spaces as one argument to make.
				execCommand += shellQuote("--directory=" + path);
			}
			execCommand += "\"";
			try {
				Process proc = Runtime.getRuntime().exec(execCommand);
				BufferedReader input = new BufferedReader(new InputStreamReader(
						proc.getInputStream()));
				BufferedReader error = new BufferedReader(new InputStreamReader(
						proc.getErrorStream()));
// Grab the console manager for manipulating the console
				IConsoleManager conMan = ConsolePlugin.getDefault().getConsoleManager();
				IConsole[] consoles = conMan.getConsoles();
							
// Iterate through and find and delete the 'ralrero' console to avoid having
// a multitude of 'ralrero' consoles if they keep compiling				
				MessageConsole myConsole = null;
				for(int i=0; i< consoles.length; i++) {
					IConsole console = consoles[i]; 
					if(console.getName().equals("ralrero"))
						myConsole = (MessageConsole)console;
				}
				if(myConsole != null)
					conMan.removeConsoles(new IConsole[] {myConsole});
				myConsole = new MessageConsole("ralrero", null);
// Add the 'ralrero' console to the manager
				conMan.addConsoles(new IConsole[]{ myConsole });
// Create the Message Console stream that is written to in the ErrorThread
// and OutputThread				
				MessageConsoleStream outStream = myConsole.newMessageStream();
				OutputThread outputThread = new OutputThread(input, outStream);
				outputThread.start();
				ErrorThread err = new ErrorThread(error, outStream, directory.toString());
				err.start();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Splits on whitespace and quotes each word, each with a leading space: "a b" gives " 'a'
	 * 'b'"; null or blank gives "".
	 */
	private static String shellWords(String words) {
		String result = "";
		if (words == null)
			return result;
		StringTokenizer tokens = new StringTokenizer(words);
		while (tokens.hasMoreTokens())
			result += " " + shellQuote(tokens.nextToken());
		return result;
	}

	/**
	 * An embedded quote becomes '\'' (close, escaped quote, reopen), so it's becomes 'it'\''s'.
	 */
	private static String shellQuote(String word) {
		return "'" + word.replace("'", "'\\''") + "'";
	}
}
