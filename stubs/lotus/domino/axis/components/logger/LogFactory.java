// Stand-in for the outside web service library's LogFactory, which no registry serves: hands out
// Logs that write through java.util.logging.
package lotus.domino.axis.components.logger;

import lotus.domino.logging.Log;

public class LogFactory
{
	public static Log getLog(String name)
	{
		return new Log(name);
	}
}
