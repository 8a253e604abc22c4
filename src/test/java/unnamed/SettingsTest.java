/*
 * Runs small content scripts through the real FrameDecoder and Connection and checks their
 * effects. The source lines are assembled with {http} replaced by the StandIn server's URL. A
 * ScriptEngine subclass of Engine records what the scripts ask of the phone. Scripts run either
 * through the renderer's queue (runBlockScript) or as a node's own script (runNodeScript). Results
 * that come back over the network arrive on the Connection's queue, which drainUntil pumps.
 * settings, the engine and the registers are static and shared across every test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandIn;

/** The content's scripts, queued through the real FrameDecoder and Connection as the tick does. */
class SettingsTest {
    static StandIn server;
    static Settings settings;
    static Connection loader;
    static ScriptEngine engine;
    static byte[] data;
    static Map<String, Integer> labels = new HashMap<>();

    static final class Screen extends GameCanvas {
        Screen() {
            super(false);
        }

        /**
         * Each call makes a new Screen and draws into its off-screen Graphics.
         */
        static CanvasRenderer painter() {
            Screen screen = new Screen();
            return new CanvasRenderer(screen, screen.getGraphics());
        }
    }

    /** The phone's side of the engine, recording what the scripts ask of it. */
    static final class ScriptEngine extends Engine {
        String textBox;
        Throwable error;
        int address;
        int[] registers;

        ScriptEngine(Settings settings, Connection loader) {
            super(settings, loader, Screen.painter(),
                    new ConnectionOpener(), new FileStorage(), new WorkerPool(1), new JavaImageLoader());
        }

        public boolean openUrl(String url) { return false; }
        public void setFullScreen(boolean full) { }
        public int getWidth() { return 176; }
        public int getHeight() { return 176; }
        public void showTextBox(String title, String text, int max, int constraints) { textBox = title; }
        public boolean vibrate(int ms) { return false; }
        /**
         * Key codes pass through unchanged as game actions.
         */
        public int toGameAction(int keyCode) { return keyCode; }
        public void showException(Throwable t, int[] registers, int count, int address) {
            error = t;
            // Only the first count registers are kept.
            this.registers = Arrays.copyOf(registers, count);
            this.address = address;
        }
    }

    @BeforeAll
    static void setUp() throws Exception {
        Phone.start();
        int port = EngineTest.freePort();
        server = new StandIn(port, EngineTest.freePort());
        String[] lines = {
            "block: u24 0 u24 @code-@steps u16 3 u16 0 u8 1 u8 0",
            "steps: u8 1 u8 1 code: u8 0x00 u8 0x00 u8 0x06",
            "a: u8 0x02 s32 49 u8 4 u8 0x01 u16 2 u8 0x00 u8 0x00",
            "b: u8 0x03 u24 @hello u24 @text u8 0x00",
            "c: u8 0x0C u24 @text u8 0x00",
            "d: u8 0x08 u24 @hello u16 8 u8 0x00",
            "e: u8 0x04 u24 @image u16 32 u16 32 u8 0x00",
            "f: u8 0x05 u24 @hello u24 4 u8 1 u8 0x00",
            "g: u8 0x0B u24 @gmt u8 0x00",
            "h: u8 0x06 u16 10 u8 0x7F u8 0x00",
            "text: u8 4 u16 0 s32 -1 u16 10 u8 0 u8 1 u24 45056",
            "hello: str \"HELLO\" image: str \"{http}/image.png\" gmt: str \"{http}/gmt\""};
        // The map supplies the value that replaces {http} in the image and gmt strings.
        data = StandIn.assemble(Arrays.asList(lines), Map.of("http", "http://127.0.0.1:" + port), labels);
        settings = new Settings();
        loader = new Connection(settings);
        engine = new ScriptEngine(settings, loader);
        // Matches the 176x176 size reported by getWidth and getHeight.
        engine.canvas.resize(176, 176);
    }

    @AfterAll
    static void tearDown() throws Exception {
        server.stop();
    }

