/*
 * Pairs an alignment value with its threshold as public Long fields; either may be null.
 */
package eb.tresos.xpathasc.property.parameter;

public class AlignmentType {

	public AlignmentType(Long alignment, Long alignmentThreshold) {
		super();
		this.alignment = alignment;
		this.alignmentThreshold = alignmentThreshold;
	}

	public Long alignment;
	public Long alignmentThreshold;

}
