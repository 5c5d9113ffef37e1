/*
 * Static file helpers for listing directories by suffix, writing properties files, building and
 * unpacking jars, copying and moving files, and hashing file contents. findFilesBySuffixI calls
 * findFilenames, which builds a suffix filter and passes it to the recursive listDir. createJar
 * takes FileForJar objects, each pairing a file on disk with its entry name inside the jar.
 * renameFile and getByteArray build on copyFile and copyStream. generateFileChecksum takes the
 * bytes from getByteArray, computes an MD5 digest and encodes it with Base64Binary. When Dbg
 * debugging is on, writePropertiesFile echoes the written file through Dbg.out.
 */
package lotus.domino.ws.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

import lotus.domino.types.Base64Binary;
import lotus.domino.ws.i18n.InternationalResources;
import lotus.domino.ws.jcall.Dbg;

/*
 * Return values:
 * void: assume operation will succeed or error.
 * boolean: true on success
 */

public class FileUtils
{
	//--------------------------------------------------------------------------
	public static String encodeStringAsURIString(String parName) throws Exception {
		// toURI makes a relative path absolute against the current directory and adds a trailing
		// slash if the path is an existing directory. toASCIIString then percent-escapes non-ASCII
		// and reserved characters, so a space becomes %20.
		return new File(parName).toURI().toASCIIString();
	}
	
	
	/**
	 * Lists regular files whose names end with fileSuffix, with paths relative to dir, including
	 * files found in subdirectories. Directories pass the filter so listDir can descend into them,
	 * but because bRecursive is false their own names are left out. Returns null when dir is not a
	 * directory.
	 */
	public static String[] findFilenames(String dir, final String fileSuffix, final boolean bCaseSensitive) {
		// Computed once rather than for every name; both stay null in case-sensitive mode, where
		// the filter never reads them.
		final String sfxLC = bCaseSensitive ? null : fileSuffix.toLowerCase();
		final String sfxUC = bCaseSensitive ? null : fileSuffix.toUpperCase();
		FilenameFilter fnf = new FilenameFilter() {
			public boolean accept(File path, String name) {
				boolean bAccept = true;
				// Anything that is not a regular file, such as a subdirectory, is accepted so the
				// listing can recurse through it.
				boolean bThisIsFile = new File(path, name).isFile();
				if (bThisIsFile) {
					if (name.endsWith(fileSuffix)) {
						bAccept = true;
					} else {
						// Insensitive matching compares the lowercased name with the lowercased
						// suffix, so a mixed form such as ".Wsdl" matches ".wsdl" too.
						if (!bCaseSensitive) {
							if (name.toLowerCase().endsWith(sfxLC)) {
								bAccept = true;
							} else if (name.endsWith(sfxUC)) {
								bAccept = true;
							} else {
								bAccept = false;
							}
						} else {
							bAccept = false;
						}
					}
				} else {
					bAccept = true;
				}
				return bAccept;
			}	 
		};				
		return listDir(new File(dir), null, false, fnf);
	}
	
	
	/**
	 * Runs findFilenames in case-insensitive mode and turns each relative path into a File rooted
	 * at dir. Returns null rather than an empty list when dir is not a directory.
	 */
	public static ArrayList findFilesBySuffixI(String dir, String suffix) throws Exception {
		String[] pathnames = findFilenames(dir, suffix, false);
		if (pathnames == null) return null;
		
		ArrayList list = new ArrayList();
		for (int i=0; i < pathnames.length; i++) {
			list.add(new File(dir, pathnames[i]));
		}
		return list;
	}
	
	/**
	 * Unlike findFilesBySuffixI, this looks only at the direct children of dirPath and matches the
	 * suffix case-sensitively. It returns an empty list when the directory cannot be listed.
	 */
	public static ArrayList filesInDirWithSuffix(String dirPath, String sfx) throws Exception {
		ArrayList files = new ArrayList();
		String[] names = new File(dirPath).list();
		if (names == null) return files;
		for(int i=0; i < names.length; i++) {
		    File file = new File(dirPath, names[i]);
			if (file.isFile()) {
				if (file.getName().endsWith(sfx)) {
					files.add(file);
				}

			}
		}
		return files;
	}
	
