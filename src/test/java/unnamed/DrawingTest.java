/*
 * Draws assembled content the way one tick does and checks the resulting pixels, then hit-tests
 * the same bytes. StandIn.assemble turns the label-based source into bytes and records each
 * label's offset in LABELS. tick wires a VectorCanvas over a TestScreen's CanvasRenderer into a
 * FrameDecoder, loads the font and runs the tick's call sequence on the root block at offset 0.
 * The assertions then read the static PixelCanvas.pixels, which every tick overwrites, so each
 * test checks only what its own tick drew. Phone.start must run before any GameCanvas is made.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandIn;

/** Content drawn as one tick of TickThread draws it, and hit-tested through PathDecoder. */
class DrawingTest {
    /** One frame places the scene (slot 0) and a line of text moved to (36, 22) (slot 1). Points in px. */
    static final String CONTENT = """
        root: u24 0 u24 0 u16 1 u16 0 u8 2 u8 0
          u8 0x01 u8 0 u24 @scene u8 0x01 u8 1 u24 @textList u8 0x17 u8 1 fx 36 fx 22 u8 0x06
        scene: u8 5 u24 @red u24 @box u24 @stroke u24 @line u24 @blue u24 @quad u24 @white u24 @cubic u24 @group
        red: u8 0 s32 0xFFFF0000
        blue: u8 0 s32 0xFF0000FF
        white: u8 0 s32 0xFFFFFFFF
        yellow: u8 0 s32 0xFFFFFF00
        stroke: u8 1 s32 0xFF00FF00 u8 1 u16 512
        box: path M 4 4 L 24 4 L 24 20 L 4 20 Z E
        line: path M 4 30 L 28 30 O E
        quad: path M 32 4 Q 44 28 56 4 Z E
        cubic: path M 32 36 C 60 36 60 60 32 60 Z E
        group: u8 3 u24 @nested
        nested: u8 2 u24 @move u24 @yellow u24 @square
        move: u8 2 u16 0 u8 4 u8 40 u8 1 u8 1 u8 0 u8 0
        square: path M 0 0 L 8 0 L 8 8 L 0 8 Z E
        textList: u8 1 u24 @text u24 @hi
        text: u8 4 u16 0 s32 0xFFFF00FF u16 10 u8 0 u8 1 u24 20000
        hi: str "HI"
        ring: u8 1 u24 @red u24 @ringPath
        ringPath: path M 0 0 L 30 0 L 30 30 L 0 30 Z M 10 10 L 20 10 L 20 20 L 10 20 Z E
        """;

    /** Right-aligned text that wraps to two rows at x 60, and a stroke whose first subpath is one point. */
    static final String EDGES = """
        root: u24 0 u24 0 u16 1 u16 0 u8 2 u8 0
          u8 0x01 u8 0 u24 @scene u8 0x01 u8 1 u24 @textList u8 0x17 u8 1 fx 60 fx 4 u8 0x06
        scene: u8 1 u24 @stroke u24 @line
        stroke: u8 1 s32 0xFF00FF00 u8 1 u16 512
        line: path M 40 50 O M 4 50 L 28 50 O E
        textList: u8 1 u24 @text u24 @hi
        text: u8 4 u16 0 s32 0xFFFF00FF u16 10 u8 3 u8 2 u24 7000
        hi: str "HI HI"
        """;

    /**
     * Must be declared before BYTES: static fields initialise in order, so if the two were
     * swapped, assemble would receive null here.
     */
    static final Map<String, Integer> LABELS = new HashMap<>();
    /**
     * Built once and shared by the drawing and hit-test tests; the offsets in LABELS index into
     * this array.
     */
    static final byte[] BYTES = StandIn.assemble(CONTENT.lines().toList(), Map.of(), LABELS);

    /** The GameCanvas that CanvasRenderer flushes to. */
    static final class TestScreen extends GameCanvas {
        /**
         * Passing false keeps key events flowing to the canvas.
         */
        TestScreen() { super(false); }
        /**
         * A new renderer on each call, drawing into this canvas's off-screen Graphics, which paint
         * later copies out.
         */
        CanvasRenderer renderer() { return new CanvasRenderer(this, getGraphics()); }
    }

    /**
     * Indexes row-major and drops alpha, so expected colours are 0xRRGGBB; for example (4, 4) on a
     * 64-wide canvas is index 4 * 64 + 4 = 260.
     */
    static int px(int x, int y) { return PixelCanvas.pixels[y * PixelCanvas.width + x] & 0xFFFFFF; }

    /**
     * Takes xy as x, y pairs, and the message names the failing pixel.
     */
    static void assertColor(int rgb, int... xy) {
        for (int i = 0; i < xy.length; i += 2) assertEquals(rgb, px(xy[i], xy[i + 1]), "pixel " + xy[i] + "," + xy[i + 1]);
    }

    @BeforeAll
    static void phone() {
        // With no arguments this only sets the phone up on the first call in the JVM.
        Phone.start();
    }

