/*
 * Declares an empty class holding no fields or methods.
 */
package de.dalrelia.scenepainter.gui;

public class HelpIntro {
}
