/**
 * <p>A <code>StackEntry</code> holds one state of the search that
 * <code>FSTransducer</code> runs over its arcs: the input position, the state,
 * the output symbol of the arc that led here and the entry it came from.</p>
 */
class StackEntry
{
	int uInputPos;
	int uState;
	/**
	 * When false, OutputSymbol is carried but adds nothing to the output.
	 */
	boolean ValidOutput;
	int OutputSymbol;
	/**
	 * Counts output symbols on the path up to and including this entry.
	 */
	int OutputLength;
	/**
	 * Following Parent links from an entry walks its path back to the start, where the link is
	 * null, and collecting each valid OutputSymbol along the way spells the output in reverse.
	 */
	StackEntry Parent;

	/**
	 * <p>Constructs a search stack entry.</p>
	 *
	 * @param uInputPos Position in the input sequence
	 * @param uState State of the transducer
	 * @param ValidOutput Whether this entry adds <code>OutputSymbol</code> to the output
	 * @param OutputSymbol Output symbol of the arc that led here
	 * @param OutputLength Length of the output up to this entry
	 * @param Parent Entry this one came from, or null
	 */
	StackEntry( int uInputPos, int uState, boolean ValidOutput, int OutputSymbol, int OutputLength, StackEntry Parent )
	{
		// Every field is stored exactly as given, and Parent is kept as a reference, so entries
		// that share a search path share the same ancestor objects.
		this.uInputPos = uInputPos;
		this.uState = uState;
		this.ValidOutput = ValidOutput;
		this.OutputSymbol = OutputSymbol;
		this.OutputLength = OutputLength;
		this.Parent = Parent;
	}

} // StackEntry
