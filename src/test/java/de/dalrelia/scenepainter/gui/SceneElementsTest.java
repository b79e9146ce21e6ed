/*
 * Saves the selected scene element under a name, adds it back from the project's element list, and
 * deletes it with the list's menu item. The copy comes back as a new object at the origin, rather
 * than at the place the original had.
 */
package de.dalrelia.scenepainter.gui;

import static org.junit.Assert.*;

import de.dalrelia.scenepainter.Fixture;
import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.gui.render.TileSceneElement;
import de.dalrelia.scenepainter.sys.Core;
import de.dalrelia.scenepainter.sys.Project;

import java.awt.Point;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.Test;

/** Scene elements: the selected element saved under a name, added back from the list, deleted. */
public class SceneElementsTest
{
	@Test
	public void savedElementIsListedAddedAndDeleted()
	{
		Project project = Fixture.open("elements");
		Scene scene = Core.workspace.getScene();
		TileSceneElement crate = Fixture.tile(project, "Objects/Crate");
		crate.setPosition(new Point(100, 50));
		scene.add(crate);
		// Saving works on the selected element, so the crate is selected first.
		scene.setSelectedIndex(0);

		ProjectEditor editor = Core.workspace.projecteditor;
		((JTextField) Fixture.get(editor, "saveelementas")).setText("box");
		((JButton) Fixture.get(editor, "saveelement")).doClick();
		assertTrue(new File("projects/elements/sceneelements/box.xml").isFile());
		JList elements = Fixture.get(editor, "elementlist");
		assertEquals("box", elements.getModel().getElementAt(0));

		// Choosing an entry adds a new element on top of the scene.
		elements.setSelectedValue("box", false);
		assertEquals(2, scene.getElements().length);
		TileSceneElement added = (TileSceneElement) scene.getElements()[0];
		assertNotSame(crate, added);
		assertEquals("Objects/Crate", added.getResource());
		// The saved element does not keep its position of (100,50).
		assertEquals(new Point(0, 0), added.getPosition());

		((JMenuItem) Fixture.get(editor, "deletesceneelement")).doClick();
		// The delete item acts on the element chosen in the list and removes both the file and the
		// entry.
		assertFalse(new File("projects/elements/sceneelements/box.xml").exists());
		assertEquals(0, elements.getModel().getSize());
	}
}
