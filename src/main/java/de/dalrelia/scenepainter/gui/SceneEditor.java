/*
 * Keeps a tool window in step with the current scene and writes user edits back to it. The scene
 * passed to replaceScene becomes the one observed. Each sceneChanged call refills the layer list,
 * the grid size and colours, the selected element's position and opacity, and a red or green
 * change indicator. Button, checkbox, text field, spinner and list events then call the matching
 * Scene methods. The noupdate flag is set while the controls are refilled, so the events this
 * fires are not written back into the scene. The action and spinner handlers use scene without a
 * null check, so replaceScene must run before user input arrives.
 */
package de.dalrelia.scenepainter.gui;

import de.dalrelia.scenepainter.gui.render.Grid;
import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.gui.render.SceneElement;
import de.dalrelia.scenepainter.gui.render.SceneListener;
import de.dalrelia.scenepainter.sys.Dict;
import de.dalrelia.scenepainter.sys.Project;
import de.dalrelia.scenepainter.sys.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Allgemeiner Szeneneditor mit Grid, Layerkontrolle und Szeneneinstellungen.
 */
public class SceneEditor extends JInternalFrame implements ActionListener, ListSelectionListener, ChangeListener, SceneListener, WorkspaceListener {	
	/**
	 * Grid cell width and height, 1 to 100 in steps of 1, starting at 10.
	 */
	private JSpinner gridw = new JSpinner(new SpinnerNumberModel(10, 1, 100, 1));
	private JSpinner gridh = new JSpinner(new SpinnerNumberModel(10, 1, 100, 1));
	private JCheckBox snap = new JCheckBox(Dict.get("gui.sceneeditor.snap"));
	private JList layers = new JList();
	private JButton raise = new JButton(Util.createIcon("toolbarButtonGraphics/navigation/Up16.gif", ""));
	private JButton lower = new JButton(Util.createIcon("toolbarButtonGraphics/navigation/Down16.gif", ""));
	/**
	 * Position of the selected element; both spinners accept -9999 to 9999.
	 */
	private JSpinner movex = new JSpinner(new SpinnerNumberModel(0, -9999, 9999, 1));
	private JSpinner movey = new JSpinner(new SpinnerNumberModel(0, -9999, 9999, 1));
	private JButton delete = new JButton(Util.createIcon("toolbarButtonGraphics/general/Delete16.gif", ""));
	private JCheckBox bbox = new JCheckBox(Dict.get("gui.sceneeditor.bbox"));
	private JCheckBox ontop = new JCheckBox(Dict.get("gui.sceneeditor.ontop"));
	/**
	 * Opacity of the selected element in percent, 0 to 100 in steps of 10; the scene works with it
	 * as a fraction.
	 */
	private JSpinner alpha = new JSpinner(new SpinnerNumberModel(100, 0, 100, 10));
	/**
	 * Hex colour texts; pressing Enter in these fields triggers actionPerformed, which parses them
	 * with Color.decode.
	 */
	private JTextField gridcol = new JTextField(6);
	private JTextField sceneback = new JTextField(6);
	private Scene scene;
	/**
	 * Serves only as a colour indicator: dark red while scene.dirty is set, dark green otherwise.
	 */
	private JPanel dirty = new JPanel();
	/**
	 * True while sceneChanged fills the controls; the event handlers return at once while it is
	 * set.
	 */
	private boolean noupdate = false;
	
	/**
	 * Instanziiert einen neuen Editor.
	 */
	public SceneEditor() {
		// Title, not resizable, not closable, not maximizable, but iconifiable.
		super(Dict.get("gui.sceneeditor.title"), false, false, false, true);
		snap.addActionListener(this);
		raise.addActionListener(this);
		lower.addActionListener(this);
		delete.addActionListener(this);
		ontop.addActionListener(this);
		gridcol.addActionListener(this);
		sceneback.addActionListener(this);
		layers.addListSelectionListener(this);
		bbox.addActionListener(this);
		gridh.addChangeListener(this);
		gridw.addChangeListener(this);
		movex.addChangeListener(this);
		movey.addChangeListener(this);
		alpha.addChangeListener(this);
		
		// Two titled panels are stacked vertically, with layer control on top and grid control
		// below.
		JPanel p = new JPanel();
		setContentPane(p);
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(Dict.get("gui.sceneeditor.layerctrl")));
		GridBagLayout gb = new GridBagLayout();
		panel.setLayout(gb);
		GridBagConstraints c = new GridBagConstraints();
		
		// Row 0 of the layer panel holds the x : y position spinners, then the opacity spinner,
		// then the change indicator in column 2.
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(1, 1, 1, 1);
		JPanel d1 = new JPanel();
		d1.setLayout(new BoxLayout(d1, BoxLayout.X_AXIS));
		d1.add(movex);
		d1.add(new JLabel(" : "));
		d1.add(movey);
		gb.setConstraints(d1, c);
		panel.add(d1);
		
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(1, 1, 1, 1);
		gb.setConstraints(alpha, c);
		panel.add(alpha);
		
