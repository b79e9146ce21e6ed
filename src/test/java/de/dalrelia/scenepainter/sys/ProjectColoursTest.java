/*
 * Builds a colour repository with one class, "scales", holding one colour, "gold", and stores it
 * in the project "lizards". Checks the compiled file on disk, the values a later opening reads
 * back, and that the picture editor's colour tree shows only that class. A project without its own
 * colours shares the browser's repository.
 */
package de.dalrelia.scenepainter.sys;

import static org.junit.Assert.*;

import de.dalrelia.scenepainter.Fixture;

import com.threerings.media.image.ColorPository;
import com.threerings.util.CompiledConfig;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.Test;

/** Project colours: a project's own colour definitions are stored and used when it is opened later. */
public class ProjectColoursTest
{
	@Test
	public void storedColoursReplaceTheDistributionsInALaterProject() throws Exception
	{
		ColorPository.ClassRecord scales = new ColorPository.ClassRecord();
		scales.classId = 7;
		scales.name = "scales";
		scales.source = new Color(0x30A040);
		// The range and offsets are three floats each, and they are compared later with a delta of
		// 0.
		scales.range = new float[] { 0.05f, 0.25f, 0.25f };
		ColorPository.ColorRecord gold = new ColorPository.ColorRecord();
		gold.colorId = 2;
		gold.name = "gold";
		gold.offsets = new float[] { -0.2f, 0.1f, 0.2f };
		scales.addColor(gold);
		ColorPository own = new ColorPository();
		own.addClass(scales);
		new Project("lizards").setColorPository(own);

		File defs = new File("projects/lizards/nenyarsrc");
		// Storing the repository writes colordefs.dat under projects/lizards/nenyarsrc.
		// CompiledConfig reads it here, before the project is opened again.
		ColorPository compiled = (ColorPository) CompiledConfig.loadConfig(new FileInputStream(new File(defs, "colordefs.dat")));
		assertEquals("gold", compiled.enumerateColors("scales")[0].name);

		Project later = Fixture.open("lizards");
		ColorPository.ClassRecord read = later.getColorPository().getClassRecord("scales");
		assertEquals(new Color(0x30A040), read.source);
		assertArrayEquals(new float[] { 0.05f, 0.25f, 0.25f }, read.range, 0f);
		// colors is keyed by colorId, so key 2 finds gold.
		assertArrayEquals(new float[] { -0.2f, 0.1f, 0.2f }, read.colors.get(2).offsets, 0f);
		assertEquals(1, later.getColorPository().getClasses().size());
		// The tree is found by name: workspace, then "sceneelementeditor", then "picturesee", then
		// "coltree".
		JTree tree = Fixture.get(Fixture.get(Fixture.get(Core.workspace, "sceneelementeditor"), "picturesee"), "coltree");
		TreeModel model = tree.getModel();
		assertEquals(1, model.getChildCount(model.getRoot()));
		assertEquals("scales", model.getChild(model.getRoot(), 0).toString());

		// assertSame shows that a project with no colours of its own returns the browser's own
		// instance.
		assertSame(Core.nenyabrowser.getColorPository(), new Project("plain").getColorPository());
	}
}
