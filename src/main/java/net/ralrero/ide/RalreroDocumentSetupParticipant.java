package net.ralrero.ide;

import org.eclipse.core.filebuffers.IDocumentSetupParticipant;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

/**
 * Sets the partitioner that RalreroSourceViewerConfiguration expects on every *.nc document:
 * javadoc and multi-line comments each become a partition type of their own.
 */
public class RalreroDocumentSetupParticipant implements IDocumentSetupParticipant {

	public void setup(IDocument document) {
		RuleBasedPartitionScanner scanner = new RuleBasedPartitionScanner();
		// The javadoc rule comes first so "/**" is not taken for a plain comment.
		scanner.setPredicateRules(new IPredicateRule[] {
			new MultiLineRule("/**", "*/", new Token(RalreroSourceViewerConfiguration.RALRERO_JAVA_DOC), (char) 0, true),
			new MultiLineRule("/*", "*/", new Token(RalreroSourceViewerConfiguration.RALRERO_MULTILINE_COMMENT), (char) 0, true) });
		IDocumentPartitioner partitioner = new FastPartitioner(scanner,
				RalreroSourceViewerConfiguration.RALRERO_PARTITION_TYPES);
		((IDocumentExtension3) document).setDocumentPartitioner(
				RalreroSourceViewerConfiguration.RALRERO_PARTITIONING, partitioner);
		partitioner.connect(document);
	}
}
