/*
 * Workbench action that runs make for the file shown in the active editor. run takes that editor's
 * file, finds the RalreRo view among the page's view references (opening it if absent) to read its
 * target and extras, then hands the file's parent directory to LinuxMake or WindowsMake, chosen by
 * os.name. init must run before run, since getView and the showView fallback both use the stored
 * window.
 */
package net.ralrero.ide;

import net.ralrero.ide.make.LinuxMake;
import net.ralrero.ide.make.WindowsMake;
import net.ralrero.ide.view.RalreroView;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;
import org.eclipse.ui.part.FileEditorInput;

public class RalreroCompile extends ActionDelegate implements
		IWorkbenchWindowActionDelegate {
	
	/**
	 * Set by init and null until then, so getView and run rely on the workbench calling init
	 * first.
	 */
	private IWorkbenchWindow window;
	
	public RalreroCompile() {
		super();
	}
	
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
	
	/**
	 * Scans only the active page's view references; getView(false) does not restore a view, so a
	 * matching id can still yield null, which run handles the same way as no match by opening the
	 * view.
	 */
	public IViewPart getView(String id) {
		IViewReference[] references = window.getActivePage().getViewReferences();
		for(int i=0; i<references.length; i++) {
			IViewReference reference = references[i];
			if(reference.getId().equals(id))
				return reference.getView(false);
		}
		return null;
	}

	/**
	 * Builds in the parent directory of the file in the active editor, whose input is cast to
	 * FileEditorInput, using the target and extras from the RalreRo view.
	 */
	public void run(IAction action) {
		FileEditorInput fileInput = (FileEditorInput)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getEditorInput();
		
		IViewPart viewPart = getView("net.ralrero.ide.view.RalreroView");
		// A closed or never created view is opened, so its targets and extras can be read.
		if(viewPart == null) {
			try {
				viewPart = window.getActivePage().showView("net.ralrero.ide.view.RalreroView");
			} catch (PartInitException e) {
				e.printStackTrace();
				return;
			}
		}
		RalreroView view = (RalreroView)viewPart;
		
		// An exact "linux" and any name starting with "Windows" each pick their own builder; any
		// other system, such as "Mac OS X", falls back to LinuxMake.
		if(System.getProperty("os.name").equalsIgnoreCase("linux")) {
			LinuxMake make = new LinuxMake(fileInput.getFile().getLocation().toFile().getParentFile(),
					view.getTarget(), view.getExtras());
			make.make();
		} else if(System.getProperty("os.name").startsWith("Windows")) {
			WindowsMake make = new WindowsMake(fileInput.getFile().getLocation().toFile().getParentFile(),
					view.getTarget(), view.getExtras());
			make.make();			
		} else {
			LinuxMake make = new LinuxMake(fileInput.getFile().getLocation().toFile().getParentFile(),
					view.getTarget(), view.getExtras());
			make.make();
		}
	}
}
