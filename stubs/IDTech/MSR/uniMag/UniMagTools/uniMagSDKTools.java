// Stand-in for the IDTech uniMag SDK (device SDK): the firmware tool. No firmware is updated here;
// it only hands the reader a proxy object, as the host wires it.
package IDTech.MSR.uniMag.UniMagTools;

import android.content.Context;

import IDTech.MSR.uniMag.uniMagReader;

public class uniMagSDKTools {
    public uniMagSDKTools(uniMagReaderToolsMsg host, Context context) {
    }

    public void setUniMagReader(uniMagReader reader) {
    }

    public Object getSDKToolProxy() {
        return this;
    }
}
