/*
 * Has no buffer or state of its own.
 */
package lotus.domino.ws.jcall;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The console stream that the native side would write the debug trace to. Here it is the
 * process's standard output, looked up at each write so that a redirected System.out receives it.
 */
public class OutputToNative extends OutputStream
{
	public void write(int b) throws IOException
	{
		System.out.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		System.out.write(b, off, len);
		// Block writes flush at once, so a trace line shows even when System.out is a PrintStream
		// without autoflush; single bytes wait for flush().
		System.out.flush();
	}

	public void flush() throws IOException
	{
		System.out.flush();
	}
}
