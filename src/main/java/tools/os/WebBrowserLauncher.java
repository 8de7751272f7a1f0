package tools.os;

import barricade.Barricade;

import java.lang.reflect.Method;

/**
 * Used to launch the default web browser cross platform.
 */

public class WebBrowserLauncher {

    /**
     * Launches the default web browser to show a web page. Works on Mac OS, Windows and UNIX based operating systems.
     *
     * @param urlString the web url to view
     * @throws Exception if an error occurred
     */
    public static void openURL(String urlString) throws Exception {

        // Every exception raised below, including the ones thrown here, is rethrown as a plain
        // Exception. Its message carries the original class name, the original message and the
        // URL.
        try {

            OperatingSystem thisOs = OperatingSystem.getOperatingSystem();

            if (OperatingSystem.isMacOsBased(thisOs)) {
                Barricade.logger.finest("Launching mac browser to " + urlString);
                // The Apple class is reached through reflection, so this class does not need it to
                // compile.
                Class<?> fileMgr = Class.forName("com.apple.eio.FileManager");
                Method openURL = fileMgr.getDeclaredMethod("openURL", new Class[] { String.class });
                openURL.invoke(null, new Object[] { urlString });
                return;
            }

            if (OperatingSystem.isWindowsBased(thisOs)) {
                Barricade.logger.finest("Launching windows browser to " + urlString);
                // rundll32 passes the URL to the default protocol handler. The launch is not
                // waited on, so failures inside the browser are not reported.
                String[] command = { "rundll32", "url.dll,FileProtocolHandler", urlString };
                Runtime.getRuntime().exec(command);
                return;
            }

            if (OperatingSystem.isUNIXBased(thisOs)) {
                Barricade.logger.finest("Launching unix browser to " + urlString);
                // assume Unix or Linux
                String browser = null;
                String[] browsers = { "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
                // Candidates are tried in the listed order, and the first one for which "which"
                // exits with 0 is used. Each check blocks until "which" finishes.
                for (int i = 0; i < browsers.length && browser == null; i++) {
                    if (Runtime.getRuntime().exec(new String[] { "which", browsers[i] }).waitFor() == 0) browser = browsers[i];
                }
                if (browser == null) {
                    throw new Exception("Could not find web browser (" + urlString + ")");
                } else {
                    Barricade.logger.finest("Launching <" + browser + " " + urlString + ">");
                    Runtime.getRuntime().exec(new String[] {browser, urlString});
                }
                return;
            }

            throw new Exception("Unknown OS, don't know how to launch a browser (" + urlString + ")");

        } catch (Exception e) {
            throw new Exception(e.getClass().getName() + ": " + e.getMessage() + " (" + urlString + ")");
        }
    }
}
