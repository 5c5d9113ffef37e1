package lotus.domino.ws;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

import lotus.domino.ws.utils.FileUtils;

/**
 * Access to the ProWebService resource jar
 */
class ProWSResJar
{
	/**
	 * Null when built with the no-argument constructor; exists() and getPath() handle that case,
	 * but the jar-rewriting methods dereference it directly.
	 */
	File m_fwsresjar;

	private boolean m_bUsingGroups = false;
	private String m_group;

	/**
	 * The resource jar always sits directly in the web service home directory under a fixed file
	 * name.
	 */
	ProWSResJar(String sWebServiceHome)
	{
		m_fwsresjar = new File(sWebServiceHome, "%%webserviceresource%%.jar");
	}

	/**
	 * Constructor without a resource file
	 */
	ProWSResJar()
	{
	}

	/**
	 * A null group turns grouping off and stores "" rather than null. Later string comparisons
	 * against m_group, such as in refreshGroup, therefore cannot throw.
	 */
	void setGroup(String group)
	{
		if (group == null)
		{
			m_bUsingGroups = false;
			this.m_group = "";
		}
		else
		{
			m_bUsingGroups = true;
			this.m_group = group;
		}
	}

	/**
	 * @return the name of the group if in use, otherwise null
	 */
	String getGroup()
	{
		// The stored group is only reported while grouping is on. setUsingGroups(false) hides a
		// group that is still set without clearing it.
		if (!m_bUsingGroups)
		{
			return null;
		}
		return m_group;
	}

	/**
	 * Changes only the flag, not m_group. Turning it on after setGroup(null) makes names use an
	 * empty group, e.g. "/lotus_domino_ws_WSDL".
	 */
	void setUsingGroups(boolean bUsingGroups)
	{
		this.m_bUsingGroups = bUsingGroups;
	}

	boolean exists()
	{
		if (m_fwsresjar == null || !m_fwsresjar.exists())
		{
			return false;
		}

		return true;
	}

	String getPath()
	{
		if (m_fwsresjar != null)
		{
			return m_fwsresjar.getPath();
		}
		else
		{
			return null;
		}
	}

	File getFile()
	{
		return m_fwsresjar;
	}

	/**
	 * The entry name gets the current group prefix, so the same base name reads a different entry
	 * per group.
	 */
	InputStream getEntryInputStream(String sEntryNameBase) throws Exception
	{
		return new ZipEntryInputStream(getFile(), getGroupifiedName(sEntryNameBase));
	}

	/**
	 * Determines whether or not the resource jar file contains a WSDL file that is stored internally.
	 * 
	 * @return true if the WSDL entry is present
	 * @throws Exception 
	 */
	boolean doesWSDLExist() throws Exception
	{
		// Without this check, new JarFile on a missing file would throw instead of reporting "not
		// present".
		if (!exists())
		{
			return false;
		}
		// The jar is opened only long enough to look the entry up. It is closed before returning
		// so the file is not held open, though an exception from getJarEntry would skip the close.
		JarFile fwsresjar = new JarFile(m_fwsresjar);
		JarEntry jarEntry = fwsresjar.getJarEntry(getGroupifiedName("lotus_domino_ws_WSDL"));
		boolean bFound = jarEntry != null;
		fwsresjar.close();
		return bFound;
	}

	/**
	 * @return the Properties object containing the WebService properties
	 * @throws Exception
	 */
	Properties getWSProps() throws Exception
	{
		// A missing resource jar gives null rather than an empty Properties. Callers must tell "no
		// jar" apart from "jar with no properties".
		if (!exists())
		{
			return null;
		}
		Properties propsWS = null;

		InputStream inWSProps = null;
		try
		{
			inWSProps = getEntryInputStream("lotus_domino_ws_WebService.properties");
			if (inWSProps != null)
			{
				propsWS = new Properties();
				propsWS.load(inWSProps);
			}
		}
		finally
		{
			if (inWSProps != null)
			{
				// Closed in finally so the jar stream is released even when Properties.load throws
				// on malformed content.
				inWSProps.close();
			}
		}
		return propsWS;
	}

