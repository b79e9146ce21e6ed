/*
 * Panel that shows the current Scene inside a borderless scroll pane with a 5-pixel margin, and
 * listens to the scene so the scroll pane is laid out again after each change. Its F2 menu item
 * opens a resizable internal frame in the same parent container. While that frame is moved or
 * resized, this panel copies the frame's bounds onto itself. doLayout reads scroll, so
 * replaceScene must run before the panel is laid out.
 */
package de.dalrelia.scenepainter.gui;

import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.gui.render.SceneElement;
import de.dalrelia.scenepainter.gui.render.SceneListener;
import de.dalrelia.scenepainter.sys.Dict;
import de.dalrelia.scenepainter.sys.Project;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Interne Komponente zur Darstellung einer Scene
 */
public class Viewer extends JPanel implements WorkspaceListener, SceneListener, ActionListener, ComponentListener {

	private Scene scene;
	private JScrollPane scroll;
	private JMenuItem item = new JMenuItem(Dict.get("gui.viewer.item"));

	/**
	 * Erzeugt neuen Viewer
	 */
	public Viewer() {
		super();

		item.addActionListener(this);
		// F2 triggers the menu item with no modifier key.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		Menus.addToConfig(item);

		setBackground(Color.decode("#7A8A99"));
	}


	/**
	 * Projekt wurde geändert
	 */
	public void replaceProject(Project p) {

		// With no scene yet there is nothing to update; otherwise every element receives the new
		// project before repainting.
		if (scene == null) return;
		// Renderer aktualisieren
		SceneElement[] list = scene.getElements();
		for (int i = 0; i < list.length; i++) {
			list[i].setProject(p);
		}

		// Rendern
		this.repaint();
	}

	/**
	 * Setzt eine neue Scene
	 */
	public void replaceScene(Scene s) {
		// Returning early for the same scene keeps it from being registered as a listener twice.
		if (this.scene == s) return;

		if (this.scene != null) this.scene.removeSceneListener(this);
		this.scene = s;
		// Drops the old scroll pane before adding the one that wraps the new scene.
		if (scroll != null) this.remove(scroll);

		this.scene.addSceneListener(this);

		scroll = new JScrollPane(s);
		scroll.setBorder(null);
		this.add(scroll);
		this.validate();
	}

	/**
	 * Legt das ScrollPane mit Rand aus
	 */
	public void doLayout() {
		Rectangle neuegrenzen = this.getBounds();
		// Leaves a 5-pixel margin on each side, so bounds of 400×300 give a scroll pane at (5,5)
		// of size 390×290.
		scroll.setBounds(5, 5, neuegrenzen.width - 10, neuegrenzen.height - 10);
		this.repaint();
	}

	/**
	 * Reagiert auf Sceneänderungen
	 */
	public void sceneChanged(Scene scene) {
		scroll.doLayout();
	}

	/**
	 * Reagiert auf Menüpunkte
	 */
	public void actionPerformed(ActionEvent ae) {
		// Externen Viewer
		if (ae.getSource() == item) {
			// The frame is resizable, closable and maximizable, starts at this panel's bounds and
			// shows only an instruction text. Its move and resize events drive this panel's
			// bounds.
			JInternalFrame neu = new JInternalFrame(Dict.get("gui.viewer.title"), true, true, true);
			Rectangle r = this.getBounds();
			neu.setBounds(r);

			final String anleitung = Dict.get("gui.viewer.rebound");

			JTextArea info = new JTextArea(anleitung);
			info.setEditable(false);

			JPanel p = new JPanel();
			p.setLayout(new GridBagLayout());
			p.add(info);
			info.setBackground(neu.getBackground());

			neu.setContentPane(p);
			neu.addComponentListener(this);
			// The frame is added to this panel's own parent, so frame bounds and panel bounds
			// share one coordinate space.
			this.getParent().add(neu);
			neu.show();
		}
	}

	/**
	 * Nicht benutzt
	 */
	public void componentHidden(ComponentEvent e) {
	}

	/**
	 * Nicht benutzt
	 */
	public void componentShown(ComponentEvent e) {
	}

	/**
	 * Bewegt uns
	 */
	public void componentMoved(ComponentEvent e) {
		// Copies the frame's bounds onto this panel, so the viewer follows the frame's position in
		// the shared parent.
		setBounds(((Component) e.getSource()).getBounds());
		this.validate();
	}

	/**
	 * Passt unsere Grenzen an das Fenster an
	 */
	public void componentResized(ComponentEvent e) {
		// Copies the frame's bounds onto this panel on each resize, then validates so doLayout
		// resizes the scroll pane to match.
		setBounds(((Component) e.getSource()).getBounds());
		this.validate();
	}
}
