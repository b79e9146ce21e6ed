/*
 * Shows two tabs, the project's pictures as a list and its colors as a class/color tree, and uses
 * selections in them to edit the scene's picture elements. replaceProject fills both views and
 * replaceScene sets the target scene; both must be called before selections are handled, or the
 * handlers fail inside their catch blocks. Picking a picture either adds a new PictureSceneElement
 * or replaces the selected element, keeping its position and alpha. Selecting color leaves builds
 * a class-to-color map and applies it to the selected element.
 */
package de.dalrelia.scenepainter.gui;

import com.threerings.media.image.ColorPository;

import de.dalrelia.scenepainter.gui.render.PictureSceneElement;
import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.gui.render.SceneElement;
import de.dalrelia.scenepainter.sys.Dict;
import de.dalrelia.scenepainter.sys.Project;
import de.dalrelia.scenepainter.sys.Util;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PictureSceneElementEditor
         extends     JPanel
      implements     ListSelectionListener, TreeSelectionListener {
   private JList pix = new JList();
   private JTree coltree = new JTree();
   /**
    * Label of the tree's root node; real classes sit one level below it.
    */
   private static final String COLORROOT = "Colors";
   private Scene scene;
   private Project project;
   private SceneElementEditor parent;

   public PictureSceneElementEditor(SceneElementEditor th) {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      parent = th;

      JScrollPane spix = new JScrollPane(pix);
      JScrollPane scol = new JScrollPane(coltree);
      // Freezes each scroll pane's current preferred size.
      spix.setPreferredSize(spix.getPreferredSize());
      scol.setPreferredSize(scol.getPreferredSize());

      JTabbedPane jtp = new JTabbedPane(JTabbedPane.BOTTOM);
      jtp.add(Dict.get("gui.picturesceneelementeditor.tab.pix"), spix);
      jtp.add(Dict.get("gui.picturesceneelementeditor.tab.colors"), scol);
      add(jtp);

      pix.addListSelectionListener(this);
      coltree.addTreeSelectionListener(this);

      // Discontiguous selection lets the user pick colors from several classes at once.
      coltree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
   }

   public void replaceScene(Scene s) {
      scene = s;
   }

   public void replaceProject(Project p) {
      project = p;
      pix.setListData(p.listPictures());
      ColorPository cpos = p.getColorPository();
      DefaultMutableTreeNode root = new DefaultMutableTreeNode(COLORROOT);
      Iterator it = cpos.enumerateClasses();
      Vector tv = new Vector();
      while (it.hasNext()) {
         ColorPository.ClassRecord crec = (ColorPository.ClassRecord)it.next();
         ColorPository.ColorRecord[] _crec = cpos.enumerateColors(crec.name);
         for (int i = 0; i < _crec.length; i++)
            tv.add(crec.name + "/" + _crec[i].name);
      }
      String[] ls = new String[tv.size()];
      tv.copyInto(ls);
      Arrays.sort(ls);
      for (int i = 0; i < ls.length; i++)
         Util.sortIntoTree(root, ls[i].split("/"));
      // The listener is detached while the model is swapped, so a selection change caused by the
      // new model does not rewrite the selected element.
      coltree.removeTreeSelectionListener(this);
      coltree.setModel(new DefaultTreeModel(root));
      coltree.addTreeSelectionListener(this);
   }

   public void valueChanged(ListSelectionEvent e) {
      // Skips the event from clearSelection below (index -1) and intermediate drag events.
      if (pix.getSelectedIndex() < 0 || e.getValueIsAdjusting()) return;
      try {
         PictureSceneElement pse = new PictureSceneElement();
         pse.setResource((String)pix.getSelectedValue());
         pse.setProject(project);
         // In create mode, or when nothing in the scene is selected, the picture is added as a new
         // element and index 0 becomes selected.
         if (parent.isCreating() || scene.getSelectedIndex() < 0)
         {
            scene.add(pse);
            scene.setSelectedIndex(0);
         } else {
            SceneElement se = scene.getSelected();
            // The new element takes over the old one's position and alpha, so swapping the picture
            // keeps its placement.
            if (se != null) { pse.setPosition(se.getPosition()); pse.setAlpha(se.getAlpha()); }
            scene.replace(scene.getSelectedIndex(), pse);
         }
      } catch (Exception ex) { }
      // Clearing lets the same picture be picked again; the resulting event is ignored by the
      // check at the top.
      pix.clearSelection();
   }

   public void valueChanged(TreeSelectionEvent e) {
      try {
         // Throws if the selected element is not a picture element; the catch then drops the whole
         // change.
         PictureSceneElement pse = (PictureSceneElement)(scene.getSelected());
         TreePath[] tp = coltree.getSelectionPaths();
         if (tp == null) tp = new TreePath[0];
         Hashtable zs = new Hashtable();
         for (int i = 0; i < tp.length; i++) {
            Object[] o = tp[i].getPath();
            // Only full root/class/color paths count, so a selected class node alone is ignored.
            if (o.length != 3) continue;
            // Keyed by class, so two colors of one class leave only the later path's color.
            zs.put(o[1].toString(), o[2].toString());
         }
         pse.setZations(zs);
         // Writes the element back at its index so the scene takes the new color map.
         scene.replace(scene.getSelectedIndex(), pse);
      } catch (Exception ex) { }
   }
}
