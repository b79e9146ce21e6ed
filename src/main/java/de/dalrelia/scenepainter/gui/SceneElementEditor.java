/*
 * Hosts four element editors as tabs, plus two radio buttons that choose between changing the
 * current element and creating a new one. Each tab editor receives this frame at construction.
 * Project and scene replacements are forwarded to them. As a listener on the scene, the frame
 * switches to the tab matching the selected element's type, and for component and text elements it
 * also switches to changing mode. Any tab change, made by the user or by code, resets the mode to
 * creating.
 */
package de.dalrelia.scenepainter.gui;

import de.dalrelia.scenepainter.gui.render.ComponentSceneElement;
import de.dalrelia.scenepainter.gui.render.PictureSceneElement;
import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.gui.render.SceneElement;
import de.dalrelia.scenepainter.gui.render.SceneListener;
import de.dalrelia.scenepainter.gui.render.TextSceneElement;
import de.dalrelia.scenepainter.gui.render.TileSceneElement;
import de.dalrelia.scenepainter.sys.Dict;
import de.dalrelia.scenepainter.sys.Project;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Szeneneditor für einzelne Elemente.
 */
public class SceneElementEditor extends JInternalFrame implements ChangeListener, SceneListener, WorkspaceListener {
	/**
	 * Tab order: component, tile, picture, text.
	 */
	private JTabbedPane editors = new JTabbedPane();
	private JRadioButton current = new JRadioButton(Dict.get("gui.sceneelementeditor.current"));
	private JCheckBox track = new JCheckBox(Dict.get("gui.sceneelementeditor.track"));
	private JRadioButton create = new JRadioButton(Dict.get("gui.sceneelementeditor.create"));
	private PictureSceneElementEditor picturesee = new PictureSceneElementEditor(this);
	private TileSceneElementEditor tilesee = new TileSceneElementEditor(this);
	private TextSceneElementEditor textsee = new TextSceneElementEditor(this);
	private ComponentSceneElementEditor componentsee = new ComponentSceneElementEditor(this);
	private Scene scene;
	
	/**
	 * Instanziiert einen neuen Editor.
	 */
	public SceneElementEditor() {
		super(Dict.get("gui.sceneelementeditor.title", ""), false, false, false, true);
		editors.add(Dict.get("gui.sceneelementeditor.tab.component"), componentsee);
		editors.add(Dict.get("gui.sceneelementeditor.tab.tile"), tilesee);
		editors.add(Dict.get("gui.sceneelementeditor.tab.picture"), picturesee);
		editors.add(Dict.get("gui.sceneelementeditor.tab.text"), textsee);

		// The group keeps current and create mutually exclusive; create is the starting mode.
		ButtonGroup bg = new ButtonGroup();
		bg.add(current);
		bg.add(create);
		create.setSelected(true);
		
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		p.add(editors);
		
		editors.addChangeListener(this);
		
		JPanel bp = new JPanel();
		bp.add(current);
		bp.add(create);
		p.add(bp);
		setContentPane(p);
		pack();
	}

	/**
	 * Ändert das Projekt aller Editoren, die ein solches nutzen.
	 */
	public void replaceProject(Project project) {
		// Only the picture, tile and component editors receive the project.
		picturesee.replaceProject(project);
		tilesee.replaceProject(project);
		componentsee.replaceProject(project);
	}

	/**
	 * Ändert die aktuelle Szene.
	 */
	public void replaceScene(Scene scene) {
		// Moves this listener from the old scene to the new one, then hands the scene to all four
		// tab editors.
		if (this.scene  != null) {
			this.scene.removeSceneListener(this);
		}
		this.scene = scene;
		this.scene.addSceneListener(this);
		tilesee.replaceScene(scene);
		componentsee.replaceScene(scene);
		textsee.replaceScene(scene);
		picturesee.replaceScene(scene);
	}

	/**
	 * Führt als Horcher an der aktuellen Szene die Aktualisierung der Karteninhalte durch.
	 * <br><li>Wird ein Tile ausgewählt wird Tileanzeige an der Editorleiste aktiviert.</li>
	 */
	public void sceneChanged(Scene scene) {
		SceneElement se = scene.getSelected();
		// With nothing selected, the tab and the mode stay as they are.
		if (se == null) {
			return;
		}
		// Switching the selected tab fires stateChanged, which selects create. The component and
		// text branches therefore select current after switching, so they end in changing mode.
		// Tile and picture selections leave creating mode on whenever the tab changed.
		if (se instanceof TileSceneElement) {
			editors.setSelectedComponent(tilesee);
		}
		if (se instanceof PictureSceneElement) {
			editors.setSelectedComponent(picturesee);
		}
		if (se instanceof ComponentSceneElement) {
			editors.setSelectedComponent(componentsee);
			create.setSelected(false);
			current.setSelected(true);
		}
		if (se instanceof TextSceneElement) {
			editors.setSelectedComponent(textsee);
			create.setSelected(false);
			current.setSelected(true);
		}
	}

	/**
	 * Meldet, ob das Element verändert oder neu erzeugt werden soll.
	 * @return true bei Neuerzeugung, false bei Änderung.
	 */
	public boolean isCreating() {
		return create.isSelected();
	}
	
	/**
	 * Beobachtet Änderungen der Pane.
	 */
	public void stateChanged(ChangeEvent arg0) {
		// Any tab switch, including those made by sceneChanged, returns to creating mode.
		create.setSelected(true);
	}

}
