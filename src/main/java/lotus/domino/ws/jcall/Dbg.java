/*
 * Static debug tracer that prints lines through a PrintStream wrapped around OutputToNative, but
 * only after setDebug(true). Each line is prefixed with the time elapsed since the previous line
 * and indented by a counter that indent, outdent and resetIndent adjust. setPassthru loads a
 * properties file into a map that getPassthruValue reads by key. All state is static and
 * unsynchronized, so every caller shares one timer and one indent level.
 */
package lotus.domino.ws.jcall;

import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

public class Dbg {
	private static boolean m_bDebug = false;
	private static PrintStream m_ps = new PrintStream(new OutputToNative());
	/**
	 * Set at class load, so the first traced line reports the time since the class loaded.
	 */
	private static long m_timeLast = System.currentTimeMillis();
	private static long m_timeNow;
	private static int m_indent = 0;
	static private HashMap m_PassthruMap = new HashMap();

	public static void setDebug( boolean db ) {
		m_bDebug = db;
	}

	public static void setPassthru(String fn) throws Exception {
		Properties props = new Properties();
		FileInputStream fis = new FileInputStream(fn);
		try {
			props.load(fis);
		} finally {
			fis.close();
		}
		// Replaces the whole map, so keys from an earlier load disappear; if the file cannot be
		// opened or read, the exception propagates and the old map is kept.
		m_PassthruMap = new HashMap(props);
	}

	public static String getPassthruValue(String name) {
		return (String)m_PassthruMap.get(name);
	}

	public static boolean isDebug() {
		return m_bDebug;
	}

	public static void indent() {
		m_indent++;
	}
	
	public static void outdent() {
		m_indent--;
	}
	
	public static void resetIndent() {
		m_indent = 0;
	}
	
	/**
	 * Writes one trace line when debug is on: the milliseconds since the previous line, then two
	 * spaces per indent level, then s.
	 */
	public final static void out(String s) {
		if (!m_bDebug) {
			return;
		}
		m_timeNow = System.currentTimeMillis();
		// With a gap of 42 ms, the prefix is four spaces, then 42, then one space.
		StringBuffer sb = new StringBuffer(pad(m_timeNow - m_timeLast, 6)).append(' ');
		m_timeLast = m_timeNow;
		for (int i=0; i < m_indent; i++) {
			sb.append("  ");
		}
		m_ps.println(sb.append(s).toString());
	}

	/**
	 * Prints each element as its own traced line; null elements appear as "null".
	 */
	public final static void out(ArrayList list) {
		for (int i=0; i < list.size(); i++) {
			out(String.valueOf(list.get(i)));
		}
	}
	
	/**
	 * Left-pads with spaces up to minSize. Longer numbers come back unchanged, so a gap of 1234567
	 * ms takes seven columns.
	 */
	static String pad(long ms, int minSize) {
		StringBuffer sb = new StringBuffer();
		String s = Long.toString(ms);
		if (s.length() < minSize) {
			for (int i=0; i < minSize-s.length(); i++) {
				sb. append(" ");
			}
			s = sb.append(s).toString();
		}
		return s;
	}
}