		c.anchor = GridBagConstraints.NORTHEAST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 2;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(1, 1, 1, 1);
		gb.setConstraints(dirty, c);
		panel.add(dirty);
		
		// The layer list spans columns 0 and 1 and rows 1 to 3 and takes all extra space; column 2
		// holds raise, lower and delete beside it.
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.gridheight = 3;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = new Insets(1, 1, 1, 1);
		JScrollPane lpane = new JScrollPane(layers);
		gb.setConstraints(lpane, c);
		panel.add(lpane);

		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 2;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(1, 1, 1, 1);
		gb.setConstraints(raise, c);
		panel.add(raise);
		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 2;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(1, 1, 1, 1);
		gb.setConstraints(lower, c);
		panel.add(lower);
		
		c.anchor = GridBagConstraints.SOUTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 2;
		c.gridy = 3;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(1, 1, 1, 1);
		gb.setConstraints(delete, c);
		panel.add(delete);
		
		p.add(panel);

		panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(Dict.get("gui.sceneeditor.gridctrl")));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		JPanel k = new JPanel();
		k.add(gridw);
		k.add(new JLabel("x"));
		k.add(gridh);
		k.add(snap);
		panel.add(k);
		
		JPanel o = new JPanel();
		o.setLayout(new BoxLayout(o, BoxLayout.X_AXIS));
		o.add(ontop);
		o.add(bbox);
		panel.add(o);
		
		k = new JPanel();
		k.add(new JLabel(Dict.get("gui.sceneeditor.gridctrl.color.grid")));
		k.add(gridcol);
		k.add(new JLabel(Dict.get("gui.sceneeditor.gridctrl.color.background")));
		k.add(sceneback);
		panel.add(k);

		p.add(panel);
		// The selection outline starts switched on; sceneChanged applies it by setting blue as the
		// selected colour.
		bbox.setSelected(true);
		
		pack();
	}

	/**
	 * Ändert das Projekt des Editors. Tut in diesem Fall nichts.
	 */
	public void replaceProject(Project project) {
	}

	/**
	 * Ändert die aktuelle Szene und registriert sich als Horcher daran.
	 */
	public void replaceScene(Scene scene) {
		// Detaches from the previous scene first, so its changes no longer reach this editor.
		if (this.scene != null) {
			this.scene.removeSceneListener(this);
		}
		scene.addSceneListener(this);
		if (scene.dirty) {
			dirty.setBackground(Color.RED.darker());
		} else {
			dirty.setBackground(Color.GREEN.darker());
		}
		// Stores the new scene in this.scene and fills all controls from it; the indicator colour
		// is set again there.
		sceneChanged(scene);
	}

	/**
	 * Aktualisiert den Editor bei einer Änderung der Szene.
	 */
	public void sceneChanged(Scene scene) {
		// Set before any control is touched, because setValue on the spinners fires stateChanged;
		// this flag makes those calls return without moving or resizing anything.
		noupdate = true;
		this.scene = scene;
		if (scene.dirty) {
			dirty.setBackground(Color.RED.darker());
		} else {
			dirty.setBackground(Color.GREEN.darker());
		}
		SceneElement selected = scene.getSelected();
		snap.setSelected(scene.isSnapgrid());
		// The list listener is removed while the data and selection are replaced, so the selection
		// events these calls fire do not reach valueChanged.
		layers.removeListSelectionListener(this);
		SceneElement[] selem = scene.getElements();
		String[] list = new String[selem.length];
		// Entries are the elements' toString texts in getElements order, so a list index is also
		// an index into getElements; delete, raise and lower rely on that.
		for (int i=0; i<list.length; ++i) {
			list[i] = selem[i].toString();
		}
		layers.setListData(list);
		layers.setSelectedIndex(scene.getSelectedIndex());
		layers.addListSelectionListener(this);
		Grid grid = this.scene.getGrid();
		// Without a grid, the size spinners and the grid colour keep their previous values.
		if (grid != null) {
			Dimension dim = grid.getCellsize();
			gridw.setValue(new Integer(dim.width));
			gridh.setValue(new Integer(dim.height));
			gridcol.setText(Util.toHexString(grid.getLinecolor()));
		}
		ontop.setSelected(this.scene.isOntopgrid());
		// Position and opacity only update when an element is selected; opacity is scaled from a
		// fraction, e.g. 0.75f becomes 75.
		if (selected != null) {
			Point pos = scene.getSelected().getPosition();
			movex.setValue(new Integer(pos.x));
			movey.setValue(new Integer(pos.y));
			alpha.setValue(new Integer((int)(selected.getAlpha() * 100.0f)));
			layers.ensureIndexIsVisible(this.scene.getSelectedIndex());
		}
		// Reapplies the blue outline on each refresh while bbox is checked; when it is unchecked
		// nothing is set here.
		if (bbox.isSelected()) {
			this.scene.setSelectedColor(Color.BLUE);
		}
		sceneback.setText(Util.toHexString(this.scene.getBackground()));
		// Cleared last, once every control holds the scene's values.
		noupdate = false;
	}

	/**
	 * Wertet Eventobjekte aus und erledigt dementsprechende Aktionen.
	 */
	public void actionPerformed(ActionEvent ev) {
		if (noupdate) {
			return;
		}
		
		Object source = ev.getSource();
		if (source == snap) {
			scene.setSnapgrid(snap.isSelected());
		}
		// Removes the element at the list selection and then selects index 0; with no selection
		// (index -1) nothing happens.
		if (source == delete) {
			int index = layers.getSelectedIndex();
			if (index < 0) {
				return;
			}
			scene.remove(scene.getElements()[index]);
			scene.setSelectedIndex(0);
		}
		// The list selection is copied into the scene first, so raise and lower act on the element
		// highlighted in the list.
		if (source == raise) {
			int index = layers.getSelectedIndex();
			scene.setSelectedIndex(index);
			scene.raise();
		}
		if (source == lower) {
			int index = layers.getSelectedIndex();
			scene.setSelectedIndex(index);
			scene.lower();
		}
		// Blue outlines the selected element; null is passed when the box is cleared.
		if (source == bbox) {
			if (bbox.isSelected()) {
				scene.setSelectedColor(Color.BLUE);
			} else {
				scene.setSelectedColor(null);
			}
		}
		if (source == ontop) {
			scene.setOntopgrid(ontop.isSelected());
		}
		// Color.decode accepts forms like #FF0000 or 0xFF0000. Text it cannot parse throws, and
		// the exception is caught, leaving the grid as it was. Otherwise the modified grid is
		// passed back through setGrid.
		if (source == gridcol) {
			Grid grid = scene.getGrid();
			try {
				grid.setLinecolor(Color.decode(gridcol.getText()));
				scene.setGrid(grid);
			}
			catch (Exception ex) {
			}
		}
		// The background is parsed the same way, and the current grid is then passed back to
		// setGrid unchanged.
		if (source == sceneback) {
			Grid grid = scene.getGrid();
			try {
				scene.setBackground(Color.decode(sceneback.getText()));
				scene.setGrid(grid);
			}
			catch (Exception ex) {}
		}
	}

	/**
	 * Reagiert auf Veränderungen der zugehörigen Spinnerelemente.
	 */
	public void stateChanged(ChangeEvent arg0) {
		if (noupdate) {
			return;
		}
		
		Object source = arg0.getSource();
		// Either size spinner rebuilds the grid from both values. Sizes below 1 are raised to 1,
		// and the line colour is carried over when an old grid exists. Example: 20 and 15 give a
		// new Grid with cell size 20 x 15.
		if (source == gridw || source == gridh) {
			try {
				int w = ((Integer)gridw.getValue()).intValue();
				int h = ((Integer)gridh.getValue()).intValue();
				if (w < 1) {
					w = 1;
				}
				if (h < 1) {
					h = 1;
				}
				Grid grid = new Grid();
				grid.setCellsize(new Dimension(w, h));
				if (scene.getGrid() != null) grid.setLinecolor(scene.getGrid().getLinecolor());
				scene.setGrid(grid);
			}
			catch (Exception ex) {}
		}
		
		// Either coordinate spinner moves the selected element to the absolute point built from
		// both spinner values; any exception thrown is caught and dropped.
		if (source == movex || source == movey) {
			try {
				int x = ((Integer)movex.getValue()).intValue();
				int y = ((Integer)movey.getValue()).intValue();
				scene.move(scene.getSelected(), new Point(x, y));
			}
			catch (Exception ex) {}
		}
		
		// Turns the percent value back into a fraction for the scene's selected index; 40 becomes
		// 0.4f.
		if (source == alpha) {
			float a = ((Integer)alpha.getValue()).intValue();
			int index = scene.getSelectedIndex();
			scene.setAlpha(index, a / 100.0f);
		}
	}

	/**
	 * Reagiert auf Änderungen der Auswahl der ElementListe.
	 */
	public void valueChanged(ListSelectionEvent arg0) {
		// Ignores events before any scene is set, intermediate events while the selection is still
		// being adjusted, and events during a refresh.
		if (scene == null) {
			return;
		}
		if (arg0.getValueIsAdjusting()) {
			return;
		}
		if (noupdate) {
			return;
		}
		
		// Copies the list selection index into the scene; the index is -1 when the list has no
		// selection.
		int index = layers.getSelectedIndex();
		scene.setSelectedIndex(index);
	}
}
