/*
 * Tests Dbg's trace by sending System.out into a buffer for each test. Afterwards it restores
 * System.out and resets Dbg's static debug flag and indentation, which would otherwise carry over
 * into later tests.
 */
package lotus.domino.ws.jcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import lotus.domino.ws.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DbgTest
{
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	private PrintStream m_stdout;
	private ByteArrayOutputStream m_captured = new ByteArrayOutputStream();

	@Before
	public void captureStdout()
	{
		m_stdout = System.out;
		// A new autoflush PrintStream over m_captured is installed before each test, so trace
		// writes land in the buffer.
		System.setOut(new PrintStream(m_captured, true));
	}

	@After
	public void restore()
	{
		System.setOut(m_stdout);
		Dbg.setDebug(false);
		Dbg.resetIndent();
	}

	private String[] lines()
	{
		String out = new String(m_captured.toByteArray(), StandardCharsets.UTF_8);
		// Splitting on \R handles any platform line break, and an empty capture gives zero lines
		// instead of the single empty string that split would return.
		return out.isEmpty() ? new String[0] : out.split("\\R");
	}

	@Test
	public void traceOnlyWhenDebugIsOn() throws Exception
	{
		Dbg.out("off");
		assertEquals(0, lines().length);

		Dbg.setDebug(true);
		assertTrue(Dbg.isDebug());
		Dbg.out("x");
		Dbg.indent();
		Dbg.out("y");
		// A list is traced one element per line, giving the lines p and q.
		Dbg.out(new ArrayList(Arrays.asList("p", "q")));
		String[] lines = lines();
		assertEquals(4, lines.length);
		assertTrue(lines[0].endsWith(" x"));
		assertTrue(lines[1].endsWith(" y"));
		// indent() shifts later messages two columns right of where they would have started.
		assertEquals(lines[0].indexOf('x') + 2, lines[1].indexOf('y'));
		assertTrue(lines[2].endsWith(" p"));
		assertTrue(lines[3].endsWith(" q"));

		Properties props = new Properties();
		props.setProperty("name", "orders");
		FileUtils.writePropertiesFile(props, new File(m_tmp.getRoot(), "ws.properties"));
		String out = new String(m_captured.toByteArray(), StandardCharsets.UTF_8);
		// With debug on, writePropertiesFile traces the file's name and its contents.
		assertTrue(out.contains("wrote ws.properties"));
		assertTrue(out.contains("name=orders"));
	}

	@Test
	public void passthruValuesComeFromTheFile() throws Exception
	{
		File f = m_tmp.newFile("passthru.properties");
		Files.write(f.toPath(), "a=1\n".getBytes(StandardCharsets.UTF_8));
		// Before setPassthru no value is found; afterwards values are read from the given
		// properties file.
		assertNull(Dbg.getPassthruValue("a"));
		Dbg.setPassthru(f.getPath());
		assertEquals("1", Dbg.getPassthruValue("a"));
	}
}