    /** Runs the script at label on its target through the FrameDecoder's queue, as frame op 5 does. */
    static void runBlockScript(String label, Object target) {
        // Enqueue followed by drain runs the script on this thread before the method returns.
        engine.renderer.enqueueData(data, labels.get(label), 7, target);
        engine.renderer.drainQueue();
    }

    /** Runs a node's own script as its first draw does. */
    static RenderState runNodeScript(String label) {
        // A node with its data base at 0 and its script at the label's offset.
        RenderState node = new RenderState(data, 0, labels.get(label));
        engine.renderer.runScript(node);
        return node;
    }

    static void drainUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // Waits up to 25 ms for a network result and then delivers the queue, for about 5 s in
            // total.
            loader.ready(25);
            loader.drainQueue();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    void gotoUnderKeyMovesOnlyForItsKey() throws Exception {
        IndexedBlock block = new IndexedBlock(data, 0);
        engine.onKeyPressed(50);
        // Drained so that the pressed key reaches the engine's state before the script runs.
        loader.drainQueue();
        runBlockScript("a", block);
        assertEquals(0, block.currentFrame);
        assertEquals(50, settings.registers[1]);
        engine.onKeyPressed(49);
        loader.drainQueue();
        runBlockScript("a", block);
        // With key 49 the script moves the block to frame 2, while with key 50 it stayed at frame
        // 0.
        assertEquals(2, block.currentFrame);
        assertEquals(0, settings.registers[1]);
        assertEquals(7, settings.registers[0]);
    }

    @Test
    void textTimeAndInputSetANodesText() throws Exception {
        assertEquals("HELLO", runNodeScript("b").text);
        // Accepts any time of day written as HH:MM:SS.
        assertTrue(runNodeScript("c").text.matches("\\d\\d:\\d\\d:\\d\\d"));
        RenderState node = runNodeScript("d");
        // The script's string becomes the text box title.
        assertEquals("HELLO", engine.textBox);
        engine.onTextResult("bob");
        loader.drainQueue();
        assertEquals("bob", node.text);
        // A null result leaves the earlier text in place.
        engine.onTextResult(null);
        loader.drainQueue();
        assertEquals("bob", node.text);
    }

    @Test
    void imageGivesANodeARasterThatIsDrawn() throws Exception {
        RenderState node = runNodeScript("e");
        // The image loads asynchronously, so the test waits until the node has a source.
        drainUntil(() -> node.source != null);
        node.visible = true;
        // The node is made visible and drawn directly; the colour check below masks the low four
        // bits of each channel, so near-green shades still match.
        engine.renderer.executeCommand(node);
        // The stand-in's image is a green disc on white.
        assertEquals(0xFF00A000, PixelCanvas.pixels[16 * PixelCanvas.width + 16] & 0xFFF0F0F0);
    }

    @Test
    void soundPutsAClipInTheCache() {
        runNodeScript("f");
        // Exactly one clip is cached, and it is MidiData.
        assertEquals(1, engine.sounds.count);
        assertInstanceOf(MidiData.class, engine.sounds.items[0]);
    }

    @Test
    void clockAppliesTheStandInsOffset() throws Exception {
        // Long.MIN_VALUE marks the offset as unset, so any change shows the clock reply was
        // applied.
        settings.clockOffset = Long.MIN_VALUE;
        runNodeScript("g");
        drainUntil(() -> settings.clockOffset != Long.MIN_VALUE);
        // The server runs on this machine, so the offset stays under a second.
        assertTrue(Math.abs(settings.clockOffset) < 1000);
    }

    @Test
    void anUnknownOpIsReportedWithItsAddress() {
        runNodeScript("h");
        assertNotNull(engine.error);
        // Script h has a one-byte op followed by a two-byte operand, so the unknown op byte sits
        // at label + 3.
        assertEquals(labels.get("h") + 3, engine.address);
        assertEquals(2, engine.registers.length);
    }
}
