/*
 * Stand-in for one class of the phone, MicroEmulator 2.0.4's GameCanvas. That one makes a new
 * off-screen buffer of the current size each time full-screen mode changes, so the Graphics that
 * GameScreen takes once from getGraphics() and hands to CanvasRenderer stops reaching the screen.
 * As MIDP 2.0 describes it, this one keeps one buffer of the full-screen size for the canvas's
 * life. Key states are not kept: nothing in the player reads getKeyStates.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.GameCanvasKeyAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;

public abstract class GameCanvas extends Canvas {
    private final Image buffer;

    protected GameCanvas(final boolean suppressKeyEvents) {
        MIDletBridge.registerGameCanvasKeyAccess(this, new GameCanvasKeyAccess() {
            public boolean suppressedKeyEvents(GameCanvas canvas) {
                return suppressKeyEvents;
            }

            public void recordKeyPressed(GameCanvas canvas, int gameAction) {
            }

            public void recordKeyReleased(GameCanvas canvas, int gameAction) {
            }

            public void setActualKeyState(GameCanvas canvas, int state) {
            }

            public void initBuffer() {
            }
        });
        DeviceDisplay display = DeviceFactory.getDevice().getDeviceDisplay();
        buffer = Image.createImage(display.getFullWidth(), display.getFullHeight());
    }

    protected Graphics getGraphics() {
        return buffer.getGraphics();
    }

    public void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void flushGraphics(int x, int y, int width, int height) {
        repaint(x, y, width, height);
        serviceRepaints();
    }

    public void flushGraphics() {
        repaint();
        serviceRepaints();
    }
}
