package de.dalrelia.scenepainter.gui.render;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Panel that shows its SceneElements and lets the mouse select, drag, remove and restack them.
 * Index 0 is the topmost element, so paint loops run from the last index down to 0.
 */
public class Scene extends JPanel
        implements MouseMotionListener, MouseListener, MouseWheelListener {
    /** Gibt an, ob die Szene verändert wurde. */
    public boolean dirty = false;
    /** Farbe für die Rahmen der ausgewählten SceneElements. */
    private Color selectedcolor = Color.BLUE;
    /** Liste mit den SceneElements. Index 0 wird zuletzt gezeichnet und liegt damit oben.*/
    private SceneElement[] elements = new SceneElement[0];
    /** Gibt das Grid an. Ist dies auf null gesetzt, dann wird es nicht gezeichnet */
    private Grid grid = null;
    private Rectangle clipping;
    /** Index des aktuell ausgewählten Elements. */
    private int selected = -1;
    /** Element das gerade mit der Maus gezerrt wird. null wenn keins. */
    private SceneElement dragging;
    /** Mausdrag-Offset gegenüber der Ecke des Szenenelements. */
    private Point offset;
    /** Liste der Listener auf diese Szene. */
    private Vector<SceneListener> listeners = new Vector<SceneListener>();
    /** Gibt an ob mit Zerren der Element auf dem Grid eingerastet werden soll. */
    private boolean snapgrid = false;
    /** Gibt an ob das Grid über dem Bild gezeichnet werden soll. */
    private boolean ontopgrid = false;
    /** Flag um zu verhindern, das in {@code mouseDragged(MouseEvent)} ein
     * {@code repaint()} ausgelöst wird wenn schon ein {@code paint(Graphics)}
     * ausgeführt wird.*/
    private boolean painting = false;

    /**
     * Neue Instance der Szene.
     */
    public Scene() {
        // Passing false turns off Swing double buffering for this panel.
        super(false);
        addMouseMotionListener(this);
        addMouseListener(this);
        addMouseWheelListener(this);
    }

    /**
     * @see javax.swing.JComponent#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        // Starts at 1 x 1 so an empty scene still has a nonzero size. Only right and bottom edges
        // count, so negative positions do not enlarge it.
        Dimension d = new Dimension(1, 1);
        Rectangle r;
        for (int i = 0; i < elements.length; i++) {
            r = elements[i].getBounds();
            if (r.x + r.width > d.width)
                d.width = r.x + r.width;
            if (r.y + r.height > d.height)
                d.height = r.y + r.height;
        }
        return d;
    }

    /**
     * Setzt das Grid.
     * @param grid Das Grid.
     */
    public void setGrid(Grid grid) {
        this.grid = grid;
        repaint();
    }

    /**
     * Gibt das Grid zurück.
     * @return Das Grid.
     */
    public Grid getGrid() {
        return grid;
    }

    /**
     * Fügt der Szene ein Element hinzu. Ist das Element schon enthalten,
     * passiert nichts. Das Element wird auf Index 0 eingefügt damit es oben liegt.
     * @param element Das Element.
     */
    public void add(SceneElement element) {
        // Duplicates are found by identity, not equals().
        for (int i = 0; i < elements.length; i++)
            if (elements[i] == element)
                return;
        // Every element moves down one index. A stored selected index then points one element
        // further down than before.
        SceneElement[] shadow = new SceneElement[elements.length + 1];
        System.arraycopy(elements, 0, shadow, 1, elements.length);
        shadow[0] = element;
        elements = shadow;
        fireSceneChanged();
    }
    /**
     * Entfernt ein Element aus der Szene.
     * @param element Das zu entfernende Element.
     */
    public void remove(SceneElement element) {
        for (int i = 0; i < elements.length; i++)
            if (elements[i] == element) {
                // Removing any element clears the selection, because the indices after it shift.
                SceneElement[] shadow = new SceneElement[elements.length - 1];
                System.arraycopy(elements, 0, shadow, 0, i);
                System.arraycopy(elements, i + 1, shadow, i, shadow.length - i);
                elements = shadow;
                selected = -1;
                fireSceneChanged();
            }
    }

    /**
     * Entfernt alle Elemente aus der Szene.
     *
     */
    public void removeAll() {
        elements = new SceneElement[0];
        selected = -1;
        fireSceneChanged();
    }

    /**
     * Ersetzt ein Element durch ein anderes.
     * @param index Index des Elements das ersetzt werden soll.
     * @param newElement Das neue Element.
     */
    public void replace(int index, SceneElement newElement) {
        // Invalid indices are ignored silently. The selection stays on the index and so follows
        // the new element.
        if (index < 0 || index >= elements.length)
            return;
        elements[index] = newElement;
        fireSceneChanged();
    }
    /**
     * Verschiebt das aktuell ausgewählte Element eine Ebene nach unten
     * (also zum _Hintergrund_ hin).
     */
    public void lower() {
        // A larger index lies further back, so the last element cannot go lower. The selection
        // moves along with the element.
        if (selected < 0 || selected >= elements.length - 1)
            return;
        SceneElement dummy = elements[selected + 1];
        elements[selected + 1] = elements[selected];
        elements[selected] = dummy;
        selected++;
        fireSceneChanged();
    }

    /**
     * Verschiebt das aktuell ausgewählte Element eine Ebene nach oben
     * (also zum _Vordergrund_ hin).
     */
    public void raise() {
        // Index 0 is already on top.
        if (selected < 1 || selected >= elements.length)
            return;
        SceneElement dummy = elements[selected - 1];
        elements[selected - 1] = elements[selected];
        elements[selected] = dummy;
        selected--;
        fireSceneChanged();
    }
    /**
     * Verschiebt ein Element.
     * @param element Das zu verschiebende Element.
     * @param newPosition Absolute Koordinaten der neuen Pisition.
     */
    public void move(SceneElement element, Point newPosition) {
        // The caller's Point is stored as it is. Changing it later moves the element without an
        // event.
        element.position = newPosition;
        fireSceneChanged();
    }
    /**
     * Ändert die Transparens eines Elements.
     * @param index Index des Elements für welches die Transparens geändert
     * werden soll.
     * @param transparens Neue Transparens (0...1).
     */
    public void setAlpha(int index, float transparens) {
        if (index < 0 || index >= elements.length)
            return;
        // Values outside 0..1 are dropped without notice.
        if (transparens < 0 || transparens > 1.0f)
            return;
        elements[index].setAlpha(transparens);
        repaint();
        fireSceneChanged();
    }
    /**
     * Setzt ob das Grid über alles gezeichnet werden soll.
     * Wenn {@code ontopgrid == false}, dann wird das Grid als erstes gezeichnet.
     * @param ontopgrid true - Grid über alles.
     */
    public void setOntopgrid(boolean ontopgrid) {
        // Unlike setGrid, this marks the scene dirty and notifies listeners.
        this.ontopgrid = ontopgrid;
        fireSceneChanged();
    }
    /**
     * Ist das Grid über alles?
     * @return true - Grid über alles.
     */
    public boolean isOntopgrid() {
        return ontopgrid;
    }

    /**
     * Setzt den Index des ausgewählten Elements.
     * Wenn der Index ungütlig ist, wird KEIN Element ausgewählt.
     * Das Ereignis wird über {@code fireSceneChanged()} weitergereicht.
     * @param index Index des Elements (oder kleiner 0 => keins).
     */
    public void setSelectedIndex(int index) {
        if (index < 0 || index >= elements.length)
            selected = -1;
        else
            selected = index;
        fireSceneChanged();
    }
    /**
     * Gibt den Index des ausgewählten Elements zurück.
     * @return Index (oder -1 wenn keins).
     */
    public int getSelectedIndex() {
        return selected;
    }
    /**
     * Gibt das ausgewählte Element zurück.
     * @return Das ausgewählte Element oder {@code null} wenn keins.
     */
    public SceneElement getSelected() {
        if (selected < 0)
            return null;
        return elements[selected];
    }


    /**
     * Setzt die Farbe des Rahmens für ausgewählte Elemente.
     * @param color Farbe des Rahmens.
     */
    public void setSelectedColor(Color color) {
        this.selectedcolor = color;
        repaint();
    }
    /**
     * Gibt alle Elemente der Szene zurück.
     * @return Elemente.
     */
    public SceneElement[] getElements() {
        // This is the live array. Changes made through it fire no event.
        return elements;
    }
    /**
     * Ersetzt alle Elemente.
     * @param elements Die neuen Elemente.
     */
    public void setElements(SceneElement[] elements) {
        // The array is adopted, not copied. The selection survives if it is still in range.
        this.elements = elements;
        if (selected >= elements.length)
            selected = -1;
        fireSceneChanged();
    }

    /**
     * Setzt ob das Verschieben der Elemente auf dem Grid einrastet (snapping).
     * Gilt nur wenn sowohl das Grid gesetzt als auch {@code snapgrid == true} ist.
     * @param snapgrid true - Grid-Snapping.
     */
    public void setSnapgrid(boolean snapgrid) {
        // Neither an event nor a repaint. The setting only takes effect in the next drag.
        this.snapgrid = snapgrid;
    }

    /**
     * Ob das Verschieben der Elemente auf dem Grid einrastet (snapping).
     * @return Ob das Verschieben auf das Grid einrastet.
     */
    public boolean isSnapgrid() {
        return snapgrid;
    }

    /**
     * Erstellt ein Abbild der Szene in einem BufferedImage.
     * @return BufferedImage mit Abbild der Szene.
     */
    public BufferedImage export() {
        // The image spans from 0,0 to the largest right and bottom edges. Parts at negative
        // coordinates are cut off.
        Dimension size = new Dimension(0, 0);
        Rectangle bounds;
        for (int i = 0; i < elements.length; i++) {
            bounds = elements[i].getBounds();
            if (bounds.x + bounds.width > size.width)
                size.width = bounds.x + bounds.width;
            if (bounds.y + bounds.height > size.height)
                size.height = bounds.y + bounds.height;
        }
        // Herausfinden ab wo gemalt wird
        Rectangle clip = new Rectangle(size.width, size.height, 0, 0);
        // Finds the top-left and bottom-right of all elements. For example, 30x40 at (10,20) and
        // 10x10 at (50,5) give size 60x60 and clip x=10, y=5, w=50, h=55.
        for (int i = 0; i < elements.length; i++) {
            bounds = elements[i].getBounds();
            if (bounds.x < clip.x)
                clip.x = bounds.x;
            if (bounds.y < clip.y)
                clip.y = bounds.y;
            if (bounds.x + bounds.width > clip.width)
                clip.width = bounds.x + bounds.width;
            if (bounds.y + bounds.height > clip.height)
                clip.height = bounds.y + bounds.height;
        }
        // The clip must start inside the image, which begins at 0,0.
        if (clip.x < 0)
            clip.x = 0;
        if (clip.y < 0)
            clip.y = 0;
        // Turns the right and bottom edges into width and height.
        clip.width -= clip.x;
        clip.height -= clip.y;
        // An empty scene gives 0 x 0. Both BufferedImage and getSubimage need at least 1.
        if (clip.width < 1)
            clip.width = 1;
        if (clip.height < 1)
            clip.height = 1;
        if (size.width < 1)
            size.width = 1;
        if (size.height < 1)
            size.height = 1;
        BufferedImage buffer = new BufferedImage(size.width, size.height,
                                                 BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buffer.createGraphics();
        // Back to front, so index 0 ends up on top, as on screen.
        for (int i = elements.length - 1; i >= 0; i--) {
            elements[i].paint(g);
        }
        return buffer.getSubimage(clip.x, clip.y, clip.width, clip.height);
    }

    /**
     * Fügt der Szene einen Listener hinzu.
     * Wenn der Listener schon vorhanden ist, geschieht nichts.
     * @param listener Listener
     */
    public void addSceneListener(SceneListener listener) {
        if (listeners.contains(listener))
            return;
        listeners.add(listener);
    }

    /**
     * Entfernt einen Listener aus der Szene.
     * @param listener Der zu entfernende Listener.
     */
    public void removeSceneListener(SceneListener listener) {
        listeners.remove(listener);
    }


    /**
     * Benachtrichtigt alle Listener der Änderung.
     */
    private void fireSceneChanged() {
        dirty = true;
        repaint();
        // The size is read once. Listeners added during notification are not called this time.
        for (int i = 0, n = listeners.size(); i < n; i++)
            listeners.get(i).sceneChanged(this);
    }

    /**
     * Gibt alle Elementindexe zurück, deren Begrenzung die gegebene Koordinate enthält.
     * @param point Koordinate des Kontollpunktes.
     * @return Indexe der Elemente, die die Koordinate enthalten.
     */
    public int[] getIndexesAt(Point point) {
        // Ascending order puts the topmost hit at result[0]. The mouse handlers rely on this.
        int[] result = new int[elements.length];
        int cnt = 0;
        for (int i = 0; i < elements.length; i++)
            if (elements[i].getBounds().contains(point)) {
                result[cnt] = i;
                cnt++;
            }
        int[] result2 = new int[cnt];
        System.arraycopy(result, 0, result2, 0, result2.length);
        return result2;
    }

    /**
     * Erstellt eine neue Szene mit denselben Elementen und Einstellungen.
     * @param scene Die zu kopierende Szene.
     * @return Die Kopie.
     */
    public static Scene strip(Scene scene) {
        // Copies settings and the array, but not the listeners. The element objects are shared
        // with the source scene.
        Scene result = new Scene();
        result.setElements(scene.getElements().clone());
        // Must follow setElements, because the index is checked against the new element count.
        result.setSelectedIndex(scene.getSelectedIndex());
        result.setName(scene.getName());
        result.setSnapgrid(scene.isSnapgrid());
        result.setOntopgrid(scene.isOntopgrid());
        result.setGrid(scene.getGrid());
        result.setBackground(scene.getBackground());
        result.setSize(scene.getSize());
        return result;
    }

    /**
     * @see javax.swing.JComponent#paintComponent(Graphics)
     */
    public void paintComponent(Graphics g) {
        // Lets mouseDragged skip requesting a repaint while painting is under way.
        painting = true;
        super.paintComponent(g);
        Color c = g.getColor();
        // Bei ontopgrid false wird das Grid hier gezeichnet
        if (grid != null && !ontopgrid)
            grid.paint((Graphics2D)g, getWidth(), getHeight());
        // Grid below, then elements back to front, then the selection frame, then the grid on top
        // if ontopgrid is set.
        for (int i = elements.length - 1; i >= 0; i--)
            elements[i].paint((Graphics2D)g);
        // Wenn ein Element ausgewählt ist, dann wird es eingerahmt...
        if (selected != -1 && selectedcolor != null) {
            g.setColor(selectedcolor);
            Rectangle bounds = elements[selected].getBounds();
            g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }
        // Bei ontopgrid true wird das Grid hier gezeichnet
        if (grid != null && ontopgrid)
            grid.paint((Graphics2D)g, getWidth(), getHeight());
        // Restores the caller's color so later painting is unaffected.
        g.setColor(c);
        painting = false;
    }

    /**
     * Für {@link MouseListener}. Hier leere Methode um nicht immer implementieren
     * zu müssen.
     */
    public void mouseClicked(MouseEvent e) { }

    /**
     * Für {@link MouseListener}. Hier leere Methode um nicht immer implementieren
     * zu müssen.
     */
    public void mouseEntered(MouseEvent e) { }

    /**
     * Für {@link MouseListener}. Hier leere Methode um nicht immer implementieren
     * zu müssen.
     */
    public void mouseExited(MouseEvent e) { }

    /**
     * Für {@link MouseListener}.
     * @param e MausEvent.
     */
    public void mousePressed(MouseEvent e) {
        Point pos = e.getPoint();
        switch(e.getButton()) {
             // linker Knopf - Element verschieben / auswählen
            case MouseEvent.BUTTON1:
                // Indexe der Szenenteile an dieser Stelle
                int[] hits = getIndexesAt(pos);
                // A click on empty space clears the selection.
                if (hits.length == 0) {
                    // wenn kein Element getroffen...
                    if (selected >= 0)
                        setSelectedIndex(-1);
                } else {
                    // Wenn ein Element ausgewählt...
                    if (selected >= 0 && elements[selected].getBounds().contains(pos))
                        dragging = elements[selected];
                    else {
                        // The selected element under the cursor wins over the topmost one. Only
                        // when it is not hit does the topmost hit get selected.
                        dragging = elements[hits[0]];
                        setSelectedIndex(hits[0]);
                    }
                    // Offset (Abstand der Ecke vom Maus)
                    offset = new Point(pos.x - dragging.position.x,
                                       pos.y - dragging.position.y);
                }
                break;
                // mittlerer Knopf - gar nix
            case MouseEvent.BUTTON2:
                break;
                // rechter Knopf - oberstes Element an dieser Stelle entfernen
            case MouseEvent.BUTTON3:
                // The right button removes the topmost element under the cursor.
                int[] hits2 = getIndexesAt(pos);
                if (hits2.length == 0) {
                } else {
                    selected = -1;
                    remove(elements[hits2[0]]);
                }
                break;
        }
    }
    /**
     * Für {@link MouseListener}.
     * @param e MausEvent.
     */
    public void mouseReleased(MouseEvent e) {
        // Listeners hear of a drag once, when it ends, even if nothing moved. During the drag only
        // a repaint is requested.
        if (dragging != null) {
            dragging = null;
            fireSceneChanged();
        }
    }
    /**
     * Für {@link MouseMotionListener}. - zum Bewegen der Elemente.
     * @param e MausEvent.
     */
    public void mouseDragged(MouseEvent e) {
        if (dragging != null) {
            // Holds the old Point object. This works because position is replaced below rather
            // than changed in place.
            Point oldpos = dragging.position;
            Point newpos = e.getPoint();
            newpos.x -= offset.x;
            newpos.y -= offset.y;
            // The cursor minus the offset keeps the grab point under the mouse. Snapping then
            // changes the corner to a grid cell origin.
            if (snapgrid && grid != null)
                dragging.position = grid.getCellOrigin(newpos);
            else
                dragging.position = newpos;
            // mit ALT alle Elemente gleichzeitig verschieben...
            if (e.isAltDown())
                for (int i = 0; i < elements.length; i++)
                    if (elements[i] != dragging) {
                        // The delta is taken after snapping, so with Alt every other element moves
                        // by the same amount as the dragged one.
                        elements[i].position.x += dragging.position.x - oldpos.x;
                        elements[i].position.y += dragging.position.y - oldpos.y;
                    }
            // Avoids a repaint request while paintComponent is running.
            if (!painting)
                repaint();
        }
    }
    /**
     * Für {@link MouseMotionListener} - hier gar nix gemacht.
     * @param e MausEvent.
     */
    public void mouseMoved(MouseEvent e) { }
    /**
     * Für {@link MouseWheelListener}. für Raise/Lower mit dem Scrollrad.
     * Hier kann man das Element vor- und zurückholen...
     * @param e MausEvent.
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
        // mit alt...
        if (e.isAltDown()) {
            // With Alt, a positive rotation scrolls the view up and any other rotation scrolls it
            // down.
            if (e.getWheelRotation() > 0) {
                if (selected >= 0)
                    elements[selected].scrollView(true);
            } else
                if (selected >= 0)
                    elements[selected].scrollView(false);
            // Fires even when nothing is selected.
            fireSceneChanged();
            // Returning here stops Alt scrolling from also restacking. Without Alt, a negative
            // rotation lowers the selected element and any other value, zero included, raises it.
            return;
        }
        // normal
        if (e.getWheelRotation() < 0)
            lower();
        else
            raise();
    }
    /**
     * Gibt den Namen der Szene zurück.
     * @return Namen
     */
    public String toString() {
        return getName();
    }
}
