/*
 * Builds one composed character from the component tree of the components editor, then checks its
 * pixels, its action, direction and frame controls, and a colour given to one of its components.
 * The editor swaps in a new element after each change, so the test reads the selection again each
 * time. Colours have to survive a refresh of the project and disappear when the choice is cleared.
 */
package de.dalrelia.scenepainter.gui;

import static org.junit.Assert.*;

import de.dalrelia.scenepainter.Fixture;
import de.dalrelia.scenepainter.gui.render.ComponentSceneElement;
import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.sys.Core;

import com.threerings.util.DirectionCodes;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Test;

/** Character components: composed in render priority, adjusted, recoloured per component. */
public class ComponentsTest
{
	static { Fixture.open("components"); }

	/**
	 * The editor is reached through its field in the scene element editor, the same object the
	 * user works with on screen.
	 */
	private final ComponentSceneElementEditor editor = Fixture.get(Core.workspace.sceneelementeditor, "componentsee");

	@Test
	public void selectedComponentsComposeOneCharacterThatTheControlsChange()
	{
		Scene scene = Core.workspace.getScene();
		JTree tree = Fixture.get(editor, "rsrctree");
		Fixture.select(tree, "male", "body", "regular");
		TreePath body = tree.getSelectionPath();
		Fixture.select(tree, "male", "hat", "cap");
		// Adding the body's path keeps the hat selected as well, so both parts go into a single
		// element rather than two.
		tree.addSelectionPath(body);
		assertEquals(1, scene.getElements().length);
		ComponentSceneElement man = (ComponentSceneElement) scene.getSelected();
		assertEquals(2, man.getResources().size());

		BufferedImage drawn = man.buildCache();
		// (32,8) falls inside the hat, so the hat has to be drawn above the body for this colour
		// to show.
		assertEquals(0xFFC03030, drawn.getRGB(32, 8));    // the hat lies over the head
		assertEquals(0xFF3050C0, drawn.getRGB(32, 30));   // the body's shirt
		assertEquals(0xFFE0A080, drawn.getRGB(30, 18));   // and its face

		((JComboBox) Fixture.get(editor, "action")).setSelectedItem("walking");
		((JSpinner) Fixture.get(editor, "dir")).setValue("NORTH");
		((JSpinner) Fixture.get(editor, "index")).setValue(2);
		// Changing a control puts a new element in the scene, so the earlier reference would be
		// stale.
		man = (ComponentSceneElement) scene.getSelected();
		assertEquals("walking", man.getAction());
		assertEquals(DirectionCodes.NORTH, man.getOrientation());
		assertEquals(2, man.getIndex());
		// The full 64 by 64 pixels are compared, because a changed frame may move only part of the
		// figure.
		assertFalse(Arrays.equals(drawn.getRGB(0, 0, 64, 64, null, 0, 64),
			man.buildCache().getRGB(0, 0, 64, 64, null, 0, 64)));

		((JComboBox) Fixture.get(editor, "comsel")).setSelectedItem("male/body/regular");
		JTree colours = Fixture.get(editor, "coltree");
		// The colour applies only to the component picked in comsel: the shirt pixel changes while
		// the hat pixel keeps its colour.
		Fixture.select(colours, "cloth", "red");
		man = (ComponentSceneElement) scene.getSelected();
		assertEquals("red", ((Hashtable) man.getResources().get("male/body/regular")).get("cloth"));
		drawn = man.buildCache();
		assertNotEquals(0xFF3050C0, drawn.getRGB(32, 30));
		assertEquals(0xFFC03030, drawn.getRGB(32, 8));
		// saving, reloading, importing and deleting refresh the project so; the colours stay
		Core.workspace.setProject(Core.workspace.getProject());
		man = (ComponentSceneElement) scene.getSelected();
		assertEquals("red", ((Hashtable) man.getResources().get("male/body/regular")).get("cloth"));
		Fixture.select(colours, "cloth", "green");
		// Picking another colour and then clearing the selection removes the cloth entry, which
		// leaves the table empty.
		colours.clearSelection();
		assertTrue(((Hashtable) man.getResources().get("male/body/regular")).isEmpty());
	}
}
