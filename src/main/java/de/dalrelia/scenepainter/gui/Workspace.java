/*
 * Hosts the painter's internal frames on a desktop pane: a viewer on a lower layer beneath three
 * editor frames, plus help browsers opened from the menus. The editors and the viewer are also
 * registered as workspace listeners, so setProject and setScene store the new value and then push
 * it to each of them in registration order. Checkbox items in Menus toggle the editors'
 * visibility, and each help item adds a fresh browser frame. Menu events reach this pane only
 * after the constructor has registered it on each item.
 */
package de.dalrelia.scenepainter.gui;

import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.sys.Project;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class Workspace extends JDesktopPane implements ActionListener
{

    private Project project;
    private Scene   scene;
    protected ProjectEditor projecteditor=new ProjectEditor();
    protected SceneEditor sceneeditor=new SceneEditor();
    protected SceneElementEditor sceneelementeditor=new SceneElementEditor();
    protected Viewer viewer=new Viewer();
    /**
     * Registered listeners in insertion order; addWorkspaceListener keeps duplicates out so no
     * listener hears a change twice.
     */
    private LinkedList listeners=new LinkedList();

    public Workspace()
    {
        super();

        //InternalFrames hinzufügen
        add(viewer,new Integer(-1));
        // The viewer was just added on layer -1, below the default layer these editors go into, so
        // the editors always stack above it.
        add(projecteditor);
        add(sceneelementeditor);
        add(sceneeditor);


        //Listener

        addWorkspaceListener(projecteditor);
        // Together with the call above, these calls fix the notification order: project editor,
        // viewer, element editor, scene editor.
        addWorkspaceListener(viewer);
        addWorkspaceListener(sceneelementeditor);
        addWorkspaceListener(sceneeditor);


        //Menüs einstellen

        Menus.elements.setSelected(true);

        //Listeners für Menus
        Menus.current.addActionListener(this);
        // Help entries and editor toggles all route to actionPerformed, which tells them apart by
        // event source.
        Menus.about.addActionListener(this);
        Menus.license.addActionListener(this);
        Menus.intro.addActionListener(this);
        Menus.notools.addActionListener(this);
        Menus.scene.addActionListener(this);
        Menus.project.addActionListener(this);
        Menus.elements.addActionListener(this);


        //Internenframes einstellen
        sceneelementeditor.setLocation(3,3);
        // Layout keeps 3-pixel gaps: the element editor sits at (3,3), the viewer and scene editor
        // share x = its width + 6, and the project editor follows the scene editor; e.g. widths
        // 200 and 250 give x = 206 and x = 459.
        viewer.setLocation(sceneelementeditor.getWidth()+6,3);
        viewer.setSize(new Dimension(800,sceneelementeditor.getHeight()));
        sceneeditor.setLocation(sceneelementeditor.getWidth()+6,3);
        projecteditor.setLocation(sceneelementeditor.getWidth()+sceneeditor.getWidth()+9,3);
        // Only the element editor is shown here, which matches the elements checkbox selected
        // above.
        sceneelementeditor.show();


        setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);

    }

    public void addWorkspaceListener(WorkspaceListener listener)
    {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeWorkspaceListener(WorkspaceListener listener)
    {
        // Removing a listener that was never added leaves the list unchanged.
        listeners.remove(listener);
    }

    public void setProject(Project newPro)
    {
        project=newPro;
        // The field is set before notifying, so a listener that calls getProject inside
        // replaceProject already sees the new project.
        ListIterator li=listeners.listIterator(0);
        while (li.hasNext())
        {
            WorkspaceListener wl=(WorkspaceListener) li.next();
            wl.replaceProject(newPro);
        }
    }

    public Project getProject()
    {
        return project;
    }

    public Scene getScene()
    {
        return scene;
    }

    public void setScene(Scene newScene)
    {
        scene=newScene;
        // As with the project, the scene is stored first and then pushed to every registered
        // listener.
        ListIterator li=listeners.listIterator(0);
        while (li.hasNext())
        {
            WorkspaceListener wl=(WorkspaceListener) li.next();
            wl.replaceScene(newScene);
        }
    }

    public Point getPlacementHint(JInternalFrame jif)
    {
        // Packs the frame to its preferred size as a side effect, then returns x = 3 with the
        // frame's bottom edge one pixel above the desktop's bottom; e.g. desktop height 600 and
        // packed height 200 give y = 399.
        jif.pack();
        return new Point(3,getHeight()-1-jif.getHeight());
    }


    public void actionPerformed(ActionEvent e)
    {
        Object source=e.getSource();

        // Each checkbox maps to one editor: selected calls show, which also brings the frame to
        // the front, and cleared hides it. The ifs are independent and compare sources by
        // identity.
        if (source==Menus.project)
        {
            if (Menus.project.isSelected())
                projecteditor.show();
            else
                projecteditor.setVisible(false);
        }

        if (source==Menus.scene)
        {
            if (Menus.scene.isSelected())
                sceneeditor.show();
            else
                sceneeditor.setVisible(false);
        }

        if (source==Menus.elements)
        {
            if (Menus.elements.isSelected())
                sceneelementeditor.show();
            else
                sceneelementeditor.setVisible(false);
        }


        if (source==Menus.current)
        {
            // Opens help for whichever internal frame is selected right now; getSelectedFrame
            // returns null when none is. Every help item adds a new 640x480 browser at the
            // top-left corner and never reuses an earlier one.
            HelpBrowser helpbrowser=new HelpBrowser(getSelectedFrame());
            helpbrowser.setBounds(0,0,640,480);
            add(helpbrowser);
            helpbrowser.show();
        }

        if (source==Menus.license)
        {
            HelpBrowser helpbrowser=new HelpBrowser(new HelpLicense());
            helpbrowser.setBounds(0,0,640,480);
            add(helpbrowser);
            helpbrowser.show();
        }
        if (source==Menus.about)
        {
            HelpBrowser helpbrowser=new HelpBrowser(new HelpAbout());
            helpbrowser.setBounds(0,0,640,480);
            add(helpbrowser);
            helpbrowser.show();
        }

        if (source==Menus.intro)
        {
            HelpBrowser helpbrowser=new HelpBrowser(new HelpIntro());
            helpbrowser.setBounds(0,0,640,480);
            add(helpbrowser);
            helpbrowser.show();
        }

        if (source==Menus.notools)
        {
            HelpBrowser helpbrowser=new HelpBrowser(new HelpNoTools());
            helpbrowser.setBounds(0,0,640,480);
            add(helpbrowser);
            helpbrowser.show();
        }
    }


}