	/**
	 * @return InputStream over the wsdd inside the Jar resource file
	 * @throws Exception
	 */
	InputStream getWSDDInputStream() throws Exception
	{
		return getEntryInputStream("lotus_domino_ws_server-config.wsdd");
	}

	/**
	 * @return InputStream over the wsdl inside the Jar resource file
	 * @throws Exception
	 */
	InputStream getWSDLInputStream() throws Exception
	{
		return getEntryInputStream("lotus_domino_ws_WSDL");
	}

	/**
	 * @return InputStream over the digest inside the Jar resource file
	 * @throws Exception
	 */
	InputStream getDigestInputStream() throws Exception
	{
		return getEntryInputStream("lotus_domino_ws_APIS");
	}

	/**
	 * Copies the contents of the current resource Jar to a new Jar, refreshing according to the list of files
	 * provided.
	 * 
	 * @throws Exception
	 */
	void refreshGroup(ArrayList arrFilesForJar) throws Exception
	{
		// Every stream is declared outside the try so the finally block can close whichever ones
		// were actually opened.
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		JarInputStream jis = null;

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		JarOutputStream jos = null;

		File ftmp = null;
		// True from renaming the original jar to ftmp until the new jar is complete.
		boolean bRestoreOriginal = false;

		try
		{
			// Records whether a previous jar was renamed to ftmp and must be copied from. Grouping
			// says nothing about whether a file exists.
			boolean bHasExistingJar = false; // not the same as "m_bUsingGroups"
			boolean bKeepExistingJarEntry;

			byte data[] = new byte[4096];
			int count;

			// (1) Create a set of file names to be updated

			HashSet setUpdatingFiles = new HashSet();

			String sName;
			// The update set holds bare names as returned by getNameForJar, without the group
			// prefix. Grouped entries are compared after stripping their prefix.
			for (Iterator iter = arrFilesForJar.iterator(); iter.hasNext();)
			{
				sName = ((FileUtils.FileForJar) iter.next()).getNameForJar();
				setUpdatingFiles.add(sName);
			}

			// (2) Copy all non-impacted files into new list
			if (exists())
			{
				// (a) read the current jar file, while temporarily renaming to avoid
				// collisions with the one to be written

				bHasExistingJar = true;

				// The old jar is moved aside first because the new one is written under the same
				// name. Reading and writing one path at once would truncate the source.
				ftmp = new File(m_fwsresjar.getAbsolutePath() + ".tmp");

				FileUtils.renameFile(m_fwsresjar, ftmp);
				bRestoreOriginal = true;

				fis = new FileInputStream(ftmp.getPath());
				bis = new BufferedInputStream(fis);
				jis = new JarInputStream(bis);
			}

			// (b) open the new Jar file
			fos = new FileOutputStream(m_fwsresjar);
			// The new jar is created even when no old jar existed, so a first refresh produces a
			// jar holding only the supplied files.
			bos = new BufferedOutputStream(fos);
			jos = new JarOutputStream(bos);

			if (bHasExistingJar)
			{
				String sEntryName;
				for (JarEntry entry; (entry = (JarEntry) jis.getNextEntry()) != null;)
				{
					bKeepExistingJarEntry = false;

					sEntryName = entry.getName();
					// An old entry is carried over (flag true) only when it is not being replaced.
					// Without groups, that means its full name is not in the update set.
					if (!m_bUsingGroups)
					{
						if (!setUpdatingFiles.contains(sEntryName))
						{
							bKeepExistingJarEntry = true;
						}
					}
					else
					{
						// With groups, entries of every other group are carried over untouched.
						// Within the current group, only entries whose bare name is not being
						// rewritten are kept. An ungrouped entry has group "", which equals
						// m_group only after setGroup(null).
						if (!getGroupFromFullname(sEntryName).equals(m_group))
						{
							bKeepExistingJarEntry = true;
						}
						else if (!setUpdatingFiles.contains(getNameFromFullname(sEntryName)))
						{
							bKeepExistingJarEntry = true;
						}
					}

					if (bKeepExistingJarEntry)
					{
						// copy the entry to the new file

						jos.putNextEntry(entry);
						// Content is streamed in 4096-byte chunks, so entry size is not limited by
						// memory.
						while ((count = jis.read(data)) != -1)
						{
							jos.write(data, 0, count);
						}
						jos.closeEntry();
						jis.closeEntry();
					}
				}
			}

			// (c) Copy/write the specified files to the new Jar

			for (Iterator iter = arrFilesForJar.iterator(); iter.hasNext();)
			{
				// Each supplied file becomes an entry under its groupified name. Writing these
				// after the carried-over entries keeps replaced names from appearing twice.
				FileUtils.FileForJar fileInfo = (FileUtils.FileForJar) iter.next();

				fis = new FileInputStream(fileInfo);
				bis = new BufferedInputStream(fis);

				sName = getGroupifiedName(fileInfo.getNameForJar());

				JarEntry jarEntry = new JarEntry(sName);
				jos.putNextEntry(jarEntry);
				while ((count = bis.read(data)) != -1)
				{
					jos.write(data, 0, count);
				}
				jos.closeEntry();
				// fis and bis are closed per file here because the variables are reused on the
				// next iteration. The finally block only sees the last pair.
				if (bis != null)
				{
					try
					{
						bis.close();
					}
					catch (IOException ioex)
					{
					}
				}

				if (fis != null)
				{
					try
					{
						fis.close();
					}
					catch (IOException ioex)
					{
					}
				}
			}
			// Closed here so that a failure to write the jar's directory is raised, not swallowed.
			jos.close();
			bRestoreOriginal = false;
		}

		finally
		{
			// Outer streams are closed before inner ones so buffered jar data is flushed to the
			// file. Close failures are swallowed so every stream still gets a close attempt.
			if (jos != null)
			{
				try
				{
					jos.close();
				}
				catch (IOException ioex)
				{
				}
			}

			if (bos != null)
			{
				try
				{
					bos.close();
				}
				catch (IOException ioex)
				{
				}
			}

			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException ioex)
				{
				}
			}