	/*
	 * Recursive method for finding files in a directory subtree.
	 *
	 * First time call with pathname=null; bRecursive controls whether
	 * directory entries themselves are included in the result.
	 * 
	 * @return a String[] array of relative pathnames for all regular files
	 * present in directory tree, with or without directory entries, filtered by
	 * FilenameFilter fnf if non-null
	 */
	public static String[] listDir(File baseDir, File pathname, boolean bRecursive, FilenameFilter fnf) {
		// The first call passes null, and new File(null, name) yields just the name, such as
		// "a.wsdl". Deeper calls carry the relative subpath, giving "sub/a.wsdl" with the platform
		// separator.
		File dir = pathname == null ? baseDir : new File(baseDir, pathname.getPath());
		
		if (!dir.isDirectory())
			return null;
		
		Vector files = new Vector();
		Vector dirs = new Vector();
		// The filter also screens directory names, so a directory that fnf rejects is neither
		// listed nor entered.
		String[] pathnames = dir.list(fnf);
		for (int i=0; i < pathnames.length; i++) {
			if (new File(dir, pathnames[i]).isFile()) {
				files.add(new File(pathname, pathnames[i]).getPath());
			} else {
				if (bRecursive) {
					files.add(new File(pathname, pathnames[i]).getPath());
				}
				// Descends into every accepted non-file entry whatever bRecursive is; bRecursive
				// only decides whether the directory's own path is added above.
				dirs.addAll(Arrays.asList(listDir(baseDir, new File(pathname, pathnames[i]), bRecursive, fnf)));
			}
		}
		// Files at this level come first, then everything collected from subdirectories.
		Vector all = new Vector(files);
		all.addAll(dirs);
		return (String[])all.toArray(new String[0]);
	}
	/*
	 * Write the property set to file.
	 * @param file, the file to manipulate
	 */
	public static void writePropertiesFile(Properties props, File file) throws Exception {
		// Overwrites the file rather than appending. With a null comment, Properties.store writes
		// only its timestamp comment line before the entries.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file, false);
			if (fos != null) {
			    props.store(fos, null);
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (fos != null) fos.close();
		}
		// The file is reread only after the output stream has been closed, so the echo shows the
		// contents as written.
		if (Dbg.isDebug()) {
		  Dbg.out("wrote " + file.getName());
		  FileReader fr = new FileReader(file);
		  LineNumberReader lsr = new LineNumberReader(fr);
		  String line = null;
		  while ((line = lsr.readLine()) != null) {
			Dbg.out("  "+line);
		  }
		  lsr.close();
		  fr.close();
		}
	}
	
	

	/**
	 * A File that also carries the entry name under which createJar stores it, so the path on disk
	 * and the path inside the jar can differ.
	 */
	public static class FileForJar extends File {
		String m_NameForJar;

		/**
		 * Resolves nameForJar against the pathname directory and reuses it unchanged as the entry
		 * name: ("build", "a/B.class") reads build/a/B.class and stores it as a/B.class.
		 */
		FileForJar(String pathname, String nameForJar) {
			super(pathname, nameForJar);
			m_NameForJar = nameForJar;
		}

		/**
		 * Keeps the file's own path; a null nameForJar falls back to the bare file name, which
		 * drops any directories.
		 */
		FileForJar(File file, String nameForJar) {
			super(file.getPath());
			if (null == nameForJar) {
				m_NameForJar = file.getName();
			} else {
				m_NameForJar = nameForJar;
			}
		}

		public String getNameForJar() {
			return m_NameForJar;
		}
		
	}
	
	
	
	// static methods to use FileForJar:

	public static  FileForJar newFFJ(String pathname, String nameForJar) {
		return new FileForJar(pathname, nameForJar);
	}

	public static  FileForJar newFFJ(File file, String nameForJar) {
		return new FileForJar(file, nameForJar);
	}

	public static  FileForJar newFFJ(File file) {
		return new FileForJar(file, null);
	}

	//--------------------------------------------------------------------------
	public static void createJar(File jarPath, ArrayList jarFiles) throws Exception {
		// The list must hold only FileForJar objects, or the array copy throws
		// ArrayStoreException.
		createJar(jarPath,
				(FileForJar[])jarFiles.toArray(new FileForJar[0]));
	}
	
