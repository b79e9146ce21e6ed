/*
 * Edits the selected component element of a Scene. It uses a tree of component resources, a tree
 * of color classes and colors, an action combo, and spinners for direction and index. Control
 * events write changes into the selected element and pass it back through scene.replace, while
 * sceneChanged copies the element's state back into the controls. The noupdate flag marks those
 * programmatic updates so the listener methods ignore the events they cause. Until replaceScene is
 * called, every edit fails inside its catch and changes nothing; replaceProject fills the color
 * tree.
 */
package de.dalrelia.scenepainter.gui;

import com.threerings.cast.ActionSequence;
import com.threerings.media.image.ColorPository;
import com.threerings.util.DirectionUtil;

import de.dalrelia.scenepainter.gui.render.ComponentSceneElement;
import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.gui.render.SceneListener;
import de.dalrelia.scenepainter.sys.Core;
import de.dalrelia.scenepainter.sys.Dict;
import de.dalrelia.scenepainter.sys.Project;
import de.dalrelia.scenepainter.sys.Util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ComponentSceneElementEditor
	extends JPanel
	implements ActionListener,ChangeListener,TreeSelectionListener,SceneListener {
	/**
	 * Labels of the two root nodes: getCRI skips the root when building names, and the color depth
	 * check counts it.
	 */
	private static final String RSRCROOT = "Components",
		COLORROOT = "Colors";
	private JTree rsrctree, coltree;
	/**
	 * The position of a name in this array is the orientation number stored in the element, as
	 * read back in sceneChanged.
	 */
	private JSpinner dir = new JSpinner(new SpinnerListModel(DirectionUtil.getDirectionNames()));
	private JSpinner index = new JSpinner(new SpinnerNumberModel());
	private JComboBox action = new JComboBox();
	/**
	 * Lists the resource paths of the element; the entry chosen here decides which resource a
	 * color selection applies to.
	 */
	private JComboBox comsel = new JComboBox();
	/**
	 * True while the editor sets control values itself, so the listener methods return early
	 * instead of writing those values back into the scene.
	 */
	private boolean noupdate = false;
	private Scene scene;
	private Project project;
	/**
	 * Asked through isCreating whether a resource choice adds a new element instead of replacing
	 * the selected one.
	 */
	private SceneElementEditor parent;
	public ComponentSceneElementEditor(SceneElementEditor e) {
		parent = e;
		DefaultMutableTreeNode base=new DefaultMutableTreeNode(RSRCROOT);
		DefaultMutableTreeNode basecol=new DefaultMutableTreeNode(COLORROOT);
		rsrctree = new JTree(base);
		coltree = new JTree(basecol);
		coltree.getSelectionModel().setSelectionMode(
			TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		rsrctree.getSelectionModel().setSelectionMode(
			TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		// Component names are slash-separated paths, split into levels so sortIntoTree nests them
		// under the root.
		String[] bstrs = Core.nenyabrowser.getComponentNames();
		for (int i=0; i<bstrs.length; i++)
			Util.sortIntoTree(base,bstrs[i].split("/"));
		rsrctree.expandPath(new TreePath(base));
		JScrollPane jsp1 = new JScrollPane(rsrctree);
		JScrollPane jsp2 = new JScrollPane(coltree);
		JPanel jp2 = new JPanel();
		jp2.setLayout(new BoxLayout(jp2,BoxLayout.Y_AXIS));
		// Placeholder entry until sceneChanged or a resource selection fills the list with real
		// paths.
		comsel.addItem(" ");
		jp2.setPreferredSize(jp2.getPreferredSize());
		jp2.add(jsp2);
		jp2.add(comsel);
		JTabbedPane jtp = new JTabbedPane(SwingConstants.BOTTOM);
		jtp.add(Dict.get("gui.componentsceneelementeditor.split.components"),jsp1);
		jtp.add(Dict.get("gui.componentsceneelementeditor.split.colors"),jp2);
		jtp.setPreferredSize(jtp.getPreferredSize());
		Iterator it = Core.nenyabrowser.getComponentRepository().enumerateActionSequences();
		Vector builder = new Vector();
		while (it.hasNext())
			builder.add(((ActionSequence)it.next()).name);
		bstrs = new String[builder.size()];
		builder.copyInto(bstrs);
		Arrays.sort(bstrs);
		action = new JComboBox();
		action.setEditable(true);
		// Added in reverse, so the list runs from the last sorted name down; the first item added
		// to an empty combo becomes its selection.
		for (int i = bstrs.length-1; i >= 0; i--)
			action.addItem(bstrs[i]);
		action.setPreferredSize(action.getPreferredSize());
		JPanel adjust = new JPanel();
		adjust.setLayout(new GridLayout(3,2));
		adjust.add(new JLabel(Dict.get("gui.componentsceneelementeditor.adjust.action")));
		adjust.add(action);
		adjust.add(new JLabel(Dict.get("gui.componentsceneelementeditor.adjust.dir")));
		adjust.add(dir);
		adjust.add(new JLabel(Dict.get("gui.componentsceneelementeditor.adjust.index")));
		adjust.add(index);
		adjust.setBorder(BorderFactory.createTitledBorder(Dict.get("gui.componentsceneelementeditor.adjust")));
		// The tabbed trees span both columns of row 0 and take all spare space; the adjust panel
		// sits in row 1 with weight 0.
		GridBagLayout gridbag=new GridBagLayout();
		setLayout(gridbag);
		GridBagConstraints c=new GridBagConstraints();
		c.anchor=GridBagConstraints.NORTHWEST;
		c.fill=GridBagConstraints.BOTH;
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=2;
		c.gridheight=1;
		c.weightx=1;
		c.weighty=1;
		c.insets=new Insets(1,1,1,1);
		gridbag.setConstraints(jtp,c);
		add(jtp);
		c.anchor=GridBagConstraints.CENTER;
		c.fill=GridBagConstraints.BOTH;
		c.gridx=0;
		c.gridy=1;
		c.gridwidth=1;
		c.gridheight=1;
		c.weightx = 0;
		c.weighty = 0;
		c.insets=new Insets(1,1,1,1);
		gridbag.setConstraints(adjust,c);
		add(adjust);
		((SpinnerNumberModel)index.getModel()).setMinimum(new Integer(0));
		// Listeners are attached last, so filling the combo and spinners above fires no edits.
		action.addActionListener(this);
		dir.addChangeListener(this);
		index.addChangeListener(this);
		rsrctree.addTreeSelectionListener(this);
		coltree.addTreeSelectionListener(this);
	}
	/**
	 * Stores the typed or chosen action name in the selected element; with no scene, no selection
	 * or a selection that is not a component element, the exception is swallowed and nothing
	 * changes.
	 */
	public void actionPerformed(ActionEvent e) {
		if (noupdate)
			return;
		Object o = e.getSource();
		if (o==action) {
			try {
				ComponentSceneElement cse=(ComponentSceneElement)scene.getSelected();
				cse.setAction(action.getSelectedItem().toString());
				scene.replace(scene.getSelectedIndex(), cse);
			} catch (Exception exc) {}
		}
	}
	/**
	 * Moves listening from the old scene to s so only the current scene reports changes, then
	 * syncs the controls at once; s must not be null.
	 */
	public void replaceScene(Scene s) {
		if (scene!=null)
			scene.removeSceneListener(this);
		scene=s;
		scene.addSceneListener(this);
		sceneChanged(s);
	}
	/**
	 * Copies index, direction, action and resources of the selected element into the controls and
	 * reselects the matching resource leaves; a failure part way leaves the remaining controls as
	 * they were, and noupdate is cleared after the catch.
	 */
	public void sceneChanged(final Scene s) {
		noupdate=true;
		try {
			ComponentSceneElement cse = (ComponentSceneElement)s.getSelected();
			index.setValue(new Integer(cse.getIndex()));
			dir.setValue(DirectionUtil.getDirectionNames()[cse.getOrientation()]);
			action.setSelectedItem(cse.getAction());
			Enumeration en= cse.getResources().keys();
			Object oldcomsel = comsel.getSelectedItem();
			comsel.removeAllItems();
			// Clears the old resource selection first; with noupdate set, the resulting tree
			// events are ignored.
			TreePath[] tpa = rsrctree.getSelectionPaths();
			if (tpa!=null)
				rsrctree.removeSelectionPaths(tpa);
			while (en.hasMoreElements()) {
				String cri = (String)en.nextElement();
				comsel.addItem(cri);
				String[] cres= cri.split("/");
				// walk the resource tree down to the node matching this path
				DefaultTreeModel dtm = (DefaultTreeModel)rsrctree.getModel();
				TreeNode entry = (TreeNode)dtm.getRoot();
				// Each level looks for a child with the same name; when none matches, entry stays
				// put and the next name is searched under that same node.
				for (int i = 0; i < cres.length; i++) {
					int clen = dtm.getChildCount(entry);
					for (int j = 0; j < clen; j++)
						if (cres[i].equals(((TreeNode)dtm.getChild(entry,j)).toString())) {
							entry = (TreeNode)dtm.getChild(entry,j);
							break;
						}
				}
				// Only a full match is selected: for "a/b/c" the path root, a, b, c has length 4,
				// three names plus the root; a missing level yields a shorter path and no
				// selection.
				TreeNode[] found = dtm.getPathToRoot(entry);
				if (found.length == cres.length + 1)
					rsrctree.addSelectionPath(new TreePath(found));
			}
			// Restores the resource chosen before the list was rebuilt.
			comsel.setSelectedItem(oldcomsel);
		} catch (Exception e) {
		}
		noupdate = false;
	}
	/**
	 * Rebuilds the color tree as root, class, color from the project's color repository, so class
	 * hair with color red becomes the path hair/red under the root; p is kept for elements built
	 * later.
	 */
	public void replaceProject(Project p) {
		ColorPository cp = p.getColorPository();
		DefaultMutableTreeNode base=new DefaultMutableTreeNode(COLORROOT);
		Iterator it = cp.enumerateClasses();
		Vector builder = new Vector();
		while (it.hasNext()) {
			ColorPository.ClassRecord rec = (ColorPository.ClassRecord)it.next();
			ColorPository.ColorRecord[] crstrs = cp.enumerateColors(rec.name);
			for (int i = 0; i < crstrs.length; i++)
				builder.add(rec.name + "/" + crstrs[i].name);
		}
		String[] cstrs = new String[builder.size()];
		builder.copyInto(cstrs);
		Arrays.sort(cstrs);
		for (int i=0; i<cstrs.length; i++)
			Util.sortIntoTree(base,cstrs[i].split("/"));
		// Swapping the model clears the tree selection; noupdate keeps that event from wiping the
		// colors of the selected element.
		noupdate = true;
		coltree.setModel(new DefaultTreeModel(base));
		noupdate = false;
		project = p;
	}
	/**
	 * Writes a new direction or index from the spinners into the selected element; errors such as
	 * a missing component selection are ignored.
	 */
	public void stateChanged(ChangeEvent evt) {
		if (noupdate)
			return;
		Object o = evt.getSource();
		if (o == dir) {
			try {
				ComponentSceneElement cse=(ComponentSceneElement)scene.getSelected();
				cse.setOrientation(DirectionUtil.fromString(dir.getValue().toString()));
				scene.replace(scene.getSelectedIndex(), cse);
			} catch (Exception e) {}
		}
		if (o == index) {
			try {
				ComponentSceneElement cse=(ComponentSceneElement)scene.getSelected();
				cse.setIndex(((Integer)index.getValue()).intValue());
				scene.replace(scene.getSelectedIndex(), cse);
			} catch (Exception e) {}
		}
	}
	/**
	 * A color selection replaces the color map of the resource chosen in comsel; a resource
	 * selection builds a new element from the chosen leaves and the current controls.
	 */
	public void valueChanged(TreeSelectionEvent evt) {
		if (noupdate)
			return;
		Object o = evt.getSource();
		if (o == coltree) {
			try {
				ComponentSceneElement cse=(ComponentSceneElement)scene.getSelected();
				Hashtable res=cse.getResources();
				String cri = (String)comsel.getSelectedItem();
				if (cri == null)
					return;
				Hashtable upd=new Hashtable();
				TreePath[] paths = coltree.getSelectionPaths();
				if (paths == null)
					paths = new TreePath[0];
				for (int i=0; i<paths.length; i++) {
					Object[] nodes=paths[i].getPath();
					// Only class-and-color leaves count: a path Colors/hair/red has three nodes
					// and stores hair mapped to red, while a class node alone has two and is
					// skipped.
					if (nodes.length!=3)
						continue;
					upd.put(nodes[1].toString(),nodes[2].toString());
				}
				// The map is replaced whole, so deselected colors drop out.
				res.put(cri,upd);
				cse.setResources(res);
				scene.replace(scene.getSelectedIndex(), cse);
			} catch (Exception e) {}
		}
		if (o == rsrctree) {
			try {
				Hashtable res=null;
				Hashtable upd=new Hashtable();
				Object scs=null;
				comsel.removeAllItems();
				try {
					ComponentSceneElement cse=(ComponentSceneElement)scene.getSelected();
					res=cse.getResources();
					if (res == null)
						res = new Hashtable();
				} catch (Exception ex) { res = new Hashtable(); }
				TreePath[] paths = rsrctree.getSelectionPaths();
				for (int i=0; i<paths.length; i++){
					String cristr = getCRI(paths[i]);
					comsel.addItem(cristr);
					// Resources kept from the old element keep their color maps; new ones start
					// with an empty map.
					if (res.get(cristr)==null)
						upd.put(cristr,new Hashtable());
					else
						upd.put(cristr,res.get(cristr));
				}
				// The last selected path becomes the resource that color choices apply to.
				comsel.setSelectedItem(getCRI(null));
				ComponentSceneElement cse = new ComponentSceneElement();
				cse.setProject(project);
				cse.setAction(action.getSelectedItem().toString());
				cse.setResources(upd);
				cse.setIndex(((Integer)index.getValue()).intValue());
				cse.setOrientation(DirectionUtil.fromString(dir.getValue().toString()));
				// When editing an existing selection, the new element takes over the old position
				// and alpha and replaces it; while creating, or with nothing selected, it is added
				// instead.
				if (!parent.isCreating() && scene.getSelectedIndex()>=0) {
					cse.setPosition(scene.getSelected().getPosition());
					cse.setAlpha(scene.getSelected().getAlpha());
					scene.replace(scene.getSelectedIndex(), cse);
				}
				else {
					scene.add(cse);
					scene.setSelectedIndex(0);
				}
			} catch (Exception e) {}
		}
	}
	/**
	 * Joins the nodes after the root with slashes, so Components/body/tunic gives "body/tunic"; a
	 * null tp means the last selected path, and a non-leaf or an empty selection gives null.
	 */
	private String getCRI(TreePath tp) {
		if (tp==null) {
			TreePath[] paths = rsrctree.getSelectionPaths();
			if (paths == null || paths.length == 0)
				return null;
			else
				tp = paths[paths.length-1];
		}
		if (!((TreeNode)tp.getLastPathComponent()).isLeaf())
			return null;
		StringBuffer res = new StringBuffer();
		Object[] oa = tp.getPath();
		for (int i=1; i<oa.length; i++) {
			res.append(oa[i]);
			if (i<oa.length-1)
				res.append("/");
		}
		return res.toString();
	}
}
