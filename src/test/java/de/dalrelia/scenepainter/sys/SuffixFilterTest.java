/*
 * Creates a folder with six files of different suffixes and a subfolder, then lists what each
 * SuffixFilter kind accepts. PNG also matches "b.PNG" in upper case. A second argument of false
 * leaves the subfolder out, while JAR with one argument takes it in, and ANY accepts every entry.
 */
package de.dalrelia.scenepainter.sys;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

/** The suffix kinds that the project lists and the import chooser rest on. */
public class SuffixFilterTest
{
	@Test
	public void eachKindAcceptsItsSuffixAndFoldersOnlyWhenAsked() throws Exception
	{
		File dir = new File("suffixes");
		// mkdirs also creates "suffixes" itself, so the files below can be created.
		new File(dir, "sub").mkdirs();
		for (String name : new String[] { "a.png", "b.PNG", "c.xml", "d.txt", "e.jar", "f" })
			new File(dir, name).createNewFile();
		assertEquals("[a.png, b.PNG]", accepted(dir, new SuffixFilter(SuffixFilter.PNG, false)));
		assertEquals("[c.xml]", accepted(dir, new SuffixFilter(SuffixFilter.XML, false)));
		assertEquals("[d.txt]", accepted(dir, new SuffixFilter(SuffixFilter.TXT, false)));
		assertEquals("[e.jar, sub]", accepted(dir, new SuffixFilter(SuffixFilter.JAR)));
		assertEquals("[a.png, b.PNG, c.xml, d.txt, e.jar, f, sub]", accepted(dir, new SuffixFilter(SuffixFilter.ANY)));
	}

	private static String accepted(File dir, SuffixFilter filter)
	{
		// The TreeSet sorts the names, so the result does not depend on the order File.list
		// returns them in.
		return new TreeSet<String>(Arrays.asList(dir.list((d, name) -> filter.accept(new File(d, name))))).toString();
	}
}