			if (jis != null)
			{
				try
				{
					jis.close();
				}
				catch (IOException ioex)
				{
				}
			}

			if (bis != null)
			{
				try
				{
					bis.close();
				}
				catch (IOException ioex)
				{
				}
			}

			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException ioex)
				{
				}
			}

			// The renamed original is deleted once the new jar is complete. If the rewrite failed
			// part way, it is put back in place of the partly written jar.
			if (ftmp != null)
			{
				restoreOrDelete(ftmp, bRestoreOriginal);
			}
		}
	}

	/**
	 * @param sFullname
	 * @return "" if none
	 */
	String getGroupFromFullname(String sFullname)
	{
		// The group is the text before the first '/'. For "g1/a/b" it is "g1"; for "a" it is "".
		int i = sFullname.indexOf('/');
		if (i < 0)
		{
			return "";
		}
		return sFullname.substring(0, i);
	}

	/**
	 * @param sFullname
	 * @return the name without its group prefix, or sFullname if it has no group
	 */
	String getNameFromFullname(String sFullname)
	{
		// Splits at the first '/' only, so "g1/a/b" gives "a/b".
		int i = sFullname.indexOf('/');
		if (i < 0)
		{
			return sFullname;
		}
		return sFullname.substring(i + 1);
	}

	/**
	 * Delete the resource jar file
	 * 
	 * @throws Exception
	 */
	void deleteFile() throws Exception
	{
		if (exists())
		{
			// A failed delete is raised as an exception rather than ignored, so callers never
			// continue believing the file is gone.
			if (!getFile().delete())
			{
				throw new Exception("File.delete() failed: " + getFile().getAbsolutePath());
			}
		}
	}

	/**
	 * Determine if the jar resources contain items inside one or more subgroup(s).
	 * 
	 * @return true if there is a subgroup;
	 * @throws Exception
	 */
	boolean isAnyAuxGroupPresent() throws Exception
	{
		if (!exists())
		{
			return false;
		}
		JarFile jarFile = null;

		boolean bAnyAuxGroupPresent = false;

		try
		{
			jarFile = new JarFile(getFile());
			for (Enumeration entries = jarFile.entries(); entries.hasMoreElements();)
			{
				String sEntryName = ((JarEntry) entries.nextElement()).getName();
				// Any '/' in an entry name counts as a group, since grouped names are always
				// written as "group/name".
				if (sEntryName.indexOf('/') > -1)
				{
					bAnyAuxGroupPresent = true;
					break;
				}
			}
			return bAnyAuxGroupPresent;
		}
		finally
		{
			if (jarFile != null)
			{
				jarFile.close();
			}
		}
	}

	/**
	 * @return null if the resource file does not exist
	 * @throws Exception
	 */
	ArrayList getEntryNames() throws Exception
	{
		// Null, not an empty list, signals that the jar file is absent.
		if (!exists())
		{
			return null;
		}
		JarFile jarFile = null;
		ArrayList arrs = new ArrayList();

		try
		{
			jarFile = new JarFile(getFile());
			for (Enumeration entries = jarFile.entries(); entries.hasMoreElements();)
			{
				String sEntryName = ((JarEntry) entries.nextElement()).getName();
				arrs.add(sEntryName);
			}
			return arrs;
		}
		finally
		{
			if (jarFile != null)
			{
				jarFile.close();
			}
		}
	}

	/**
	 * Determine whether a specific subgroup is present
	 * 
	 * @return true if there is such a group
	 * @throws Exception
	 */
	boolean isAuxGroupPresent(String sGroupName) throws Exception
	{
		if (!exists())
		{
			return false;
		}
		JarFile jarFile = null;

		boolean bGroupExists = false;

		// The trailing '/' stops "g1" from matching entries of group "g10".
		String sEntryMatch = sGroupName + '/';

		try
		{
			jarFile = new JarFile(getFile());
			for (Enumeration entries = jarFile.entries(); entries.hasMoreElements();)
			{
				String sEntryName = ((JarEntry) entries.nextElement()).getName();
				if (sEntryName.startsWith(sEntryMatch))
				{
					bGroupExists = true;
					break;
				}
			}
			return bGroupExists;
		}
		finally
		{
			if (jarFile != null)
			{
				jarFile.close();
			}
		}
	}

	/**
	 * Remove any sub-groups from the resource file.
	 * 
	 * @throws Exception
	 */
	void removeAuxGroups() throws Exception
	{
		if (!exists())
		{
			return;
		}

		FileInputStream fis = null;
		BufferedInputStream bis = null;
		JarInputStream jis = null;

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		JarOutputStream jos = null;

		File ftmp = null;
		// True from renaming the original jar to ftmp until the new jar is complete.
		boolean bRestoreOriginal = false;
		try
		{
			byte data[] = new byte[4096];
			int count;

			// Same rename-then-rewrite scheme as refreshGroup: old content is read from ftmp while
			// the jar is recreated under its own name.
			ftmp = new File(m_fwsresjar.getAbsolutePath() + ".tmp");

			FileUtils.renameFile(m_fwsresjar, ftmp);
			bRestoreOriginal = true;

			fis = new FileInputStream(ftmp.getPath());
			bis = new BufferedInputStream(fis);
			jis = new JarInputStream(bis);

			fos = new FileOutputStream(m_fwsresjar);
			bos = new BufferedOutputStream(fos);
			jos = new JarOutputStream(bos);

			String sEntryName;
			for (JarEntry jarEntry; (jarEntry = (JarEntry) jis.getNextEntry()) != null;)
			{
				sEntryName = jarEntry.getName();
				// Only top-level entries (no '/') survive. Every grouped entry is dropped.
				if (sEntryName.indexOf('/') > -1)
				{
					// don't keep it
				}
				else
				{
					try
					{
						jos.putNextEntry(jarEntry);
						while ((count = jis.read(data)) != -1)
						{
							jos.write(data, 0, count);
						}
					}
					finally
					{
						// Both entries are closed even if copying failed, so the streams stay
						// usable for cleanup. Errors here are ignored.
						try
						{
							jos.closeEntry();
						}
						catch (Exception ex)
						{
						}
						try
						{
							jis.closeEntry();
						}
						catch (Exception ex)
						{
						}
					}
				}
			}
			jos.close();
			bRestoreOriginal = false;
		}

		finally
		{
			if (jos != null)
			{
				try
				{
					jos.close();
				}
				catch (IOException ioex)
				{
				}
			}

			if (bos != null)
			{
				try
				{
					bos.close();
				}
				catch (IOException ioex)
				{
				}
			}

			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException ioex)
				{
				}
			}

			if (jis != null)
			{
				try
				{
					jis.close();
				}
				catch (IOException ioex)
				{
				}
			}

			if (bis != null)
			{
				try
				{
					bis.close();
				}
				catch (IOException ioex)
				{
				}
			}

			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException ioex)
				{
				}
			}

			// On failure the original is put back in place of what was written so far.
			if (ftmp != null)
			{
				restoreOrDelete(ftmp, bRestoreOriginal);
			}
		}
	}

	/**
	 * Create a new group, and copy all non-grouped entries into that group.
	 * 
	 * @param sGroupName
	 * @throws Exception
	 */
	void createGroup(String sGroupName) throws Exception
	{
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		JarInputStream jis = null;

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		JarOutputStream jos = null;

		File ftmp = null;
		// True from renaming the original jar to ftmp until the new jar is complete.
		boolean bRestoreOriginal = false;
		try
		{
			byte data[] = new byte[4096];
			int count;

			// (1) read the current jar file, while temporarily renaming to avoid
			// collisions with the one to be written

			ftmp = new File(m_fwsresjar.getAbsolutePath() + ".tmp");

			// Unlike the other rewriting methods there is no exists() check, so a missing jar
			// makes the rename or the open fail.
			FileUtils.renameFile(m_fwsresjar, ftmp);
			bRestoreOriginal = true;

			fis = new FileInputStream(ftmp.getPath());
			bis = new BufferedInputStream(fis);
			jis = new JarInputStream(bis);

			// (2) create a new jar file

			fos = new FileOutputStream(m_fwsresjar);
			bos = new BufferedOutputStream(fos);
			jos = new JarOutputStream(bos);

			// First pass: every existing entry is copied unchanged under its current name.
			HashSet setExistingNames = new HashSet();
			for (JarEntry jarEntry; (jarEntry = (JarEntry) jis.getNextEntry()) != null;)
			{
				// copy existing jar entry to new jar entry
				setExistingNames.add(jarEntry.getName());

				jos.putNextEntry(jarEntry);
				while ((count = jis.read(data)) != -1)
				{
					jos.write(data, 0, count);
				}
				jos.closeEntry();
				jis.closeEntry();
			}

			// (3) copy the jar from ftmp with all entries to the group name

			jis.close();
			jis = null;
			bis.close();
			bis = null;
			fis.close();
			fis = null;

			fis = new FileInputStream(ftmp.getPath());
			bis = new BufferedInputStream(fis);
			jis = new JarInputStream(bis);

			for (JarEntry jarEntry; (jarEntry = (JarEntry) jis.getNextEntry()) != null;)
			{
				// Second pass: each non-grouped entry is written again under "group/name". For group
				// "g1", entry "x" also appears as "g1/x", unless the group already holds "g1/x".
				String sEntryName = sGroupName + '/' + jarEntry.getName();
				if (jarEntry.getName().indexOf('/') > -1 || setExistingNames.contains(sEntryName))
				{
					continue;
				}

				jos.putNextEntry(new JarEntry(sEntryName));
				while ((count = jis.read(data)) != -1)
				{
					jos.write(data, 0, count);
				}
				jos.closeEntry();
				jis.closeEntry();
			}
			jos.close();
			bRestoreOriginal = false;
		}

		finally
		{
			if (jos != null)
			{
				try
				{
					jos.close();
				}
				catch (IOException ioex)
				{
				}
			}

			if (bos != null)
			{
				try
				{
					bos.close();
				}
				catch (IOException ioex)
				{
				}
			}

			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException ioex)
				{
				}
			}

			if (jis != null)
			{
				try
				{
					jis.close();
				}
				catch (IOException ioex)
				{
				}
			}

			if (bis != null)
			{
				try
				{
					bis.close();
				}
				catch (IOException ioex)
				{
				}
			}

			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException ioex)
				{
				}
			}

			// On failure the original is put back in place of what was written so far.
			if (ftmp != null)
			{
				restoreOrDelete(ftmp, bRestoreOriginal);
			}
		}
	}

	/**
	 * Deletes the renamed original jar ftmp or, if bRestore, puts it back in place of the partly
	 * written resource jar.
	 */
	private void restoreOrDelete(File ftmp, boolean bRestore)
	{
		if (bRestore)
		{
			m_fwsresjar.delete();
			ftmp.renameTo(m_fwsresjar);
		}
		else
		{
			ftmp.delete();
		}
	}

	/**
	 * If this file is using groups, return "m_group/sName", otherwise "sName"
	 */
	String getGroupifiedName(String sName)
	{
		// Built with a plain '/' concatenation, so a name never gets a group that contains '/'. It
		// must stay in step with getGroupFromFullname, which splits at the first '/'.
		if (m_bUsingGroups)
		{
			return m_group + '/' + sName;
		}
		else
		{
			return sName;
		}
	}

	/**
	 * @return whether this ProWSResJar is using groups or not
	 */
	boolean isUsingGroups()
	{
		return m_bUsingGroups;
	}

	/**
	 * Write the sEntryName contents (inside the JarFile) to a target file.
	 * 
	 * @param ftarget
	 * @param sEntryName
	 * @throws Exception
	 */
	void writeEntryToFile(String sEntryName, File ftarget) throws Exception
	{
		// Reads from this object's own resource jar; the group prefix is applied to sEntryName in
		// either form.
		writeEntryToFile(getFile(), sEntryName, ftarget);
	}

	/**
	 * Write the sEntryName contents (inside the jarFile_) to a target file.
	 * 
	 * @param jarFile_
	 * @param ftarget
	 * @param sEntryName
	 * @throws Exception
	 */
	void writeEntryToFile(File jarFile_, String sEntryName, File ftarget) throws Exception
	{
		JarFile jarFile = null;
		FileOutputStream fosTarget = null;

		try
		{
			jarFile = new JarFile(jarFile_);

			// A missing entry is not an error. Nothing is written and ftarget is neither created
			// nor truncated.
			JarEntry jarEntry = jarFile.getJarEntry(getGroupifiedName(sEntryName));
			if (jarEntry != null)
			{
				// The entry stream is not closed separately; closing the JarFile in finally
				// releases it.
				InputStream in = jarFile.getInputStream(jarEntry);
				fosTarget = new FileOutputStream(ftarget.getAbsolutePath());
				FileUtils.copyStream(in, fosTarget);
			}
		}

		finally
		{
			try
			{
				if (fosTarget != null)
				{
					fosTarget.close();
				}
			}
			catch (Exception ex)
			{
			}
			try
			{
				if (jarFile != null)
				{
					jarFile.close();
				}
			}
			catch (Exception ex)
			{
			}
		}
	}

}
