// Stand-in for the outside web service library's Constants class, which no registry serves:
// only the member that this project calls.
package lotus.domino.axis;

public class Constants
{
	// The W3C XML Schema namespace and its two earlier drafts
	private static final String[] SCHEMA_XSD_URIS =
	{
		"http://www.w3.org/2001/XMLSchema",
		"http://www.w3.org/2000/10/XMLSchema",
		"http://www.w3.org/1999/XMLSchema"
	};

	/**
	 * @return true if namespaceURI is an XML Schema namespace
	 */
	public static boolean isSchemaXSD(String namespaceURI)
	{
		for (int i = 0; i < SCHEMA_XSD_URIS.length; i++)
		{
			if (SCHEMA_XSD_URIS[i].equals(namespaceURI))
			{
				return true;
			}
		}
		return false;
	}
}
