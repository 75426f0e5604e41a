/*
 * Checks FSTransducer against the sample transducer: lookups from either side, with and without
 * greedy symbol matching, and refusal of malformed files. Each test builds its own FSTransducer
 * from a path, so no test relies on another's state. The refusal tests write throwaway files and
 * expect the constructor itself to throw FSTransducerException.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

/**
 * <p>Tests <code>FSTransducer</code> on the sample transducer nouns.fst.</p>
 */
public class FSTransducerTest
{
	/**
	 * The path is relative, so the tests must run from the project root.
	 */
	static final String SAMPLE = "src/test/resources/nouns.fst";

	/**
	 * <p>Reads the lower side and gives the upper side, through epsilon and <code>?</code> arcs.</p>
	 */
	@Test
	public void LooksUpLowerToUpper() throws Exception
	{
		FSTransducer Transducer = new FSTransducer( SAMPLE );
		assertEquals( Arrays.asList( "cat+N+Pl" ), Transducer.Look( "cats", 1, true ) );
		assertEquals( Arrays.asList( "cat+N+Sg" ), Transducer.Look( "cat", 1, true ) );
		// A word with no path gives an empty list, not null or an exception.
		assertEquals( Arrays.asList(), Transducer.Look( "dot", 1, true ) );
		assertEquals( Arrays.asList( "zq" ), Transducer.Look( "zq", 1, true ) );
	}

	/**
	 * <p>Reads the upper side, matching multi-character symbols whole, and gives the lower side.</p>
	 */
	@Test
	public void LooksUpUpperToLower() throws Exception
	{
		FSTransducer Transducer = new FSTransducer( SAMPLE );
		assertEquals( Arrays.asList( "cats" ), Transducer.Look( "cat+N+Pl", 0, true ) );
	}

	/**
	 * <p>Without Greedy each character is one symbol, so "+N" and "+Pl" aren't matched.</p>
	 */
	@Test
	public void LooksUpCharacterByCharacterWhenNotGreedy() throws Exception
	{
		FSTransducer Transducer = new FSTransducer( SAMPLE );
		// Reading the lower side, greedy or not, gives the same result for this word.
		assertEquals( Arrays.asList( "cat+N+Pl" ), Transducer.Look( "cats", 1, false ) );
		assertEquals( Arrays.asList(), Transducer.Look( "cat+N+Pl", 0, false ) );
	}

	/**
	 * <p>A file whose first bytes aren't "FST" is refused.</p>
	 */
	@Test( expected = FSTransducerException.class )
	public void RefusesFileWithoutHeader() throws Exception
	{
		File NotTransducer = File.createTempFile( "notfst", ".bin" );
		// The file is removed when the JVM exits, even though the test ends in an exception.
		NotTransducer.deleteOnExit();
		Files.write( NotTransducer.toPath(), "XYZl".getBytes( "US-ASCII" ) );
		new FSTransducer( NotTransducer.getPath() );
	}

	/**
	 * <p>A file cut off among its arcs is refused, not read with the missing arcs left zero.</p>
	 */
	@Test( expected = FSTransducerException.class )
	public void RefusesTruncatedFile() throws Exception
	{
		File Truncated = File.createTempFile( "truncated", ".fst" );
		Truncated.deleteOnExit();
		// Only the first 200 bytes are kept, and the test relies on that count ending inside the
		// arc data.
		Files.write( Truncated.toPath(), Arrays.copyOf( Files.readAllBytes( Paths.get( SAMPLE ) ), 200 ) );
		new FSTransducer( Truncated.getPath() );
	}

} // FSTransducerTest
