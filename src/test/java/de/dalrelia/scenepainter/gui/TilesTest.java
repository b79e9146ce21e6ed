/*
 * Drives the tile editor through its widgets. Picking a leaf in the resource tree adds a tile to
 * the workspace scene and selects it. The index slider changes the selected tile's index, and a
 * pick in the colour tree recolours the selected crate. The static block opens the "tiles" project
 * before the editor field is looked up by the name "tilesee". Each test opens the project again
 * before it runs.
 */
package de.dalrelia.scenepainter.gui;

import static org.junit.Assert.*;

import de.dalrelia.scenepainter.Fixture;
import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.gui.render.TileSceneElement;
import de.dalrelia.scenepainter.sys.Core;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.JSlider;
import javax.swing.JTree;

import org.junit.Before;
import org.junit.Test;

/** Tiles: the tile tree adds tiles, the index slider picks one, the colour tree recolours. */
public class TilesTest
{
	static { Fixture.open("tiles"); }

	private final TileSceneElementEditor editor = Fixture.get(Core.workspace.sceneelementeditor, "tilesee");
	private Scene scene;

	@Before
	public void open()
	{
		Fixture.open("tiles");
		// The scene is fetched after opening, so each test uses the scene of that opening.
		scene = Core.workspace.getScene();
	}

	@Test
	public void leafAddsTileDrawnFromTheBundleAndSliderPicksTheIndex()
	{
		Fixture.select(Fixture.get(editor, "rsrctree"), "Ground", "Grass");
		TileSceneElement tile = (TileSceneElement) scene.getSelected();
		assertEquals("Ground/Grass", tile.getResource());
		// The Grass tile at index 0 renders as a 64 by 48 image, and the colour at (32, 10) is the
		// expected pixel.
		BufferedImage first = tile.buildCache();
		assertEquals(64, first.getWidth());
		assertEquals(48, first.getHeight());
		assertEquals(0xFF40A040, first.getRGB(32, 10));

		JSlider index = Fixture.get(editor, "index");
		// A maximum of 3 means the Grass set has four tiles, indices 0 to 3.
		assertEquals(3, index.getMaximum());
		index.setValue(3);
		assertEquals(3, ((TileSceneElement) scene.getSelected()).getIndex());
		BufferedImage fourth = scene.getSelected().buildCache();
		// The pixel at (42, 24) differs between index 0 and index 3, so the index changes the
		// drawn image.
		assertNotEquals(first.getRGB(42, 24), fourth.getRGB(42, 24));

		Fixture.select(Fixture.get(editor, "rsrctree"), "Ground", "Stone");
		// A second leaf adds a new element rather than replacing the first. The slider maximum
		// follows the new Stone selection, whose set has two tiles.
		assertEquals(2, scene.getElements().length);
		assertEquals(1, index.getMaximum());
		scene.setSelectedIndex(1);   // the grass tile again: the slider shows its index in its set
		assertEquals(3, index.getMaximum());
		assertEquals(3, index.getValue());
	}

	@Test
	public void recolourableTilesetIsRecolouredFromTheColourTree()
	{
		Fixture.select(Fixture.get(editor, "rsrctree"), "Objects", "Crate");
		TileSceneElement crate = (TileSceneElement) scene.getSelected();
		int oak = crate.buildCache().getRGB(20, 40);
		JTree colours = Fixture.get(editor, "coltree");
		// The "wood" colour class in the colour tree has three colours.
		assertEquals(3, colours.getModel().getChildCount(Fixture.child(colours.getModel(), colours.getModel().getRoot(), "wood")));

		Fixture.select(colours, "wood", "ebony");
		// The selected element is read again after the pick rather than reusing the earlier
		// reference.
		crate = (TileSceneElement) scene.getSelected();
		Hashtable<String, String> expected = new Hashtable<String, String>();
		expected.put("wood", "ebony");
		// getZations maps each colour class to the chosen colour name, here only wood to ebony.
		assertEquals(expected, crate.getZations());
		assertNotEquals(oak, crate.buildCache().getRGB(20, 40));
	}
}
