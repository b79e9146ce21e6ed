/*
 * Works the scene editor's layer list, buttons, spinners and fields and checks their effect on the
 * current scene. It also checks the colour of the light that shows unsaved changes. Both tests
 * open a fresh scene first and share the one editor.
 */
package de.dalrelia.scenepainter.gui;

import static org.junit.Assert.*;

import de.dalrelia.scenepainter.Fixture;
import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.gui.render.SceneElement;
import de.dalrelia.scenepainter.sys.Core;
import de.dalrelia.scenepainter.sys.Project;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.Test;

/** Scene editor: layers, move, alpha, the unsaved light, and the grid and background settings. */
public class SceneEditorTest
{
	static { Fixture.open("sceneeditor"); }

	private final SceneEditor editor = Core.workspace.sceneeditor;

	@Test
	public void layerControlsSelectRaiseLowerMoveFadeAndDelete()
	{
		Project project = Fixture.open("sceneeditor");
		Scene scene = Core.workspace.getScene();
		SceneElement grass = Fixture.tile(project, "Ground/Grass"), stone = Fixture.tile(project, "Ground/Stone"),
			crate = Fixture.tile(project, "Objects/Crate");
		scene.add(grass); scene.add(stone); scene.add(crate);
		JList layers = Fixture.get(editor, "layers");
		// The layer list holds one row for each scene element.
		assertEquals(3, layers.getModel().getSize());

		// Rows run top first, so index 2 is grass, the first element added.
		layers.setSelectedIndex(2);
		assertSame(grass, scene.getSelected());
		((JButton) Fixture.get(editor, "raise")).doClick();
		assertSame(grass, scene.getElements()[1]);
		// The selection moves with the raised element.
		assertEquals(1, layers.getSelectedIndex());
		((JButton) Fixture.get(editor, "lower")).doClick();
		((JButton) Fixture.get(editor, "lower")).doClick();
		// The first lower puts grass back at the bottom; the second has no effect there.
		assertSame(grass, scene.getElements()[2]);

		((JSpinner) Fixture.get(editor, "movex")).setValue(30);
		((JSpinner) Fixture.get(editor, "movey")).setValue(-4);
		// The spinners set the position directly rather than shifting it, and negative values are
		// allowed.
		assertEquals(new Point(30, -4), grass.getPosition());
		((JSpinner) Fixture.get(editor, "alpha")).setValue(40);
		// Alpha is entered as a percentage, so 40 becomes 0.4.
		assertEquals(0.4f, grass.getAlpha(), 0.001f);
		// Changes turn the light dark red, while a freshly opened scene shows dark green.
		assertEquals(Color.RED.darker(), ((JPanel) Fixture.get(editor, "dirty")).getBackground());

		((JButton) Fixture.get(editor, "delete")).doClick();
		// Delete removes the selected grass and leaves the other two in their order.
		assertArrayEquals(new SceneElement[] { crate, stone }, scene.getElements());
	}

	@Test
	public void gridAndBackgroundSettingsReachTheScene()
	{
		Fixture.open("sceneeditor");
		Scene scene = Core.workspace.getScene();
		assertEquals(Color.GREEN.darker(), ((JPanel) Fixture.get(editor, "dirty")).getBackground());
		((JSpinner) Fixture.get(editor, "gridw")).setValue(20);
		assertEquals(20, scene.getGrid().getCellsize().width);
		JCheckBox snap = Fixture.get(editor, "snap"), ontop = Fixture.get(editor, "ontop");
		snap.doClick();
		// The starting state of the checkbox is not fixed, so the scene is only checked against
		// the box.
		assertEquals(snap.isSelected(), scene.isSnapgrid());
		ontop.doClick();
		assertTrue(scene.isOntopgrid());
		JTextField gridcol = Fixture.get(editor, "gridcol"), back = Fixture.get(editor, "sceneback");
		// Colours are typed as #RRGGBB and take effect when the field's action fires.
		gridcol.setText("#112233");
		gridcol.postActionEvent();
		assertEquals(new Color(0x112233), scene.getGrid().getLinecolor());
		back.setText("#445566");
		back.postActionEvent();
		assertEquals(new Color(0x445566), scene.getBackground());
		// Only the width changed; the height keeps its 24.
		assertEquals(new Dimension(20, 24), scene.getGrid().getCellsize());
	}
}
