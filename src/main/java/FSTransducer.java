/*
 * Loads a finite-state transducer from its binary file into parallel state and arc arrays, then
 * finds every output for an input string. The constructor reads a header, a symbol table, and then
 * fixed 8-byte vertex and arc records, all stored low byte first. The string lookup cuts the input
 * into internal symbol numbers through ExtToInt and hands them to the integer lookup. That lookup
 * runs a depth-first search over states with an explicit stack and rebuilds each output from
 * parent links. The outputs are turned back into strings through IntToExt. Lookups add unseen
 * symbols to both maps, so this state is shared across calls.
 */
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Stack;

/** 
 * <p>Class <code>FSTransducer</code> simulates a finite state transducer, introducing
 * some functions to look up the results of applying this transducer to some symbol sequence.<p>
 * 
 * <p>Public Functions
 * <ul>
 *  <li> Look ... look up string
 * </ul>
 * </p>
 */
public class FSTransducer 
{
	/////////////////////////////////////////////////////////
	// class FSTransducer
	/////////////////////////////////////////////////////////
	
	private int m_nVertexNum;
	private int m_nArcNum;
	private int m_nSymbolNum;
	/**
	 * Size of the file's symbol table; internal numbers up to this value are symbols known to the
	 * transducer, and larger ones were added during lookups.
	 */
	private int m_nInitialSymbolNum;
	
	/**
	 * Arc label that matches any input symbol outside the table; an on-disk label 0xFFFF becomes
	 * this value when cast to short.
	 */
	private static final short Q_MARK= -1;
	
	/**
	 * Per state, set from the low bit of the state's fanout word.
	 */
	boolean[] Final;

	short[] OutDegree;

	/**
	 * A state's arcs are the contiguous indices ArcOffset[s] up to ArcOffset[s]+OutDegree[s]-1 in
	 * the Arc arrays.
	 */
	int[] ArcOffset;

	/**
	 * Label 0 on the side being read consumes no input, and 0 on the output side emits nothing.
	 */
	short[] ArcUpperSymbol;

	short[] ArcLowerSymbol;

	int[] ArcNextState;

	/**
	 * Maps a symbol string to its internal number; grows whenever a lookup meets an unknown piece
	 * of input.
	 */
	private Hashtable ExtToInt;

	/**
	 * Reverse map indexed by internal number; table symbols start at 1, so index 0 is never filled
	 * from the file.
	 */
	private String[] IntToExt;
	
