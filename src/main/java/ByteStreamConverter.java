/**
 * <p><code>ByteStreamConverter</code> implements some static functions to convert
 * byte streams to integers according to the binary transducer file format.</p>
 */
class ByteStreamConverter
{
	/**
	 * <p>This function converts two bytes of a byte stream to an integer.
	 * The bytes are interpreted 'unsigned' only.</p>
	 *
	 * @param  BLow Low byte of this 'funky Byte'
	 * @param  BHigh High byte of this 'funky Byte'
	 * @return Conversion result as an unsigned 16 bit value in an integer value
	 */
	static int TwoBytesToShort( byte BLow, byte BHigh )
	{	
		// Casting the byte to char sign-extends it, so the 0x00FF mask keeps only the original 8
		// bits, for example byte -1 becomes 255.
		int	Low	 = (int) ( (char) BLow  & 0x00FF );
		int High = (int) ( (char) BHigh & 0x00FF );
		// Low byte first: BLow 0x34 and BHigh 0x12 give 0x1234 (4660), always in 0..65535.
		return Low + ( High << 8 );
	}
	
	
	/**
	 * <p>This function converts four bytes of a byte stream to an integer.
	 * <code>TwoBytesToShort</code> is used for this.</p>
	 *
	 * @param  BLow1 Low byte of the low 'funky Byte'
	 * @param  BHigh1 High byte of the low 'funky Byte'
	 * @param  BLow2 Low byte of the high 'funky Byte'
	 * @param  BHigh2 High byte of the high 'funky Byte'
	 * @return Conversion result as an integer value
	 */	
	static int FourBytesToInt( byte BLow1, byte BHigh1, byte BLow2, byte BHigh2 )
	{
		// The first pair forms the low 16-bit word and the second pair forms the high word.
		int Low = (int) TwoBytesToShort( BLow1, BHigh1 );
		int High = (int) TwoBytesToShort( BLow2, BHigh2 );
		// A high word of 0x8000 or more sets the sign bit, so the int comes out negative.
		return Low + ( High << 16 );
	}
	
} // ByteStreamConverter
