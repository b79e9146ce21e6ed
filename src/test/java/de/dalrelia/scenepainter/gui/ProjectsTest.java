/*
 * Switches projects by typing a name into the project combo box, the way a user would, and checks
 * the folders that are created and the lists refreshed on reload.
 */
package de.dalrelia.scenepainter.gui;

import static org.junit.Assert.*;

import de.dalrelia.scenepainter.Fixture;
import de.dalrelia.scenepainter.sys.Core;
import de.dalrelia.scenepainter.sys.Project;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

/** Projects: a name typed into the project box creates and opens it; reload refreshes the lists. */
public class ProjectsTest
{
	static { Fixture.open(Project.DEFAULTNAME); }

	private final ProjectEditor editor = Core.workspace.projecteditor;

	@Test
	public void typedNameCreatesTheProjectAndSwitchesToIt()
	{
		type("castle");
		File dir = new File("projects/castle");
		// A new project gets each of these subfolders.
		for (String sub : new String[] { "scenes", "sceneelements", "renderedscenes", "importedgfx", "nenyarsrc" })
			assertTrue(sub, new File(dir, sub).isDirectory());
		assertEquals("castle", Core.workspace.getProject().getName());
		assertEquals("castle", editor.getProject().getName());
		JComboBox plist = Fixture.get(editor, "plist");
		assertEquals("castle", plist.getSelectedItem());

		// Switching back restores the default project for the tests that follow.
		type(Project.DEFAULTNAME);
		assertEquals(Project.DEFAULTNAME, Core.workspace.getProject().getName());
	}

	@Test
	public void reloadRefreshesTheLists() throws Exception
	{
		type("reload");
		JList scenes = Fixture.get(editor, "scenelist");
		assertEquals(0, scenes.getModel().getSize());
		// A scene file written straight to disk appears in the list only after a reload.
		new File("projects/reload/scenes/outside.xml").createNewFile();
		((JButton) Fixture.get(editor, "reload")).doClick();
		assertEquals("outside", scenes.getModel().getElementAt(0));
	}

	private void type(String name)
	{
		JComboBox plist = Fixture.get(editor, "plist");
		// Posting an action event on the editor field acts like pressing Enter after typing the
		// name.
		plist.getEditor().setItem(name);
		((JTextField) plist.getEditor().getEditorComponent()).postActionEvent();
	}
}
