/*
 * Holds one ResourceBundle for the default locale; getBundle throws MissingResourceException at
 * construction when no bundle has the given name.
 */
package lotus.domino.ws.i18n;

import java.util.ResourceBundle;

/**
 * The localized strings of one resource bundle, loaded when it is built.
 */
public class InternationalResources
{
	private ResourceBundle m_bundle;

	/**
	 * @param bundleName the bundle's path on the class path, e.g. "lotus/domino/ws/i18n/resource"
	 */
	public InternationalResources(String bundleName)
	{
		m_bundle = ResourceBundle.getBundle(bundleName);
	}
}
