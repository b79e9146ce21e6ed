/*
 * Swing panel for choosing the tile resource, tile index and colourizations of the selected tile
 * element in a Scene. The resource tree is filled once in the constructor from Core.nenyabrowser's
 * tile names. Picking a leaf in it creates a fresh TileSceneElement and adds it to the scene or
 * swaps it in for the selection. On each scene change, sceneChanged resets the index slider and
 * rebuilds the colour tree from the tile set's colourization classes and the project's
 * ColorPository, preselecting the element's current class-to-colour map. Selecting colours
 * rewrites that map and puts the element back into the scene. replaceProject must have been called
 * before the colour tree can be filled, because sceneChanged reads project.
 */
package de.dalrelia.scenepainter.gui;

import com.threerings.media.image.ColorPository;
import com.threerings.media.tile.RecolorableTileSet;
import com.threerings.media.tile.TileSet;

import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.gui.render.SceneElement;
import de.dalrelia.scenepainter.gui.render.SceneListener;
import de.dalrelia.scenepainter.gui.render.TileSceneElement;
import de.dalrelia.scenepainter.sys.Core;
import de.dalrelia.scenepainter.sys.Dict;
import de.dalrelia.scenepainter.sys.Project;
import de.dalrelia.scenepainter.sys.Util;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * GUI für TileSceneElement-Bearbeitung
 */
public class TileSceneElementEditor extends JPanel implements ListSelectionListener, TreeSelectionListener, ChangeListener, SceneListener {


	/**
	 * Root entries
	 */
	private static final String TILEROOT = "Tiles";
	/**
	 * Root labels for the two trees. The root is skipped when a tile name is rebuilt from a tree
	 * path.
	 */
	private static final String COLORROOT = "Colors";

	/**
	 * GUI things!
	 */
	private JTree rsrctree;
	private JTree coltree;
	/**
	 * Starts with range 0..0; sceneChanged sets the maximum from the selected tile set's tile
	 * count.
	 */
	private JSlider index = new JSlider(0, 0);

	/**
	 * Aktuelle Scene
	 */
	private Scene scene;

	/**
	 * Aktuelles Projekt
	 */
	private Project project;

	/**
	 * Mein Parent
	 */
	private SceneElementEditor parent;

	public TileSceneElementEditor(SceneElementEditor parent) {
		super();


		// Parent setzen und Tiles eintragen
		this.parent = parent;
		DefaultMutableTreeNode tileroot = new DefaultMutableTreeNode(TILEROOT);
		rsrctree = new JTree(tileroot);
		DefaultMutableTreeNode colroot = new DefaultMutableTreeNode(COLORROOT);
		coltree = new JTree(colroot);

		// Several colours may be selected at once. If two colours of one class are selected, the
		// map keeps only one, because later puts overwrite earlier ones.
		coltree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

		// Each tile name is split on "/" into path segments. valueChanged later rebuilds the name
		// by joining the selected path below the root with "/".
		String[] tlist = Core.nenyabrowser.getTileNames();
		for (int i = 0; i < tlist.length; i++) {
			Util.sortIntoTree(tileroot, tlist[i].split("/"));
		}

		/**
		 * Listener hinzufügen
		 */
		if (tlist.length > 0) {
			rsrctree.addTreeSelectionListener(this);
		}

		// Expands the root so the top-level tile groups are visible at once.
		rsrctree.expandPath(new TreePath(tileroot));

		/**
		 * ScrollPanes für die Trees
		 */
		JScrollPane rsrctreescr = new JScrollPane(rsrctree);
		JScrollPane coltreescr = new JScrollPane(coltree);

		JTabbedPane jtp = new JTabbedPane(JTabbedPane.BOTTOM);
		jtp.add(Dict.get("gui.tilesceneelementeditor.split.tiles"), rsrctreescr);
		jtp.add(Dict.get("gui.tilesceneelementeditor.split.colors"), coltreescr);

		index.setBorder(BorderFactory.createTitledBorder(Dict.get("gui.tilesceneelementeditor.index")));

		jtp.setPreferredSize(jtp.getPreferredSize());

		index.addChangeListener(this);
		index.setPaintTicks(true);
		index.setSnapToTicks(true);
		index.setPaintLabels(true);
		// Ticks one apart, with snapping, keep the slider on whole tile indices and label each
		// one.
		index.setMajorTickSpacing(1);

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		this.add(jtp);
		this.add(index);
	}

