/*
 * Reads the transducer file's 4-byte integers, stored as two 16-bit words with the low word first
 * and each word low byte first.
 */
import java.io.DataInputStream;
import java.io.IOException;

/**
 * <p>This class encapsulates a static method to access integer
 * values according to the binary transducer file format.</p>
 * 
 */
class FunkyIntegerReader
{
	final static int N256 = 256;
	final static int N65536 = 65536;
	
	/**
	 * <p>Reads four bytes of a byte stream as an integer.
	 * The value is stored as two 16 bit words, low word first,
	 * each word with its low byte first.</p>
	 * 
	 * @param  TransducerFileHandle Handle of an open transducer file
	 * @return Conversion result as an integer
	 * @throws IOException on an I/O error or at the end of the file
	 */
	static int FunkyReadInteger( DataInputStream TransducerFileHandle ) throws IOException
	{
		try
		{
			int Lower = TransducerFileHandle.readChar();
			// readChar reads big-endian, so the two bytes are swapped: bytes 34 12 read as 0x3412
			// become 0x1234.
			Lower = Lower % N256 * N256 + Lower / N256;
			int Upper = TransducerFileHandle.readChar();
			Upper = Upper % N256 * N256 + Upper / N256;
			// A high word of 0x8000 or more gives a negative int.
			return Upper * N65536 + Lower;
		}
		catch( IOException e )
		{
			// The error is reported on standard output and rethrown to the caller unchanged.
			System.out.println( "I/O Error in FunkyReadInteger" );
			throw e;
		}
	} // FunkyReadInteger
	
} // FunkyIntegerReader
