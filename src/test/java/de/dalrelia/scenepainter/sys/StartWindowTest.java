/*
 * Runs Core.main with a missing folder while a second thread acts as the user. The user thread
 * waits for the chooser, records its accessory, and approves the working folder. It then answers
 * yes to the question that follows and approves the distribution in the next chooser. After join,
 * the test checks what was seen, the shown main window, its menus and internal frames, and the
 * stored base folder.
 */
package de.dalrelia.scenepainter.sys;

import static org.junit.Assert.*;

import de.dalrelia.scenepainter.Fixture;
import de.dalrelia.scenepainter.gui.ProjectEditor;
import de.dalrelia.scenepainter.gui.SceneEditor;
import de.dalrelia.scenepainter.gui.SceneElementEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Start on the display: Core.main with a folder that is no distribution
 * brings up the chooser; a wrong pick gets the "no Nenya source" question
 * (try again), the distribution opens the main window.
 */
public class StartWindowTest
{
	@Test(timeout = 120000)
	public void mainFallsBackToTheChooserAndOpensTheWindow() throws Exception
	{
		// Collects the accessory's class name and the question text. Exceptions are recorded here
		// instead of thrown, so the thread ends and the assertions show what went wrong.
		final List<String> seen = new ArrayList<String>();
		Thread user = new Thread() {
			public void run() {
				try {
					JFileChooser chooser = await(JFileChooser.class);
					seen.add(chooser.getAccessory().getClass().getSimpleName());
					// The working folder is not a distribution, so the question comes next.
					approve(chooser, new File(System.getProperty("user.dir")));
					JOptionPane question = await(JOptionPane.class);
					seen.add(question.getMessage().toString());
					// The answer is set on the event thread. Yes leads back to the chooser.
					SwingUtilities.invokeAndWait(() -> question.setValue(JOptionPane.YES_OPTION));
					approve(await(JFileChooser.class), Fixture.DIST);
				} catch (Exception e) {
					seen.add(e.toString());
				}
			}
		};
		user.start();
		// "no-such-folder" is not a distribution, so main falls back to the chooser.
		Core.main(new String[] { "no-such-folder" });
		user.join();

		assertEquals(Inspector.class.getSimpleName(), seen.get(0));
		assertEquals(Dict.get("sys.core.nonenya"), seen.get(1));
		assertTrue(Core.frame.isShowing());
		JMenuBar bar = Core.frame.getJMenuBar();
		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (bar.getMenu(i) != null) menus.add(bar.getMenu(i).getText());
		assertEquals("[System, Editors, Tools, Help]", menus.toString());
		List<Class<?>> frames = new ArrayList<Class<?>>();
		for (JInternalFrame f : Core.workspace.getAllFrames()) frames.add(f.getClass());
		assertTrue(frames.contains(ProjectEditor.class));
		assertTrue(frames.contains(SceneEditor.class));
		assertTrue(frames.contains(SceneElementEditor.class));
		// The folder picked last is stored under "nenyabase" in the user preferences node of
		// Core's package.
		assertEquals(Fixture.DIST.getAbsolutePath(),
			Preferences.userNodeForPackage(Core.class).get("nenyabase", null));
	}

	private static void approve(final JFileChooser chooser, final File dir) throws Exception
	{
		// Selects and approves on the event thread, then polls every 20 ms until the chooser's
		// window is gone. Without this wait, the next await could find the same chooser again.
		SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(dir); chooser.approveSelection(); });
		while (SwingUtilities.getWindowAncestor(chooser).isShowing()) Thread.sleep(20);
	}

	/** Waits for a component of that class in a modal dialog on screen. */
	private static <T> T await(Class<T> type) throws InterruptedException
	{
		// Polls every 20 ms with no limit of its own; only the test's 120-second timeout ends it
		// if nothing appears.
		while (true) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					T found = find((Container) w, type);
					if (found != null) return found;
				}
			Thread.sleep(20);
		}
	}

	/**
	 * Searches depth first and returns the first match in component order, or null if there is
	 * none.
	 */
	private static <T> T find(Container c, Class<T> type)
	{
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) return type.cast(k);
			if (k instanceof Container) {
				T found = find((Container) k, type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
