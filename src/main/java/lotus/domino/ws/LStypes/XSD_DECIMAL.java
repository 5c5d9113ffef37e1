/*
 * Empty type whose only constructor accepts a string and stores nothing.
 */
package lotus.domino.ws.LStypes;

public class XSD_DECIMAL {

	public XSD_DECIMAL(String value) { 

	}

}
