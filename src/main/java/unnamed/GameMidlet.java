/*
 * Runs Engine on top of a MIDP MIDlet and Canvas. The constructor passes in fixed platform
 * services and a single-worker pool, runs platform detection, and only then starts the engine.
 * Screens are switched with Display.setCurrent. Text entry opens a TextBox whose OK and Cancel
 * commands return to commandAction, which restores the canvas and reports the text to
 * onTextResult.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends Engine implements CommandListener
{
    private final MIDlet midlet;
    private final Canvas canvas;
    private TextBox textBox;
    private Command okCommand;
    private Command cancelCommand;
    
    public GameMidlet(final Settings settings, final DataSink loader, final Painter painter, final MIDlet midlet, final Canvas canvas) {
        super(settings, loader, painter, new ConnectionOpener(), new FileStorage(), new WorkerPool(1), new JavaImageLoader());
        this.midlet = midlet;
        this.canvas = canvas;
        PlatformDetector.instance.detect(midlet, canvas);
        this.start();
    }
    
    @Override
    public final boolean openUrl(final String url) {
        return PlatformDetector.instance.openUrl(url);
    }
    
    @Override
    public final void setFullScreen(final boolean fullScreen) {
        this.canvas.setFullScreenMode(fullScreen);
        try {
            // After switching modes, blocks the caller for 100 ms. An interrupt cuts the pause
            // short and is ignored.
            Thread.sleep(100L);
        }
        catch (InterruptedException ex) {}
    }
    
    @Override
    public final void onPause() {
        // Lets the engine pause first, and only then tells the MIDlet it is paused.
        super.onPause();
        this.midlet.notifyPaused();
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.midlet.notifyDestroyed();
    }
    
    @Override
    public final int getWidth() {
        return this.canvas.getWidth();
    }
    
    @Override
    public final int getHeight() {
        return this.canvas.getHeight();
    }
    
    @Override
    public final void hideCanvas() {
        // Clears the display before the engine hides the canvas. showCanvas does the reverse
        // order: the engine first, then the canvas is made current.
        Display.getDisplay(this.midlet).setCurrent(null);
        super.hideCanvas();
    }
    
    @Override
    public final void releaseCanvas() {
        Display.getDisplay(this.midlet).setCurrent(null);
        super.releaseCanvas();
    }
    
    @Override
    public final void showCanvas() {
        super.showCanvas();
        Display.getDisplay(this.midlet).setCurrent(this.canvas);
    }
    
    public final int toGameAction(int keyCode) {
        keyCode = PlatformDetector.instance.mapKey(keyCode);
        // digits, '#', '*' and the two special codes are kept as raw key codes
        if ((keyCode < Canvas.KEY_NUM0 || keyCode > Canvas.KEY_NUM9) && keyCode != Canvas.KEY_POUND && keyCode != Canvas.KEY_STAR && keyCode != 65517 && keyCode != 65518) {
            int gameAction = 0;
            try {
                // A code that getGameAction rejects leaves gameAction at 0, so the mapped raw key
                // code is returned. A nonzero game action replaces the key code.
                gameAction = this.canvas.getGameAction(keyCode);
            }
            catch (IllegalArgumentException ex) {}
            if (gameAction != 0) {
                keyCode = gameAction;
            }
        }
        return keyCode;
    }
    
    @Override
    public final void showTextBox(final String title, final String text, final int maxSize, final int constraints) {
        // TextBox throws IllegalArgumentException if the initial text is longer than the maximum
        // size maxSize.
        this.textBox = new TextBox(title, text, maxSize, constraints);
        // Both with priority 1.
        this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        this.okCommand = new Command("OK", Command.OK, 1);
        this.textBox.addCommand(this.okCommand);
        this.textBox.addCommand(this.cancelCommand);
        this.textBox.setCommandListener(this);
        Display.getDisplay(this.midlet).setCurrent(this.textBox);
    }
    
    /**
     * Shows the first count entries of registers, so count must not exceed registers.length.
     */
    public final void showException(final Throwable t, final int[] registers, final int count, final int address) {
        // Adds one form item for the exception itself, one for its message, one for the address,
        // and one per register in the form "i rs: value".
        final Form form = new Form("Exception");
        form.append(t.toString());
        form.append(new StringBuffer().append("Message: ").append(t.getMessage()).toString());
        form.append(new StringBuffer().append("addr:").append(address).toString());
        for (int i = 0; i < count; ++i) {
            form.append(new StringBuffer().append(i).append(" rs: ").append(registers[i]).toString());
        }
        Display.getDisplay(this.midlet).setCurrent(form);
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        // Ignores commands from any other screen or source. Only OK and Cancel close the text box.
        if (!command.equals(this.okCommand) && !command.equals(this.cancelCommand)) {
            return;
        }
        // Puts the canvas back before the result is delivered. The text is read first, because
        // textBox is then cleared.
        Display.getDisplay(this.midlet).setCurrent(this.canvas);
        final String text = this.textBox.getString();
        this.textBox = null;
        // OK reports the entered text, and Cancel reports null.
        if (command.equals(this.okCommand)) {
            this.onTextResult(text);
        }
        else {
            this.onTextResult(null);
        }
    }
    
    @Override
    public final boolean vibrate(final int ms) {
        // Display.vibrate returns false when the device cannot vibrate, and that result is passed
        // on to the caller.
        return Display.getDisplay(this.midlet).vibrate(ms);
    }
}
