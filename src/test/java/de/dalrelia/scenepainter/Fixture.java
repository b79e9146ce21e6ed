package de.dalrelia.scenepainter;

import de.dalrelia.scenepainter.gui.Workspace;
import de.dalrelia.scenepainter.sys.ConfiguredDescriptor;
import de.dalrelia.scenepainter.sys.Core;
import de.dalrelia.scenepainter.sys.Dict;
import de.dalrelia.scenepainter.sys.NenyaBrowser;
import de.dalrelia.scenepainter.sys.Project;
import de.dalrelia.scenepainter.sys.Util;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

/**
 * The program as Core.main and the Core constructor join it, without the
 * main window: the dictionary, the browser on the stand-in distribution the
 * build made, and one workspace with the default project and a new scene.
 */
public class Fixture
{
	public static final File DIST = new File(System.getProperty("nenya.dist", "target/nenya"));

	static {
		Dict.addBundle(ClassLoader.getSystemClassLoader());
		try {
			Core.nenyabrowser = new NenyaBrowser(ConfiguredDescriptor.getDescriptor(DIST), null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Core.workspace = new Workspace();
		Core.workspace.setProject(new Project(Project.DEFAULTNAME));
		Core.workspace.setScene(Util.newScene());
	}

	/** Opens a project of that name and a new scene in the workspace. */
	public static Project open(String project)
	{
		Project p = new Project(project);
		Core.workspace.setProject(p);
		Core.workspace.setScene(Util.newScene());
		return p;
	}

	/** A private member of the program's own, as the user reaches it on screen. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object o, String name)
	{
		try {
			Class<?> c = o.getClass();
			while (true) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return (T) f.get(o);
				} catch (NoSuchFieldException e) {
					c = c.getSuperclass();
					if (c == null) throw e;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Answers the next option dialog shown in the workspace with the option given. */
	public static void answer(final Object option)
	{
		Thread t = new Thread() {
			public void run() {
				for (int i = 0; i < 500; i++) {
					JOptionPane pane = find(Core.workspace);
					if (pane != null) { pane.setValue(option); return; }
					try { Thread.sleep(10); } catch (InterruptedException e) { return; }
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private static JOptionPane find(Container c)
	{
		for (Component k : c.getComponents()) {
			if (k instanceof JOptionPane && k.isVisible()) return (JOptionPane) k;
			if (k instanceof JInternalFrame && !k.isVisible()) continue;
			if (k instanceof Container) {
				JOptionPane p = find((Container) k);
				if (p != null) return p;
			}
		}
		return null;
	}
}