	//--------------------------------------------------------------------------
	/*
	 * jarPath is the jar file path
	 * jarFiles is an array of FileForJar's to add to the jar, each respectively having its own File
	 * and pathname within the jar. This pathname may be real or pretend but must be well formed, as follows
	 * "abc/def/ghi.class"
	 */
	public static void createJar(File jarPath, FileForJar[] jarFiles) throws Exception {
		// Writes one entry per file, in array order, under its getNameForJar name, copying in
		// 4096-byte chunks. No manifest is added. A repeated entry name makes putNextEntry throw
		// ZipException. Closing jos finishes the archive before the underlying streams are closed.
		FileOutputStream fos = new FileOutputStream(jarPath);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		JarOutputStream  jos = new JarOutputStream(bos);
		byte buf[] = new byte[4096];
		int count;
		for (int i=0; i < jarFiles.length; i++) {
			FileInputStream filein = new FileInputStream(jarFiles[i]);
			BufferedInputStream bufin = new BufferedInputStream(filein);
			JarEntry je = new JarEntry(jarFiles[i].getNameForJar());
			jos.putNextEntry(je);
			while ((count = bufin.read(buf)) != -1) {
				jos.write(buf, 0, count);
			}
			bufin.close();
			filein.close();
		}
		jos.close();
		bos.close();
		fos.close();
	}

	//--------------------------------------------------------------------------
	public static boolean extractJar(File jarPath) throws IOException {
		// Extracts next to the jar; when jarPath has no parent, the path passed on is null and
		// files go to the current directory.
		return extractJar(jarPath, jarPath.getParent());
	}

	//--------------------------------------------------------------------------
	public static boolean extractJar(File jarPath, String extPath) throws IOException {
		// Copies every non-directory entry outside META-INF/ into extPath, converting '/' to the
		// platform separator and overwriting existing files. Directory entries can be skipped
		// because each file's parent directories are created as needed. Returns true once all
		// entries are read; any failure throws instead.
		FileInputStream filein = new FileInputStream(jarPath.getPath());
		BufferedInputStream bufin = new BufferedInputStream(filein);
		JarInputStream  jis = new JarInputStream(bufin);
	    byte buf[] = new byte[4096];
	    int count;
	    try {
	    	String basePath = new File(extPath == null ? "" : extPath).getCanonicalPath();
	    	// The trailing separator makes the prefix check exact: with base /out, a target in
	    	// /outside would otherwise pass startsWith.
	    	String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
	    	for (JarEntry jarEntry; (jarEntry=(JarEntry)jis.getNextEntry())!=null; ) {
	    		String fileName = jarEntry.getName();
	    		boolean bDirectory = jarEntry.isDirectory();
	    		// skip META-INF
	    		if (!bDirectory && !fileName.startsWith("META-INF/")) {
	    			File toFile = new File(extPath, fileName.replace('/', File.separatorChar));
	    			// Canonical paths resolve ".." segments, so an entry such as ../x.txt resolves
	    			// outside the base and is rejected before anything is written.
	    			if (!toFile.getCanonicalPath().startsWith(basePrefix)) {
	    				throw new IOException("jar entry outside of target directory: " + fileName);
	    			}
	    			if (null != toFile.getParent()) {
	    				File dir = new File(toFile.getParent());
	    				if ((!(dir.exists())) && (!(dir.mkdirs()))) {
	    					throw new IOException("unable to create directory " + dir.getPath()); 
	    				}
	    				// Catches a parent path that already exists as a regular file, which the
	    				// exists check above lets through.
	    				if (!dir.isDirectory()) {
	    					throw new IOException("unable to create directory " + dir.getPath()); 
	    				}
	    			}
	    			FileOutputStream fileout = new FileOutputStream(toFile);
	    			// jis.read returns -1 at the end of the current entry, not the end of the jar,
	    			// so this loop copies exactly one entry.
	    			while ((count = jis.read(buf, 0, buf.length)) != -1) {
	    				fileout.write(buf, 0, count);
	    			}
	    			fileout.close();
	    		}
	    		jis.closeEntry();
	    	}
	    	return true;
	    } finally {
	    	// Each close is tried separately and its IOException is swallowed, so a failing close
	    	// neither hides an earlier exception nor stops the later closes.
	    	if (jis != null) {
	    		try { jis.close(); } catch (IOException ie) {}
	    	}
	    	if (bufin != null) {
	    		try { bufin.close(); } catch (IOException ie) {}
	    	}
	    	if (filein != null) {
				try { filein.close(); } catch (IOException ie) {}
	    	}
	    }	    
	}

