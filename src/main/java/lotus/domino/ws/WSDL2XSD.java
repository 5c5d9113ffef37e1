package lotus.domino.ws;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

import lotus.domino.axis.Constants;
import lotus.domino.axis.components.logger.LogFactory;
import lotus.domino.axis.utils.Messages;
import lotus.domino.axis.utils.XMLUtils;
import lotus.domino.logging.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an imported WSDL
 * - writes division of the nested schema to an XSD file for each namespace
 * - writes an updated copy of the standard XSD that references the new XSD files
 */

public class WSDL2XSD
{
	private Document m_wsdl = null;
	private Element m_wsdlroot = null;

	private HashSet m_refdNamespaces = new HashSet();
	private HashMap m_prefixToNSMap = new HashMap();
	// In sequential naming, the numbered file written for each nested schema's target namespace.
	private HashMap m_nsToSequenceFile = new HashMap();

	// File separator used to build output paths
	private static final String filesep =
			System.getProperty("file.separator", "\\");

	// Logger for this class
	protected static final Log log = LogFactory.getLog(WSDL2XSD.class.getName());

	/**
	 * add a namespace import to a schema doc
	 * @param doc
	 * @param namespace to import
	 */
	private void addImport(Document doc, String namespace, boolean withNamespace)
	{
	    // Skip the SOAP encoding and XML Schema namespaces
	    if (
	            namespace.endsWith("schemas.xmlsoap.org/soap/encoding/") ||
	            namespace.endsWith("www.w3.org/2001/XMLSchema")
	       )
	    {
	        // These two namespaces are never given an import, so no XSD file name is built for
	        // them.
	        return;
	    }
		Element scheme = doc.getDocumentElement();
		// Comprehend schema
		if (scheme.getLocalName().equals("schema") &&
				Constants.isSchemaXSD(scheme.getNamespaceURI()))
		{
			// Comprehend xs: vs. xsd:
			String schemaName = scheme.getTagName();
			// The prefix of the schema root tag, colon included ("xs:" or "xsd:"), is reused so
			// the new import element matches the document's own prefix. With no prefix it stays
			// "".
			int nsEnd = schemaName.indexOf(":");
			String nsName = "";
			if (nsEnd > -1)
				nsName = schemaName.substring(0, nsEnd + 1);
			// Add import element w/namespace and uri
			Element imp = doc.createElement(nsName + "import");
			// allow schema imports without namespace
			if (withNamespace)
			{
				imp.setAttribute("namespace", namespace);
			}
			String location = (String)m_nsToSequenceFile.get(namespace);
			imp.setAttribute("schemaLocation", location != null ? location : getXSDforNamespace(namespace));
			// Inserted as the first child, since schema import elements must come before the other
			// content of the schema.
			scheme.insertBefore(imp, scheme.getFirstChild());
		}
	}

	/**
	 * convert namespace URI to XSD file name.
	 * @param namespace to rename
	 * @return schema file name
	 */
	private String getXSDforNamespace(String namespace)
	{
		// Replace colon & slash with underscore & dot
		String renamed = namespace.replace(':', '_').replace('/', '.');
		// Append '.xsd'
		return renamed + ".xsd";
	}

	/**
	 * return schema file name from integer
	 * @param sequence
	 * @param base
	 * @return base followed by the sequence number and ".xsd"
	 */
	private String getXSDforSequence(int sequence, String base)
	{
		// For sequence 3 and base "gen" this gives "gen3.xsd". Sequence 0 is kept for the updated
		// standard XSD.
		String renamed = base + sequence;
		return renamed + ".xsd";
	}

