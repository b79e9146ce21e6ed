package de.dalrelia.scenepainter.gui.render;

/**
 * Called synchronously by Scene after it sets dirty and requests a repaint.
 */
public interface SceneListener {
	/**
	 * Benachrichtigt über Änderung in der Szene.
	 * @param scene Die veränderte Szene.
	 */
	void sceneChanged(Scene scene);
}
