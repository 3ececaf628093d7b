/*
 * Builds a view from the config.ide entry of the net.ralrero.ide bundle: a targets block becomes a
 * group of radio buttons headed by an added "none" choice, and an extras block becomes a group of
 * check boxes. createPartControl must run before the getters, which read the button arrays it
 * fills. getTarget returns the chosen target's label, with "none" mapped to an empty string, and
 * getExtras returns the ticked labels.
 */
package net.ralrero.ide.view;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.part.ViewPart;

/*
 * RalreroView.java
 * 
 * Small view that shows the targets (as radio buttons) and the extras
 * (as check boxes) listed in config.ide.
 */
public class RalreroView extends ViewPart {

    private Composite parent;

    /**
     * Slot 0 holds the added "none" button; slots from 1 on hold the config targets in file order.
     */
    private Button[] targets;

    private Button[] extras;

    public RalreroView() {
        super();
    }

    public void createPartControl(Composite parent) {
        this.parent = parent;
        parent.setLayout(new FillLayout(SWT.VERTICAL));

        // The reader is closed when the block ends, on success or on a read error.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    Platform.getBundle("net.ralrero.ide").getEntry("config.ide").openConnection().getInputStream()))) {
            // The targets block is recognised only on the first line; opening tags are trimmed
            // before comparison but closing tags must match exactly. For the lines <targets>,
            // alpha, beta, </targets> the array gets none, alpha and beta.
            String line = reader.readLine();
            if (line.trim().equals("<targets>")) {
                line = reader.readLine();
                Vector targs = new Vector();
                // End of file before the closing tag leaves line null, and the exception this
                // raises is caught below, leaving the remaining groups unbuilt.
                while (!line.equals("</targets>")) {
                    targs.addElement(line.trim());
                    line = reader.readLine();
                }

                Group group = new Group(parent, SWT.BORDER);
                RowLayout layout = new RowLayout(SWT.VERTICAL);
                group.setLayout(layout);
                group.setBackground(new Color(Display.getCurrent(), 255, 255,
                        255));
                group.setText("Target");
                targets = new Button[targs.size() + 1];
                targets[0] = new Button(group, SWT.RADIO);
                targets[0].setBackground(new Color(Display.getCurrent(), 255,
                        255, 255));
                targets[0].setText("none");
                // Starting with "none" selected means getTarget finds a selected button from the
                // start.
                targets[0].setSelection(true);
                for (int i = 0; i < targs.size(); i++) {
                    targets[i + 1] = new Button(group, SWT.RADIO);
                    targets[i + 1].setBackground(new Color(Display
                            .getCurrent(), 255, 255, 255));
                    targets[i + 1].setText((String) targs.elementAt(i));
                }

            }

            // The extras block is looked for only on the line right after </targets>, or on the
            // second line when the first was not a targets block.
            line = reader.readLine();
            if (line.trim().equals("<extras>")) {
                line = reader.readLine();
                Vector extrs = new Vector();
                while (!line.equals("</extras>")) {
                    extrs.addElement(line.trim());
                    line = reader.readLine();
                }

                Group group = new Group(parent, SWT.BORDER);
                RowLayout layout = new RowLayout(SWT.VERTICAL);
                group.setLayout(layout);
                group.setBackground(new Color(Display.getCurrent(), 255, 255,
                        255));
                group.setText("Extras");

                extras = new Button[extrs.size()];
                for (int i = 0; i < extrs.size(); i++) {
                    extras[i] = new Button(group, SWT.CHECK);
                    extras[i].setBackground(new Color(Display
                            .getCurrent(), 255, 255, 255));
                    extras[i].setText((String) extrs.elementAt(i));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setFocus() {
        // Hands focus to the parent composite passed to createPartControl.
        parent.setFocus();
    }

    /*
     * Accessors for the selected target and extras.
     */

    public String getTarget() {
        // Returns at the first selected button; a config target labelled none would also come back
        // empty.
        for (int i = 0; i < targets.length; i++) {
            Button button = targets[i];
            if (button.getSelection()) {
                if (button.getText().equals("none"))
                    return "";
                else
                    return button.getText();
            }
        }
        // Reached only when no radio button is selected.
        return "";
    }

    public String[] getExtras() {
        Vector extrs = new Vector();
        // Selected labels are collected in config order and copied into a String array of exactly
        // that size; with none ticked the array is empty.
        for (int i = 0; i < extras.length; i++) {
            Button button = extras[i];
            if (button.getSelection()) {
                extrs.addElement(button.getText());
            }
        }
        String[] exts = new String[extrs.size()];
        for (int i = 0; i < exts.length; i++) {
            exts[i] = (String) extrs.elementAt(i);
        }
        return exts;
    }

}
