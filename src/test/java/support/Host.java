/*
 * Tests call start before touching lcdui or RMS; the first call builds one emulator and later
 * calls return at once. The context answers display, input, font and resource requests with local
 * J2SE implementations, and records each platformRequest URL in requestedUrl instead of acting on
 * it.
 */
package support;

import java.io.InputStream;
import java.util.ArrayList;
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

/**
 * Starts MicroEmulator's own default device headless, with record stores in memory, so that tests
 * can use lcdui images and fonts and RMS.
 */
public final class Host {

	private static Common emulator;
	/** The last URL handed to platformRequest. */
	public static String requestedUrl;

	public static synchronized void start() {
		// Because the method is synchronized, concurrent first calls still build only one
		// emulator.
		if (emulator != null) {
			return;
		}
		EmulatorContext context = new EmulatorContext() {
			private final DisplayComponent display = new NoUiDisplayComponent();
			private final InputMethod input = new J2SEInputMethod();
			private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private final FontManager fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() {
				return display;
			}

			public InputMethod getDeviceInputMethod() {
				return input;
			}

			public DeviceDisplay getDeviceDisplay() {
				return deviceDisplay;
			}

			public FontManager getDeviceFontManager() {
				return fonts;
			}

			// Resources resolve through Host's class, so names with a leading slash, such as
			// "/r1", come from the test classpath root.
			public InputStream getResourceAsStream(String name) {
				return Host.class.getResourceAsStream(name);
			}

			// Returning false tells the caller the request can be served without the MIDlet
			// exiting.
			public boolean platformRequest(String url) {
				requestedUrl = url;
				return false;
			}
		};
		emulator = new Common(context);
		List params = new ArrayList();
		params.add("--rms");
		params.add("memory");
		emulator.initParams(params, new DeviceEntry("Default device", null,
				"org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
	}

	private Host() {
	}
}
