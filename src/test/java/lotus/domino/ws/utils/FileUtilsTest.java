/*
 * Tests FileUtils on files in a temporary folder: building, listing and unpacking a jar, refusing
 * an entry that leaves the target, searching folders by suffix, the Base64 MD5 checksum, writing a
 * properties file and renaming with a suffix.
 */
package lotus.domino.ws.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest
{
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	private File write(File f, String content) throws Exception
	{
		// Creates missing parent folders so nested paths such as sub/b.WSDL can be written.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private String read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void jarRoundTripAndEntryOutsideTargetRefused() throws Exception
	{
		File a = write(new File(m_tmp.getRoot(), "a.txt"), "alpha");
		File b = write(new File(m_tmp.getRoot(), "b.txt"), "beta");
		File jar = new File(m_tmp.getRoot(), "files.jar");
		ArrayList list = new ArrayList();
		list.add(FileUtils.newFFJ(a, "a.txt"));
		list.add(FileUtils.newFFJ(b, "sub/dir/b.txt"));
		// The same source file may be packed twice under different entry names.
		list.add(FileUtils.newFFJ(a, "META-INF/notes.txt"));
		FileUtils.createJar(jar, list);

		// Entry names come back in the order they were given to createJar.
		assertEquals(Arrays.asList("a.txt", "sub/dir/b.txt", "META-INF/notes.txt"), FileUtils.getJarEntryNames(jar));
		File out = m_tmp.newFolder("out");
		FileUtils.extractJar(jar, out.getPath());
		assertEquals("alpha", read(new File(out, "a.txt")));
		assertEquals("beta", read(new File(out, "sub/dir/b.txt")));
		// META-INF entries are skipped on extraction, so that folder never appears.
		assertFalse(new File(out, "META-INF").exists());

		File evil = new File(m_tmp.getRoot(), "evil.jar");
		// This createJar takes an array of FileForJar, here with one entry whose name climbs out
		// of the target through "..".
		FileUtils.createJar(evil, new FileUtils.FileForJar[] { FileUtils.newFFJ(a, "../x") });
		File target = m_tmp.newFolder("target");
		try
		{
			FileUtils.extractJar(evil, target.getPath());
			fail("an entry outside the target folder was extracted");
		}
		catch (IOException e)
		{
			// extractJar must fail with an IOException and write nothing outside target; the entry
			// would otherwise land as x in the temporary root.
			assertFalse(new File(m_tmp.getRoot(), "x").exists());
		}
	}

	@Test
	public void suffixSearchWithAndWithoutSubfolders() throws Exception
	{
		File dir = m_tmp.getRoot();
		File top = write(new File(dir, "a.wsdl"), "a");
		File nested = write(new File(dir, "sub/b.WSDL"), "b");
		write(new File(dir, "c.txt"), "c");

		// The suffix matches whatever its case (b.WSDL counts) and subfolders are searched, with
		// the top-level file listed before the nested one.
		ArrayList found = FileUtils.findFilesBySuffixI(dir.getPath(), ".wsdl");
		assertEquals(2, found.size());
		// Canonical files are compared because the returned paths may be written in another form.
		assertEquals(top.getCanonicalFile(), ((File)found.get(0)).getCanonicalFile());
		assertEquals(nested.getCanonicalFile(), ((File)found.get(1)).getCanonicalFile());
		// filesInDirWithSuffix looks only at the given folder, so the nested file is left out.
		assertEquals(Arrays.asList(top), FileUtils.filesInDirWithSuffix(dir.getPath(), ".wsdl"));
	}

	@Test
	public void checksumIsBase64OfMD5() throws Exception
	{
		File f = write(new File(m_tmp.getRoot(), "abc.txt"), "abc");
		// The expected string is the Base64 form of the 16-byte MD5 digest of the three bytes of
		// abc.
		assertEquals("kAFQmDzST7DWlj99KOF/cg==", FileUtils.generateFileChecksum(f));
	}

	@Test
	public void propertiesFileAndRename() throws Exception
	{
		Properties props = new Properties();
		props.setProperty("name", "orders");
		props.setProperty("port", "80");
		File f = new File(m_tmp.getRoot(), "ws.properties");
		FileUtils.writePropertiesFile(props, f);
		Properties loaded = new Properties();
		FileInputStream in = new FileInputStream(f);
		loaded.load(in);
		in.close();
		// Properties.equals compares entries, so the written file must load back to the same two
		// keys and values.
		assertEquals(props, loaded);

		String content = read(f);
		// The suffix is added after the full name, so ws.properties becomes ws.properties.bak with
		// unchanged content and the old name is gone.
		FileUtils.renameFile(f, ".bak");
		assertFalse(f.exists());
		assertEquals(content, read(new File(f.getPath() + ".bak")));
	}
}
