/*
 * Opens help pages from the menus and checks their text and the frames they add; it also checks
 * Esc and the page shown for an object that has no help.
 */
package de.dalrelia.scenepainter.gui;

import static org.junit.Assert.*;

import de.dalrelia.scenepainter.Fixture;
import de.dalrelia.scenepainter.sys.Core;

import java.awt.event.KeyEvent;

import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.text.Document;

import org.junit.Test;

/** Help: F1 on the selected frame, Help > About, the licence item, a page that is missing, Esc. */
public class HelpTest
{
	static { Fixture.open("help"); }

	@Test
	public void menusShowThePageOfTheirObject() throws Exception
	{
		// The Menus.current item shows help for the selected frame, so the scene editor's page,
		// which mentions "Layers", is expected.
		Core.workspace.setSelectedFrame(Core.workspace.sceneeditor);
		Menus.current.doClick();
		HelpBrowser shown = newest();
		assertTrue(text(shown).contains("Layers"));
		Menus.about.doClick();
		assertTrue(text(newest()).contains(Core.VERSION));
		int open = Core.workspace.getAllFrames().length;
		Menus.license.doClick();
		// The licence item adds exactly one frame.
		assertEquals(open + 1, Core.workspace.getAllFrames().length);

		JEditorPane pane = Fixture.get(shown, "contentPane");
		// Releasing Esc over the page removes the browser from the desktop, so it no longer has a
		// parent.
		shown.keyReleased(new KeyEvent(pane, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		assertNull(shown.getParent());
	}

	@Test
	public void objectWithoutPageGetsUnavailable() throws Exception
	{
		assertEquals("Help unavailable.", text(new HelpBrowser(new HelpFaq())));
	}

	private static HelpBrowser newest()
	{
		for (JInternalFrame f : Core.workspace.getAllFrames())
			if (f instanceof HelpBrowser) return (HelpBrowser) f;
		return null;
	}

	private static String text(HelpBrowser b) throws Exception
	{
		Document d = ((JEditorPane) Fixture.get(b, "contentPane")).getDocument();
		// The trim takes away whitespace the HTML document adds around its text.
		return d.getText(0, d.getLength()).trim();
	}
}
