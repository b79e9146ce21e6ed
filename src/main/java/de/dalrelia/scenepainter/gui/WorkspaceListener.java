/*
 * Callbacks through which a Workspace hands each registered listener its newly set scene or
 * project.
 */
package de.dalrelia.scenepainter.gui;

import de.dalrelia.scenepainter.gui.render.Scene;
import de.dalrelia.scenepainter.sys.Project;

public interface WorkspaceListener
{
    void replaceScene(Scene newScene);

    void replaceProject(Project newProject);
}
