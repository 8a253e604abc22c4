/*
 * Engine is abstract: a platform subclass supplies the display, input and system calls. Its event
 * methods only convert their arguments and then queue the real work on loader, so those events
 * reach the registers and the canvas only through queued tasks. start fetches the content, load
 * parses it and submits the root, and apply answers lifecycle requests.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Builds the player's parts and joins them: the canvas, the frame decoder and the tick thread that
 * drives them, the sound cache and the network. It takes the lifecycle states through
 * IntStateMatcher and hands the UI thread's events to the tick thread through the loader.
 */
public abstract class Engine implements IntOp
{
    private final Settings settings;
    public final DataSink loader;
    public final Painter painter;
    public final ConnectionOpener opener;
    public final SaveStore storage;
    public final WorkerPool pool;
    public final Decoder decoder;
    public final VectorCanvas canvas;
    public final FrameDecoder renderer;
    public final TickThread ticker;
    public final EntryCache sounds;
    public final Network network;
    public final Transfer transfer;
    /**
     * Null until load succeeds; after that, showCanvas resubmits it.
     */
    public IndexedBlock root;
    
    public Engine(final Settings settings, final DataSink loader, final Painter painter, final ConnectionOpener opener, final SaveStore storage, final WorkerPool pool, final Decoder decoder) {
        this.settings = settings;
        this.loader = loader;
        this.painter = painter;
        this.opener = opener;
        this.storage = storage;
        this.pool = pool;
        this.decoder = decoder;
        this.canvas = new VectorCanvas(painter);
        // The parts are built in this order because each one takes the part built before it.
        this.renderer = new FrameDecoder(this.canvas, settings);
        this.ticker = new TickThread(loader, this.renderer);
        this.sounds = new EntryCache(4, 65536, 4);
        this.network = new Network();
        this.transfer = TransferFactory.create(pool, pool, storage);
        // These back-links let scripts reach the engine, and make this engine the op that
        // IntStateMatcher applies to state requests.
        settings.engine = this;
        IntStateMatcher.INSTANCE.next = this;
    }
    
    public static Settings settingsOf(final Engine engine) {
        return engine.settings;
    }
    
    /**
     * Starts ticking and asks for the content that the Content-URL property names; the body is
     * the font stream followed by the content array, whose root block sits at offset 0.
     */
    public void start() {
        // 40 ms per tick gives 25 ticks a second.
        this.ticker.intervalMs = 40;
        this.canvas.resize(this.getWidth(), this.getHeight());
        this.ticker.start();
        this.network.request(PlatformDetector.instance.getAppProperty("Content-URL"), new Fetch() {
            public final void write(final byte[] body) {
                // write runs on Network's thread, so parsing is queued on loader instead of done
                // here.
                Engine.this.loader.enqueueTask(new Runnable() {
                    public final void run() {
                        Engine.this.load(body);
                    }
                });
            }
        });
    }
    
    /**
     * The sink of a Network request: the request goes on from the tick thread, as
     * GmtResponseHandler's does; write says what the body is for.
     */
    public abstract class Fetch extends ByteSink {
        /**
         * As with write, starting the request is queued rather than run on the calling thread.
         */
        public final void startRequest(final int mode) {
            Engine.this.loader.enqueueTask(new Runnable() {
                public final void run() {
                    Engine.this.network.runNextRequest(mode);
                }
            });
        }
    }
    
    private void load(final byte[] body) {
        try {
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
            TextRenderer.setFont(FontMetrics.read(in));
            // For a ByteArrayInputStream, available is exactly what is left, so content holds
            // every byte after the font.
            final byte[] content = new byte[in.available()];
            in.readFully(content);
            final IndexedBlock root = new IndexedBlock(content, 0);
            this.renderer.enqueueData(content, root.initScriptOffset, 0, root);
            // root is assigned only once the block has been built and its script queued without
            // error.
            this.root = root;
            this.ticker.submit(root);
        }
        catch (IOException ex) {
            // A read failure is reported with no registers and address 0, since no script is
            // running here.
            this.showException(ex, new int[0], 0, 0);
        }
    }
    
