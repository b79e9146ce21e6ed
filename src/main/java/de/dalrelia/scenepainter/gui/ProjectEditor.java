/*
 * Provides the project management window: an editable combo box picks or names a project, and
 * three tabs list the current project's scenes, reusable scene elements and imported pictures.
 * Each save, delete or import goes through the held Project and then hands that project to
 * Core.workspace.setProject. The workspace in turn supplies the current project and scene through
 * replaceProject and replaceScene. Those two fields are the shared state every handler reads. The
 * noupdate flag lets the combo box be repopulated without a nested replaceProject refilling the
 * lists again.
 */
package de.dalrelia.scenepainter.gui;

import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.gui.render.SceneElement;
import de.dalrelia.scenepainter.sys.Core;
import de.dalrelia.scenepainter.sys.Dict;
import de.dalrelia.scenepainter.sys.Project;
import de.dalrelia.scenepainter.sys.SuffixFilter;
import de.dalrelia.scenepainter.sys.Util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Receives events from its own lists, buttons, text fields and combo box, and from the shared
 * Menus.clear item. One actionPerformed and one valueChanged dispatch on the event source.
 */
public class ProjectEditor extends JInternalFrame implements ActionListener,
        ListSelectionListener, WorkspaceListener
{
    /**
     * Current project, replaced wholesale by replaceProject. Every save, delete and import handler
     * works on this instance.
     */
    private Project project;
    /**
     * Current scene, set by replaceScene or by loading a scene from the list. The save handlers
     * and the element list need it to be non-null.
     */
    private Scene scene;
    private JList scenelist;
    private JList elementlist;
    private JList picturelist;
    private JTextField saveelementas;
    private JButton saveelement;
    private JTextField savesceneas;
    private JButton savescene;
    
    private JComboBox plist;
    
    private JTabbedPane manage;
    private JMenuItem deletescene;
    private JMenuItem deletesceneelement;
    private JButton deletepicture;
    private JButton importpicture;
    private JCheckBox export;
    private JButton reload;
    
    // set while the lists are refilled, so events fired by the combo box don't re-enter
    private boolean noupdate;
    
    public ProjectEditor()
    {
        // The four flags make the frame non-resizable, non-closable and non-maximizable, but
        // iconifiable.
        super(Dict.get("gui.projecteditor.title", ""), false, false, false, true);
        
        scenelist = new JList();
        elementlist = new JList();
        picturelist = new JList();
        
        saveelementas = new JTextField();
        saveelement = new JButton(Util.createIcon("toolbarButtonGraphics/general/Save16.gif", ""));
        savesceneas = new JTextField();
        savescene = new JButton(Util.createIcon("toolbarButtonGraphics/general/Save16.gif", ""));
        
        plist = new JComboBox();
        manage = new JTabbedPane(JTabbedPane.TOP);
        deletescene = new JMenuItem(Dict.get("gui.projecteditor.delete"));
        deletesceneelement = new JMenuItem(Dict.get("gui.projecteditor.delete"));
        deletepicture = new JButton(Util.createIcon("toolbarButtonGraphics/general/Delete16.gif", ""));
        importpicture = new JButton(Util.createIcon("toolbarButtonGraphics/general/Import16.gif", ""));
        export = new JCheckBox(Dict.get("gui.projecteditor.export"), true);
        reload = new JButton(Util.createIcon("toolbarButtonGraphics/general/Refresh16.gif", ""));
        
        noupdate = false;
        
        scenelist.addListSelectionListener(this);
        elementlist.addListSelectionListener(this);
        
        savesceneas.addActionListener(this);
        savescene.addActionListener(this);
        saveelementas.addActionListener(this);
        saveelement.addActionListener(this);
        
        deletepicture.addActionListener(this);
        importpicture.addActionListener(this);
        plist.addActionListener(this);
        deletescene.addActionListener(this);
        deletesceneelement.addActionListener(this);
        reload.addActionListener(this);
        // Menus.clear is a shared menu item, so this frame only adds a listener to it.
        // actionPerformed routes its events to handleClear.
        Menus.clear.addActionListener(this);
        
        JPopupMenu p = new JPopupMenu();
        
        p.add(deletescene);
        // Right-clicking the scene list opens a popup whose only entry deletes the selected
        // scenes. A second popup does the same for the element list.
        scenelist.setComponentPopupMenu(p);
        p = new JPopupMenu();
        
        p.add(deletesceneelement);
        elementlist.setComponentPopupMenu(p);
        
        JPanel pa = new JPanel();
        this.setContentPane(pa);
        pa.setLayout(new BoxLayout(pa, BoxLayout.Y_AXIS));
        
        JPanel top = new JPanel();
        top.setBorder(BorderFactory.createTitledBorder(Dict.get("gui.projecteditor.startorload")));
        top.add(plist);
        top.add(Box.createHorizontalStrut(10));
        top.add(reload);
        // Editable, so the user can type a project name that is not among those listed.
        // handleProject then builds a Project from whatever text is selected.
        plist.setEditable(true);
        top.setLayout(new BoxLayout(top, BoxLayout.X_AXIS));
        pa.add(top);
        
        manage.setBorder(BorderFactory.createTitledBorder(Dict.get("gui.projecteditor.manage.title")));
        
        {
            JPanel panel = new JPanel();
            
            GridBagLayout lay = new GridBagLayout();
            panel.setLayout(lay);
            GridBagConstraints cons = new GridBagConstraints();
            
            cons.anchor = GridBagConstraints.NORTHWEST;
            cons.fill = GridBagConstraints.BOTH;
            
            cons.gridx = 0;
            cons.gridy = 0;
            cons.gridwidth = 1;
            cons.gridheight = 1;
            
            cons.weightx = 1;
            cons.weighty = 0;
            cons.insets = new Insets(1, 1, 1, 1);
            // Scenes tab, row 0: the name field takes all horizontal slack (weightx 1) and the
            // save button keeps its natural size (fill NONE, weight 0).
            lay.setConstraints(savesceneas, cons);
            panel.add(savesceneas);
            
            cons.anchor = GridBagConstraints.NORTHWEST;
            cons.fill = GridBagConstraints.NONE;
            
            cons.gridx = 1;
            cons.gridy = 0;
            cons.gridwidth = 1;
            cons.gridheight = 1;
            
            cons.weightx = 0;
            cons.weighty = 0;
            cons.insets = new Insets(1, 1, 1, 1);
            lay.setConstraints(savescene, cons);
            panel.add(savescene);
            
            cons.anchor = GridBagConstraints.NORTHWEST;
            cons.fill = GridBagConstraints.BOTH;
            
            cons.gridx = 0;
            cons.gridy = 1;
            cons.gridwidth = 2;
            cons.gridheight = 1;
            
            cons.weightx = 0.1;
            cons.weighty = 0.1;
            cons.insets = new Insets(1, 1, 1, 1);
            // Row 1: the scene list spans both columns and is the only cell with vertical weight,
            // so it absorbs extra height.
            JScrollPane jcrl = new JScrollPane(scenelist);
            lay.setConstraints(jcrl, cons);
            panel.add(jcrl);
            
            cons.anchor = GridBagConstraints.NORTHWEST;
            cons.fill = GridBagConstraints.BOTH;
            
            cons.gridx = 0;
            cons.gridy = 2;
            cons.gridwidth = 2;
            cons.gridheight = 1;
            
            cons.weightx = 0;
            cons.weighty = 0;
            cons.insets = new Insets(1, 1, 1, 1);
            // Row 2: the export checkbox, whose state is passed to saveScene when a scene is
            // saved.
            lay.setConstraints(export, cons);
            panel.add(export);
            
            manage.addTab(Dict.get("gui.projecteditor.manage.scenes"), panel);
        }
        {
            JPanel panel = new JPanel();
            
            GridBagLayout lay = new GridBagLayout();
            panel.setLayout(lay);
            GridBagConstraints cons = new GridBagConstraints();
            
            cons.anchor = GridBagConstraints.NORTHWEST;
            cons.fill = GridBagConstraints.BOTH;
            
            cons.gridx = 0;
            cons.gridy = 0;
            cons.gridwidth = 1;
            cons.gridheight = 1;
            
            cons.weightx = 1;
            cons.weighty = 0;
            cons.insets = new Insets(1, 1, 1, 1);
            // Elements tab repeats the scenes layout (name field plus save button, then a
            // stretching list) without an export option.
            lay.setConstraints(saveelementas, cons);
            panel.add(saveelementas);
            
            cons.anchor = GridBagConstraints.NORTHWEST;
            cons.fill = GridBagConstraints.NONE;
            
            cons.gridx = 1;
            cons.gridy = 0;
            cons.gridwidth = 1;
            cons.gridheight = 1;
            
            cons.weightx = 0;
            cons.weighty = 0;
            cons.insets = new Insets(1, 1, 1, 1);
            lay.setConstraints(saveelement, cons);
            panel.add(saveelement);
            
            cons.anchor = GridBagConstraints.NORTHWEST;
            cons.fill = GridBagConstraints.BOTH;
            
            cons.gridx = 0;
            cons.gridy = 1;
            cons.gridwidth = 2;
            cons.gridheight = 1;
            
            cons.weightx = 0.1;
            cons.weighty = 0.1;
            cons.insets = new Insets(1, 1, 1, 1);
            JScrollPane jcrl = new JScrollPane(elementlist);
            lay.setConstraints(jcrl, cons);
            panel.add(jcrl);
            
            manage.addTab(Dict.get("gui.projecteditor.manage.elements"), panel);
        }
        
        {
            JPanel panel = new JPanel();
            // Pictures tab stacks the scrollable picture list above a bar holding the import and
            // delete buttons.
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            
            JPanel bar = new JPanel();
            bar.add(importpicture);
            bar.add(deletepicture);
            
            panel.add(new JScrollPane(picturelist));
            panel.add(bar);
            
            manage.addTab(Dict.get("gui.projecteditor.manage.pictures"), panel);
        }
        
        pa.add(manage);
        
        this.pack();
    }
    
    public void replaceProject(Project project)
    {
        // A call arriving while the lists are still being refilled is dropped. This includes a
        // combo box action fired by setModel or setSelectedItem below that leads back here.
        if (noupdate)
            return;
        
        noupdate = true;
        
        this.project = project;
        // Rebuilds the combo box from Project.listProjects each time and selects the current
        // project's name, so projects created since the last call appear.
        DefaultComboBoxModel mod = new DefaultComboBoxModel(Project.listProjects());
        plist.setModel(mod);
        plist.setSelectedItem(project.getName());
        
        try
        {
            // Each list is emptied before the new data is set. A listing that throws therefore
            // leaves its list empty rather than showing the previous project's entries. Lists
            // refilled before the failure keep their new data.
            scenelist.setListData(new Object[0]);
            scenelist.setListData(project.listScenes());
            elementlist.setListData(new Object[0]);
            elementlist.setListData(project.listSceneElements());
            picturelist.setListData(new Object[0]);
            picturelist.setListData(project.listPictures());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Cleared after the try so that an exception during listing, which is only printed, does
        // not leave updates blocked.
        noupdate = false;
    }
    
    public void replaceScene(Scene scene)
    {
        // Only stores the reference. Lists and text fields are left unchanged.
        this.scene = scene;
    }
    
    public Project getProject()
    {
        return project;
    }
    
    private void handleSaveScene()
    {
        try
        {
            // Does nothing without a current scene or with an empty name field. The typed name
            // replaces the scene's own name before saving.
            if (scene == null)
                return;
            if (savesceneas.getText().length() == 0)
                return;
            
            scene.setName(savesceneas.getText());
            project.saveScene(scene, export.isSelected());
            // Refreshes the scene list directly, then pushes both the scene and the project to the
            // workspace.
            scenelist.setListData(project.listScenes());
            Core.workspace.setScene(scene);
            Core.workspace.setProject(project);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    private void handleSaveSceneElement()
    {
        try
        {
            if (scene == null)
                return;
            if (saveelementas.getText().length() == 0)
                return;
            
            // The element saved is the scene's currently selected one. With no selection nothing
            // is saved and the name field keeps its text.
            SceneElement e = scene.getSelected();
            if (e == null)
                return;
            
            e.setName(saveelementas.getText());
            project.saveSceneElement(e);
            // The name field is cleared only after a successful save. A thrown exception skips
            // this and the workspace update.
            saveelementas.setText("");
            Core.workspace.setProject(project);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    private void handleProject()
    {
        // Takes the selected item's text, which may be typed rather than chosen. An empty string
        // is ignored, and otherwise a new Project object is built from the name even if it matches
        // the current one.
        String name = plist.getSelectedItem().toString();
        if (name == null || name.equals(""))
            return;
        
        Project master = new Project(name);
        Core.workspace.setProject(master);
    }
    
    private void handleDeleteScene()
    {
        try
        {
            // Deletes by the displayed string of each selected entry. An exception from one
            // deletion stops the loop and skips the workspace update.
            Object[] list = scenelist.getSelectedValues();
            for (int i = 0; i < list.length; i++)
                project.deleteScene(list[i].toString());
            Core.workspace.setProject(project);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    private void handleDeleteSceneElement()
    {
        try
        {
            Object[] list = elementlist.getSelectedValues();
            for (int i = 0; i < list.length; i++)
                project.deleteSceneElement(list[i].toString());
            Core.workspace.setProject(project);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    private void handleDeletePicture()
    {
        try
        {
            Object[] list = picturelist.getSelectedValues();
            for (int i = 0; i < list.length; i++)
            {
                // Each selected picture name is resolved to a file under the project's IMPORTDIR
                // and removed there.
                File f = project.getFileFor(Project.IMPORTDIR, list[i].toString());
                f.delete();
            }
            Core.workspace.setProject(project);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    private void handleImportPicture()
    {
        try
        {
            JFileChooser chooser = new JFileChooser();
            // Several PNG files can be chosen at once. Cancelling or closing the dialog returns
            // before anything is imported or refreshed.
            chooser.setMultiSelectionEnabled(true);
            chooser.setDialogTitle(Dict.get("gui.projecteditor.import"));
            chooser.setFileFilter(new ChooserSuffixFilter(SuffixFilter.PNG));
            if (chooser.showDialog(Core.workspace, Dict.get("gui.projecteditor.import.approve")) != JFileChooser.APPROVE_OPTION)
                return;
            File[] pics = chooser.getSelectedFiles();
            if (pics != null)
                project.importPicture(pics);
            Core.workspace.setProject(project);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    private void handleClear()
    {
        // A dirty current scene is only discarded after the user answers Yes. Any other answer,
        // including closing the dialog, keeps it.
        if (scene != null)
        {
            if (scene.dirty)
            {
                int opt =
                        JOptionPane.showInternalOptionDialog(Core.workspace,
                                Dict.get("gui.projecteditor.warn.load"),
                                Dict.get("gui.projecteditor.warn.load.title"),
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE, null, null, null);
                if (opt != JOptionPane.YES_OPTION)
                    return;
            }
        }
        
        // The blank scene from Util.newScene goes to the workspace. The scene field itself is not
        // assigned here.
        Core.workspace.setScene(Util.newScene());
    }
    
    @Override
    public void actionPerformed(ActionEvent event)
    {
        // The checks are independent, but each source is a distinct component, so one event runs
        // at most one handler. Pressing Enter in a name field and clicking its save button take
        // the same path.
        if (event.getSource() == savesceneas || event.getSource() == savescene)
            handleSaveScene();
        if (event.getSource() == saveelementas
                || event.getSource() == saveelement)
            handleSaveSceneElement();
        if (event.getSource() == plist)
            handleProject();
        if (event.getSource() == deletescene)
            handleDeleteScene();
        if (event.getSource() == deletesceneelement)
            handleDeleteSceneElement();
        if (event.getSource() == importpicture)
            handleImportPicture();
        if (event.getSource() == deletepicture)
            handleDeletePicture();
        // Reload re-sends the current project unchanged to the workspace.
        if (event.getSource() == reload)
            Core.workspace.setProject(project);
        if (event.getSource() == Menus.clear)
            handleClear();
    }
    
    @Override
    public void valueChanged(ListSelectionEvent event)
    {
        if (event.getSource() == scenelist)
        {
            // Skips events that leave nothing selected and events fired while a selection is still
            // changing. As a result a click loads a scene only once.
            if (scenelist.getSelectedIndex() < 0)
                return;
            if (event.getValueIsAdjusting())
                return;
            
            if (scene != null)
            {
                if (scene.dirty)
                {
                    int opt =
                            JOptionPane.showInternalOptionDialog(
                                    Core.workspace,
                                    Dict.get("gui.projecteditor.warn.load"),
                                    Dict.get("gui.projecteditor.warn.load.title"),
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE, null, null,
                                    null);
                    // On No the load is abandoned, though the list keeps the newly clicked entry
                    // selected.
                    if (opt != JOptionPane.YES_OPTION)
                        return;
                }
            }
            
            try
            {
                scene =
                        project.loadScene((String) scenelist.getSelectedValue());
                Core.workspace.setScene(scene);
                savesceneas.setText(scene.getName());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        if (event.getSource() == elementlist)
        {
            if (elementlist.getSelectedIndex() < 0)
                return;
            if (event.getValueIsAdjusting())
                return;
            
            try
            {
                // Adds a loaded copy of the selected element to the current scene, then selects
                // index 0 in the scene. With no current scene the call on scene throws, and the
                // catch only prints it.
                scene.add(project.loadSceneElement(elementlist.getSelectedValue().toString()));
                scene.setSelectedIndex(0);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