	/**
	 * ChangeListener des Index-Sliders
	 */
	public void stateChanged(ChangeEvent ce) {
		// Writes the slider value into the selected element and puts it back at the same index so
		// the scene picks up the change. A missing or non-tile selection is swallowed by the
		// catch.
		if (ce.getSource() == index) {
			try {
				SceneElement se = scene.getSelected();
				((TileSceneElement) se).setIndex(index.getValue());
				scene.replace(scene.getSelectedIndex(), se);
			} catch (Exception e) {
			}
		}
	}


	/**
	 * Szene ist beim TileSceneElementEditor nachzutragen
	 */
	public void replaceScene(Scene s) {
		// Same hand-over as in the other editors: stop listening to the old scene, listen to the
		// new one, then sync right away. s must not be null.
		if (scene != null) scene.removeSceneListener(this);
		scene = s;
		scene.addSceneListener(this);

		sceneChanged(s);
	}

	/**
	 * Szenenänderung
	 */
	public void sceneChanged(Scene s) {
		// Both listeners are detached so the programmatic setMaximum, setValue and selection
		// changes below are not taken as user edits. They are re-attached after the try even when
		// it fails.
		index.removeChangeListener(this);
		coltree.removeTreeSelectionListener(this);
		try {
			TileSceneElement tse = (TileSceneElement) s.getSelected();
			TileSet t = Core.nenyabrowser.getTileManager().getTileSet(tse.getResource());
			// For example, a tile set with 8 tiles gives the slider a range of 0 to 7.
			index.setMaximum(t.getTileCount() - 1);
			index.setValue(tse.getIndex());

			// The tree is emptied first, so if the tile set is not recolorable and the cast below
			// throws, the colour tree stays empty.
			coltree.setModel(new DefaultTreeModel(null));

			String[] colorarr = ((RecolorableTileSet) t).getColorizations();
			ColorPository cp = project.getColorPository();

			Vector temp = new Vector();

			for (int i = 0; i < colorarr.length; i++) {
				ColorPository.ColorRecord[] pack = cp.enumerateColors(colorarr[i]);
				for (int j = 0; j < pack.length; j++) {
					// Builds "class/colour" strings, one per colour of each colourization class.
					// Sorted and split on "/", they give a two-level tree of classes and colours.
					temp.add(colorarr[i] + "/" + pack[j].name);
				}
			}

			String[] cols = new String[temp.size()];
			temp.copyInto(cols);
			Arrays.sort(cols);

			// Baut den colortree aus den colortile namen
			DefaultMutableTreeNode colroot = new DefaultMutableTreeNode(COLORROOT);
			for (int i = 0; i < cols.length; i++) {
				Util.sortIntoTree(colroot, (cols[i]).split("/"));
			}

			DefaultTreeModel coltreemodel = new DefaultTreeModel(colroot);
			coltree.setModel(coltreemodel);

			// Iteriert ueber das Zations Hash der TileSceneElement und
			// findet die zugehörigen Knoten, die dann im coltree markiert werden
			Hashtable selectedzations = tse.getZations();
			if (selectedzations == null) selectedzations = new Hashtable();
			Enumeration selections = selectedzations.keys();

			while (selections.hasMoreElements()) {
				String classname = (String) selections.nextElement();
				String classcolorname = (String) selectedzations.get(classname);
				// Looks for the class node among the root's children and the colour node below it.
				// Each match is added to the selection and expanded, which relies on the tree
				// being exactly root/class/colour.
				for (int i = 0; i < colroot.getChildCount(); i++) {

					TreeNode tn = colroot.getChildAt(i);
					for (int j = 0; j < tn.getChildCount(); j++) {
						TreeNode tnn = tn.getChildAt(j);

						if (classname.equals(tn.toString()) && classcolorname.equals(tnn.toString())) {
							Object[] knoten = {colroot, tn, tnn};
							TreePath pfad = new TreePath(knoten);
							coltree.addSelectionPath(pfad);
							coltree.expandPath(pfad);
						}
					}
				}
			}
		} catch (Exception ex) {
		}

		coltree.addTreeSelectionListener(this);
		index.addChangeListener(this);
	}

