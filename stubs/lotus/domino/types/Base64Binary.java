// Stand-in for the outside library's Base64Binary type, which no registry serves: hands on to
// java.util.Base64.
package lotus.domino.types;

import java.util.Base64;

public class Base64Binary
{
	public static String encode(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data);
	}
}
