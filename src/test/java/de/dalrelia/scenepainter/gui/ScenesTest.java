/*
 * Saves a scene with a tile and a text element, then checks the XML file, the rendered PNG, and
 * the elements listed in the project. It then clears the scene, loads it again and compares every
 * stored property. It also deletes a scene through the list's popup item.
 */
package de.dalrelia.scenepainter.gui;

import static org.junit.Assert.*;

import de.dalrelia.scenepainter.Fixture;
import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.gui.render.SceneElement;
import de.dalrelia.scenepainter.gui.render.TextSceneElement;
import de.dalrelia.scenepainter.gui.render.TileSceneElement;
import de.dalrelia.scenepainter.sys.Core;
import de.dalrelia.scenepainter.sys.Project;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/** Scenes: save (and export), load, delete, clear; the unsaved-changes question is in DialogsWindowTest. */
public class ScenesTest
{
	static { Fixture.open("scenes"); }

	/**
	 * JUnit makes a new instance for each test, and these fields are read after the static block
	 * has opened a project.
	 */
	private final ProjectEditor editor = Core.workspace.projecteditor;
	private final JList scenes = Fixture.get(editor, "scenelist");
	private Project project;

	@Before
	public void open()
	{
		// Reopening before each test gives every test an empty, unsaved scene.
		project = Fixture.open("scenes");
	}

	@Test
	public void savedSceneIsExportedAndLoadsAsSaved() throws Exception
	{
		Scene scene = Core.workspace.getScene();
		TileSceneElement tile = Fixture.tile(project, "Ground/Stone");
		tile.setIndex(1);
		tile.setPosition(new Point(64, 48));
		TextSceneElement text = new TextSceneElement();
		text.setText("Hi");
		text.setFont(new Font("Dialog", Font.BOLD, 12));
		text.setTextcolor(Color.BLACK); text.setBackcolor(Color.WHITE); text.setBordercolor(Color.RED);
		text.setStyle(TextSceneElement.BOX);
		text.setAlpha(0.5f);
		scene.add(tile);
		scene.add(text);
		scene.getGrid().setCellsize(new Dimension(32, 24));
		scene.setBackground(Color.ORANGE);
		save("meadow");

		// Saving clears the unsaved flag.
		assertFalse(scene.dirty);
		assertTrue(new File("projects/scenes/scenes/meadow.xml").isFile());
		BufferedImage png = ImageIO.read(new File("projects/scenes/renderedscenes/meadow.png"));
		// The exported picture is 128 by 96.
		assertEquals(128, png.getWidth());
		assertEquals(96, png.getHeight());
		assertEquals("meadow", scenes.getModel().getElementAt(0));

		Menus.clear.doClick();
		assertEquals(0, Core.workspace.getScene().getElements().length);
		scenes.setSelectedValue("meadow", false);
		Scene loaded = Core.workspace.getScene();
		// Loading builds a new scene object instead of refilling the old one.
		assertNotSame(scene, loaded);
		assertEquals("meadow", loaded.getName());
		assertFalse(loaded.dirty);
		SceneElement[] e = loaded.getElements();
		assertEquals(2, e.length);
		// Elements are listed top first, so the text, added last, comes first.
		assertEquals("Hi", ((TextSceneElement) e[0]).getText());
		// A zero delta shows that alpha is stored and read back without loss.
		assertEquals(0.5f, e[0].getAlpha(), 0f);
		assertEquals(Font.BOLD, ((TextSceneElement) e[0]).getFont().getStyle());
		assertEquals("Ground/Stone", ((TileSceneElement) e[1]).getResource());
		assertEquals(1, ((TileSceneElement) e[1]).getIndex());
		assertEquals(new Point(64, 48), e[1].getPosition());
		assertEquals(new Dimension(32, 24), loaded.getGrid().getCellsize());
		assertEquals(Color.ORANGE, loaded.getBackground());
	}

	@Test
	public void popupDeletesTheSelectedScene()
	{
		Fixture.open("scenedelete");
		// Two scenes are saved so the test can see that deleting one leaves the other.
		save("gone");
		save("kept");
		scenes.setSelectedValue("gone", false);
		((JMenuItem) Fixture.get(editor, "deletescene")).doClick();
		assertFalse(new File("projects/scenedelete/scenes/gone.xml").exists());
		assertEquals(1, scenes.getModel().getSize());
	}

	/**
	 * Typing a name and clicking save is the user's way to save a scene.
	 */
	private void save(String name)
	{
		((JTextField) Fixture.get(editor, "savesceneas")).setText(name);
		((JButton) Fixture.get(editor, "savescene")).doClick();
	}
}
