/*
 * Runs Menus.loadTools twice. With no hello.jar in ToolLoader.TOOLDIR, the Tools menu holds only
 * the no-tools entry. Then a Tool class is compiled at runtime and packed with a bundle into
 * hello.jar. After reloading, the menu shows the hook's text taken from that jar's bundle. The
 * menu is read by reflection from Menus's private static field "tools".
 */
package de.dalrelia.scenepainter.tools;

import static org.junit.Assert.*;

import de.dalrelia.scenepainter.gui.Menus;
import de.dalrelia.scenepainter.sys.Dict;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.tools.ToolProvider;

import org.junit.Test;

/** Tools: each Tool in a jar of ./tools puts its hook into the Tools menu, with its own texts. */
public class ToolsTest
{
	@Test
	public void toolJarJoinsTheToolsMenuAndNoneShowsNoTools() throws Exception
	{
		// The program's bundle is registered, so the no-tools text resolves to the same text that
		// the menu uses.
		Dict.addBundle(ClassLoader.getSystemClassLoader());
		File jar = new File(ToolLoader.TOOLDIR, "hello.jar");
		// Removes a jar left by an earlier run, so the first load finds no tool.
		jar.delete();
		Menus.loadTools();
		assertEquals("[" + Dict.get("gui.menus.tools.notools") + "]", items().toString());

		File src = new File("toolsrc/hello/HelloTool.java");
		src.getParentFile().mkdirs();
		Files.write(src.toPath(), ("package hello;\n"
			+ "public class HelloTool implements de.dalrelia.scenepainter.tools.Tool {\n"
			+ "  public java.awt.Component getHook() {\n"
			+ "    return new javax.swing.JMenuItem(de.dalrelia.scenepainter.sys.Dict.get(\"hello.tool\"));\n"
			+ "  }\n}\n").getBytes("UTF-8"));
		// The compiler's classpath is the location Tool was loaded from, so the source compiles
		// against Tool and Dict.
		String classes = new File(Tool.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// The compiler returns 0 on success and writes HelloTool.class next to its source.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classes, src.getPath()));
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new ZipEntry("hello/HelloTool.class"));
		out.write(Files.readAllBytes(new File("toolsrc/hello/HelloTool.class").toPath()));
		out.putNextEntry(new ZipEntry(Dict.BUNDLE + ".properties"));
		out.write("hello.tool = Say hello\n".getBytes("ISO-8859-1"));
		out.close();
		try {
			Menus.loadTools();
			// On failure, the message shows the items actually found.
			assertTrue(items().toString(), items().contains("Say hello"));
		} finally {
			jar.delete();
		}
	}

	private static List<String> items() throws Exception
	{
		// The field is static, so get(null) reads it.
		Field f = Menus.class.getDeclaredField("tools");
		f.setAccessible(true);
		List<String> texts = new ArrayList<String>();
		for (Component c : ((JMenu) f.get(null)).getMenuComponents())
			texts.add(((AbstractButton) c).getText());
		return texts;
	}
}
