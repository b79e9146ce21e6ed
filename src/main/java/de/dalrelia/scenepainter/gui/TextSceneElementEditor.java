/*
 * Swing form that edits the text element currently selected in a Scene. Edits to the fields flow
 * into render(), which builds a new TextSceneElement from all field values and either adds it to
 * the scene or swaps it in for the selected element. Scene notifications flow the other way:
 * sceneChanged copies the selected element's values back into the fields. While it does so,
 * noupdate is set, so the events that the spinner and combo-box setters fire do not feed back into
 * render(). replaceScene has to be called before any edit, because render() reads the scene field.
 */
package de.dalrelia.scenepainter.gui;

import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.gui.render.SceneElement;
import de.dalrelia.scenepainter.gui.render.SceneListener;
import de.dalrelia.scenepainter.gui.render.TextSceneElement;
import de.dalrelia.scenepainter.sys.Dict;
import de.dalrelia.scenepainter.sys.Project;
import de.dalrelia.scenepainter.sys.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * GUI für TextSceneElement-Bearbeitung
 */
public class TextSceneElementEditor extends JPanel implements ActionListener, ChangeListener, SceneListener, KeyListener {

	private JTextArea txt = new JTextArea();
	/**
	 * The font field is a font name, optionally followed by comma-separated ITALIC and/or BOLD,
	 * for example "Serif, BOLD"; render() parses this format and sceneChanged writes it back.
	 */
	private JTextField fnt = new JTextField("default");
	/**
	 * Font size in points, from 0 to 200 in steps of 1, starting at 10.
	 */
	private JSpinner fntsize = new JSpinner(new SpinnerNumberModel(10, 0, 200, 1));

	/**
	 * The three colour fields are parsed with Color.decode, so text such as "#FF0000" works; text
	 * it cannot parse makes render() drop the whole edit.
	 */
	private JTextField fntcol = new JTextField("#000000");
	private JTextField outline = new JTextField("#000000");
	private JTextField back = new JTextField("#FFFFFF");
	private JButton render = new JButton(Util.createIcon("toolbarButtonGraphics/general/Edit16.gif", ""));

	/**
	 * Tail length runs from 0 to 2000 in steps of 5; the tail position spinner (0 to 7) is passed
	 * unchanged to setTaildock.
	 */
	private JSpinner tail = new JSpinner(new SpinnerNumberModel(25, 0, 2000, 5));
	private JSpinner tailpos = new JSpinner(new SpinnerNumberModel(0, 0, 7, 1));


	/**
	 * The selected entry is passed as a string to setStyle, and sceneChanged selects an entry by
	 * the element's style string.
	 */
	private String[] styles = {"speech", "emotion", "box", "outline", "plain"};
	private JComboBox style = new JComboBox(styles);


	private Scene scene;
	private SceneElementEditor parent;
	/**
	 * True only while sceneChanged is copying element values into the fields, so that render()
	 * ignores the events this causes.
	 */
	private boolean noupdate = false;


