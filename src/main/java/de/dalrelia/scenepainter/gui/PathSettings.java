/*
 * Lets the user edit three directory preferences ("nenyabase", "centralexportdir",
 * "centralelementdir") in an internal frame; they are stored in the user Preferences node for
 * Core's package. getHook builds one shared menu item, and its listener is a bare
 * PathSettings(int) instance. Choosing the item opens a new full frame in the workspace. One
 * actionPerformed serves both the menu item and the frame's save button and text fields: it checks
 * the two output directories, writes or removes each key, hands the current project back to the
 * workspace and confirms with a dialog.
 */
package de.dalrelia.scenepainter.gui;

import de.dalrelia.scenepainter.sys.Core;
import de.dalrelia.scenepainter.sys.Dict;
import de.dalrelia.scenepainter.sys.Util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PathSettings extends JInternalFrame
			 implements ActionListener {
   private JButton apply = new JButton(Util.createIcon("toolbarButtonGraphics/general/Save16.gif", ""));
   /**
    * Each field holds a directory path, and an empty text means the key is unset.
    */
   private JTextField nenyadir = new JTextField(30), exportdir = new JTextField(30), elementdir = new JTextField(30);

   private PathSettings() {
      super(Dict.get("gui.pathsettings.menuitem"), false, true, false, false);

      JPanel panel = new JPanel(), gpnl = new JPanel();
      // A missing key yields null, and setText(null) leaves the field empty, so an unset path
      // shows as blank.
      Preferences prefs = Preferences.userNodeForPackage(Core.class);
      nenyadir.setText(prefs.get("nenyabase", null));
      exportdir.setText(prefs.get("centralexportdir", null));
      elementdir.setText(prefs.get("centralelementdir", null));

      GridBagLayout glo = new GridBagLayout();
      setLayout(glo);
      GridBagConstraints c = new GridBagConstraints();

      panel.setLayout(glo);

      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.gridx = 0; c.gridy = 0;
      c.gridwidth = 1; c.gridheight = 1;
      // Only this first label carries weight 1.0, so the grid's extra space goes to its row and
      // column; the other cells use 0.0.
      c.weightx = 1.0; c.weighty = 1.0;
      c.insets = new Insets(2, 2, 2, 2);
      JLabel l = new JLabel(Dict.get("gui.pathsettings.nenyadir"));
      glo.setConstraints(l, c);
      panel.add(l);

      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.gridx = 1; c.gridy = 0;
      c.gridwidth = 1; c.gridheight = 1;
      c.weightx = 0.0; c.weighty = 0.0;
      c.insets = new Insets(2, 2, 2, 2);
      glo.setConstraints(nenyadir, c);
      panel.add(nenyadir);

      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.gridx = 0; c.gridy = 1;
      c.gridwidth = 1; c.gridheight = 1;
      c.weightx = 0.0; c.weighty = 0.0;
      c.insets = new Insets(2, 2, 2, 2);
      l = new JLabel(Dict.get("gui.pathsettings.exportdir"));
      glo.setConstraints(l, c);
      panel.add(l);

      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.gridx = 1; c.gridy = 1;
      c.gridwidth = 1; c.gridheight = 1;
      c.weightx = 0.0; c.weighty = 0.0;
      c.insets = new Insets(2, 2, 2, 2);
      glo.setConstraints(exportdir, c);
      panel.add(exportdir);

      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.gridx = 0; c.gridy = 2;
      c.gridwidth = 1; c.gridheight = 1;
      c.weightx = 0.0; c.weighty = 0.0;
      c.insets = new Insets(2, 2, 2, 2);
      l = new JLabel(Dict.get("gui.pathsettings.elementdir"));
      glo.setConstraints(l, c);
      panel.add(l);

      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.BOTH;
      c.gridx = 1; c.gridy = 2;
      c.gridwidth = 1; c.gridheight = 1;
      c.weightx = 0.0; c.weighty = 0.0;
      c.insets = new Insets(2, 2, 2, 2);
      glo.setConstraints(elementdir, c);
      panel.add(elementdir);

      // The save button sits in row 3 below the fields, keeps its own size (no fill) and is pushed
      // to the right edge.
      c.anchor = GridBagConstraints.NORTHEAST;
      c.fill = GridBagConstraints.NONE;
      c.gridx = 1; c.gridy = 3;
      c.gridwidth = 2; c.gridheight = 1;
      c.weightx = 0.0; c.weighty = 0.0;
      c.insets = new Insets(2, 2, 2, 2);
      glo.setConstraints(apply, c);
      panel.add(apply);

      setContentPane(panel);

      apply.addActionListener(this);

      // Pressing Enter in any field fires the same handler as the button, so it saves all three
      // paths at once.
      elementdir.addActionListener(this);
      nenyadir.addActionListener(this);
      exportdir.addActionListener(this);

      pack();
   }

   // lightweight instance that only serves as the menu item's listener
   private PathSettings(int i) {}

   public void actionPerformed(ActionEvent e) {
      // The menu-item listener instance was built without the frame constructor, so this branch
      // must return before any field is read; each click opens another frame.
      if (e.getSource() == PathSettings.item) {
         PathSettings ps = new PathSettings();
         Core.workspace.add(ps);
         ps.setLocation(Core.workspace.getPlacementHint(ps));
         ps.show();
         return;
      }
      File f = new File(exportdir.getText());
      // An empty export path is accepted as unset; a non-empty one must name an existing writable
      // directory, or the user is warned and nothing is saved.
      if (!(exportdir.getText().equals("")) && (!f.isDirectory() || f.canWrite()==false)) {
         JOptionPane.showInternalMessageDialog(Core.workspace, Dict.get("gui.pathsettings.warn.message", f.getAbsolutePath()), Dict.get("gui.pathsettings.warn.title"), JOptionPane.WARNING_MESSAGE);
         return;
      }
      f = new File(elementdir.getText());
      // The element directory gets the same check, and it runs before any key is written, so a
      // failure here also leaves all preferences unchanged; the Nenya path is not checked.
      if (!(elementdir.getText().equals("")) && (!f.isDirectory() || f.canWrite()==false)) {
         JOptionPane.showInternalMessageDialog(Core.workspace, Dict.get("gui.pathsettings.warn.message", f.getAbsolutePath()), Dict.get("gui.pathsettings.warn.title"), JOptionPane.WARNING_MESSAGE);
         return;
      }
      Preferences prefs = Preferences.userNodeForPackage(Core.class);
      String nb = nenyadir.getText();
      // An empty field removes the key rather than storing "", so a later prefs.get returns its
      // default again.
      if (nb.equals("")) prefs.remove("nenyabase");
      else prefs.put("nenyabase", nb);
      nb = exportdir.getText();
      if (nb.equals("")) prefs.remove("centralexportdir");
      else prefs.put("centralexportdir", nb);
      nb = elementdir.getText();
      if (nb.equals("")) prefs.remove("centralelementdir");
      else prefs.put("centralelementdir", nb);
      // Passes the current project back to setProject once the new paths are stored.
      Core.workspace.setProject(Core.workspace.getProject());
      JOptionPane.showInternalMessageDialog(Core.workspace, Dict.get("gui.pathsettings.saved.message"), Dict.get("gui.pathsettings.saved.title"), JOptionPane.INFORMATION_MESSAGE);
   }

   private static JMenuItem item;
   /**
    * The item is created once and cached, so repeated calls return the same item with one
    * listener.
    */
   public static JMenuItem getHook() {
      if (item != null) return item;
      item = new JMenuItem(Dict.get("gui.pathsettings.menuitem"));
      item.addActionListener(new PathSettings(0));
      return item;
   }
}
