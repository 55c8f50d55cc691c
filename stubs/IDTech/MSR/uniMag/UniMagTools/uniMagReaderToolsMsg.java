// Stand-in for the IDTech uniMag SDK (device SDK): the firmware tool's callbacks to its host.
package IDTech.MSR.uniMag.UniMagTools;

public interface uniMagReaderToolsMsg {
    void onReceiveMsgChallengeResult(int returnCode, byte[] data);

    void onReceiveMsgUpdateFirmwareProgress(int progressValue);

    void onReceiveMsgUpdateFirmwareResult(int result);
}
