/*
 * Reads make's error stream on its own thread, echoing each line to the console stream and turning
 * it into a RalreRo error marker. run first clears every existing marker of that type in the
 * workspace, so markers reflect only the latest build. It then splits each line on ':' into file,
 * line number and message, resolving the file against the make directory. The reader is closed
 * once the stream ends or a read fails.
 */
package net.ralrero.ide.make;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.console.MessageConsoleStream;

// Thread object which is responsible for getting the error stream and printing it
// to the message console

public class ErrorThread extends Thread {
	private BufferedReader input;
	private MessageConsoleStream output;
	/**
	 * Relative file names reported by make are resolved against this directory.
	 */
	private String makeDirectory;

	public ErrorThread(BufferedReader error, MessageConsoleStream stream, String makeDirectory) {
		this.input = error;
		this.output = stream;
		this.makeDirectory = makeDirectory;
	}

	public void run() {
		try {
			try {
				// The true flag also removes markers of subtypes, and DEPTH_INFINITE covers the
				// whole workspace.
				ResourcesPlugin.getWorkspace().getRoot().deleteMarkers("net.ralrero.ide.RalreroError", true, IResource.DEPTH_INFINITE);
			} catch (CoreException e1) {
				e1.printStackTrace();
			}
			String line = input.readLine();
			while (line != null) {				
				output.println(line);
				// Example: "main.rl:12:unexpected token" gives filename "main.rl", linenumber "12"
				// and message "unexpected token"; empty fields are skipped, and only the first
				// three tokens are read.
				StringTokenizer scan = new StringTokenizer(line, ":");
				String filename = null;
				if (scan.hasMoreTokens()) {
					filename = scan.nextToken();
				}
				String linenumber = null;
				if (scan.hasMoreTokens()) {
					linenumber = scan.nextToken();
				}
				String message = null;
				if (scan.hasMoreTokens()) {
					message = scan.nextToken();
				}
				File errorFile = filename != null ? new File(makeDirectory,filename) : null;
				if(errorFile != null && errorFile.exists()) {
					System.out.println(errorFile.toString());
					IResource resource = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(errorFile.toString()));
					// A file outside the workspace has no IFile; its marker goes on the workspace root.
					if(resource == null)
						resource = ResourcesPlugin.getWorkspace().getRoot();
					try {
						IMarker errorMarker = resource.createMarker("net.ralrero.ide.RalreroError");
						System.out.println(errorMarker.exists());
						errorMarker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
						// A non-numeric second field becomes the message instead: "main.rl:bad
						// input" marks main.rl with message "bad input" and no line number.
						if(linenumber != null) {
							try {
								int lineNo = Integer.parseInt(linenumber);
								errorMarker.setAttribute(IMarker.LINE_NUMBER,lineNo);
								if(message != null) {
									errorMarker.setAttribute(IMarker.MESSAGE, message);
								}
							} catch(NumberFormatException e) {
								errorMarker.setAttribute(IMarker.MESSAGE, linenumber);
							}
						}
							
						System.out.println(errorMarker.toString());
					} catch (CoreException e) {
						e.printStackTrace();
					}
				} else if(filename != null){
					try {
						IMarker errorMarker = ResourcesPlugin.getWorkspace().getRoot().createMarker("net.ralrero.ide.RalreroError");
						System.out.println(errorMarker.exists());
						errorMarker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
						errorMarker.setAttribute(IMarker.MESSAGE, filename);
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}
				
				line = input.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
