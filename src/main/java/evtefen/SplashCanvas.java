/*
 * Full-screen startup canvas that draws a logo chosen by screen width, a web address, the edition
 * label and a status line. Key presses are ignored until markReady sets the ready flag and changes
 * the message. After that, a key press asks the midlet to start the GUI and drops the logo and
 * midlet references.
 */
package evtefen;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * A simple splash screen, shown at application startup
 */
public final class SplashCanvas extends Canvas {
    private Image logo;
    private boolean normal;
    private String message = "loading...";
    private boolean ready = false;
    private SLMIDlet midlet;

    public SplashCanvas(SLMIDlet midlet, boolean normal)
    {
        super();
        this.normal = normal;
        this.midlet = midlet;
        try {
            // Screens narrower than 230 pixels get the small logo.
            if(getWidth() < 230)
                this.logo = Image.createImage("/evtefen/img/logo-s.png");
            else
                this.logo = Image.createImage("/evtefen/img/logo-b.png");
        } catch(IOException ioe) { ioe.printStackTrace(); }
    }

    public final void markReady()
    {
        this.ready = true;
        this.message = "press any key";
        repaint();
    }

    public final void showNotify()
    { setFullScreenMode(true); }

    public final void paint(Graphics g)
    {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.drawImage(logo, getWidth()/2, getHeight()/3, Graphics.HCENTER|Graphics.VCENTER);
        g.setColor(0x000080);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        g.drawString("www.algeocalc.com", getWidth()/2, getHeight()/3 + logo.getHeight()/2 + 2,
                Graphics.HCENTER | Graphics.TOP);
        // A true normal flag shows "Normal edition". The line sits one font height plus 4 pixels
        // below the logo's lower edge, just under the address line.
        g.drawString(this.normal ? "Normal edition" : "College edition",
                getWidth()/2, getHeight()/3 + logo.getHeight()/2 + 4 + g.getFont().getHeight(),
                Graphics.HCENTER | Graphics.TOP);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // The status line is anchored by its bottom edge 3 pixels above the screen's bottom.
        g.drawString(message, getWidth()/2, getHeight()-3,
                Graphics.HCENTER | Graphics.BOTTOM);
    }

    protected final void keyPressed(int key)
    {
        if(ready) {
            if(midlet != null) midlet.startGUI();
            this.logo = null;
            // With midlet cleared, later key presses no longer call startGUI.
            this.midlet = null;
        }
    }
}
