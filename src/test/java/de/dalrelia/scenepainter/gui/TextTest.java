/*
 * Fills in the text editor's fields and renders a text element, then changes that element with
 * Ctrl+Enter. It also draws every text style and every tail dock, and checks each drawing against
 * the error image and the expected width.
 */
package de.dalrelia.scenepainter.gui;

import static org.junit.Assert.*;

import de.dalrelia.scenepainter.Fixture;
import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.gui.render.TextSceneElement;
import de.dalrelia.scenepainter.sys.Core;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/** Text: the editor's fields make a text element; Ctrl+Enter changes it in "current" mode. */
public class TextTest
{
	static { Fixture.open("text"); }

	/**
	 * The editor is reached through its field in the scene element editor, the same one shown on
	 * screen.
	 */
	private final TextSceneElementEditor editor = Fixture.get(Core.workspace.sceneelementeditor, "textsee");

	@Test
	public void renderAddsTextAndCtrlEnterChangesTheCurrentOne()
	{
		Scene scene = Core.workspace.getScene();
		((JTextField) Fixture.get(editor, "fnt")).setText("Dialog, BOLD, ITALIC");
		((JSpinner) Fixture.get(editor, "fntsize")).setValue(18);
		((JTextField) Fixture.get(editor, "fntcol")).setText("#102030");
		((JTextField) Fixture.get(editor, "back")).setText("#FFFFE0");
		((JComboBox) Fixture.get(editor, "style")).setSelectedItem("speech");
		((JSpinner) Fixture.get(editor, "tail")).setValue(40);
		((JSpinner) Fixture.get(editor, "tailpos")).setValue(TextSceneElement.RIGHT);
		JTextArea txt = Fixture.get(editor, "txt");
		txt.setText("Hello there");
		((JButton) Fixture.get(editor, "render")).doClick();

		assertEquals(1, scene.getElements().length);
		TextSceneElement text = (TextSceneElement) scene.getSelected();
		assertEquals("Hello there", text.getText());
		assertEquals(new Font("Dialog", Font.BOLD | Font.ITALIC, 18), text.getFont());
		assertEquals(new Color(0x102030), text.getTextcolor());
		assertEquals(new Color(0xFFFFE0), text.getBackcolor());
		assertEquals("speech", text.getStyle());
		assertEquals(40, text.getTaillength());
		assertEquals(TextSceneElement.RIGHT, text.getTaildock());

		txt.setText("Bye");
		KeyEvent ctrlEnter = new KeyEvent(txt, KeyEvent.KEY_RELEASED, 0, InputEvent.CTRL_DOWN_MASK,
			KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED);
		// The key listeners are called directly, so the area does not need focus or a display.
		for (KeyListener l : txt.getKeyListeners()) l.keyReleased(ctrlEnter);
		// Ctrl+Enter replaces the selected element rather than adding one.
		assertEquals(1, scene.getElements().length);
		assertEquals("Bye", ((TextSceneElement) scene.getSelected()).getText());
	}

	@Test
	public void everyStyleAndTailDockIsDrawn()
	{
		TextSceneElement text = new TextSceneElement();
		text.setText("Hi\nthere");
		text.setFont(new Font("Dialog", Font.PLAIN, 12));
		text.setTextcolor(Color.BLACK);
		text.setBackcolor(Color.WHITE);
		text.setBordercolor(Color.BLUE);
		text.setTaillength(30);
		// Each style has to draw something other than the error image.
		for (String style : new String[] { "speech", "emotion", "box", "outline", "plain" }) {
			text.setStyle(style);
			assertFalse(style, isErrorDot(text.buildCache()));
		}
		text.setStyle("speech");
		// The speech bubble with the default dock gives the base width that every dock is compared
		// with.
		BufferedImage bottom = text.buildCache();
		for (int dock = 0; dock < 8; dock++) {
			text.setTaildock(dock);
			BufferedImage drawn = text.buildCache();
			boolean sideways = dock == TextSceneElement.RIGHT || dock == TextSceneElement.LEFT;
			// Docks on the right or left widen the image by the 30 pixel tail; every other dock
			// keeps the base width.
			assertEquals("dock " + dock, bottom.getWidth() + (sideways ? 30 : 0), drawn.getWidth());
		}
	}

	private static boolean isErrorDot(BufferedImage image)
	{
		// The test treats a 50 by 50 image with a red pixel at (25,5) as a failed drawing.
		return image.getWidth() == 50 && image.getHeight() == 50 && image.getRGB(25, 5) == Color.RED.getRGB();
	}
}