	/**
	 * Initialize the set of namespaces and the prefix map referenced in the schema.
	 *  - check for references to namespaces and prefixes in "type" and "ref" attributes
	 *    of element and attribute declarations
	 * @param scheme to scan
	 */
	private void initNamespaceReferences(Element scheme)
	{
		// Init references hashset to empty
		m_refdNamespaces.clear();
		// Cleared per schema so references from one nested schema do not add imports to the next.
		m_prefixToNSMap.clear();
		// Check for element and attribute references
		String elemOrAttr = "element";
		// Two passes: the first over "element" declarations, the second over "attribute"
		// declarations.
		for (int e = 0; e < 2; e++)
		{
			// Check element declarations within this schema element
			NodeList elementList =
					scheme.getElementsByTagNameNS("*", elemOrAttr);
			for (int i = 0; i < elementList.getLength(); i++)
			{
				Element decl = (Element)elementList.item(i);
				// NOTE: it is possible for elements to reference elements from
				//        another schema, using "ref"
				//     <xs:element ref="ns1:myelement" minOccurs="6" maxOccurs="8" />
				//        attributes can also reference attributes
				//     <xs:attribute ref="ns1:myattrib"/>
				//        this may not be common for types, but it is legal
				// Is there a type reference?
				String typ = decl.getAttribute("type");
				// A value with no prefix, under a default namespace, needs no import or prefix.
				if (typ != null && typ.indexOf(":") > -1)
				{
					String ns = typ.substring(0, typ.indexOf(":"));
					// Add the namespace and prefix
					String varname = "xmlns:" + ns;
					// Prefixes are resolved against the declarations within the nested schema, then
					// against those on the WSDL root element.
					String ref = decl.lookupNamespaceURI(ns);
					if (ref == null)
					{
						ref = m_wsdlroot.getAttribute(varname);
					}
					m_refdNamespaces.add(ref);
					m_prefixToNSMap.put(ns, ref);
				}
				// Is there an element ref?
				String elm = decl.getAttribute("ref");
				if (elm != null && elm.indexOf(":") > -1)
				{
					String ns = elm.substring(0, elm.indexOf(":"));
					// Add the namespace and prefix
					String varname = "xmlns:" + ns;
					String ref = decl.lookupNamespaceURI(ns);
					if (ref == null)
					{
						ref = m_wsdlroot.getAttribute(varname);
					}
					m_refdNamespaces.add(ref);
					m_prefixToNSMap.put(ns, ref);
				}
			}
			// Repeat for attribute declarations
			elemOrAttr = "attribute";
		}
	}

	/**
	 * generate nested schema files and update the standard XSD to reference nested
	 * schema files - calls the three-parameter generate below
	 *
	 * @param wsdlname
	 *            file path to the wsdl input file
	 * @param stdxsdname
	 *            file path to the xsd input file
	 * @throws exception
	 */
	public void generate(String wsdlname, String stdxsdname) throws Exception
	{
		generate(wsdlname, stdxsdname, null);
	}

	/**
	 * generate nested schema files and update the standard XSD to reference nested
	 * schema files - calls the four-parameter generate below
	 *
	 * @param wsdlname
	 *            file path to the wsdl input file
	 * @param stdxsdname
	 *            file path to the xsd input file
	 * @param genericName
	 *            rename nested schemas to a common name + #
	 * @return the number of files written, including the updated standard XSD and
	 *         all nested schema files.
	 * @throws exception
	 */
	public int generate(String wsdlname, String stdxsdname, String genericName)
						throws Exception
	{
		// Open and parse the XSD file
		InputStream xsdis = new FileInputStream(stdxsdname);
		// output goes to the directory of the XSD input file
		return generate(wsdlname, xsdis, new File(stdxsdname).getAbsoluteFile().getParent(), genericName);
	}