    /**
     * Constructs a Transducer from a binary file
     * 
     * @param BinaryTransducerFile Name of a binary transducer file
     */
	public FSTransducer(String BinaryTransducerFile) throws FSTransducerException
	{
		
		// Open file as Stream
		try ( DataInputStream TransducerFile 
				= new DataInputStream(new FileInputStream(BinaryTransducerFile)) )
		{ 

			String sFileType = "";
			String sOptimizeDir = "";
			int uInternal = 0;

			int FileOffset = 0;

			// Read transducer file header
			sFileType += (char) TransducerFile.readByte();
			sFileType += (char) TransducerFile.readByte();
			sFileType += (char) TransducerFile.readByte();

			// The first three header bytes must spell FST, or construction stops before any arrays
			// are allocated.
			if(!sFileType.equals("FST"))
				throw new FSTransducerException( "Invalid binary File" ); 

			sOptimizeDir += (char) TransducerFile.readByte();
			FileOffset += 4;

			@SuppressWarnings("unused")
			boolean bOptimizeDirection = sOptimizeDir.equals("l");

			// The header is followed by three 4-byte counts: states, arcs and symbol-table
			// entries.
			m_nVertexNum = FunkyIntegerReader.FunkyReadInteger( TransducerFile );
			m_nArcNum    = FunkyIntegerReader.FunkyReadInteger( TransducerFile );

			int uTableSize = FunkyIntegerReader.FunkyReadInteger( TransducerFile );
			FileOffset += 12;

			// With a table of 50 entries, known symbols are 1..50 and the first unknown symbol
			// gets 51.
			m_nSymbolNum = uTableSize + 1; // Count one symbol more for unknown input symbols
			m_nInitialSymbolNum = uTableSize;

			// Initialize fields of class
			Final = new boolean[m_nVertexNum];
			OutDegree = new short[m_nVertexNum];
			ArcOffset = new int[m_nVertexNum];
			ArcUpperSymbol = new short[m_nArcNum];
			ArcLowerSymbol = new short[m_nArcNum];
			ArcNextState = new int[m_nArcNum];

			// Leaves room for symbols added by lookups; Look enlarges the array if that room runs
			// out.
			IntToExt = new String[100*m_nSymbolNum];
			ExtToInt = new Hashtable(4096);

			// Read symbol table

			for(int symbol = 0; symbol < uTableSize; symbol++)
			{
				// Each symbol record is a 4-byte length followed by that many bytes, decoded as
				// ISO-8859-9.
				int nSymbolLength
					= FunkyIntegerReader.FunkyReadInteger( TransducerFile );

				byte[] isobytes = new byte[nSymbolLength];
				FileOffset += 4;

				for(int i = 0; i < nSymbolLength; i++ )
				{
					isobytes[i] = TransducerFile.readByte();
					FileOffset++;
				}

				String isostring = new String( isobytes, "iso-8859-9" );

				// Pre-increment numbers the first table symbol 1, which keeps it apart from the 0
				// label used for moves without a symbol.
				IntToExt[++uInternal] = isostring;
				ExtToInt.put( isostring, new Integer( uInternal ) );
			}

			// Buffering input from file

			int maxbuffersize = m_nVertexNum;
			if( maxbuffersize < m_nArcNum )
				maxbuffersize = m_nArcNum;

			// One buffer holds 8 bytes per record for whichever block is larger, and is reused for
			// both the vertex and the arc blocks.
			byte[] Buffer = new byte[8*maxbuffersize];

			// Read Vertices

			TransducerFile.readFully( Buffer, 0, 8 * m_nVertexNum );
			FileOffset += 8 * m_nVertexNum;

			for(int vertex=0; vertex<m_nVertexNum; vertex++ )
			{
				// Vertex record: bytes 0-1 hold the fanout word, bytes 2-3 are skipped, and bytes
				// 4-7 hold the first arc index as two words, low word first.
				int vertexBase = vertex << 3;
				int Low  = (int) ( (char) Buffer[vertexBase]   & 0x00FF );
				int High = (int) ( (char) Buffer[vertexBase+1] & 0x00FF );
				// Fanout bytes 05 00 give 5: it is odd, so the state is final, and 5 >> 1 gives an
				// out-degree of 2.
				short Fanout = (short) ( Low + ( High << 8 ) );

				if( Fanout % 2 == 0 )
					Final[vertex] = false; else Final[vertex] = true;

				OutDegree[vertex]= (short) ( Fanout >> 1 );

				int Low1  = (int) ( (char) Buffer[vertexBase+4] & 0x00FF );
				int High1 = (int) ( (char) Buffer[vertexBase+5] & 0x00FF );
				Low = Low1 + ( High1 << 8 );

				int Low2  = (int) ( (char) Buffer[vertexBase+6] & 0x00FF );
				int High2 = (int) ( (char) Buffer[vertexBase+7] & 0x00FF );
				High = Low2 + ( High2 << 8 );

				int Offset = Low + ( High<<16 );

				ArcOffset[vertex] = Offset;
			}

			// Read Arcs

			TransducerFile.readFully( Buffer, 0, 8 * m_nArcNum );
			FileOffset += 8 * m_nArcNum;

			for( int arc=0; arc<m_nArcNum; arc++ )
			{
				// Arc record: bytes 0-1 hold the upper label, bytes 2-3 the lower label, and bytes
				// 4-7 the target state.
				int arcBase = arc << 3;
				int Low = (int) ( (char) Buffer[arcBase]   & 0x00FF );
				int High = (int) ( (char) Buffer[arcBase+1] & 0x00FF );
				short Upper = (short) ( Low + ( High << 8 ) );

				Low = (int) ( (char) Buffer[arcBase+2] & 0x00FF );
				High = (int) ( (char) Buffer[arcBase+3] & 0x00FF );
				short Lower = (short) ( Low + ( High << 8 ) );

				int Low1  = (int) ( (char) Buffer[arcBase+4] & 0x00FF );
				int High1 = (int) ( (char) Buffer[arcBase+5] & 0x00FF );
				Low = Low1 + ( High1 << 8 );

				int Low2  = (int) ( (char) Buffer[arcBase+6] & 0x00FF );
				int High2 = (int) ( (char) Buffer[arcBase+7] & 0x00FF );
				High = Low2 + ( High2 << 8 );            

				int NextState = Low + ( High << 16 );

				ArcUpperSymbol[arc] = Upper;
				ArcLowerSymbol[arc] = Lower;
				ArcNextState[arc]   = NextState;
			}

			System.runFinalization();
			System.gc();
		}
		catch( IOException e )
		{
			// A file that ends early also lands here, because readFully and readByte throw
			// EOFException, a kind of IOException.
			throw new FSTransducerException( "I/O Error in FSTransducer Constructor: " + e );
		}
	}

	
	// External sequence to integer sequence matching with greedy option
	
