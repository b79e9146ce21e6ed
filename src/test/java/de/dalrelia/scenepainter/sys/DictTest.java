/*
 * Checks Dict lookups: plain keys, a key with a filled-in argument, an unknown key, and a tool's
 * bundle joined from a jar's class loader. The static block registers the program's bundle from
 * the system class loader before any test.
 */
package de.dalrelia.scenepainter.sys;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Test;

/** Strings and language: the program's texts, arguments, a tool's own dictionary, fallbacks. */
public class DictTest
{
	static { Dict.addBundle(ClassLoader.getSystemClassLoader()); }

	@Test
	public void keysGiveTheirTextWithTheArgumentFilledIn()
	{
		assertEquals("System", Dict.get("gui.menus.system"));
		assertEquals("Project demo", Dict.get("gui.projecteditor.title", "demo"));
		// An unknown key comes back as the key itself.
		assertEquals("no.such.key", Dict.get("no.such.key"));
	}

	@Test
	public void toolDictionaryJoinsWithFallbackToTheDefaultText() throws Exception
	{
		File jar = new File("dicttool.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		// The jar holds a base file and a German file under the name Dict.BUNDLE.
		out.putNextEntry(new ZipEntry(Dict.BUNDLE + ".properties"));
		out.write("tool.greet = Hello\ntool.leave = Goodbye\n".getBytes("ISO-8859-1"));
		out.putNextEntry(new ZipEntry(Dict.BUNDLE + "_de.properties"));
		out.write("tool.greet = Hallo\n".getBytes("ISO-8859-1"));
		out.close();

		Locale before = Locale.getDefault();
		// The default locale is German while the bundle is added, so the _de file is picked. The
		// finally block restores the locale for the other tests.
		Locale.setDefault(Locale.GERMAN);
		try {
			// the tool's loader has the program's dictionary in its parent under the same name
			Dict.addBundle(new URLClassLoader(new URL[] { jar.toURI().toURL() }));
		} finally {
			Locale.setDefault(before);
		}
		assertEquals("Hallo", Dict.get("tool.greet"));
		// tool.leave is absent from the German file, so it falls back to the jar's base file. The
		// quit text comes from the program's own dictionary.
		assertEquals("Goodbye", Dict.get("tool.leave"));
		assertEquals("Quit", Dict.get("gui.menus.system.quit"));
		jar.delete();
	}
}