	/**
	 * Generate nested schema files and update the standard XSD to reference nested
	 * schema files.
	 *
	 * @param wsdlname
	 *            file path to the wsdl input file
	 * @param xsdis
	 *            InputStream for the XSD input file
	 * @param destdir
	 *            target directory in which to write the XSD file
	 * @param genericname
	 *            rename nested schemas to a common name + #, or null
	 * @return the number of files written, including the updated standard XSD and
	 *         all nested schema files.
	 * @throws exception
	 */
	public int generate(String wsdlname, InputStream xsdis, String destdir, String genericname)
						throws Exception
	{
		// Counts files written: one per nested schema plus the updated standard XSD.
		int count = 0;

		// Open and parse the WSDL file with UTF-8 encoding
		m_wsdl = XMLUtils.newDocument(XMLUtils.getInputStreamFromISR(new InputStreamReader(new
			      FileInputStream(wsdlname),
			      "UTF-8")));
		// Parse the XSD file
		Document xsd = XMLUtils.newDocument(xsdis);

		// Use naming schemes
		boolean isSequential = (genericname != null);

		// Init hashset of referenced namespaces - initially empty
		HashSet refs = new HashSet();
		// Init hashmap of prefixes to namespaces - initially empty
		HashMap nss = new HashMap();
		// Find the schema element
		Element scheme = xsd.getDocumentElement();
		// If the XSD root is not an XML Schema "schema" element, nothing is written and 0 is
		// returned.
		if (scheme.getLocalName().equals("schema") &&
				Constants.isSchemaXSD(scheme.getNamespaceURI()))
		{
			// Find the definitions element
			m_wsdlroot = m_wsdl.getDocumentElement();
			if (!m_wsdlroot.getLocalName().equals("definitions"))
			{
				throw new Exception(
						Messages.getMessage("NDnoDefinitionsRoot"));
			}
			// Find the choice element in soapenv.XSD
			Element choice =
				(Element)xsd.getElementsByTagNameNS("*", "choice").item(0);
			// Find all message elements
			NodeList msgNodes = m_wsdl.getElementsByTagNameNS("*", "message");
			// Adapt the xsd to refer only to xsd files for this wsdl
			for (int i = 0; i < msgNodes.getLength(); i++)
			{
				// Find first part element, if any
				Node part = ((Element)msgNodes.item(i)).getFirstChild();
				// Collects one element reference per part of this message that has an "element"
				// attribute.
				Vector elements = new Vector();
				// Check for attributes with element references
				while (part != null)
				{
					if (part instanceof Element)
					{
					    // check for element attribute also for remote wsdls
						String elemname = ((Element)part).getAttribute("element");
						// getAttribute returns "" for a missing attribute, so parts typed with
						// "type" are skipped.
						if (elemname.length() > 0)
						{ // If any
							// Created with a literal "xs:" name through the non-namespace DOM
							// call. The prefix in the output depends on the xs prefix of the
							// target XSD.
							Element elem = xsd.createElement("xs:element");
							// Add the namespace
							String ns =
								elemname.substring(0, elemname.indexOf(":"));
							// Create element w/reference
							elem.setAttribute("ref", elemname);
							elements.add(elem);

							// Add the namespace
							String varname = "xmlns:" + ns;
							String ref = m_wsdlroot.getAttribute(varname);
							refs.add(ref);
							// Add the namespace and prefix
							nss.put(ns, ref);
						}
					}
					// Locate next part element, if any
					part = part.getNextSibling();
				}
				// A message with several element parts becomes one sequence inside the choice. A
				// single part is added directly. Messages with none add nothing.
				if (elements.size() > 1)
				{
					// Keep each element as sibling of a sequence element
					Element sequ = xsd.createElement("xs:sequence");
					choice.insertBefore(sequ, null);
					for (int j = 0; j < elements.size(); j++)
					{
						// Given an element as each reference (or null)
						sequ.insertBefore((Element)elements.elementAt(j),
								null);
					}
				}
				else if (elements.size() > 0)
				{
					// Keep each element as sibling of choice element
					choice.insertBefore((Element)elements.elementAt(0),
							null);
				}
			}
			// Choice element now has a list of elements or sequences of
			//  elements used by the generated service
			// Find all schema elements
			NodeList schemaNodes = m_wsdl.getElementsByTagNameNS("*", "schema");
			// Imports name the numbered files in sequential naming.
			m_nsToSequenceFile.clear();
			for (int i = 0; isSequential && i < schemaNodes.getLength(); i++)
			{
				m_nsToSequenceFile.put(((Element)schemaNodes.item(i)).getAttribute("targetNamespace"),
						getXSDforSequence(i+1, genericname));
			}
			// Write out a separate file for each schema node
			for (int i = 0; i < schemaNodes.getLength(); i++)
			{
				// Find schema element
				Element schemelem = (Element)schemaNodes.item(i);
				// Create an empty xsd file, document only
				Document newxsd = XMLUtils.newDocument();
				// Find targetNamespace attribute

				String targetNS =
						schemelem.getAttribute("targetNamespace");
				// Create schema external file name using given system
				String schemefile;
 				// With a generic name, files are numbered from 1 in document order. Otherwise the
 				// name comes from the target namespace, so two schemas sharing a namespace
 				// overwrite the same file.
 				if (isSequential)
 				{
					  schemefile = getXSDforSequence(i+1, genericname);
 				}
				else
				{
					// e.g. "urn:a/b" becomes "urn_a.b.xsd".
					schemefile = getXSDforNamespace(targetNS);
 				}
				// Copy the schema element into the new document
				Node newscheme = newxsd.importNode(schemelem, true);
				newxsd.appendChild(newscheme);

				Element newschemelement = newxsd.getDocumentElement();

				if (newschemelement.getLocalName().equals("schema") && Constants.isSchemaXSD(newschemelement.getNamespaceURI()))
				{
				    // Initialize the set of referenced namespaces
				    initNamespaceReferences(newschemelement);
				    // Add an import element for each referenced namespace
				    for (String namespace: (HashSet<String>) m_refdNamespaces)
				    {
				        // Each other namespace this schema refers to gets an import pointing at the
				        // file written for it; a schema does not import its own namespace.
				        if (!namespace.equals(targetNS))
				        {
				            addImport(newxsd, namespace, true);
				        }
				    }

				    // Set the namespace attributes on the root schema element
				    for (Object o : m_prefixToNSMap.entrySet())
				    {
				      Map.Entry e = (Map.Entry)o;
				      String key = (String)e.getKey();
				      String val = (String)e.getValue();
				      // Existing prefix declarations are kept; only prefixes missing from the
				      // copied schema are added.
				      if (!newschemelement.hasAttribute("xmlns:"+key)) {
				        newschemelement.setAttribute("xmlns:"+key, val);
				      }
				    }
				}

				// Write out the new xsd file
				FileOutputStream xsdfos =
					new FileOutputStream(new File(destdir + filesep + schemefile));
				// Written into destdir with filesep added, so a destdir that already ends in a
				// separator gives a doubled separator.
				XMLUtils.PrettyDocumentToStream(newxsd, xsdfos);
				xsdfos.close();
				// Increment the count
				count++;
				// If the namespace is referenced, add import element to xsd
				//  referencing the new file
				if (refs.contains(targetNS))
				{
					// The standard XSD imports a nested schema only if some message part refers to
					// its target namespace.
					addImport(xsd, targetNS, true);
				}
			    // Reapplied on every iteration. Once a prefix exists it is not overwritten, so the
			    // repeats have no further effect.
			    for (Object o : nss.entrySet())
			    {
			      Map.Entry e = (Map.Entry)o;
			      String key = (String)e.getKey();
			      String val = (String)e.getValue();
			      if (!scheme.hasAttribute("xmlns:"+key)) {
			          scheme.setAttribute("xmlns:"+key, val);
			      }
			    }
			}
			// Write out the new or updated xsd file
			FileOutputStream xsdfos;
			// The updated standard XSD becomes "<base>0.xsd" in sequential mode, otherwise
			// "WSDL.XSD".
			if (isSequential)
			{
				xsdfos = new FileOutputStream(new File(destdir + filesep + getXSDforSequence(0, genericname)));
			}
			else
			{
				xsdfos = new FileOutputStream(new File(destdir + filesep + "WSDL.XSD"));
			}
			XMLUtils.PrettyDocumentToStream(xsd, xsdfos);
			xsdfos.close();
			count++;
		}

		return count;
	}