	//--------------------------------------------------------------------------
	public static ArrayList getJarEntryNames(File jarPath) throws Exception {
		// JarFile lists every entry, including directory and META-INF entries that extractJar
		// skips, in the order the jar's directory gives them.
		ArrayList names = new ArrayList();
		JarFile jarFile = new JarFile(jarPath);
		try {
			for (Enumeration entries = jarFile.entries(); entries.hasMoreElements();) {
				names.add(((JarEntry) entries.nextElement()).getName());
			}
		} finally {
			jarFile.close();
		}
		return names;
	}

	//----------------------------------------------------------------------
		public static void copyFile(File src, File dest) throws Exception {
			// Copies in 1024-byte blocks and overwrites dest; exceptions from reading and writing
			// propagate, while exceptions from closing are swallowed.
			FileInputStream in = null;
		    FileOutputStream out = null;
		    try {
		      in = new FileInputStream(src);
		      out = new FileOutputStream(dest);
		      byte[] buf = new byte[1024];
		      int len = 0;
		      while ((len = in.read(buf)) != -1){
		        out.write(buf, 0, len);
		      }
		    } finally {
		      if (in != null) {
		      	try { in.close(); } catch ( IOException e2 ) {}
		      }
		      if (out != null) {
			  	try { out.close(); } catch ( IOException e2 ) {}
			  }
		    }
		}
		
		
	//----------------------------------------------------------------------
	public static void renameFile(File from, File to) throws Exception {
		// Copying and then deleting works across file systems; the boolean from delete is not
		// checked, so the source can remain.
		copyFile(from, to);
		from.delete();
	}

	//----------------------------------------------------------------------
	public static void renameFile(File parFile, String newExt) throws Exception {
		// Appends newExt to the full path rather than replacing an extension, so /d/a.wsdl with
		// ".bak" becomes /d/a.wsdl.bak.
		File destFile =
			new File(parFile.getAbsolutePath() + newExt);
		FileUtils.renameFile(parFile, destFile);
	}

	//----------------------------------------------------------------------
	public static void clearFile(File parFile) throws Exception {
		// The result of delete is discarded, so a missing file or a failed delete raises nothing.
		parFile.delete();
	}

	//----------------------------------------------------------------------
	public static String generateFileChecksum(File parFile) throws Exception {
			// Reads the whole file into memory first; the 16-byte MD5 digest is then returned as
			// Base64Binary's encoding.
			byte bOriginal[] = FileUtils.getByteArray(parFile);
			MessageDigest md = MessageDigest.getInstance("MD5");  // or use "md5"
			md.update(bOriginal); 
			byte bDigitalSignature[] = md.digest();
			return Base64Binary.encode(bDigitalSignature);
	}

	//----------------------------------------------------------------------
	public static byte[] getByteArray(File parFile) throws Exception {
		// copyStream already closes both streams, so the closes in finally repeat it; a second
		// close has no effect on these stream types.
		byte[] byteArray = null;
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		try {
		  fis = new FileInputStream(parFile);
		  baos = new ByteArrayOutputStream();
		  copyStream(fis, baos);
		  byteArray = baos.toByteArray();
		} finally {
		  if (null != baos) {
			  baos.close();
		  }
		  if (null != fis) {
			  fis.close();
		  }
		}
		return byteArray;
	}
	//----------------------------------------------------------------------
	public static void copyStream(InputStream is, OutputStream os) throws Exception {
	  // Copies one byte per read and write call until -1, then closes both streams even on
	  // failure, so callers cannot use either stream afterwards.
	  try {
	    int c;
	    while ((c = is.read()) != -1) {
	      os.write(c);
	    }
	  } finally {
	    is.close();
	    os.close();
	  }
	}

	//----------------------------------------------------------------------
	public static File createTmpDir(String name, File parent) throws Exception {
		// Only the text after the last dot is kept as the prefix, so "pkg.sub.Service" gives
		// "Service", and "x.io" gives "io", which is padded to "iotmp".
		int idx = name.lastIndexOf('.');
		if (idx > -1) {
			name = name.substring(idx + 1);
		}		
		// The temporary file reserves a unique name; deleting it and making a directory of that
		// name gives a unique directory.
		// The prefix must have at least three characters.
		File result = File.createTempFile(name.length() < 3 ? name + "tmp" : name, "", parent);
		result.delete();
		result.mkdir();
		return result;
	}
	
	//----------------------------------------------------------------------
	private static final InternationalResources m_resStrings = new InternationalResources("lotus/domino/ws/i18n/resource");
}
