// Stand-in for the IDTech uniMag SDK (a card-reader device SDK no registry serves). There is no
// reader on the audio jack here: this plays the reader's side of the handshake, calling the host
// back on the main thread as a plugged-in reader would (auto config progress and completion,
// "connect", connected, "swipe card"). Card data enters at the host's onReceiveMsgCardData.
package IDTech.MSR.uniMag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import IDTech.MSR.XMLManager.StructConfigParameters;

import java.io.FileInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class uniMagReader {
    public enum ReaderType { UM, UM_PRO, UM_II, SHUTTLE, UM_OR_PRO }

    private final uniMagReaderMsg host;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean listening;
    private boolean connected;
    private String xmlPath;
    private StructConfigParameters loaded;

    public uniMagReader(uniMagReaderMsg host, Context context, ReaderType type) {
        this.host = host;
    }

    public void setVerboseLoggingEnable(boolean enable) {
    }

    public void registerListen() {
        listening = true;
    }

    public void unregisterListen() {
        listening = false;
    }

    public void release() {
        connected = false;
    }

    public boolean isReaderConnected() {
        return connected;
    }

    public void setXMLFileNameWithPath(String path) {
        xmlPath = path;
    }

    /** Reads the profile attributes of the configuration file; false when it can't be read. */
    public boolean loadingConfigurationXMLFile(boolean update) {
        if (xmlPath == null)
            return false;
        try (FileInputStream in = new FileInputStream(xmlPath)) {
            String xml = new String(in.readAllBytes(), "UTF-8");
            StructConfigParameters p = new StructConfigParameters();
            p.frequencyInput = attr(xml, "frequencyInput", p.frequencyInput);
            p.frequencyOutput = attr(xml, "frequencyOutput", p.frequencyOutput);
            p.recordBufferSize = attr(xml, "recordBufferSize", p.recordBufferSize);
            p.waveDirection = attr(xml, "waveDirection", p.waveDirection);
            p.baudRate = attr(xml, "baudRate", p.baudRate);
            loaded = p;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static int attr(String xml, String name, int fallback) {
        Matcher m = Pattern.compile(name + "=\"(-?\\d+)\"").matcher(xml);
        return m.find() ? Integer.parseInt(m.group(1)) : fallback;
    }

    /** Tries the loaded profile (or the default one) and reports it as found. */
    public boolean startAutoConfig(boolean useAutoConfigProfileChecked) {
        return startAutoConfig(null, useAutoConfigProfileChecked);
    }

    public boolean startAutoConfig(String xmlPathOrNull, boolean useAutoConfigProfileChecked) {
        if (!listening)
            return false;
        post(new Runnable() {
            public void run() {
                for (int percent = 25; percent <= 100; percent += 25) {
                    host.onReceiveMsgAutoConfigProgress(percent);
                    host.onReceiveMsgAutoConfigProgress(percent, percent / 100.0, "default");
                }
                host.onReceiveMsgAutoConfigCompleted(loaded != null ? loaded : new StructConfigParameters());
            }
        });
        return true;
    }

    public boolean connect() {
        return connectWithProfile(loaded);
    }

    public boolean connectWithProfile(StructConfigParameters profile) {
        if (!listening)
            return false;
        post(new Runnable() {
            public void run() {
                host.onReceiveMsgToConnect();
                connected = true;
                host.onReceiveMsgConnected();
            }
        });
        return true;
    }

    public boolean startSwipeCard() {
        if (!connected)
            return false;
        post(new Runnable() {
            public void run() {
                host.onReceiveMsgToSwipeCard();
            }
        });
        return true;
    }

    public void setSDKToolProxy(Object proxy) {
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
