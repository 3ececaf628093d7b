/*
 * Gives the RalreRo editor its syntax colouring. getPresentationReconciler binds a
 * damager/repairer to each content type that getConfiguredContentTypes lists: default text is
 * tokenised by RalreroCodeScanner, while the javadoc and multi-line comment partitions each get a
 * scanner built from one TextAttribute in their own colour. Partitions are read under the name
 * RALRERO_PARTITIONING, which both getConfiguredDocumentPartitioning and the reconciler use.
 */
package net.ralrero.ide;

import net.ralrero.ide.scanner.SingleTokenScanner;
import net.ralrero.ide.scanner.RalreroCodeScanner;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

public class
RalreroSourceViewerConfiguration
	extends SourceViewerConfiguration
{
	public static final String RALRERO_PARTITIONING = "__ralrero_partitioning";
	public static final String RALRERO_MULTILINE_COMMENT = "__ralrero_multiline_comment";
	public static final String RALRERO_JAVA_DOC = "__ralrero_javadoc";
	public static final String[] RALRERO_PARTITION_TYPES = new String[] {
		RALRERO_MULTILINE_COMMENT,
		RALRERO_JAVA_DOC};
	
	public RalreroSourceViewerConfiguration() {
		super();
	}
	
	public IPresentationReconciler getPresentationReconciler( ISourceViewer sourceViewer ) {
		// Shared by the two comment scanners below; the code scanner is given a separate provider
		// instance.
		RalreroColorProvider colorProvider = new RalreroColorProvider();
		PresentationReconciler presentationReconciler = new PresentationReconciler();
		presentationReconciler.setDocumentPartitioning( 
			getConfiguredDocumentPartitioning(sourceViewer)  );
		// Each DefaultDamagerRepairer serves as both damager and repairer for one content type, so
		// the variable is reassigned once per type.
		DefaultDamagerRepairer dr;

		dr = new DefaultDamagerRepairer( new RalreroCodeScanner(new RalreroColorProvider()));
		presentationReconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		presentationReconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

		dr = new DefaultDamagerRepairer(
		new SingleTokenScanner(
				new TextAttribute(colorProvider.getColor(RalreroColorProvider.JAVADOC_DEFAULT)))); 
		
		presentationReconciler.setDamager(dr, RALRERO_JAVA_DOC);
		presentationReconciler.setRepairer(dr, RALRERO_JAVA_DOC);

		dr = new DefaultDamagerRepairer(
				new SingleTokenScanner(
						new TextAttribute(colorProvider.getColor(RalreroColorProvider.MULTI_LINE_COMMENT)))); 
		
				presentationReconciler.setDamager(dr, RALRERO_MULTILINE_COMMENT);
				presentationReconciler.setRepairer(dr, RALRERO_MULTILINE_COMMENT);

		return presentationReconciler;
	}

	/**
	 * The reconciler is given this same name through setDocumentPartitioning, so changing it here
	 * changes which partitioning is read.
	 */
	public String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer) {
		return RALRERO_PARTITIONING;
	}
	/**
	 * Must stay in step with the types registered in getPresentationReconciler: default content
	 * plus the two comment types.
	 */
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		return new String[] {
			IDocument.DEFAULT_CONTENT_TYPE,
			RALRERO_JAVA_DOC,
			RALRERO_MULTILINE_COMMENT};
	}
}
