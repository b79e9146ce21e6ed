package de.dalrelia.scenepainter.gui.render;

import de.dalrelia.scenepainter.sys.Project;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Base for scene objects. A subclass renders into a cached image, which sets the size, and paint()
 * draws it at position.
 */
public abstract class SceneElement {
	/** Name des Szenenobjektes. */
	protected String name = "???";
	/** Koordinaten der linken oberen Ecke. */
	protected Point position = new Point(0, 0);
	/** Transparens. */
	protected float alpha = 1.0f;
	/** Projekt. */
	protected Project project;
	/** Puffer für Anzeige. null wenn ungültig. */
	protected BufferedImage cache = null;

	/**
	 * Setzt das Projekt in dem sich das Szenenobjekt befindet.
	 * 
	 * @param project Projekt.
	 */
	public void setProject(final Project project) {
		// The cache is dropped because buildCache may depend on project, name or alpha.
		this.project = project;
		cache = null;
	}

	/**
	 * Setzt den Namen des Szenenobjektes.
	 * 
	 * @param name Name.
	 */
	public void setName(final String name) {
		this.name = name;
		cache = null;
	}

	/**
	 * Gibt den Namen als String zurück.
	 * 
	 * @return Name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Setzt den Alphakanal (Transparens) auf den gegebenen Wert.
	 * 
	 * @param transparens Alpha (Transparens zwischen 0.0f und 1.0f).
	 */
	public void setAlpha(final float transparens) {
		this.alpha = transparens;
		cache = null;
	}

	/**
	 * Gibt aktuellen Alpha (Transparens) zurück.
	 * 
	 * @return Alpha (Transparens zwischen 0.0f und 1.0f).
	 */
	public float getAlpha() {
		return alpha;
	}

	/**
	 * Verschiebt die Ansicht des Objektes; hier ohne Wirkung.
	 * 
	 * @param up true - bedeutet nach oben.
	 */
	public void scrollView(final boolean up) {
		// nix da...
	}

	/**
	 * Gibt die Begrenzungen des Objektes zurück.
	 * 
	 * @return Rechteck mit Plazierung und Ausmaß des Objektes.
	 */
	public Rectangle getBounds() {
		// The size comes from the rendered image, so the first call may render.
		if (cache == null) {
			cache = buildCache();
		}
		// A new Rectangle each time, so callers may change it.
		return new Rectangle(position.x, position.y, cache.getWidth(), cache.getHeight());
	}

	/**
	 * Setzt die Koordinaten für die linke obere Ecke des Objektes.
	 * 
	 * @param position Position der linken oberen Ecke in Pixel.
	 */
	public void setPosition(final Point position) {
		// Position does not touch the cache, because it is only applied when drawing.
		this.position = position;
	}

	/**
	 * Gibt die Koordinaten der Linken oberen Ecke zurück.
	 * 
	 * @return Koordinaten der linken oberen Ecke in Pixel.
	 */
	public Point getPosition() {
		return position;
	}

	/**
	 * Gibt eine textuelle Zusammenfassung des Objektes zurück.
	 * 
	 * @return Textuelle Zusammenfassung.
	 */
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer(name);
		final Rectangle bounds = this.getBounds();
		sb.append(" (");
		sb.append(bounds.width);
		sb.append(" x ");
		sb.append(bounds.height);
		sb.append(" ");
		// Zero and negative values get no plus sign; negatives keep their minus. For example,
		// "Baum (32 x 48 +10 -5)".
		if (position.x > 0) {
			sb.append("+");
		}
		sb.append(position.x);
		sb.append(" ");
		if (position.y > 0) {
			sb.append("+");
		}
		sb.append(position.y);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Zeichnet das Objekt an seiner Position in das gegebene Graphics. Wenn {@link #cache} null
	 * ist, wird {@link #buildCache()} aufgerufen.
	 * 
	 * @param graphics Graphics in das gezeichnet wird.
	 */
	public void paint(final Graphics2D graphics) {
		if (cache == null) {
			cache = buildCache();
		}
		// No ImageObserver is passed, since the cache is a fully loaded BufferedImage.
		graphics.drawImage(cache, position.x, position.y, null);
	}

	/**
	 * Rendert das Objekt in einen BufferedImage-Puffer.
	 * 
	 * @return Das erstellte BufferedImage.
	 */
	public abstract BufferedImage buildCache();
}
