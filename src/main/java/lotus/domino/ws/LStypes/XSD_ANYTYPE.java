/*
 * Declares an empty type with only the implicit no-argument constructor.
 */
package lotus.domino.ws.LStypes;

public class XSD_ANYTYPE {
}
