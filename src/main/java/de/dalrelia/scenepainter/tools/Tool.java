package de.dalrelia.scenepainter.tools;

import java.awt.Component;

/**
 * Tools represent extensions that users can add to the scene editor, in order to alter parts of a map, such as the terrain,
 * events, etc.
 */
public interface Tool {
	/**
	 * The hook is the component that needs to be added to the position provided for the according toolset.
	 */
	public Component getHook();
}
