/*
 * Tests the plug-in pair: a Pak built from strings is written by DigitalChokelateWriter to a
 * temporary file or a byte stream, read back by DigitalChokelateReader, and compared as a list of
 * texts. Other tests pin the exact byte layout and feed hand-built headers that the reader must
 * refuse.
 */
package ralvilix.plugin.digitalChokelate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.wedomo.halo.plugin.Pak;
import com.wedomo.halo.plugin.PakString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DigitalChokelateTest
{
	/**
	 * Gives each test a fresh folder, deleted after it, so the files from write never collide.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void roundTripThroughFile() throws Exception
	{
		// A last string of fewer than 4 bytes has no room for a next offset after it.
		String[][] paks = {{"Hello", "Welt", "你好"}, {"a"}, {""}};
		for(String[] texts : paks)
			assertEquals(Arrays.asList(texts), texts(new DigitalChokelateReader().readPak(write(texts))));
	}

	@Test
	public void oneReaderReadsTwoPaksInTurn() throws Exception
	{
		// The host keeps one instance of each plug-in and opens every pak with it.
		DigitalChokelateReader reader = new DigitalChokelateReader();
		assertEquals(Arrays.asList("Hello", "Welt"), texts(reader.readPak(write("Hello", "Welt"))));
		assertEquals(Arrays.asList("你好"), texts(reader.readPak(write("你好"))));
	}

	@Test
	public void writerBytesAndStreamRead() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new DigitalChokelateWriter().writePak(pak("hi", "yo", "ok"), out);
		// Strings start at 8 + 4 * 3 = 20, and each takes 4 bytes.
		byte[] expected = {0, 0, 0, 32, 0, 0, 0, 3, 0, 0, 0, 20, 0, 0, 0, 24, 0, 0, 0, 28,
			0, 2, 'h', 'i', 0, 2, 'y', 'o', 0, 2, 'o', 'k'};
		// The layout is big-endian: the total size 32 (20 + 3 * 4), the count 3, one offset per
		// string, then each string as a 2-byte length and its bytes.
		assertArrayEquals(expected, out.toByteArray());
		Pak pak = new DigitalChokelateReader().readPak(new ByteArrayInputStream(expected));
		assertEquals(Arrays.asList("hi", "yo", "ok"), texts(pak));
	}

	@Test
	public void readerRejectsBadPaks()
	{
		assertRejected(IOException.class, "Invalid pak size: 3", 3);
		// Declares 12 bytes and no strings, but the stream ends after 8 bytes, so the read must
		// fail with EOFException and no message.
		assertRejected(EOFException.class, null, 12, 0);
		// Two offsets need 8 + 2 * 4 = 16 bytes, more than the 12 declared.
		assertRejected(IOException.class, "Invalid string count: 2", 12, 2, 12);
		// The second offset, 18, lies before the first, 20.
		assertRejected(IOException.class, "Invalid string offset: 18", 24, 2, 20, 18, 0, 0);
		// Offset 17 lies past the declared size of 16.
		assertRejected(IOException.class, "Invalid string offset: 17", 16, 1, 17, 0);
	}

	private void assertRejected(Class<? extends IOException> type, String message, int... words)
	{
		// ByteBuffer is big-endian by default, the same word order that the writer produces.
		ByteBuffer data = ByteBuffer.allocate(words.length * 4);
		for(int word : words)
			data.putInt(word);
		IOException e = assertThrows(type,
			() -> new DigitalChokelateReader().readPak(new ByteArrayInputStream(data.array())));
		assertEquals(message, e.getMessage());
	}

	private String write(String... texts) throws Exception
	{
		String filename = m_folder.newFile().getPath();
		new DigitalChokelateWriter().writePak(pak(texts), filename);
		return filename;
	}

	private static Pak pak(String... texts)
	{
		Pak pak = new Pak();
		for(String text : texts)
			pak.addObject(new PakString(text));
		return pak;
	}

	private static List<String> texts(Pak pak)
	{
		List<String> texts = new ArrayList<String>();
		// Each object must be a PakString, or the cast throws ClassCastException.
		for(Object object : pak.getObjects())
			texts.add(((PakString)object).getText());
		return texts;
	}
}
