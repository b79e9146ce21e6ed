/*
 * Checks Scene stacking and selection on three text elements, then Grid cell snapping and Scene
 * export with one tile from the "rules" project. JUnit makes a new instance for each test, so the
 * constructor builds the same three-element scene every time.
 */
package de.dalrelia.scenepainter.gui.render;

import static org.junit.Assert.*;

import de.dalrelia.scenepainter.Fixture;
import de.dalrelia.scenepainter.sys.Project;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** The rules the scene jobs rest on: stacking at the ends, selection range, grid cells, export bounds. */
public class SceneRulesTest
{
	private final Scene scene = new Scene();
	private final SceneElement top = new TextSceneElement(), middle = new TextSceneElement(), bottom = new TextSceneElement();

	public SceneRulesTest()
	{
		// Bottom is added first, and getElements lists the last added first, so index 0 is top and
		// index 2 is bottom.
		scene.add(bottom);
		scene.add(middle);
		scene.add(top);
	}

	@Test
	public void raiseAndLowerStopAtTheEnds()
	{
		scene.setSelectedIndex(0);
		// Raising index 0 (top) and lowering index 2 (bottom) leave the order unchanged.
		scene.raise();
		scene.setSelectedIndex(2);
		scene.lower();
		assertArrayEquals(new SceneElement[] { top, middle, bottom }, scene.getElements());
		assertEquals(2, scene.getSelectedIndex());
		scene.setSelectedIndex(1);
		// Lowering index 1 swaps middle and bottom, and the selection follows middle to its new
		// place.
		scene.lower();
		assertArrayEquals(new SceneElement[] { top, bottom, middle }, scene.getElements());
		assertSame(middle, scene.getSelected());
	}

	@Test
	public void selectionOutsideTheElementsSelectsNone()
	{
		// Index 3 is one past the last element, so nothing is selected. Raise and lower then
		// change nothing, and adding top again leaves three elements.
		scene.setSelectedIndex(3);
		assertEquals(-1, scene.getSelectedIndex());
		assertNull(scene.getSelected());
		scene.raise();
		scene.lower();
		scene.add(top);
		assertArrayEquals(new SceneElement[] { top, middle, bottom }, scene.getElements());
	}

	@Test
	public void gridOriginIsTheCornerOfTheCell()
	{
		Grid grid = new Grid();
		grid.setCellsize(new Dimension(32, 24));
		// The origin is each coordinate rounded down to a multiple of the cell size. For example,
		// 70 / 32 = 2 gives 64, and 50 / 24 = 2 gives 48.
		assertEquals(new Point(0, 0), grid.getCellOrigin(new Point(31, 23)));
		assertEquals(new Point(32, 24), grid.getCellOrigin(new Point(32, 24)));
		assertEquals(new Point(64, 48), grid.getCellOrigin(new Point(70, 50)));
	}

	@Test
	public void exportIsCutToTheElements()
	{
		Project project = Fixture.open("rules");
		Scene tiles = new Scene();
		TileSceneElement tile = Fixture.tile(project, "Ground/Grass");
		tile.setPosition(new Point(64, 48));
		tiles.add(tile);
		// The tile placed at (64, 48) exports to a 64 by 48 image with its pixel at (32, 10). The
		// image is cut to the element's bounds, not taken from (0, 0).
		BufferedImage image = tiles.export();
		assertEquals(64, image.getWidth());
		assertEquals(48, image.getHeight());
		assertEquals(0xFF40A040, image.getRGB(32, 10));
		// An empty scene still exports an image one pixel wide.
		assertEquals(1, new Scene().export().getWidth());
	}
}
