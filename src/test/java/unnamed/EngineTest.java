/*
 * Starts the real MIDlet in the headless phone, served by a StandIn HTTP server on a free port,
 * through a temporary JAD whose Content-URL points at that server. The three tests run in their
 * @Order, share one engine and the static PixelCanvas, and each leaves state that the next one
 * relies on. Asynchronous effects are checked by polling with waitFor.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

import standin.StandIn;

/** EVPT started in the headless phone against the stand-in, as the README starts it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EngineTest {
    static StandIn server;
    static Engine engine;

    static int freePort() throws Exception {
        // Binding to port 0 makes the OS pick an unused port, which is released again when the
        // socket closes.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about 5 s, then asserts once more so that a timeout
        // fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(25);
        assertTrue(condition.getAsBoolean());
    }

    @BeforeAll
    static void startPlayer() throws Exception {
        int port = freePort();
        server = new StandIn(port, freePort());
        File jad = File.createTempFile("evpt", ".jad");
        Files.writeString(jad.toPath(), "MIDlet-Name: EVPT\nMIDlet-1: EVPT, , com.fennovan.player.EVPT\n"
                + "Content-URL: http://127.0.0.1:" + port + "/content\n");
        Phone.start("--propertiesjad", jad.getPath(), "com.fennovan.player.EVPT");
        // The engine is reached through the state matcher's next field; the waitFor below blocks
        // until its root has loaded.
        engine = (Engine) IntStateMatcher.INSTANCE.next;
        waitFor(() -> engine.root != null);
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.stop();
    }

    static int pixel(int x, int y) {
        // Returns raw ARGB including alpha, so the expected colours carry 0xFF in the top byte.
        return PixelCanvas.pixels[y * PixelCanvas.width + x];
    }

    static int moverFrame() {
        // Entry 1 of the root is an IndexedBlock whose frame counter shows whether the timeline
        // advances.
        return ((IndexedBlock) engine.root.getEntry(1)).currentFrame;
    }

    @Test
    @Order(1)
    void drawsTheContentAndPlaysItsTimeline() throws Exception {
        waitFor(() -> pixel(30, 40) == 0xFFE03030);
        waitFor(() -> pixel(86, 55) == 0xFFFF9900);
        int frame = moverFrame();
        // Any change of frame at all counts as the timeline playing.
        waitFor(() -> moverFrame() != frame);
    }

    @Test
    @Order(2)
    void sizeChangeReallocatesAndRedraws() throws Exception {
        // The old array reference is kept so the identity check below can show that a new buffer
        // was allocated.
        int[] before = PixelCanvas.pixels;
        engine.onSizeChanged(176, 100);
        waitFor(() -> PixelCanvas.pixels != before && PixelCanvas.height == 100);
        waitFor(() -> pixel(30, 40) == 0xFFE03030);
        // Restores the 176x176 size that the later lifecycle test runs under.
        engine.onSizeChanged(176, 176);
        waitFor(() -> PixelCanvas.height == 176);
    }

    @Test
    @Order(3)
    void lifecyclePausesResumesAndDestroys() throws Exception {
        // EVPT's constructor and startApp have walked create (0) and start (2, then 6).
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        assertTrue(display.getCurrent() instanceof GameScreen);
        // After this request the ticker holds no root.
        IntStateMatcher.INSTANCE.requestState(5);
        assertNull(engine.ticker.getRoot());
        int frame = moverFrame();
        // A 200 ms wait with no frame change shows the timeline is stopped.
        Thread.sleep(200);
        assertEquals(frame, moverFrame());
        // Requesting 2 hands the same root back to the ticker, so playback resumes.
        IntStateMatcher.INSTANCE.requestState(2);
        assertSame(engine.root, engine.ticker.getRoot());
        waitFor(() -> moverFrame() != frame);
        IntStateMatcher.INSTANCE.requestState(1);
        // Waits up to 2 s for the ticker thread to end after state 1.
        engine.ticker.join(2000);
        assertFalse(engine.ticker.isAlive());
    }
}
