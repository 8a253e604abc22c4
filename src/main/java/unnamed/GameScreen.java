/*
 * Connects the MIDP canvas to the game engine. The constructor builds settings, a connection using
 * them and a renderer drawing through this canvas's Graphics, then hands them to a GameMidlet.
 * Each show, hide, resize and key callback is then forwarded to that engine.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class GameScreen extends GameCanvas {
	
	public Engine engine;
	
    public GameScreen(MIDlet midlet) {
        // false leaves key events on, so keyPressed and keyReleased are called.
        super(false);

        Settings settings = new Settings();
        Connection loader = new Connection(settings);

        Graphics graphics = this.getGraphics();
        Display.getDisplay(midlet);
        CanvasRenderer canvasRenderer = new CanvasRenderer(this, graphics);

        engine = new GameMidlet(
        	settings, loader, canvasRenderer, midlet, this
        );
    }
	
	public final void showNotify() {
		engine.onShow();
	}
	
	public final void hideNotify() {
		engine.onHide();
	}

	public final void sizeChanged(int width, int height) {
		engine.onSizeChanged(width, height);
	}
	
	public final void keyRepeated(int keyCode) {
	}

	public final void keyReleased(int keyCode) {
		engine.onKeyReleased(keyCode);
	}

	public final void keyPressed(int keyCode) {
		engine.onKeyPressed(keyCode);
	}

}
