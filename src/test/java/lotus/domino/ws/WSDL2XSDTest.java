/*
 * Runs WSDL2XSD on a WSDL that holds two inline schemas and checks the files it writes. There is
 * one .xsd per schema, each importing the namespaces it uses, plus an updated copy of the standard
 * envelope XSD whose choice lists each message's parts by element reference. Schema files are
 * named after their target namespace with ':' turned into '_' (urn:common gives urn_common.xsd).
 * When generate gets a base name, the standard XSD becomes base0.xsd and the schemas are numbered
 * from 1 in the order they appear in the WSDL. Output goes to the folder of the standard XSD that
 * is passed in.
 */
package lotus.domino.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;

import lotus.domino.axis.utils.Messages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WSDL2XSDTest
{
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	// Two nested schemas: urn:orders uses a type of urn:common through the prefix on the root and
	// through its own prefix, and its own Note; urn:common uses its Address under a default namespace.
	private static final String WSDL =
		"<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'"
		+ " xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
		+ " xmlns:ord='urn:orders' xmlns:com='urn:common' targetNamespace='urn:svc'>"
		+ "<types>"
		+ "<xsd:schema targetNamespace='urn:common' xmlns='urn:common'>"
		+ "<xsd:complexType name='Address'><xsd:sequence>"
		+ "<xsd:element name='city' type='xsd:string'/></xsd:sequence></xsd:complexType>"
		+ "<xsd:element name='Home' type='Address'/>"
		+ "</xsd:schema>"
		+ "<xsd:schema targetNamespace='urn:orders' xmlns:c='urn:common'>"
		+ "<xsd:element name='Order'><xsd:complexType><xsd:sequence>"
		+ "<xsd:element name='to' type='com:Address'/><xsd:element name='from' type='c:Address'/>"
		+ "<xsd:element ref='ord:Note'/></xsd:sequence></xsd:complexType></xsd:element>"
		+ "<xsd:element name='Note' type='xsd:string'/>"
		+ "</xsd:schema>"
		+ "</types>"
		+ "<message name='one'><part name='p' element='ord:Order'/></message>"
		+ "<message name='two'><part name='a' element='ord:Order'/><part name='b' element='ord:Note'/></message>"
		+ "</definitions>";

	private File write(String name, String content) throws Exception
	{
		File f = new File(m_tmp.getRoot(), name);
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private File copyStandardXSD() throws Exception
	{
		File xsd = new File(m_tmp.getRoot(), "soapenv.XSD");
		// Copies the project's xsd/soapenv.XSD relative to the working folder, so these tests must
		// run from the folder that holds xsd.
		Files.copy(new File("xsd/soapenv.XSD").toPath(), xsd.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return xsd;
	}

	private Document parse(String name) throws Exception
	{
		File f = new File(m_tmp.getRoot(), name);
		assertTrue(name + " written", f.isFile());
		// The builder is not namespace-aware, so the getElementsByTagName calls below match
		// literal prefixed names such as "xsd:import" and "xs:choice".
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
	}

	private Element importOf(Document doc, String tag, String namespace)
	{
		// Returns the first import whose namespace attribute matches, or null, which makes the
		// caller's getAttribute throw and so fails the test.
		NodeList imports = doc.getElementsByTagName(tag);
		for (int i = 0; i < imports.getLength(); i++)
		{
			Element imp = (Element)imports.item(i);
			if (imp.getAttribute("namespace").equals(namespace))
			{
				return imp;
			}
		}
		return null;
	}

	@Test
	public void mainWritesSchemasNamedByNamespaceAndUpdatesStandardXSD() throws Exception
	{
		File wsdl = write("svc.wsdl", WSDL);
		File xsd = copyStandardXSD();

		WSDL2XSD.main(new String[] { wsdl.getPath(), xsd.getPath() });

		parse("urn_common.xsd");
		Document orders = parse("urn_orders.xsd");
		// urn:orders reaches urn:common through two prefixes, "com" on the root and "c" on its own
		// schema, and also uses its own Note, so exactly one import shows that both prefixes
		// resolved to one namespace and that its own namespace was not imported.
		assertEquals(1, orders.getElementsByTagName("xsd:import").getLength());
		assertEquals("urn_common.xsd", importOf(orders, "xsd:import", "urn:common").getAttribute("schemaLocation"));

		Document std = parse("WSDL.XSD");
		Element choice = (Element)std.getElementsByTagName("xs:choice").item(0);
		// Message one has a single part, so its ref sits directly in the choice; message two has
		// two parts, which go into an xs:sequence inside the choice in part order.
		Element single = (Element)choice.getElementsByTagName("xs:element").item(0);
		assertEquals(choice, single.getParentNode());
		assertEquals("ord:Order", single.getAttribute("ref"));
		Element sequence = (Element)choice.getElementsByTagName("xs:sequence").item(0);
		NodeList refs = sequence.getElementsByTagName("xs:element");
		assertEquals(2, refs.getLength());
		assertEquals("ord:Order", ((Element)refs.item(0)).getAttribute("ref"));
		assertEquals("ord:Note", ((Element)refs.item(1)).getAttribute("ref"));
		// The root gains the ord prefix so the "ord:" refs resolve, and it imports urn:orders from
		// the file written for that schema.
		assertEquals("urn:orders", std.getDocumentElement().getAttribute("xmlns:ord"));
		assertEquals("urn_orders.xsd", importOf(std, "xs:import", "urn:orders").getAttribute("schemaLocation"));
	}

	@Test
	public void generateWithBaseNameNumbersTheFiles() throws Exception
	{
		File wsdl = write("svc.wsdl", WSDL);
		File xsd = copyStandardXSD();

		int count = new WSDL2XSD().generate(wsdl.getPath(), xsd.getPath(), "gen");

		// The 3 counted files are the standard XSD plus the two schemas.
		assertEquals(3, count);
		assertEquals("urn:common", parse("gen1.xsd").getDocumentElement().getAttribute("targetNamespace"));
		Document orders = parse("gen2.xsd");
		assertEquals("urn:orders", orders.getDocumentElement().getAttribute("targetNamespace"));
		// The imports use the numbered names, so urn:orders, the second schema, points at gen1.xsd
		// for urn:common.
		assertEquals("gen1.xsd", importOf(orders, "xsd:import", "urn:common").getAttribute("schemaLocation"));
		Document std = parse("gen0.xsd");
		Element choice = (Element)std.getElementsByTagName("xs:choice").item(0);
		// getElementsByTagName also searches descendants: 1 ref for message one plus 2 inside the
		// sequence for message two.
		assertEquals(3, choice.getElementsByTagName("xs:element").getLength());
		assertEquals("gen2.xsd", importOf(std, "xs:import", "urn:orders").getAttribute("schemaLocation"));
	}

	@Test
	public void bareXSDNameWritesIntoTheWorkingFolder() throws Exception
	{
		File wsdl = write("svc.wsdl", WSDL);
		String base = "WSDL2XSDTest-bare";
		// files[0] is the input standard XSD, and the other three are the outputs expected next to
		// it in the working folder.
		File[] files = { new File(base + ".XSD"), new File(base + "0.xsd"), new File(base + "1.xsd"), new File(base + "2.xsd") };
		try
		{
			Files.copy(new File("xsd/soapenv.XSD").toPath(), files[0].toPath());
			// The XSD is given as a bare name with no folder, so the outputs must land in the
			// working folder.
			new WSDL2XSD().generate(wsdl.getPath(), files[0].getName(), base);
			for (File f : files)
			{
				assertTrue(f + " written", f.isFile());
			}
		}
		finally
		{
			// Cleanup runs in finally because these files sit in the working folder, outside the
			// temporary folder that the rule removes.
			for (File f : files)
			{
				f.delete();
			}
		}
	}

	@Test
	public void wsdlWithoutDefinitionsRootIsRefused() throws Exception
	{
		File wsdl = write("bad.wsdl", "<service xmlns='http://schemas.xmlsoap.org/wsdl/'/>");
		File xsd = copyStandardXSD();
		try
		{
			WSDL2XSD.main(new String[] { wsdl.getPath(), xsd.getPath() });
			fail("a WSDL without definitions root was accepted");
		}
		catch (Exception e)
		{
			// The exception message must equal the NDnoDefinitionsRoot text exactly, formatted
			// with no arguments.
			assertEquals(Messages.getMessage("NDnoDefinitionsRoot"), e.getMessage());
		}
	}
}
