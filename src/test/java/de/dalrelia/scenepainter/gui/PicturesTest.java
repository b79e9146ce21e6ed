/*
 * Imports two pictures into a project and places them in the scene from the picture editor's list.
 * It then recolours the placed picture, replaces it with the other picture, and deletes one from
 * the project. Setting the project again refreshes the lists, and recolouring has to survive that.
 */
package de.dalrelia.scenepainter.gui;

import static org.junit.Assert.*;

import de.dalrelia.scenepainter.Fixture;
import de.dalrelia.scenepainter.gui.render.PictureSceneElement;
import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.sys.Core;
import de.dalrelia.scenepainter.sys.Project;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTree;

import org.junit.Test;

/** Pictures: imported, added to the scene or replacing the current element, recoloured, deleted. */
public class PicturesTest
{
	@Test
	public void importedPictureIsAddedRecolouredReplacedAndDeleted() throws Exception
	{
		Project project = Fixture.open("pictures");
		Scene scene = Core.workspace.getScene();
		File tiles = new File(Fixture.DIST, "rsrc/media/tiles");
		// what the import button does with the files picked in its chooser
		project.importPicture(new File[] { new File(tiles, "crate.png"), new File(tiles, "stone.png") });
		// Lists pick up the imported files only once the project is set again.
		Core.workspace.setProject(project);
		assertTrue(new File("projects/pictures/importedgfx/crate.png").isFile());

		PictureSceneElementEditor editor = Fixture.get(Core.workspace.sceneelementeditor, "picturesee");
		JList pix = Fixture.get(editor, "pix");
		// Picking a picture from the list adds it to the scene and selects it.
		pix.setSelectedValue("crate", false);
		PictureSceneElement crate = (PictureSceneElement) scene.getSelected();
		assertEquals(0xFFA06030, crate.buildCache().getRGB(20, 40));

		JTree colours = Fixture.get(editor, "coltree");
		Fixture.select(colours, "wood", "birch");
		// Recolouring swaps in a new element, so the selection is read again.
		crate = (PictureSceneElement) scene.getSelected();
		assertEquals("birch", crate.getZations().get("wood"));
		assertNotEquals(0xFFA06030, crate.buildCache().getRGB(20, 40));
		// saving, reloading, importing and deleting refresh the project so; the colours stay
		Core.workspace.setProject(project);
		assertEquals("birch", ((PictureSceneElement) scene.getSelected()).getZations().get("wood"));
		Fixture.select(colours, "wood", "oak");
		// Picking another colour and clearing the selection removes the wood entry altogether.
		colours.clearSelection();
		assertTrue(((PictureSceneElement) scene.getSelected()).getZations().isEmpty());

		((JRadioButton) Fixture.get(Core.workspace.sceneelementeditor, "current")).setSelected(true);
		pix.setSelectedValue("stone", false);
		assertEquals(1, scene.getElements().length);
		assertEquals("stone", ((PictureSceneElement) scene.getSelected()).getResource());

		JList pictures = Fixture.get(Core.workspace.projecteditor, "picturelist");
		pictures.setSelectedValue("crate", false);
		((JButton) Fixture.get(Core.workspace.projecteditor, "deletepicture")).doClick();
		assertFalse(new File("projects/pictures/importedgfx/crate.png").exists());
		// Deleting crate from the project also removes it from the editor's list, which leaves
		// only stone.
		assertEquals(1, pix.getModel().getSize());
	}
}
