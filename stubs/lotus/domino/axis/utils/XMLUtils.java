// Stand-in for the outside web service library's XMLUtils, which no registry serves: hands on to
// JAXP for namespace-aware parsing and for writing a document.
package lotus.domino.axis.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XMLUtils
{
	private static DocumentBuilder getDocumentBuilder() throws Exception
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		return dbf.newDocumentBuilder();
	}

	/**
	 * @return a new empty document
	 */
	public static Document newDocument() throws Exception
	{
		return getDocumentBuilder().newDocument();
	}

	/**
	 * @return the document parsed from the stream, namespace-aware
	 */
	public static Document newDocument(InputStream inp) throws Exception
	{
		return getDocumentBuilder().parse(inp);
	}

	/**
	 * @return the reader's characters as UTF-8 bytes; the reader is closed
	 */
	public static InputStream getInputStreamFromISR(InputStreamReader isr) throws IOException
	{
		StringWriter sw = new StringWriter();
		char[] buf = new char[4096];
		int count;
		try
		{
			while ((count = isr.read(buf)) != -1)
			{
				sw.write(buf, 0, count);
			}
		}
		finally
		{
			isr.close();
		}
		return new ByteArrayInputStream(sw.toString().getBytes("UTF-8"));
	}

	/**
	 * Writes the document to the stream, with its XML declaration, indented
	 */
	public static void PrettyDocumentToStream(Document doc, OutputStream out) throws Exception
	{
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		t.transform(new DOMSource(doc), new StreamResult(out));
	}
}