	/**
	 * transforms WSDL schema into nested schema imports
	 * @param args [-s[equentialnaming] basename] input WSDL file, soapenv.XSD file
	 */
	public static void main(String[] args)
				   throws Exception
	{
		try
		{
			// Report progress
			if (log.isDebugEnabled() && args.length > 0)
			{
				log.debug(Messages.getMessage("process00", args[0]));
			}
			// Arguments?
			if (args.length < 2 || ((args[0].equals("-s") || args[0].equals("-sequentialnaming")) && args.length < 4))
			{
				System.out.println("Usage: WSDL2XSD [-s[equentialnaming] <basename>] <input WSDL> <soapenv.XSD>");
				return;
			}

			// Create a new instance
			WSDL2XSD instance = new WSDL2XSD();
			// Process the given file
			if ( args[0].equals("-s") || args[0].equals("-sequentialnaming"))
			{
				// Sequential mode reads the base name and two paths from args[1] to args[3].
				instance.generate(args[2], args[3], args[1]);
			}
			else
			{
				instance.generate(args[0], args[1]);
			}
		}
		catch (Exception e)
		{
			log.error(Messages.getMessage("errorProcess00", args[0]), e);
			e.printStackTrace();
			// Logged and printed, then rethrown so callers and the process exit status still see
			// the failure.
			throw e; // Re-throw the exception
		}
	}
}