	/**
	 * Looks up a string in the transducer.
	 * @param sInputString string to look up
	 * @param Direction 1 to read the lower side and output the upper side, otherwise the reverse
	 * @param Greedy split the input into symbols by longest match, otherwise one symbol a character
	 * @return list of result strings
	 */
	public LinkedList Look( String sInputString, int Direction, boolean Greedy )
	{
		LinkedList ResultStrings = new LinkedList();
		int nInputLength = sInputString.length();
		int subOutputIndex = 0;
		// Each symbol takes at least one character, so the input length bounds the number of
		// symbols.
		int outputBuffer[] = new int[nInputLength];

		int Start = 0;
		for(; Start < nInputLength; ) {
			// Greedy mode starts from the whole remainder and shrinks it, so with "a" and "ab" in
			// the table, "abc" yields "ab"; then "c" is not found, End drops to Start, and "c"
			// goes to the unknown branch.
			int End = Greedy? nInputLength : Start + 1;
			while( Start < End && !ExtToInt.containsKey(sInputString.substring(Start,End)) ) {
				End--;
			}
			String Symbol = sInputString.substring(Start, End);
			if( Start<End ) {
				outputBuffer[subOutputIndex++] 
				                 = ((Integer) ExtToInt.get( Symbol )).intValue();
				Start = End;
			}
			else {
				// First insert symbol
				Symbol = sInputString.substring(Start, End+1);
				ExtToInt.put( Symbol, new Integer(m_nSymbolNum) );
				if( m_nSymbolNum >= IntToExt.length ) {
					// The array at least doubles in size, and always reaches m_nSymbolNum+1.
					String[] Grown = new String[Math.max( 2 * IntToExt.length, m_nSymbolNum + 1 )];
					System.arraycopy( IntToExt, 0, Grown, 0, IntToExt.length );
					IntToExt = Grown;
				}
				IntToExt[m_nSymbolNum] = Symbol;
				m_nSymbolNum++;

				outputBuffer[subOutputIndex++] 
				                 = ((Integer) ExtToInt.get(Symbol)).intValue();
				Start++;
			}
		}
		LinkedList Results = Look( outputBuffer, subOutputIndex, Direction );

		ListIterator Result = Results.listIterator();

		// The integer lookup returns a list built with addFirst, and adding to the front here
		// again brings the strings back to the order in which the search found them.
		while( Result.hasNext() )
		{
			// Convert to string
			String OutputString = "";
			int[] Out = (int[]) Result.next();
			int ResultLength = Out.length;
			for(int j=0;j<ResultLength;j++)
			{
				// Each internal number is replaced by its string, and the pieces are joined
				// without separators.
				OutputString += IntToExt[ Out[j] ];
			}

			// Output resulting string
			ResultStrings.addFirst(OutputString);
		}

		return ResultStrings;
	}
	
	
	// Integer sequence matching
	
