/**
 * <p>Example: opens the transducer file named by the first argument and prints,
 * for each further argument, the word and its results read from the lower side.</p>
 */
public class Lookup
{
	/**
	 * <p>Looks each word up and prints it with its results.</p>
	 *
	 * @param args Transducer file, then the words to look up
	 */
	public static void main( String[] args ) throws Exception
	{
		// args[0] must name the transducer file; run with no arguments, this line throws
		// ArrayIndexOutOfBoundsException before any lookup.
		FSTransducer Transducer = new FSTransducer( args[0] );
		// Starting at 1 skips the file name; with only that argument nothing is printed.
		for( int i = 1; i < args.length; i++ )
		{
			System.out.println( args[i] + " " + Transducer.Look( args[i], 1, true ) );
		}
	}

} // Lookup