    /**
     * Accepts every requested state: 2 and 3 show the canvas, 4 and 5 hide it, 1 releases it.
     */
    public final int apply(final int current, final int requested) {
        // Example: onPause asks for 5, which arrives here and hides the canvas. Any other value,
        // such as 0, changes nothing but is still returned as accepted.
        switch (requested) {
            case 2:
            case 3:
                this.showCanvas();
                break;
            case 4:
            case 5:
                this.hideCanvas();
                break;
            case 1:
                this.releaseCanvas();
                break;
        }
        return requested;
    }
    
    public void onPause() {
        IntStateMatcher.INSTANCE.requestState(5);
    }
    
    public void onDestroy() {
        IntStateMatcher.INSTANCE.requestState(1);
    }
    
    /**
     * Takes the root back to the tick thread and redraws it whole.
     */
    public void showCanvas() {
        if (this.root != null) {
            this.ticker.submit(this.root);
        }
        this.ticker.requestRedraw();
    }
    
    /**
     * Stops the timeline and the sounds until the canvas is shown again.
     */
    public void hideCanvas() {
        synchronized (this.loader) {
            // this.root is left in place, so showCanvas can submit the same root again later.
            this.ticker.root = null;
        }
        this.sounds.stopAll();
    }
    
    public void releaseCanvas() {
        // Unlike hideCanvas, this also releases the transfer and shuts the ticker down.
        this.transfer.release();
        this.ticker.shutdown();
        this.sounds.stopAll();
    }
    
    public final void onKeyPressed(final int keyCode) {
        // The key is mapped on the calling thread; only the register write is queued.
        final int key = this.toGameAction(keyCode);
        this.loader.enqueueTask(new Runnable() {
            public final void run() {
                Engine.this.settings.registers[1] = key;
            }
        });
    }
    
    public final void onKeyReleased(final int keyCode) {
        final int key = this.toGameAction(keyCode);
        this.loader.enqueueTask(new Runnable() {
            public final void run() {
                // Releasing a key clears the register only if it still holds that key. Example:
                // press A, press B, release A leaves B in the register.
                if (Engine.this.settings.registers[1] == key) {
                    Engine.this.settings.registers[1] = 0;
                }
            }
        });
    }
    
    public final void onSizeChanged(final int width, final int height) {
        this.loader.enqueueTask(new Runnable() {
            public final void run() {
                // The resize and the redraw run inside one queued task, so the redraw sees the new
                // size.
                Engine.this.canvas.resize(width, height);
                Engine.this.ticker.requestRedraw();
            }
        });
    }
    
    public final void onShow() {
        this.loader.enqueueTask(new Runnable() {
            public final void run() {
                Engine.this.ticker.requestRedraw();
            }
        });
    }
    
    public final void onHide() {
        this.loader.enqueueTask(new Runnable() {
            public final void run() {
                Engine.this.sounds.stopAll();
            }
        });
    }
    
    public final void onTextResult(final String text) {
        // Text results go through the same queue as the other events.
        this.loader.enqueueTask(new DeferredCall(this, text));
    }
    
    public abstract boolean openUrl(String url);
    
    public abstract void setFullScreen(boolean full);
    
    public abstract int getWidth();
    
    public abstract int getHeight();
    
    public abstract void showTextBox(String title, String text, int maxSize, int constraints);
    
    public abstract boolean vibrate(int ms);
    
    /**
     * Maps a platform key code to the value stored in register 1, which script op 0x02 matches
     * against.
     */
    public abstract int toGameAction(int keyCode);
    
    /**
     * Reports a failure together with the register array, its used length and the failing address.
     */
    public abstract void showException(Throwable t, int[] registers, int count, int address);
}
