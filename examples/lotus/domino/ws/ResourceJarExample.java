/*
 * Builds or refreshes the resource jar in the home folder named by the first argument from the two
 * files named next, then prints what ProWSResJar reads back from it.
 */
package lotus.domino.ws;

import java.io.File;
import java.util.ArrayList;

import lotus.domino.ws.utils.FileUtils;

/**
 * Packs a WSDL and a properties file into the resource jar of a web service home folder, then
 * reads them back.
 * Usage: ResourceJarExample <home folder> <WSDL file> <properties file>
 */
public class ResourceJarExample
{
	public static void main(String[] args) throws Exception
	{
		ProWSResJar resJar = new ProWSResJar(args[0]);
		ArrayList files = new ArrayList();
		// The second argument to newFFJ is the entry name inside the jar, and the WSDL and
		// properties getters read back these two fixed names.
		files.add(FileUtils.newFFJ(new File(args[1]), "lotus_domino_ws_WSDL"));
		files.add(FileUtils.newFFJ(new File(args[2]), "lotus_domino_ws_WebService.properties"));
		resJar.refreshGroup(files);

		System.out.println("WSDL present: " + resJar.doesWSDLExist());
		System.out.println("properties: " + resJar.getWSProps());
		System.out.println("entries: " + resJar.getEntryNames());
	}
}
