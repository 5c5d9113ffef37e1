// Stand-in for the outside web service library's Messages, which no registry serves: looks the
// key up in messages.properties beside it and formats it with java.text.MessageFormat.
package lotus.domino.axis.utils;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Messages
{
	private static final ResourceBundle m_bundle =
			ResourceBundle.getBundle("lotus.domino.axis.utils.messages");

	public static String getMessage(String key)
	{
		return MessageFormat.format(m_bundle.getString(key), new Object[0]);
	}

	public static String getMessage(String key, String arg0)
	{
		return MessageFormat.format(m_bundle.getString(key), new Object[] { arg0 });
	}
}
