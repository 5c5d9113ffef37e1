// Stand-in for the outside logging library's Log, which no registry serves: hands on to
// java.util.logging, FINE for debug and SEVERE for error.
package lotus.domino.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log
{
	private Logger m_logger;

	public Log(String name)
	{
		m_logger = Logger.getLogger(name);
	}

	public boolean isDebugEnabled()
	{
		return m_logger.isLoggable(Level.FINE);
	}

	public void debug(Object message)
	{
		m_logger.fine(String.valueOf(message));
	}

	public void error(Object message, Throwable t)
	{
		m_logger.log(Level.SEVERE, String.valueOf(message), t);
	}
}
