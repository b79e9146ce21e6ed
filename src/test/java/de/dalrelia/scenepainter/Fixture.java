package de.dalrelia.scenepainter;

import de.dalrelia.scenepainter.gui.Workspace;
import de.dalrelia.scenepainter.gui.render.TileSceneElement;
import de.dalrelia.scenepainter.sys.ConfiguredDescriptor;
import de.dalrelia.scenepainter.sys.Core;
import de.dalrelia.scenepainter.sys.Dict;
import de.dalrelia.scenepainter.sys.NenyaBrowser;
import de.dalrelia.scenepainter.sys.Project;
import de.dalrelia.scenepainter.sys.Util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The program as Core.main and the Core constructor join it: the dictionary,
 * the browser on the stand-in distribution the build made, and one workspace
 * with the default project and a new scene; on a display in the main window.
 */
public class Fixture
{
	/**
	 * The nenya.dist system property overrides this default, which is relative to the working
	 * directory.
	 */
	public static final File DIST = new File(System.getProperty("nenya.dist", "target/nenya"));

	static {
		// Runs once per JVM, when a test class first touches Fixture, so all test classes share
		// one workspace and its state.
		Dict.addBundle(ClassLoader.getSystemClassLoader());
		try {
			Core.nenyabrowser = new NenyaBrowser(ConfiguredDescriptor.getDescriptor(DIST), null);
		} catch (Exception e) {
			// A failure here fails class initialisation, and with it every test that uses Fixture.
			throw new RuntimeException(e);
		}
		// Without a display no window can be made, so the workspace gets the default project and a
		// new scene directly.
		if (GraphicsEnvironment.isHeadless()) {
			Core.workspace = new Workspace();
			Core.workspace.setProject(new Project(Project.DEFAULTNAME));
			Core.workspace.setScene(Util.newScene());
		} else {
			new Core(); // the main window, which internal dialogs need
		}
	}

	/** Opens a project of that name and a new scene in the workspace. */
	public static Project open(String project)
	{
		Project p = new Project(project);
		Core.workspace.setProject(p);
		Core.workspace.setScene(Util.newScene());
		return p;
	}

	/** A tile element of that tileset in the project. */
	public static TileSceneElement tile(Project project, String tileset)
	{
		TileSceneElement tile = new TileSceneElement();
		tile.setResource(tileset);
		tile.setProject(project);
		return tile;
	}

	/** Selects the path of those node names below the tree's root. */
	public static void select(JTree tree, String... names)
	{
		TreeModel model = tree.getModel();
		// The root plus one node per name; with no names only the root is selected.
		Object[] path = new Object[names.length + 1];
		path[0] = model.getRoot();
		for (int i = 0; i < names.length; i++) path[i + 1] = child(model, path[i], names[i]);
		tree.setSelectionPath(new TreePath(path));
	}

	public static Object child(TreeModel model, Object node, String name)
	{
		// Matches on toString and takes the first match; a missing name fails the test instead of
		// selecting a shorter path.
		for (int i = 0; i < model.getChildCount(node); i++)
			if (model.getChild(node, i).toString().equals(name)) return model.getChild(node, i);
		throw new AssertionError("no " + name + " below " + node);
	}

	/** A private member of the program's own, as the user reaches it on screen. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object o, String name)
	{
		try {
			Class<?> c = o.getClass();
			// Walks up the superclasses so inherited fields are found too. The cast is unchecked,
			// so a wrong type fails only at the caller.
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

	/** Answers the next option dialog that this thread waits on in the workspace. */
	public static void answer(final Object option)
	{
		// Call this before the call that shows the dialog, because that call blocks this thread.
		final Thread asker = Thread.currentThread();
		Thread t = new Thread() {
			public void run() {
				// Polls every 10 ms, 1000 times, about ten seconds; after that it gives up and the
				// asker stays blocked.
				for (int i = 0; i < 1000; i++) {
					final JOptionPane pane = find(Core.workspace);
					if (pane != null && asker.getState() == Thread.State.WAITING) {
						SwingUtilities.invokeLater(() -> pane.setValue(option));
						return;
					}
					try { Thread.sleep(10); } catch (InterruptedException e) { return; }
				}
			}
		};
		// A daemon thread, so a helper that is still polling never keeps the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	private static JOptionPane find(Container c)
	{
		for (Component k : c.getComponents()) {
			if (k instanceof JOptionPane && k.isVisible()) return (JOptionPane) k;
			// Panes inside hidden internal frames are not on screen and are passed over.
			if (k instanceof JInternalFrame && !k.isVisible()) continue;
			if (k instanceof Container) {
				JOptionPane p = find((Container) k);
				if (p != null) return p;
			}
		}
		return null;
	}
}
