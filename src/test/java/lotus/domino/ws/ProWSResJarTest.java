/*
 * Tests ProWSResJar against a new empty home folder for each test. Each test packs a WSDL and a
 * properties file with refreshGroup, then checks what the stream and property getters serve back.
 * The tests cover a second refresh that replaces one entry, a failing refresh that leaves the jar
 * as it was, named groups stored under a "name/" prefix, extraction, a missing entry and deletion.
 */
package lotus.domino.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import lotus.domino.ws.utils.FileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProWSResJarTest
{
	private static final String WSDL = "lotus_domino_ws_WSDL";
	private static final String PROPS = "lotus_domino_ws_WebService.properties";

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	private ProWSResJar m_resJar;
	private File m_wsdl;
	private File m_props;

	@Before
	public void setUp() throws Exception
	{
		// Every test starts with an empty home folder, so the jar does not exist until the first
		// refresh.
		m_resJar = new ProWSResJar(m_tmp.newFolder("home").getPath());
		m_wsdl = write("service.wsdl", "<definitions/>");
		m_props = write("ws.properties", "name=orders\n");
	}

	private File write(String name, String content) throws Exception
	{
		File f = new File(m_tmp.getRoot(), name);
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private void refresh(File... files) throws Exception
	{
		ArrayList list = new ArrayList();
		for (File f : files)
		{
			// The entry name is chosen by identity: only m_props goes under PROPS, and any other
			// file, a missing one included, goes under the WSDL name.
			list.add(FileUtils.newFFJ(f, f == m_props ? PROPS : WSDL));
		}
		m_resJar.refreshGroup(list);
	}

	private String read(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileUtils.copyStream(in, out);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private HashSet entryNames() throws Exception
	{
		return new HashSet(m_resJar.getEntryNames());
	}

	@Test
	public void refreshWritesEntriesAndASecondRefreshReplacesOnlyItsOwn() throws Exception
	{
		refresh(m_wsdl, m_props);
		assertEquals("<definitions/>", read(m_resJar.getWSDLInputStream()));
		assertEquals("orders", m_resJar.getWSProps().getProperty("name"));

		m_wsdl = write("service.wsdl", "<definitions name='v2'/>");
		// A refresh with only the WSDL keeps the properties entry, and a count of 2 shows that the
		// new WSDL replaced the old one rather than being added beside it.
		refresh(m_wsdl);
		assertEquals("<definitions name='v2'/>", read(m_resJar.getWSDLInputStream()));
		assertEquals("orders", m_resJar.getWSProps().getProperty("name"));
		assertEquals(2, m_resJar.getEntryNames().size());

		try
		{
			// The file does not exist, so refresh must throw FileNotFoundException and leave both
			// earlier entries readable, which shows the jar is not rewritten part-way.
			refresh(new File(m_tmp.getRoot(), "missing.wsdl"));
			fail("a missing file was packed");
		}
		catch (FileNotFoundException e)
		{
			assertEquals("<definitions name='v2'/>", read(m_resJar.getWSDLInputStream()));
			assertEquals("orders", m_resJar.getWSProps().getProperty("name"));
		}
	}

	@Test
	public void groupsKeepTheirEntriesApart() throws Exception
	{
		refresh(m_wsdl, m_props);
		assertFalse(m_resJar.isAnyAuxGroupPresent());

		// After setGroup, refresh writes under "g1/" and getWSDLInputStream reads from there;
		// setGroup(null) returns to the unprefixed main entries.
		m_resJar.setGroup("g1");
		File other = write("other.wsdl", "<definitions name='g1'/>");
		refresh(other);
		assertTrue(entryNames().contains("g1/" + WSDL));
		assertEquals("<definitions name='g1'/>", read(m_resJar.getWSDLInputStream()));
		m_resJar.setGroup(null);
		assertEquals("<definitions/>", read(m_resJar.getWSDLInputStream()));

		// createGroup copies the main WSDL and properties under "g2/", and calling it again with
		// the same name changes nothing.
		m_resJar.createGroup("g2");
		HashSet names = new HashSet(Arrays.asList(WSDL, PROPS, "g1/" + WSDL, "g2/" + WSDL, "g2/" + PROPS));
		assertEquals(names, entryNames());
		m_resJar.createGroup("g2");
		assertEquals(names, entryNames());
		assertTrue(m_resJar.isAuxGroupPresent("g2"));
		// Group names must match whole, so "g" is not found even though "g1" and "g2" begin with
		// it.
		assertFalse(m_resJar.isAuxGroupPresent("g"));
		m_resJar.setGroup("g2");
		assertEquals("orders", m_resJar.getWSProps().getProperty("name"));

		// Every prefixed entry is dropped and the two main entries stay.
		m_resJar.removeAuxGroups();
		assertEquals(new HashSet(Arrays.asList(WSDL, PROPS)), entryNames());
		assertFalse(m_resJar.isAnyAuxGroupPresent());
	}

	@Test
	public void extractMissingEntryAndDelete() throws Exception
	{
		refresh(m_wsdl, m_props);
		File target = new File(m_tmp.getRoot(), "extracted.properties");
		m_resJar.writeEntryToFile(PROPS, target);
		assertEquals("name=orders\n", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
		try
		{
			// No digest entry is ever packed here, so opening it must throw FileNotFoundException
			// with the entry's name in the message.
			m_resJar.getDigestInputStream();
			fail("an entry that the jar does not hold was opened");
		}
		catch (FileNotFoundException e)
		{
			assertTrue(e.getMessage().contains("lotus_domino_ws_APIS"));
		}

		// Once the file is deleted, the getters answer with null or false instead of throwing.
		m_resJar.deleteFile();
		assertFalse(m_resJar.exists());
		assertNull(m_resJar.getWSProps());
		assertNull(m_resJar.getEntryNames());
		assertFalse(m_resJar.doesWSDLExist());
	}
}