    /** One tick of TickThread's run over the content's root, on a 64x64 canvas. */
    static VectorCanvas tick(TestScreen screen, byte[] bytes) throws Exception {
        VectorCanvas canvas = new VectorCanvas(screen.renderer());
        // px indexes with PixelCanvas.width, and every coordinate in these assertions assumes this
        // 64x64 size.
        assertTrue(canvas.resize(64, 64));
        FrameDecoder renderer = new FrameDecoder(canvas, new Settings());
        // The glyph positions checked in the tests depend on the font read from StandIn's font
        // bytes.
        TextRenderer.setFont(FontMetrics.read(new DataInputStream(new ByteArrayInputStream(StandIn.font()))));
        // Offset 0 is the root label, which starts the content.
        IndexedBlock block = new IndexedBlock(bytes, 0);
        block.markDirty();                                           // as TickThread.submit, then one tick of run
        // Everything is invalidated before the block is shown and drawn, so the whole canvas is
        // painted in this single tick.
        renderer.invalidateAll();
        block.show();
        block.draw(renderer);
        renderer.onChange(block);
        renderer.beginPaint();
        block.update(renderer);
        renderer.endPaint();
        // Work queued during the paint runs only here, so pixels are read after this call.
        renderer.drainQueue();
        return canvas;
    }

    @Test
    void oneTickDrawsFillsStrokesCurvesNestedListAndText() throws Exception {
        TestScreen screen = new TestScreen();
        // The returned canvas is not needed; the assertions read PixelCanvas directly.
        tick(screen, BYTES);
        assertColor(0xFF0000, 4, 4, 23, 19);                        // filled box
        assertColor(0, 3, 4, 24, 19, 4, 20, 1, 1);                   // and around it (untransformed square at 0,0)
        assertColor(0x00FF00, 4, 29, 15, 30, 27, 29);                // 2 px stroke centred on y=30
        assertColor(0, 15, 28, 15, 31, 29, 30);
        assertColor(0x0000FF, 44, 5, 44, 14, 36, 6);                 // quadratic: apex at y=16
        assertColor(0, 44, 17, 33, 12, 55, 10);
        assertColor(0xFFFFFF, 32, 37, 50, 48, 40, 56);               // cubic: widest at x=53
        assertColor(0, 54, 48, 50, 38, 50, 58);
        assertColor(0xFFFF00, 4, 40, 11, 47);                        // nested list translated by (4, 40)
        assertColor(0, 3, 40, 12, 47, 4, 48);
        assertColor(0xFF00FF, 36, 22, 40, 22, 38, 26, 44, 22, 46, 26); // "HI": 6x10 px glyphs, 8 px apart
        assertColor(0, 38, 22, 44, 26, 50, 22, 36, 32);
        Image shown = Image.createImage(64, 64);                     // and the flush reached the screen
        screen.paint(shown.getGraphics());
        // Reads the whole 64x64 image with a scan length of 64, matching the layout of
        // PixelCanvas.pixels.
        int[] rgb = new int[64 * 64];
        shown.getRGB(rgb, 0, 64, 0, 0, 64, 64);
        for (int i = 0; i < rgb.length; i++) assertEquals(PixelCanvas.pixels[i] & 0xFFFFFF, rgb[i] & 0xFFFFFF, "screen pixel " + i);
    }

    @Test
    void rowsKeepTheirAlignmentALonePointEndsItsSubpathAndClippedPixelsKeepTheirPlace() throws Exception {
        // The preemptive timeout makes a hang in wrapping or in the lone-point subpath fail within
        // 5 s instead of stalling the suite. A fresh label map is used because EDGES' offsets are
        // never looked up.
        VectorCanvas canvas = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> tick(new TestScreen(), StandIn.assemble(EDGES.lines().toList(), Map.of(), new HashMap<>())));
        assertColor(0xFF00FF, 36, 4, 44, 16);                        // "HI " ends at 60, and so does "HI" below it
        assertColor(0, 20, 4, 60, 16);
        assertColor(0x00FF00, 4, 49, 27, 50);                        // the line after the lone point
        int[] image = new int[16];
        // Each pixel's low byte is its own index in the source array, so the colour that lands on
        // the canvas shows which source pixel it came from.
        for (int i = 0; i < 16; i++) image[i] = 0xFF000000 | i;
        canvas.fillPixels(image, 0, 4, -1, -2, 4, 4);                // 4x4 pixels, one off the left, two off the top
        // Canvas (0, 0) takes source column 0 - (-1) = 1 and row 0 - (-2) = 2, which is index 2 *
        // 4 + 1 = 9.
        assertEquals(2 * 4 + 1, px(0, 0));
        // Canvas (2, 1) takes column 3 and row 3, which is index 15.
        assertEquals(3 * 4 + 3, px(2, 1));
    }

    @Test
    void pathDecoderHitsFilledPathsAlsoInNestedList() {
        // Hit-test coordinates are shifted left by 8, so 10 << 8 = 2560 stands for the 10 px used
        // by the content.
        int scene = LABELS.get("scene");
        assertTrue(PathDecoder.hitTest(BYTES, scene, null, 10 << 8, 10 << 8));   // box
        assertTrue(PathDecoder.hitTest(BYTES, scene, null, 2 << 8, 2 << 8));     // nested square, untransformed
        assertFalse(PathDecoder.hitTest(BYTES, scene, null, 15 << 8, 30 << 8));  // a stroked line is not an area
        assertFalse(PathDecoder.hitTest(BYTES, scene, null, 60 << 8, 60 << 8));
        int ring = LABELS.get("ring");                                          // even-odd over both subpaths
        assertTrue(PathDecoder.hitTest(BYTES, ring, null, 5 << 8, 5 << 8));
        // (15, 15) lies inside both squares, so the even-odd rule counts it as outside the filled
        // area.
        assertFalse(PathDecoder.hitTest(BYTES, ring, null, 15 << 8, 15 << 8));
    }
}
