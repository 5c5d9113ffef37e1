/*
 * Hands one entry's stream to FilterInputStream so reads go straight to it, while this class keeps
 * the ZipFile that close releases.
 */
package lotus.domino.ws;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An InputStream over the bytes of one entry of a zip or jar archive. The archive stays open
 * while the stream is read; closing the stream also closes the archive.
 */
class ZipEntryInputStream extends FilterInputStream
{
	private ZipFile m_zipFile;

	/**
	 * @throws FileNotFoundException naming the entry when the archive does not hold it
	 */
	ZipEntryInputStream(File archive, String entryName) throws IOException
	{
		// The entry stream can only be opened once the ZipFile exists, so the parent gets null and
		// the field in is set at the end.
		super(null);
		m_zipFile = new ZipFile(archive);
		ZipEntry entry = m_zipFile.getEntry(entryName);
		if (entry == null)
		{
			// No stream reaches the caller on this path, so the archive has to be closed here or
			// it stays open.
			m_zipFile.close();
			throw new FileNotFoundException(entryName + " not found in " + archive.getPath());
		}
		in = m_zipFile.getInputStream(entry);
	}

	public void close() throws IOException
	{
		try
		{
			super.close();
		}
		finally
		{
			m_zipFile.close();
		}
	}
}
