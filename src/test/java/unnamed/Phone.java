/*
 * Sets up one shared MicroEmulator Common for the whole JVM; start is synchronized so concurrent
 * callers see a single instance. The first call builds a context with no UI. Any call made before
 * a device exists, or made with arguments, initialises the parameters with an in-memory record
 * store and the system class loader, and arguments also start a MIDlet.
 */
package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** The headless phone for the tests, set up once per JVM as org.microemu.app.Headless does. */
final class Phone {
    static Common common;

    /** Sets the phone up with a memory record store; args (a JAD and a MIDlet) start a MIDlet. */
    static synchronized void start(String... args) {
        // The context and Common are built once and reused by every later call.
        if (common == null) {
            EmulatorContext context = new EmulatorContext() {
                final DisplayComponent display = new NoUiDisplayComponent();
                final InputMethod input = new J2SEInputMethod();
                final DeviceDisplay device = new J2SEDeviceDisplay(this);
                final FontManager fonts = new J2SEFontManager();
                public DisplayComponent getDisplayComponent() { return display; }
                public InputMethod getDeviceInputMethod() { return input; }
                public DeviceDisplay getDeviceDisplay() { return device; }
                public FontManager getDeviceFontManager() { return fonts; }
                // Resources are looked up relative to Phone's class.
                public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
                // Platform requests are always refused.
                public boolean platformRequest(String url) { return false; }
            };
            common = new Common(context);
        }
        // Once a device exists, no-argument calls do nothing, while calls with arguments always
        // reinitialise so the given MIDlet can load.
        if (common.getDevice() == null || args.length > 0) {
            List<String> params = new ArrayList<>(Arrays.asList("--rms", "memory", "--appclassloader", "system"));
            params.addAll(Arrays.asList(args));
            // The default device descriptor comes from the classpath.
            common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
            if (args.length > 0) {
                common.initMIDlet(true);
            }
        }
    }
}
