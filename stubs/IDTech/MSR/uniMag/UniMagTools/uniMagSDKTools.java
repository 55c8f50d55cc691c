// Stand-in for the IDTech uniMag SDK (device SDK): the firmware tool. No firmware is updated here;
// it only hands the reader a proxy object, as the host wires it.
package IDTech.MSR.uniMag.UniMagTools;

import android.content.Context;

import IDTech.MSR.uniMag.uniMagReader;

public class uniMagSDKTools {
    private final uniMagReaderToolsMsg host;
    private uniMagReader reader;

    public uniMagSDKTools(uniMagReaderToolsMsg host, Context context) {
        this.host = host;
    }

    public void setUniMagReader(uniMagReader reader) {
        this.reader = reader;
    }

    public Object getSDKToolProxy() {
        return this;
    }
}
