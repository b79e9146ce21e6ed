/*
 * Runs the jobs that stop at a modal question or a file chooser, with a helper thread answering as
 * the user would. Fixture.answer has to be called before the click that opens the dialog, because
 * the click blocks until the dialog gets an answer. The tests cover the question about unsaved
 * changes, cancelling an import, and the path settings that are stored in the user preferences.
 */
package de.dalrelia.scenepainter.gui;

import static org.junit.Assert.*;

import de.dalrelia.scenepainter.Fixture;
import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.sys.Core;
import de.dalrelia.scenepainter.sys.Project;

import java.awt.Window;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The jobs that end in a question or message, answered on the display. */
public class DialogsWindowTest
{
	static { Fixture.open("dialogs"); }

	private final ProjectEditor editor = Core.workspace.projecteditor;

	/**
	 * The timeout stops the run if a dialog never gets its answer.
	 */
	@Test(timeout = 60000)
	public void unsavedChangesAreAskedForBeforeLoadAndClear()
	{
		Project project = Fixture.open("dialogs");
		((JTextField) Fixture.get(editor, "savesceneas")).setText("first");
		((JButton) Fixture.get(editor, "savescene")).doClick();
		Scene scene = Core.workspace.getScene();
		// Adding a tile makes the scene unsaved, which is what brings up the question.
		scene.add(Fixture.tile(project, "Ground/Grass"));
		JList scenes = Fixture.get(editor, "scenelist");

		// The answer helper waits until this thread is blocked inside the dialog and then sets the
		// option on the event thread.
		Fixture.answer(JOptionPane.NO_OPTION);
		scenes.setSelectedValue("first", false);
		assertSame(scene, Core.workspace.getScene());
		Fixture.answer(JOptionPane.NO_OPTION);
		Menus.clear.doClick();
		assertSame(scene, Core.workspace.getScene());

		// Clearing the selection first makes choosing "first" again a real change of selection, so
		// the load is triggered once more.
		scenes.clearSelection();
		Fixture.answer(JOptionPane.YES_OPTION);
		scenes.setSelectedValue("first", false);
		assertEquals("first", Core.workspace.getScene().getName());
		Core.workspace.getScene().add(Fixture.tile(project, "Ground/Grass"));
		Fixture.answer(JOptionPane.YES_OPTION);
		Menus.clear.doClick();
		assertEquals(0, Core.workspace.getScene().getElements().length);
	}

	@Test(timeout = 60000)
	public void importCancelledWithPicturesHighlightedImportsNone()
	{
		Fixture.open("cancel");
		final File crate = new File(Fixture.DIST, "rsrc/media/tiles/crate.png");
		// The thread stands in for the user: every 20 ms it looks for a showing dialog and treats
		// its first content component as the file chooser. It then picks a file and cancels on the
		// event thread.
		Thread user = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) {
						JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
						SwingUtilities.invokeLater(() -> { chooser.setSelectedFiles(new File[] { crate }); chooser.cancelSelection(); });
						return;
					}
				try { Thread.sleep(20); } catch (InterruptedException e) { return; }
			}
		});
		user.setDaemon(true);
		user.start();
		((JButton) Fixture.get(editor, "importpicture")).doClick();
		// Cancelling must import nothing, even though a file was picked.
		assertEquals(0, new File("projects/cancel/importedgfx").list().length);
	}

	@Test(timeout = 60000)
	public void pathSettingsWarnOfUnwritableFoldersAndMakeProjectsUseTheCentralOnes() throws Exception
	{
		Project project = Fixture.open("paths");
		Preferences prefs = Preferences.userNodeForPackage(Core.class);
		PathSettings.getHook().doClick();
		PathSettings settings = null;
		for (JInternalFrame f : Core.workspace.getAllFrames())
			if (f instanceof PathSettings) settings = (PathSettings) f;
		JTextField export = Fixture.get(settings, "exportdir"), elements = Fixture.get(settings, "elementdir");
		JButton apply = Fixture.get(settings, "apply");

		// The folder cannot be written, so applying shows a warning; after OK, nothing has been
		// stored.
		export.setText("/proc/no/such/folder");
		Fixture.answer(JOptionPane.OK_OPTION);
		apply.doClick();
		assertNull(prefs.get("centralexportdir", null));

		File central = new File("central").getAbsoluteFile();
		new File(central, "elements").mkdirs();
		new File(central, "elements/shared.xml").createNewFile();
		export.setText(central.getPath());
		elements.setText(new File(central, "elements").getPath());
		Fixture.answer(JOptionPane.OK_OPTION);
		apply.doClick();
		try {
			assertEquals(central.getPath(), prefs.get("centralexportdir", null));
			// Once the central folder is stored, the project's export files resolve into it.
			assertEquals(new File(central, "x.png"), project.getFileFor(Project.EXPORTDIR, "x"));
			assertEquals("shared", ((JList) Fixture.get(editor, "elementlist")).getModel().getElementAt(0));
		} finally {
			// The preferences are global to the user, so they are removed even when an assertion
			// fails.
			prefs.remove("centralexportdir");
			prefs.remove("centralelementdir");
		}
	}
}
