/*
 * Drives the canvas with synthetic mouse and wheel events sent straight to the scene's listeners,
 * and checks selection, grid snapping, moving every element with Alt, layer order, tile index and
 * removal by right click. It also checks that the viewer frame carries the canvas to the place the
 * frame is given.
 */
package de.dalrelia.scenepainter.gui;

import static org.junit.Assert.*;

import de.dalrelia.scenepainter.Fixture;
import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.gui.render.TileSceneElement;
import de.dalrelia.scenepainter.sys.Core;
import de.dalrelia.scenepainter.sys.Dict;
import de.dalrelia.scenepainter.sys.Project;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Canvas: select and drag with snapping (Alt moves all), right click removes, the wheel restacks. */
public class CanvasTest
{
	@Test
	public void mouseSelectsDragsRemovesAndRestacks()
	{
		// Each test opens a fresh project and scene, so earlier element positions and layers do
		// not leak in.
		Project project = Fixture.open("canvas");
		Scene scene = Core.workspace.getScene();
		TileSceneElement grass = Fixture.tile(project, "Ground/Grass"), crate = Fixture.tile(project, "Objects/Crate");
		crate.setPosition(new Point(100, 100));
		scene.add(grass);
		scene.add(crate);

		// Grass sits at the origin, so a press at (10,10) hits it and makes it the selection.
		mouse(scene, MouseEvent.MOUSE_PRESSED, 10, 10, 0, MouseEvent.BUTTON1);
		assertSame(grass, scene.getSelected());
		mouse(scene, MouseEvent.MOUSE_DRAGGED, 75, 60, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
		mouse(scene, MouseEvent.MOUSE_RELEASED, 75, 60, 0, MouseEvent.BUTTON1);
		// The drag shifts grass by (65,50); 65 snaps down to 2*32=64 and 50 to 2*24=48.
		assertEquals(new Point(64, 48), grass.getPosition());   // snapped to the 32x24 grid

		mouse(scene, MouseEvent.MOUSE_PRESSED, 110, 110, 0, MouseEvent.BUTTON1);
		// With Alt, the crate goes from (100,100) by (40,0) to (140,100) and snaps to (128,96), a
		// shift of (28,-4). Grass takes the same shift from (64,48) and lands on (92,44).
		mouse(scene, MouseEvent.MOUSE_DRAGGED, 150, 110, InputEvent.BUTTON1_DOWN_MASK | InputEvent.ALT_DOWN_MASK, MouseEvent.NOBUTTON);
		mouse(scene, MouseEvent.MOUSE_RELEASED, 150, 110, 0, MouseEvent.BUTTON1);
		assertEquals(new Point(128, 96), crate.getPosition());
		assertEquals(new Point(92, 44), grass.getPosition());

		// Elements are listed top first, so with the crate selected a wheel step of -1 sends it
		// one layer down and +1 brings it back.
		wheel(scene, 0, -1);
		assertSame(crate, scene.getElements()[1]);
		wheel(scene, 0, 1);
		assertSame(crate, scene.getElements()[0]);
		scene.setSelectedIndex(1);
		// With Alt, the wheel changes the selected tile's own index rather than its layer.
		wheel(scene, InputEvent.ALT_DOWN_MASK, 1);
		assertEquals(1, grass.getIndex());

		scene.move(crate, new Point(100, 60));  // over the grass, which lies below it
		// The point (130,80) lies inside both elements, and the right click removes only the
		// crate, which is on top.
		mouse(scene, MouseEvent.MOUSE_PRESSED, 130, 80, 0, MouseEvent.BUTTON3);
		assertArrayEquals(new Object[] { grass }, scene.getElements());
	}

	@Test
	public void viewerItemOpensAFrameThatPlacesTheCanvas() throws Exception
	{
		((JMenuItem) Fixture.get(Core.workspace.viewer, "item")).doClick();
		JInternalFrame frame = null;
		for (JInternalFrame f : Core.workspace.getAllFrames())
			if (Dict.get("gui.viewer.title").equals(f.getTitle())) frame = f;
		frame.setBounds(40, 30, 320, 200);
		// The empty task waits until events queued by setBounds have run, so the viewer has been
		// placed before it is measured.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(new Rectangle(40, 30, 320, 200), Core.workspace.viewer.getBounds());
	}

	private static void mouse(Scene scene, int id, int x, int y, int modifiers, int button)
	{
		// dispatchEvent hands the event to the scene's listeners on this thread, so the effect can
		// be checked right after the call.
		scene.dispatchEvent(new MouseEvent(scene, id, 0, modifiers, x, y, 1, false, button));
	}

	private static void wheel(Scene scene, int modifiers, int rotation)
	{
		// Each wheel event is placed at (5,5) and scrolls by units; its sign gives the direction.
		scene.dispatchEvent(new MouseWheelEvent(scene, MouseEvent.MOUSE_WHEEL, 0, modifiers, 5, 5, 0, false,
			MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation));
	}
}
