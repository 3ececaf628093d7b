package net.ralrero.ide.make;

import java.io.BufferedReader;
import java.io.IOException;

import org.eclipse.ui.console.MessageConsoleStream;

// Thread object which is responsible for getting the output stream and printing it
// to the message console

public class OutputThread extends Thread {
	private BufferedReader input;
	private MessageConsoleStream output;

	public OutputThread(BufferedReader input, MessageConsoleStream stream) {
		this.input = input;
		this.output = stream;
	}

	/**
	 * Reads until end of stream, echoing every line to the console.
	 */
	public void run() {
		try {
			String line = input.readLine();
			while (line != null) {
				output.println(line);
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
