/*
 * Collects the pieces of a mig command line for one file in a modal form of label and text pairs,
 * most of them prefilled from that file's name. createDialogArea builds the form, okPressed copies
 * each text field into a string field before the dialog closes, and the getters hand those strings
 * to the caller after open returns. Before OK is pressed, or after cancel, every getter returns
 * null.
 */
package net.ralrero.ide.mig;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MigDialog extends Dialog {

	/**
	 * Source of the default values; only its name is read.
	 */
	private File file;

	// get these strings to construct the command
	private String nccOptionsString;
	private String outputFileString;
	private String javaClassnameString;
	private String javaExtendsString;
	private String toolString;
	private String msgFormatFileString;
	private String messageTypeString;

	/**
	 * Created in createDialogArea and disposed with the shell when the dialog closes, which is why
	 * okPressed copies their text out first.
	 */
	private Text messageTypeText;
	private Text nccOptionsText;
	private Text outputFileText;
	private Text javaClassnameText;
	private Text javaExtendsText;
	private Text toolText;
	private Text msgFormatFileText;

	/**
	 * Either constructor only stores the file; no widgets exist until the dialog is opened.
	 */
	public MigDialog(IShellProvider parentShell, File file) {
		super(parentShell);
		this.file = file;
	}

	public MigDialog(Shell parentShell, File file) {
		super(parentShell);
		this.file = file;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Message Interface Generator");
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		GridLayout gridLayout = new GridLayout();
		// Two columns put each label beside its text field, one pair per row in creation order.
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);

		// ncc compiler options
		Label nccOptions = new Label(composite, SWT.NONE);
		nccOptions.setText("ncc Options: ");

		nccOptionsText = new Text(composite, SWT.BORDER);

		// output file name
		Label outputFile = new Label(composite, SWT.NONE);
		outputFile.setText("Output File (-o): ");

		outputFileText = new Text(composite, SWT.BORDER);
		// The file name must contain a dot, since lastIndexOf returns -1 otherwise and
		// substring(0, -1) throws. For Msg.h the stem is Msg and the output file defaults to
		// Msg.java.
		String filename = file.getName();
		String javafilename = new StringBuffer()
			.append(filename.substring(0,filename.lastIndexOf('.')))
			.append(".java")
			.toString();
		outputFileText.setText(javafilename);

		// java classname options
		Label javaClassname = new Label(composite, SWT.NONE);
		javaClassname.setText("-java-classname: ");

		javaClassnameText = new Text(composite, SWT.BORDER);
		javaClassnameText.setText(filename.substring(0,filename.lastIndexOf('.')));

		// java extends
		Label javaExtends = new Label(composite, SWT.NONE);
		javaExtends.setText("-java-extends: ");

		javaExtendsText = new Text(composite, SWT.BORDER);

		// tool
		Label tool = new Label(composite, SWT.NONE);
		tool.setText("tool: ");

		toolText = new Text(composite, SWT.BORDER);
		toolText.setText("java");

		// msg-format-file
		Label msgFormatFile = new Label(composite, SWT.NONE);
		msgFormatFile.setText("msg-format-file: ");

		msgFormatFileText = new Text(composite, SWT.BORDER);
		// The bare name, extension included, resolves because MigAction runs mig from the file's
		// own folder.
		msgFormatFileText.setText(file.getName());

		// message type
		Label messageType = new Label(composite, SWT.NONE);
		messageType.setText("message-type: ");

		messageTypeText = new Text(composite, SWT.BORDER);
		messageTypeText.setText(filename.substring(0,filename.lastIndexOf('.')));

		return composite;
	}

	protected void okPressed() {
		// All seven values are read before super.okPressed, which closes the dialog and disposes
		// the text widgets.
		nccOptionsString = nccOptionsText.getText();
		outputFileString = outputFileText.getText();
		javaClassnameString = javaClassnameText.getText();
		javaExtendsString = javaExtendsText.getText();
		toolString = toolText.getText();
		msgFormatFileString = msgFormatFileText.getText();
		messageTypeString = messageTypeText.getText();
		super.okPressed();
	}

	public String getJavaClassnameString() {
		return javaClassnameString;
	}

	public String getJavaExtendsString() {
		return javaExtendsString;
	}

	public String getMessageTypeString() {
		return messageTypeString;
	}

	public String getMsgFormatFileString() {
		return msgFormatFileString;
	}

	public String getNccOptionsString() {
		return nccOptionsString;
	}

	public String getOutputFileString() {
		return outputFileString;
	}

	public String getToolString() {
		return toolString;
	}
}
