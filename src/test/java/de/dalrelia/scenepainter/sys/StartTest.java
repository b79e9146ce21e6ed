/*
 * Checks the startup pieces against the distribution Fixture.DIST: the descriptor found for a
 * folder, the names and actions the browser lists, and the Inspector panel's text for a chosen
 * folder. The static block opens the default project once before the tests read Core.nenyabrowser.
 */
package de.dalrelia.scenepainter.sys;

import static org.junit.Assert.*;

import de.dalrelia.scenepainter.Fixture;

import com.threerings.cast.ActionSequence;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JFileChooser;
import javax.swing.JTextArea;

import org.junit.Test;

/** Start: the descriptor and browser Core.main opens, and the chooser's side panel. */
public class StartTest
{
	static { Fixture.open(Project.DEFAULTNAME); }

	@Test
	public void descriptorIsFoundForTheDistributionOnly()
	{
		ConfiguredDescriptor d = ConfiguredDescriptor.getDescriptor(Fixture.DIST);
		assertNotNull(d);
		// rsrcdir holds the absolute path of the distribution's rsrc folder.
		assertEquals(new File(Fixture.DIST, "rsrc").getAbsolutePath(), d.rsrcdir);
		assertEquals("tilesets", d.tilesets);
		// The working folder is not a distribution, so no descriptor is found.
		assertNull(ConfiguredDescriptor.getDescriptor(new File(System.getProperty("user.dir"))));
	}

	@Test
	public void browserListsTilesetsComponentsAndActions()
	{
		NenyaBrowser b = Core.nenyabrowser;
		// The lists are compared in order, so the browser must return the names in this order.
		assertEquals(Arrays.asList("Ground/Grass", "Ground/Stone", "Objects/Crate"),
			Arrays.asList(b.getTileNames()));
		assertEquals(Arrays.asList("male/body/regular", "male/body/stout", "male/hat/cap"),
			Arrays.asList(b.getComponentNames()));
		assertTrue(b.getComponentId("male/hat/cap") > 0);
		// An unknown component gives -1, and a known one gives a positive id.
		assertEquals(-1, b.getComponentId("male/hat/crown"));
		TreeSet<String> actions = new TreeSet<String>();
		// Action names go into a TreeSet, so the check does not depend on the enumeration order.
		for (Iterator<ActionSequence> i = b.getComponentRepository().enumerateActionSequences(); i.hasNext(); )
			actions.add(i.next().name);
		assertEquals("[standing, walking]", actions.toString());
	}

	@Test
	public void inspectorNamesTheProductOfTheSelectedFolder()
	{
		Inspector inspector = new Inspector();
		JTextArea info = Fixture.get(inspector, "info");
		assertEquals(Dict.get("sys.inspector.nonenya"), info.getText());
		// Sends the event a file chooser fires when its selection changes, as if the distribution
		// folder were picked.
		inspector.propertyChange(new PropertyChangeEvent(this,
			JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, null, Fixture.DIST));
		assertTrue(info.getText().contains("Nenya distribution (rsrc layout)"));
		// The root folder is not a distribution, so the text returns to the no-Nenya message.
		inspector.propertyChange(new PropertyChangeEvent(this,
			JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, null, new File("/")));
		assertEquals(Dict.get("sys.inspector.nonenya"), info.getText());
	}
}