	/**
	 * Looks up a sequence of internal symbols in the transducer.
	 * @param Input internal symbol sequence
	 * @param InputLength number of used entries in Input
	 * @param Direction 1 to read the lower side and output the upper side, otherwise the reverse
	 * @return list of output symbol sequences
	 */
	private LinkedList Look( int[] Input, int InputLength, int Direction )  
	{
		LinkedList Results = new LinkedList();

		Stack StateStack = new Stack();	

		// The search starts in state 0 at input position 0, with no output and no parent.
		StateStack.push( new StackEntry( 0,0,false,0,0,null ) );

		while( !StateStack.isEmpty() )
		{
			// Popping the newest entry makes the search depth-first; each entry records one
			// partial path.
			StackEntry Current = (StackEntry) StateStack.pop();

			if( InputLength == Current.uInputPos )
			{
				// Input is fully consumed in a final state, so one complete output is rebuilt
				// here.
				if( Final[Current.uState] )
				{
					int OutputLength = Current.OutputLength;
					int[] Output = new int[OutputLength];
					int OutputPos = OutputLength;

					// The parent chain runs from the last step back to the start, so Output is
					// filled from its end; only entries marked ValidOutput count, which makes the
					// filled slots match OutputLength.
					StackEntry OutputCursor = Current;

					while( OutputCursor != null )
					{
						if( OutputCursor.ValidOutput )
						{
							OutputPos--;
							Output[OutputPos]=OutputCursor.OutputSymbol;
						}
						OutputCursor= OutputCursor.Parent;
					}
					Results.addFirst( Output );
				}

				// After the input is consumed, arcs whose read side is 0 can still lead on to a
				// final state.
				int ArcsStart = ArcOffset[Current.uState];
				int ArcsEnd = ArcsStart + OutDegree[Current.uState];

				for( int arc = ArcsStart; arc < ArcsEnd; arc++ )
				{
					int OutputSideSymbol 
						 = Direction == 1? (int) ArcUpperSymbol[arc]: (int) ArcLowerSymbol[arc];
					int LookSideSymbol 
						= Direction == 1? (int) ArcLowerSymbol[arc]: (int) ArcUpperSymbol[arc];

					if( LookSideSymbol == 0 ) // This leads to an additional split.
					{
						StateStack.push(new StackEntry( Current.uInputPos, ArcNextState[arc],true,
								OutputSideSymbol, Current.OutputLength+1,Current) );
					}

				}
			}
			else if( InputLength > Current.uInputPos ) // String scanning may continue here
			{
				int InputSymbol = Input[Current.uInputPos];

				// Numbers above the table size were added by the string lookup, so only Q_MARK
				// arcs can read them.
				if( InputSymbol <= m_nInitialSymbolNum ) // Input symbol known
				{

					// Search transducer arcs again for usable arcs...
					int ArcsStart = ArcOffset[Current.uState];
					int ArcsEnd = ArcsStart + OutDegree[Current.uState];

					for( int arc = ArcsStart; arc < ArcsEnd; arc++ )
					{
						int OutputSideSymbol 
							= Direction == 1? (int) ArcUpperSymbol[arc]: (int) ArcLowerSymbol[arc];
						int LookSideSymbol 
							= Direction == 1? (int) ArcLowerSymbol[arc]: (int) ArcUpperSymbol[arc];

						// The arc consumes one input symbol; an output label of 0 adds nothing to
						// the output and leaves the length unchanged.
						if( LookSideSymbol == InputSymbol  )
						{ 
							// Handle Arc just like in intersecting transducers...
							StateStack.push(new StackEntry( Current.uInputPos+1, ArcNextState[arc],
									OutputSideSymbol != 0,
									OutputSideSymbol,
									OutputSideSymbol==0? Current.OutputLength : Current.OutputLength+1,
											Current) );
						}
						else if( LookSideSymbol == 0 ) // This leads to an additional split.
						{
							// The read side is 0, so the input position stays the same while the
							// arc's output symbol is emitted.
							StateStack.push(new StackEntry( Current.uInputPos, ArcNextState[arc],true,
									OutputSideSymbol, Current.OutputLength+1,Current) );
						}
					}
				}
				else // Handle outgoing arcs as to Q_MARK labelled input symbols
				{
					int ArcsStart = ArcOffset[Current.uState];
					int ArcsEnd = ArcsStart + OutDegree[Current.uState];

					for( int arc = ArcsStart; arc < ArcsEnd; arc++ )
					{
						int OutputSideSymbol 
							= Direction == 1? (int) ArcUpperSymbol[arc]: (int) ArcLowerSymbol[arc];
						int LookSideSymbol 
							= Direction == 1? (int) ArcLowerSymbol[arc]: (int) ArcUpperSymbol[arc];

						// When the output side is also Q_MARK, the unknown symbol's own number is
						// emitted, and the string lookup maps it back to the original character.
						if( LookSideSymbol == Q_MARK )
						{ 
							// Unknown input symbol is copied to the output if the output side is Q_MARK
							StateStack.push(new StackEntry( Current.uInputPos+1, ArcNextState[arc],
									OutputSideSymbol != 0,
									OutputSideSymbol == Q_MARK? InputSymbol : OutputSideSymbol,
											OutputSideSymbol==0? Current.OutputLength : Current.OutputLength+1,
													Current) );
						}
						else if( LookSideSymbol == 0 ) // This leads to an additional split.
						{
							StateStack.push(new StackEntry( Current.uInputPos, ArcNextState[arc],true,
									OutputSideSymbol, Current.OutputLength+1,Current) );
						}
					}
				}
			}
		}

		return Results;
	}

} // FSTransducer
