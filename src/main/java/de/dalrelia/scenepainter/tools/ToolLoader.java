/*
 * Loads tools from the jar files in the tools directory. Each jar gets its own URLClassLoader,
 * which is registered with Dict. getStartable then defines the jar's classes in this loader to
 * find the ones that implement Tool. Those classes are then loaded by name through the jar's
 * loader and instantiated.
 */
package de.dalrelia.scenepainter.tools;

import de.dalrelia.scenepainter.sys.Dict;
import de.dalrelia.scenepainter.sys.SuffixFilter;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Used to load tools from the tools directory.
 */
public class ToolLoader extends ClassLoader {
	/**
	 * Directory to look for tools
	 */
	public static final File TOOLDIR = new File("tools");

	/**
	 * Creates the tool Dir if it does not exist.
	 */
	public ToolLoader() {
		// Ensures getTools has a directory to list.
		if (!TOOLDIR.exists()) TOOLDIR.mkdirs();
	}

	/**
	 * Load the classes of all tools in the tool dir
	 * @return A List of all found tools, empty if none found
	 */
	public Tool[] getTools() {
		Tool[] r = new Tool[0];
		Vector tools = new Vector();
		// Only jar files; subdirectories are rejected.
		File[] tdir = TOOLDIR.listFiles(new SuffixFilter(SuffixFilter.JAR, false));
		URL[] u = new URL[1];
		URLClassLoader loader;
		String[] classNames;
		// Sorting makes tool order follow jar file names.
		Arrays.sort(tdir);

		for (int i = 0; i < tdir.length; i++) {
			try {
				u[0] = tdir[i].toURL();
				loader = new URLClassLoader(u);
				Dict.addBundle(loader);

				classNames = getStartable(tdir[i]);
				for (int c = 0; c < classNames.length; c++) {
					// initialize true runs static initialisers; newInstance needs a public
					// no-argument constructor.
					Class t = Class.forName(classNames[c], true, loader);
					tools.add( t.newInstance() );
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		r = new Tool[tools.size()];
		tools.copyInto(r);
		return r;
	}

	private String[] getStartable(File f) {
		String[] r = new String[0];
		try (JarFile j = new JarFile(f)) {
			Enumeration e = j.entries();
			Class c = Class.forName("de.dalrelia.scenepainter.tools.Tool");
			Vector classes = new Vector();
			JarEntry je;
			BufferedInputStream classReader;
			byte[] classData;
			Class storable;

			while (e.hasMoreElements()) {
				je = (JarEntry)e.nextElement();
				if (je.getName().toUpperCase().endsWith(".CLASS")) {
					classData = new byte[(int)je.getSize()];
					classReader = new BufferedInputStream(j.getInputStream(je));
					classReader.read(classData);
					classReader.close();
					try {
						// A null name lets the class name come from the bytes; classes whose
						// dependencies this loader cannot find are skipped.
						storable = defineClass(null, classData, 0, classData.length);
						// Only names are kept; the instances come later from the jar's own loader.
						if (c.isAssignableFrom(storable)) {
							classes.add(storable.getName());
					}} catch (NoClassDefFoundError ex) { }
				}
			}

			r = new String[classes.size()];
			classes.copyInto(r);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}
}