	/**
	 * Nennt das Projekt aktuell
	 */
	public void replaceProject(Project np) {
		project = np;
	}

	/**
	 * Nicht benutzt
	 */
	public void valueChanged(ListSelectionEvent lse) {
	}


	/**
	 * Baum wurde angeklickt
	 */
	public void valueChanged(TreeSelectionEvent tse) {
		Object obj = tse.getSource();
		if (obj == rsrctree) {

			Object[] knotenfolge = rsrctree.getSelectionPath() == null ? null : rsrctree.getSelectionPath().getPath();

			if (knotenfolge == null) return;

			// Wenn kein Blatt dann ignorieren
			if (!((TreeNode) knotenfolge[knotenfolge.length - 1]).isLeaf()) return;

			// Joins the path below the root with "/", so root → a → b → c becomes "a/b/c", the
			// name it was built from.
			StringBuffer selected = new StringBuffer();

			// Erzeuge TileName aus Baumauswahl
			for (int i = 1; i < knotenfolge.length; i++) {
				selected.append(knotenfolge[i]);
				if (i < knotenfolge.length - 1) {
					selected.append("/");
				}
			}

			TileSceneElement tse2 = new TileSceneElement();
			tse2.setResource(selected.toString());
			tse2.setProject(project);

			// Same add-or-replace rule as for text elements. When replacing, position and alpha
			// are taken from the old element if there is one.
			if (parent.isCreating() || scene.getSelectedIndex() < 0) {
				scene.add(tse2);
				scene.setSelectedIndex(0);
			} else {
				SceneElement oldse = scene.getSelected();
				if (oldse != null) {
					tse2.setPosition(oldse.getPosition());
					tse2.setAlpha(oldse.getAlpha());
				}
				scene.replace(scene.getSelectedIndex(), tse2);
			}

			// Listener löschen und neu hinzufügen
			rsrctree.removeTreeSelectionListener(this);
			// Clearing with the listener detached avoids a second event. It also lets the same
			// leaf be clicked again to trigger a new selection event.
			rsrctree.clearSelection();
			rsrctree.addTreeSelectionListener(this);
		}

		// Wenn die Farben im colortree geändert werden
		if (obj == coltree) {

			// The map is cleared and rebuilt from the current tree selection, then the element is
			// put back at its index. Any failure, such as a non-tile selection or no scene yet, is
			// swallowed.
			try {
				SceneElement se = scene.getSelected();

				Hashtable zations = ((TileSceneElement) se).getZations();

				if (zations == null) zations = new Hashtable();
				else zations.clear();

				// Get array of selected object path from colortree
				TreePath[] selections = coltree.getSelectionPaths();

				if (selections != null) {
					for (int i = 0; i < selections.length; i++) {

						// Only full paths (root/class/color) are taken, anything else clears the table
						if (selections[i].getPath().length == 3) {

							// Path component 1 is the class node and component 2 the colour node.
							// Any shorter path replaces the map with a fresh empty one, which
							// drops entries collected before it, though later full paths are still
							// added.
							String class_key = selections[i].getPathComponent(1).toString();
							String name_value = selections[i].getPathComponent(2).toString();
							zations.put(class_key, name_value);
						} else {

							zations = new Hashtable();
						}
					}
				}

				((TileSceneElement) se).setZations(zations);
				// Set selected tile in scene
				scene.replace(scene.getSelectedIndex(), se);
			} catch (Exception ex) {
			}
		}
	}
}