	/**
	 * Erzeugt neuen Editor
	 */
	public TextSceneElementEditor(SceneElementEditor parent) {
		super();

		this.parent = parent;

		// The render button and the four text fields all go through actionPerformed. For text
		// fields, that means pressing Enter re-renders.
		render.addActionListener(this);

		// Alle Listener hinzufügen
		fntsize.addChangeListener(this);
		fnt.addActionListener(this);
		outline.addActionListener(this);
		back.addActionListener(this);
		style.addActionListener(this);
		fntcol.addActionListener(this);
		tail.addChangeListener(this);
		tailpos.addChangeListener(this);
		// The text area gets only a key listener, so typing alone never renders; Ctrl+Enter,
		// Alt+Enter or any other control commits it.
		txt.addKeyListener(this);

		// Layout
		GridBagLayout gb = new GridBagLayout();
		this.setLayout(gb);

		java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
		gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gbc.fill = java.awt.GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = new java.awt.Insets(1, 1, 1, 1);

		// Textbereich
		JScrollPane scrtxt = new JScrollPane(txt);
		gb.setConstraints(scrtxt, gbc);
		scrtxt.setBorder(BorderFactory.createTitledBorder(Dict.get("gui.textsceneelementeditor.txt")));
		this.add(scrtxt);

		gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gbc.fill = java.awt.GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new java.awt.Insets(1, 1, 1, 1);

		// Schriftart
		JPanel pnlf = new JPanel();
		pnlf.setLayout(new BoxLayout(pnlf, BoxLayout.X_AXIS));
		pnlf.add(fnt);
		pnlf.add(fntsize);

		gb.setConstraints(pnlf, gbc);
		pnlf.setBorder(BorderFactory.createTitledBorder(Dict.get("gui.textsceneelementeditor.font")));
		this.add(pnlf);

		gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gbc.fill = java.awt.GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new java.awt.Insets(1, 1, 1, 1);

		// Farben der Schrift
		JPanel pnlc = new JPanel();
		pnlc.setLayout(new GridLayout(3, 0, 0, 3));
		pnlc.add(new JLabel(Dict.get("gui.textsceneelementeditor.color.text")));
		pnlc.add(fntcol);
		pnlc.add(new JLabel(Dict.get("gui.textsceneelementeditor.color.back")));
		pnlc.add(back);
		pnlc.add(new JLabel(Dict.get("gui.textsceneelementeditor.color.outline")));
		pnlc.add(outline);

		gb.setConstraints(pnlc, gbc);
		pnlc.setBorder(BorderFactory.createTitledBorder(Dict.get("gui.textsceneelementeditor.color")));
		this.add(pnlc);

		gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gbc.fill = java.awt.GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new java.awt.Insets(1, 1, 1, 1);

		// Style
		JPanel pnls = new JPanel();
		pnls.setLayout(new GridLayout(3, 0, 0, 3));
		pnls.add(new JLabel(Dict.get("gui.textsceneelementeditor.style.type")));
		pnls.add(style);
		pnls.add(new JLabel(Dict.get("gui.textsceneelementeditor.style.tail")));
		pnls.add(tail);
		pnls.add(new JLabel(Dict.get("gui.textsceneelementeditor.style.tailpos")));
		pnls.add(tailpos);

		gb.setConstraints(pnls, gbc);
		pnls.setBorder(BorderFactory.createTitledBorder(Dict.get("gui.textsceneelementeditor.style")));
		this.add(pnls);


		gbc.anchor = java.awt.GridBagConstraints.SOUTHEAST;
		gbc.fill = java.awt.GridBagConstraints.NONE;
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new java.awt.Insets(1, 1, 1, 1);
		gb.setConstraints(render, gbc);
		this.add(render);
	}

	/**
	 * Listener für Button-Elemente
	 */
	public void actionPerformed(ActionEvent ae) {
		render();
	}

	/**
	 * Listener für Tastatur -> fuer das textfeld
	 */
	public void keyTyped(KeyEvent ke) {
	}

	/**
	 * Listener für Tastatur -> fuer das textfeld
	 */
	public void keyPressed(KeyEvent ke) {
	}

	/**
	 * Listener für Tastatur -> fuer das textfeld
	 */
	public void keyReleased(KeyEvent ke) {
		// Reacting on release of Enter with Alt or Ctrl held lets plain Enter still insert a
		// newline in the text area.
		if ((ke.isAltDown() || ke.isControlDown()) && ke.getKeyCode() == KeyEvent.VK_ENTER) {
			render();
		}
	}


