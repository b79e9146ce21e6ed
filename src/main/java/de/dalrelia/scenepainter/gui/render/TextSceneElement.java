package de.dalrelia.scenepainter.gui.render;

import com.samskivert.swing.Label;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;

/** This element provides text rendering, using various styles.
 *
 */
public class TextSceneElement extends SceneElement {

    /** Standard graphics context.
     * This will never draw anything on screen, it is only used for FontMetrics queries.
     */
    private static final Graphics2D context = new BufferedImage(1,1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    /** Rendering style identifier. The font is drawn as an outline. */
    public static final String OUTLINE = "outline";

    /** Rendering style identifier. A plain box is drawn around the font. */
    public static final String BOX = "box";

    /** Rendering style identifier. A speech balloon is drawn around the font. */
    public static final String SPEECH = "speech";

    /** Rendering style identifier. Just draw the text. */
    public static final String PLAIN = "plain";

    /** Rendering style identifier. A thought cloud is drawn around the font. */
    public static final String THOUGHT = "thought";

    /** Rendering style identifier. A thought cloud without the connecting bubbles is drawn around the font. */
    public static final String EMOTION = "emotion";

    /** Location indicator for bubble tail. The tail is pointing to the bottom left corner. */
    public static final int BOTTOMLEFT = 0;

    /** Location indicator for bubble tail. The tail is pointing to the bottom center. */
    public static final int BOTTOM = 1;

    /** Location indicator for bubble tail. The tail is pointing to the bottom right corner. */
    public static final int BOTTOMRIGHT = 2;

    /** Location indicator for bubble tail. The tail is pointing away from the box to the right. */
    public static final int RIGHT = 3;

    /** Location indicator for bubble tail. The tail is pointing to the top right corner. */
    public static final int TOPRIGHT = 4;

    /** Location indicator for bubble tail. The tail is pointing to the top center. */
    public static final int TOP = 5;

    /** Location indicator for bubble tail. The tail is pointing to the top left corner. */
    public static final int TOPLEFT = 6;

    /** Location indicator for bubble tail. The tail is pointing away from the box to the left. */
    public static final int LEFT = 7;

    /** This indicates how the bubble's tail touches the bubble itself. */
    private int taildock;

    /** The font to be used for the text.
     * The size of this object determines the size of the text box.
     */
    private Font font;

    /** The text itself. */
    private String text;

    /** The text color.
     * Be careful not to use the same color as {@see backcolor}!
     */
    private Color textcolor;

    /** A sort of outline color around the text.
     * At least the {@see OUTLINE} layout mode requires this color.
     */
    private Color bordercolor;

    /** Background color. */
    private Color backcolor;

    /** The rendering style. Can be OUTLINE, BOX, SPEECH, PLAIN, THOUGHT, or EMOTION.
     * Things like "partial bubbles" or "corner boxes" aren't currently supported.
     */
    private String style;

    /** The length of the tail. */
    private int taillength = 25;

    /** Sets the font for this element.
     * @param font the new font
     */
    public void setFont(Font font) {
        this.font = font;
        cache = null;
    }

    /** Returns the current font.
     * @return the current font.
     */
    public Font getFont() {
        return font;
    }

    /** Sets the text to be rendered in this element.
     * @param text The text to use.
     */
    public void setText(String text) {
        this.text = text;
        cache = null;
        int length = text.length();
        // The element name is the quoted text, cut to 14 characters plus "..." when longer. For
        // example, "Hello wonderful world" becomes "Hello wonderfu...".
        if (length > 14) setName("\""+text.substring(0,14)+"...\"");
        else             setName("\""+text.substring(0,length)+"\"");
    }

    /** Returns the currently used text.
     * @return the currently used text.
     */
    public String getText() {
        return text;
    }

    /** Sets the text color.
     * Be careful not to use the same color as <Emphasis>backcolor</Emphasis>!
     * @param textcolor The color the text should be rendered with.
     */
    public void setTextcolor(Color textcolor) {
        this.textcolor = textcolor;
        cache = null;
    }

    /** Returns the currently used text color.
     * @return the currently used text color.
     */
    public Color getTextcolor() {
        return textcolor;
    }

    /** Sets the border color.
     * The border color is used for outlines or bubble fronts.
     * @param bordercolor The color used for borders and outlines.
     */
    public void setBordercolor(Color bordercolor) {
        this.bordercolor = bordercolor;
        cache = null;
    }

    /** Returns the currently used border color.
     * @return the currently used border color.
     */
    public Color getBordercolor() {
        return bordercolor;
    }

    /** Sets the background color.
     * @param backcolor The background color.
     */
    public void setBackcolor(Color backcolor) {
        this.backcolor = backcolor;
        cache = null;
    }

    /** Returns the currently used background color.
     * @return the currently used background color.
     */
    public Color getBackcolor() {
        return backcolor;
    }

    /** Sets the rendering style. Can be <EMPHASIS>OUTLINE</EMPHASIS>, <EMPHASIS>BOX</EMPHASIS>, <EMPHASIS>SPEECH</EMPHASIS>,
     * <EMPHASIS>PLAIN</EMPHASIS>, <EMPHASIS>THOUGHT</EMPHASIS>, or <EMPHASIS>EMOTION</EMPHASIS>.
     * Things like "partial bubbles" or "corner boxes" aren't currently supported.
     * @param style the rendering style to use.
     */
    public void setStyle(String style) {
        this.style = style;
        cache = null;
    }

    /** Returns the currently used rendering style.
     * @return the currently used rendering style.
     */
    public String getStyle() {
        return style;
    }

    /** Sets the length of the tail.
     * @param taillength length of the tail in pixels.
     */
    public void setTaillength(int taillength) {
        this.taillength = taillength;
        cache = null;
    }

    /** Returns the tail length.
     * @return the tail length.
     */
    public int getTaillength() {
        return taillength;
    }

    /**
     * Sets the "docking point" of the tail. It can be one of TOPLEFT, TOP, TOPRIGHT, BOTTOMLEFT, BOTTOM, BOTTOMRIGHT,
     * LEFT, or RIGHT.
     * @param taildock the tail's taildock.
     */
    public void setTaildock(int taildock) {
        this.taildock = taildock;
        cache = null;
    }

    /**
     * Returns the current tail taildock.
     * @return the current tail taildock.
     */
    public int getTaildock() {
        return taildock;
    }

    @Override
    public void scrollView(boolean forward) {
        if (forward) taillength++;
        else {
            taillength--;
            // The tail length never drops below 0 but grows without bound.
            if (taillength <= 0) taillength = 0;
        }
        cache = null;
    }

    /**
     * Each style helper returns a freshly drawn image, which is then copied onto a new ARGB canvas
     * through a SRC_OVER composite so that the element's alpha applies to the whole result. A null
     * style throws inside the try and so ends up as the red marker below.
     */
    @Override
    public BufferedImage buildCache() {
        BufferedImage image = null;

        try {
            if (style.equals(OUTLINE)) image = buildOutline();
            if (style.equals(BOX))     image = buildBox();
            if (style.equals(SPEECH))  image = buildSpeech();
            if (style.equals(THOUGHT)) image = buildThought();
            if (style.equals(EMOTION)) image = buildEmote();
            if (style.equals(PLAIN))   image = drawText();
        } catch (Exception e) { // something went wrong - pop up red dot (for debugging)
            e.printStackTrace();
            image = new BufferedImage(50,50,BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.RED);      // paint a red circle
            g.fillOval(0,0,50,50);
            g.setColor(Color.white);    // and a letter bar
            g.fillRect(5,20,40,10);
        }

        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = result.createGraphics();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        g2.drawImage(image, 0, 0, null);
        return result;
    }

    /** Draws the text in a cloudy shape, indicating emotions.
     * The tail length is used as padding around the text.
     * @return a BufferedImage containing the emotion image.
     */
    private BufferedImage buildEmote() {
        // get the pure text
        BufferedImage text = drawText();
        // The tail length acts as padding on every side. For example, 100x20 text with a tail
        // length of 25 gives a 150x70 shape.
        int width = text.getWidth()+2*taillength;
        int height = text.getHeight()+2*taillength;    // content size with padding
        // One extra pixel in each direction keeps the stroke along the right and bottom edges (at
        // x == width and y == height) inside the image.
        BufferedImage emote = new BufferedImage(width+1, height+1, BufferedImage.TYPE_INT_ARGB);

        // prepare for antialiasing
        Graphics2D g = emote.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // draw the bubble
        GeneralPath speech = new GeneralPath();
        speech.moveTo(0,0);
        // Each edge is a cubic curve whose middle control point is pulled inward by the tail
        // length. The sides bow toward the text and leave pointed corners. With a tail length of 0
        // the shape is a plain rectangle.
        speech.curveTo(0,0,taillength,height/2,0,height);
        speech.curveTo(0,height,width/2,height-taillength,width,height);
        speech.curveTo(width,height,width-taillength,height/2,width,0);
        speech.curveTo(width,0,width/2,taillength,0,0);
        g.setColor(backcolor);
        g.fill(speech);
        g.setColor(bordercolor);
        g.draw(speech);

        // now finally the text
        g.setColor(textcolor);
        // The text is placed at the padding offset, matching the inward bow of the edges.
        g.drawImage(text, taillength, taillength, null);

        return emote;
    }

    /** Draws the text in a fancy font with outlines.
     * This one doesn't use the tail length.
     * @return a BufferedImage containing the outline text.
     */
    private BufferedImage buildOutline() {
        Label l = new Label(text, 2, textcolor, bordercolor, font);    // outline style
        // The label must be laid out against a graphics context before getSize() returns its real
        // size. The shared static context exists only for this metrics pass and is never drawn to
        // the screen.
        l.layout(context);
        Dimension d = l.getSize();
        BufferedImage outline = new BufferedImage(d.width,d.height,BufferedImage.TYPE_INT_ARGB);
        l.render(outline.createGraphics(),0,0);
        return outline;
    }

    /** Draws the text in a box.
     * This one doesn't use the tail length.
     * @return a BufferedImage containing the boxed text.
     */
    private BufferedImage buildBox() {
        // get the pure text
        BufferedImage text = drawText();

        // paint the box
        BufferedImage box = new BufferedImage(text.getWidth()+6, text.getHeight()+6, BufferedImage.TYPE_INT_ARGB);
        // The box is 6 pixels larger than the text: 3 pixels of padding on each side.
        int w = box.getWidth();
        int h = box.getHeight();
        Graphics2D g = box.createGraphics();
        g.setColor(backcolor);
        g.fillRect(0, 0, w, h);
        g.setColor(bordercolor);
        // Drawing to w-1/h-1 keeps the one-pixel border inside the image, because drawRect covers
        // width+1 pixels.
        g.drawRect(0, 0, w-1, h-1);
        g.drawImage(text, null, 3, 2);

        return box;
    }

    /** Draws the text in speach-bubble style.
     * Implements LEFT, RIGHT, TOP, BOTTOM, TOPLEFT, BOTTOMLEFT, BOTTOMRIGHT, and TOPRIGHT bubbles.
     * @return a BufferedImage containing the bubble.
     */
    private BufferedImage buildSpeech() {
        // get the pure text
        BufferedImage text = drawText();
        // The padding is also the basis of the corner radius. Every case sizes the bubble body as
        // s.width+2*pads by s.height+2*pads.
        Dimension s = new Dimension(text.getWidth(),text.getHeight());    // content size
        int pads = 12;    // padding with corner size

        // generate background (some elements will be left out later)
        BufferedImage speech = new BufferedImage(s.width+pads*2+1, s.height+pads*2+taillength, BufferedImage.TYPE_INT_ARGB);

        // prepare for antialiasing
        Graphics2D g = speech.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // With pads = 12 this is (int)(sqrt(288)*2) = (int)33.94 = 33 pixels for the arc width and
        // height.
        int corner = (int)(Math.sqrt(pads*pads+pads*pads)*2.0);
        int x[] = { 0, 2*pads, pads*2 + 10 };
        // Default tail for BOTTOMLEFT. The tip sits at the bottom-left of the image and the base
        // runs from x = 24 to x = 34 on the bubble's lower edge. Bottom docks reserve tail space
        // below the bubble; top docks move the bubble down by taillength-1.
        int y[] = { speech.getHeight(), s.height+pads*2-1, s.height+pads*2-1 };

        // The order is the same in every case. Fill the bubble, draw its border, then fill the
        // tail triangle over that border so the segment between the base points is erased. After
        // that only the tail's two side lines are drawn, which leaves the tail open into the
        // bubble. A taildock outside 0..7 matches no case, so the transparent canvas is returned
        // as is.
        switch(taildock) {
            case BOTTOMLEFT:  {
                g.setColor(backcolor);
                g.fillRoundRect(0, 0, s.width+pads*2, s.height+pads*2, corner, corner);
                g.setColor(bordercolor);
                g.drawRoundRect(0, 0, s.width+pads*2, s.height+pads*2, corner, corner);
                g.setColor(backcolor);
                g.fillPolygon(x,y,3);
                g.setColor(bordercolor);
                g.drawLine(x[0],y[0],x[1]-1,y[2]+1);
                g.drawLine(x[0],y[0],x[2]-1,y[2]+1);
                g.drawImage(text, pads, pads, null);
                break;
            }
            case BOTTOM:  {
                x[0] = speech.getWidth()/2;
                x[1] = speech.getWidth()/2 - 5;
                x[2] = speech.getWidth()/2 + 5;
                g.setColor(backcolor);
                g.fillRoundRect(0, 0, s.width+pads*2, s.height+pads*2, corner, corner);
                g.setColor(bordercolor);
                g.drawRoundRect(0, 0, s.width+pads*2, s.height+pads*2, corner, corner);
                g.setColor(backcolor);
                g.fillPolygon(x,y,3);
                g.setColor(bordercolor);
                g.drawLine(x[0],y[0],x[1],y[2]+1);
                g.drawLine(x[0],y[0],x[2],y[2]+1);
                g.drawImage(text, pads, pads, null);
                break;
            }
            case BOTTOMRIGHT:  {
                x[0] = speech.getWidth();
                x[1] = speech.getWidth()-2*pads;
                x[2] = speech.getWidth()-2*pads-10;
                g.setColor(backcolor);
                g.fillRoundRect(0, 0, s.width+pads*2, s.height+pads*2, corner, corner);
                g.setColor(bordercolor);
                g.drawRoundRect(0, 0, s.width+pads*2, s.height+pads*2, corner, corner);
                g.setColor(backcolor);
                g.fillPolygon(x,y,3);
                g.setColor(bordercolor);
                g.drawLine(x[0],y[0],x[1],y[2]+1);
                g.drawLine(x[0],y[0],x[2],y[2]+1);
                g.drawImage(text, pads, pads, null);
                break;
            }
            case RIGHT:  {
                // Side tails need extra width rather than extra height, so the canvas is replaced.
                // The new graphics context needs antialiasing switched on again.
                speech = new BufferedImage(s.width+pads*2+1+taillength, s.height+pads*2+1, BufferedImage.TYPE_INT_ARGB);
                g = speech.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                // The tip is at the right edge, vertically centred. The 10-pixel base stands one
                // pixel left of the bubble's right border.
                x[0] = speech.getWidth();
                x[1] = speech.getWidth()-taillength-1;
                x[2] = speech.getWidth()-taillength-1;
                y[0] = speech.getHeight()/2;
                y[1] = speech.getHeight()/2-5;
                y[2] = speech.getHeight()/2+5;
                g.setColor(backcolor);
                g.fillRoundRect(0, 0, s.width+pads*2, s.height+pads*2, corner, corner);
                g.setColor(bordercolor);
                g.drawRoundRect(0, 0, s.width+pads*2, s.height+pads*2, corner, corner);
                g.setColor(backcolor);
                g.fillPolygon(x,y,3);
                g.setColor(bordercolor);
                g.drawLine(x[0],y[0],x[1],y[1]-1);
                g.drawLine(x[0],y[0],x[2],y[2]-1);
                g.drawImage(text, pads, pads, null);
                break;
            }
            case TOPRIGHT:  {
                x[0] = speech.getWidth();
                x[1] = speech.getWidth()-2*pads;
                x[2] = speech.getWidth()-2*pads-10;
                y[0] = 0;
                y[1] = taillength;
                y[2] = taillength;
                g.setColor(backcolor);
                // The bubble and the text start at taillength-1, so the tail base at y =
                // taillength overlaps the top border and erases it.
                g.fillRoundRect(0, taillength-1, s.width+pads*2, s.height+pads*2, corner, corner);
                g.setColor(bordercolor);
                g.drawRoundRect(0, taillength-1, s.width+pads*2, s.height+pads*2, corner, corner);
                g.setColor(backcolor);
                g.fillPolygon(x,y,3);
                g.setColor(bordercolor);
                g.drawLine(x[0],y[0],x[1],y[2]-1);
                g.drawLine(x[0],y[0],x[2],y[2]-1);
                g.drawImage(text, pads, pads+taillength-1, null);
                break;
            }
            case TOP:  {
                x[0] = speech.getWidth()/2;
                x[1] = speech.getWidth()/2+5;
                x[2] = speech.getWidth()/2-5;
                y[0] = 0;
                y[1] = taillength;
                y[2] = taillength;
                g.setColor(backcolor);
                g.fillRoundRect(0, taillength-1, s.width+pads*2, s.height+pads*2, corner, corner);
                g.setColor(bordercolor);
                g.drawRoundRect(0, taillength-1, s.width+pads*2, s.height+pads*2, corner, corner);
                g.setColor(backcolor);
                g.fillPolygon(x,y,3);
                g.setColor(bordercolor);
                g.drawLine(x[0],y[0],x[1],y[2]-1);
                g.drawLine(x[0],y[0],x[2],y[2]-1);
                g.drawImage(text, pads, pads+taillength-1, null);
                break;
            }
            case TOPLEFT:  {
                x[0] = 0;
                x[1] = pads*2;
                x[2] = pads*2 + 10;
                y[0] = 0;
                y[1] = taillength;
                y[2] = taillength;
                g.setColor(backcolor);
                g.fillRoundRect(0, taillength-1, s.width+pads*2, s.height+pads*2, corner, corner);
                g.setColor(bordercolor);
                g.drawRoundRect(0, taillength-1, s.width+pads*2, s.height+pads*2, corner, corner);
                g.setColor(backcolor);
                g.fillPolygon(x,y,3);
                g.setColor(bordercolor);
                g.drawLine(x[0],y[0],x[1],y[2]-1);
                g.drawLine(x[0],y[0],x[2],y[2]-1);
                g.drawImage(text, pads, pads+taillength-1, null);
                break;
            }
            case LEFT:  {
                // This mirrors RIGHT. The bubble, its border and the text are all shifted right by
                // the tail length, and the tip sits at x = 0.
                speech = new BufferedImage(s.width+pads*2+1+taillength, s.height+pads*2+1, BufferedImage.TYPE_INT_ARGB);
                g = speech.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                x[0] = 0;
                x[1] = taillength+1;
                x[2] = taillength+1;
                y[0] = speech.getHeight()/2;
                y[1] = speech.getHeight()/2-5;
                y[2] = speech.getHeight()/2+5;
                g.setColor(backcolor);
                g.fillRoundRect(taillength, 0, s.width+pads*2, s.height+pads*2, corner, corner);
                g.setColor(bordercolor);
                g.drawRoundRect(taillength, 0, s.width+pads*2, s.height+pads*2, corner, corner);
                g.setColor(backcolor);
                g.fillPolygon(x,y,3);
                g.setColor(bordercolor);
                g.drawLine(x[0],y[0],x[1]-1,y[1]);
                g.drawLine(x[0],y[0],x[2]-1,y[2]);
                g.drawImage(text, pads+taillength, pads, null);
                break;
            }
        }

        return speech;
    }

    /** Draws the text in a thought cloud.
     * The tail length adds space below the cloud.
     * @return a BufferedImage containing the thought image.
     */
    private BufferedImage buildThought() {
        // get the pure text
        BufferedImage text = drawText();
        Dimension s = new Dimension(text.getWidth(),text.getHeight());    // content size

        // adjust size a bit to accommodate the thought shape
        s.width = s.width+(10-(s.width%10));
        s.height = s.height+(10-(s.height%10));
        int pads = 15;    // padding

        // generate background
        BufferedImage thought = new BufferedImage(s.width+pads*2+1, s.height+pads*2+taillength, BufferedImage.TYPE_INT_ARGB);

        // prepare for antialias
        Graphics2D g = thought.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // paint the thought cloud
        GeneralPath tway = new GeneralPath();
        tway.moveTo(pads,pads);
        // The left edge goes downward. Each arc bulges out to x = 0 between points 10 pixels
        // apart.
        for (int y=pads-5;y<pads+s.height-5;y+=10) {
            tway.curveTo(pads-5,y,0,y+5,pads-5,y+10);
        }
        // The bottom edge goes rightward. Each arc bulges down to pads+s.height+15, which is the
        // bottom of the box, just above the tail-length strip.
        for (int x=pads-5;x<pads+s.width-1;x+=10) {
            tway.curveTo(x,pads+s.height+5,x+5,pads+s.height+10+5,x+10,pads+s.height+5);
        }
        // The right edge goes upward and bulges out to pads+s.width+10. The last edge then returns
        // leftward along the top and bulges up to y = 0.
        for (int y=pads+s.height;y>pads;y-=10) {
            tway.curveTo(pads*1+s.width+5,y,pads*1+s.width+10,y-5,pads*1+s.width+5,y-10);
        }
        for (int x=pads+s.width;x>pads+1;x-=10) {
            tway.curveTo(x,pads,x-5,0,x-10,pads);
        }
        tway.closePath();

        g.setColor(backcolor);
        g.fill(tway);
        g.setColor(bordercolor);
        g.draw(tway);

        // now finally the text
        g.setColor(textcolor);
        g.drawImage(text, pads, pads, null);

        return thought;
    }

    /** Draws the plain text, one line per newline-separated part.
     * @return a BufferedImage containing the text.
     */
    private BufferedImage drawText() {
        // w starts at 1 so the image is never zero pixels wide. Each measured width is truncated
        // and then increased by one pixel to cover the fractional part.
        int w = 1;          // at least one pixel
        int h = 0;          // number of lines
        int r;

        Graphics2D temp = new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB).createGraphics();
        temp.setFont(font);

        // get the maximum character boundary
        FontMetrics fm = temp.getFontMetrics(font);
        // StringTokenizer drops empty tokens, so blank lines neither count toward the height nor
        // take up a row.
        StringTokenizer st = new StringTokenizer(text,"\n");
        while(st.hasMoreTokens()) {
            Rectangle2D rect = fm.getStringBounds(st.nextToken(), temp);
            if (rect.getWidth() > w) w = (int)(rect.getWidth()+1);
            h++;
        }
        // Height uses the maximum ascent and descent per line, plus one extra descent below the
        // last line. For example, with leading 2, maxAscent 14 and maxDescent 4, three lines give
        // 3*20+4 = 64 pixels.
        r = h*(fm.getLeading()+fm.getMaxAscent()+fm.getMaxDescent())+fm.getMaxDescent();

        // prepare the result image
        BufferedImage textImage = new BufferedImage(w, r, BufferedImage.TYPE_INT_ARGB);

        // draw the text itself
        Graphics2D g = textImage.createGraphics();
        g.setFont(font);
        g.setColor(textcolor);
        st = new StringTokenizer(text,"\n");
        int y=1;
        while(st.hasMoreTokens()) {
            // Line n has its baseline at n*fm.getHeight(), counting from 1, so the first line's
            // ascent fits above it.
            g.drawString(st.nextToken(), 0, y*fm.getHeight());
            y++;
        }

        return textImage;
    }

}