	/**
	 * Rendert Änderung
	 */
	private void render() {
		// Without this guard, sceneChanged's setValue and setSelectedItem calls would rebuild and
		// replace the element they are reading from.
		if (noupdate) return;
		// With empty text nothing is created or replaced; the scene stays as it was.
		if (txt.getText().length() == 0) return;
		// Any exception along the way, such as a bad colour string, no scene yet, or a null
		// selection, abandons the edit silently.
		try {
			TextSceneElement tse = new TextSceneElement();
			tse.setText(txt.getText());

			int size = ((Integer) fntsize.getValue()).intValue();

			int style = 0;
			// The split eats spaces around the commas, so "Serif , bold, Italic" gives ["Serif",
			// "bold", "Italic"]. Entry 0 is the font name, and the rest are compared
			// case-insensitively. The bits are ORed together, so both words give Font.BOLD |
			// Font.ITALIC, and unknown words are ignored.
			String[] fontprops = fnt.getText().split(" *, *");
			for (int i = 1; i < fontprops.length; i++) {
				if (fontprops[i].toUpperCase().equals("ITALIC")) {
					style |= Font.ITALIC;
				}
				if (fontprops[i].toUpperCase().equals("BOLD")) {
					style |= Font.BOLD;
				}
			}

			tse.setFont(new Font(fontprops[0], style, size));
			tse.setTextcolor(Color.decode(fntcol.getText()));
			tse.setBackcolor(Color.decode(back.getText()));
			tse.setBordercolor(Color.decode(outline.getText()));
			tse.setStyle(this.style.getSelectedItem().toString());
			tse.setTaillength(((Integer) tail.getValue()).intValue());
			tse.setTaildock(((Integer) tailpos.getValue()).intValue());

			// In creation mode, or when nothing is selected, the new element is added and index 0
			// is selected.
			if (parent.isCreating() || scene.getSelectedIndex() < 0) {
				scene.add(tse);
				scene.setSelectedIndex(0);
			} else {
				// Otherwise the new element takes over the old element's position and alpha, so
				// replacing it does not move it or change its transparency.
				SceneElement oldse = scene.getSelected();
				tse.setPosition(oldse.getPosition());
				tse.setAlpha(oldse.getAlpha());
				scene.replace(scene.getSelectedIndex(), tse);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Bei SceneChanges aufzurufen
	 */
	public void replaceScene(Scene scene) {
		// Unregistering from the previous scene stops it from notifying this editor. The new scene
		// must be non-null, since a listener is added to it straight away.
		if (this.scene != null) this.scene.removeSceneListener(this);
		this.scene = scene;
		this.scene.addSceneListener(this);

		// Fills the fields from the new scene's selection right away.
		sceneChanged(scene);
	}

	/**
	 * Reagiert auf Sceneänderungen
	 */
	public void sceneChanged(Scene ns) {
		noupdate = true;

		try {
			// If the selected element is not a TextSceneElement, the cast throws and the catch
			// leaves the fields as they were. A failure further down leaves the fields before it
			// already updated.
			TextSceneElement tse = (TextSceneElement) ns.getSelected();
			txt.setText(tse.getText());

			Font tsef = tse.getFont();
			String font = tsef.getName();
			// Produces the same "name, ITALIC, BOLD" format that render() splits, so the round
			// trip keeps the style.
			if (tsef.isItalic()) font += ", ITALIC";
			if (tsef.isBold()) font += ", BOLD";

			fnt.setText(font);
			fntsize.setValue(new Integer(tsef.getSize()));

			tail.setValue(new Integer(tse.getTaillength()));
			tailpos.setValue(new Integer(tse.getTaildock()));

			// The hex strings are read back through Color.decode on the next render.
			fntcol.setText(Util.toHexString(tse.getTextcolor()));
			back.setText(Util.toHexString(tse.getBackcolor()));
			outline.setText(Util.toHexString(tse.getBordercolor()));

			style.setSelectedItem(tse.getStyle());
		} catch (Exception cce) {
		}

		// Cleared after the try, so an exception cannot leave rendering blocked.
		noupdate = false;
	}

	/**
	 * Projekt wurde geändert
	 */
	public void setProject(Project p) {
	}

	/**
	 * Spinner Listener
	 */
	public void stateChanged(ChangeEvent ce) {
		// The only change sources are the font size, tail length and tail position spinners, and
		// any change re-renders at once.
		render();
	}
}
