// Stand-in for the XPI PIN-pad protocol library (a device protocol this code base lacks): its
// members only, so that the first commit's TestXPI, TestXPIBarcode and TestBluetoothChatService
// compile. Commands answer 0 and build nothing; helpers return empty values.
package com.solralio.api;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class XPI {
    public enum EncryptionMode { NOE, PKI, VSP }

    public enum BARCODE_TYPE { BC_CODE128, BC_INTERLEAVED_2_OF_5, BC_CODABAR }

    public static class ParseISCPException extends Exception {
        public int code;
        public String message;
    }

    public static class CardData { public String accountNumber, expiryDate; public byte[] track1, track2, track3; public boolean isTapped; }
    public static class EMVAuthorization { public int pinSuccessful; }
    public static class CipheredData { public int encryptionType, dataType; public String keyID, encryptedBlob_1, encryptedBlob_2; }
    public static class SoftwareVersion { public String AppMajor, AppMinor, AppBuild, OSPlatform, OSID, OSVersion, OSSubVersion; }
    public static class KeypadVersion { public String Processor, BootloaderMajor, BootloaderMinor, FirmwareMajor, FirmwareMinor; }
    public static class DataEntry { public String tipAmount, cashbackAmount, serialNumber, pinBlock; public int amountConfirmed, accountSelected, cashbackSelected, tipSelected, surchargeSelected; }
    public static class EncryptionData { public byte[] macBlock, pinBlock; public String serialNumber, pinBlockStr; public int accountSelection; }
    public static class Diagnostics { public String xpiVersion, vxciVersion, emvVersion, pinpadSerialNumber, ctlsReaderFirmwareVersion, osversion; }

    public class VFIEMVConfiguration {
        public String tacDefault, tacDenial, tacOnline, defaultTDOL, defaultDDOL, countryCode, currencyCode, terminalCapacity,
                additionalCapacity, terminalType, merchantCategoryCode, terminalCategoryCode, terminalID, merchantID, acquireID,
                capkIndex, pinBypassFlag, pinTimeout, pinFormat, pinScriptNumber, pinMacroNumber, pinDevriKey, pinDevriMacro,
                cardStatusDisplay, rfu1String, rfu2String, rfu3String;
        public int trmDataPresent, schemeReference, issuerReference, targetRSPercent, floorLimit, rsThreshold, maxTargetRSPercent,
                merchantForceOnlineFlag, blackListCardSupportFlag, fallbackAllowedFlag, nextRecord, autoSelectApplication, termCurExp,
                issAcqFlag, noDisplaySupportFlag, modifyCandidateListFlag, rfu1, rfu2, rfu3;
    }

    public class T_BEEP {
        public T_BEEP(int frequency, int duration) {
        }
    }

    public class T_BEEP_DEF {
        public T_BEEP_DEF(T_BEEP first, int pause, T_BEEP second) {
        }
    }

    public boolean testMessaging, hostPowerMode, _enableSoftTrigger, triggerON;
    public byte[] testMessage, getEMVTagResponse;
    public int responseCode, batteryPercent, b1f, b1d, bp, b2f, b2d;
    public String sCAPKFile, EParms, TGKData, _keyLoadErrorCode, promptResponse, sStringResponse, _barcodeVersion, keypadStateON;
    public Map<BARCODE_TYPE, Boolean> barcodeDictionary = new HashMap<BARCODE_TYPE, Boolean>();
    public CardData vfiCardData = new CardData();
    public EMVAuthorization vfiEMVAuthorization = new EMVAuthorization();
    public CipheredData vfiCipheredData = new CipheredData();
    public SoftwareVersion vfiSoftwareVersion = new SoftwareVersion();
    public KeypadVersion vfiKeypadVersion = new KeypadVersion();
    public DataEntry vfiDataEntry = new DataEntry();
    public EncryptionData vfiEncryptionData = new EncryptionData();
    public Diagnostics vfiDiagnostics = new Diagnostics();

    private String btName;

    public XPI() {
    }

    public XPI(String btName) {
        this.btName = btName;
    }

    public String getBtName() { return btName; }

    public static byte calculateLRC(byte[] data) { return 0; }
    public static byte[] validatedData(byte[] data, int length) { return new byte[0]; }
    public static byte[] FromHexString(String s) { return new byte[0]; }
    public static byte[] FromASCIIString(String s) { return new byte[0]; }
    public static String ToHexString(byte[] b) { return ""; }
    public static String ToASCIIString(byte[] b, int off, int len) { return ""; }
    public static String ASCIItoHEX(String s) { return ""; }
    public static String HEXtoASCII(String s) { return ""; }
    public static int dataToShort(byte[] b, int off) { return 0; }
    public static byte[] wrap(byte[] b, int len) { return new byte[0]; }

    public byte[] trimByte(byte[] b, int off, int len) { return new byte[0]; }
    public String byteToString(byte[] b) { return ""; }
    public String[] splitter(byte[] b, int sep) { return new String[0]; }
    public String[] splitter(String s, int sep) { return new String[0]; }
    public String[] splitter(String s, String sep) { return new String[0]; }
    public Map<String, byte[]> processTLV(byte[] b) { return new HashMap<String, byte[]>(); }
    public String encodeTags(HashMap<String, byte[]> tags) { return ""; }

    public int C25(int a, boolean b, int c, String d) { return 0; }
    public int C30(int a, int b, double c, double d) { return 0; }
    public int C32(double a, double b, int c, String[] d) { return 0; }
    public int C32(double a, double b, int c, String[] d, boolean e) { return 0; }
    public int C32(double a, double b, int c, String[] d, boolean e, boolean f) { return 0; }
    public int C32(double a, double b, int c, String[] d, boolean e, boolean f, boolean g) { return 0; }
    public int C32(double a, double b, int c, String[] d, boolean e, boolean f, boolean g, boolean h) { return 0; }
    public int C34(int a, boolean b, HashMap<String, byte[]> c) { return 0; }
    public int C36(String[] a) { return 0; }
    public int D11(String a, int b, byte[] c, byte[] d, byte[] e, Date f) { return 0; }
    public int D12() { return 0; }
    public int D13(int a, int b, boolean c, byte[] d, byte[] e, byte[] f, String g) { return 0; }
    public int D14(int a, VFIEMVConfiguration b) { return 0; }
    public int D15(int a, int b, String c, String d, String e, int f, String g) { return 0; }
    public int D16(String a, int b) { return 0; }
    public int D17(int a, int b, String c, int d, String e, boolean f, boolean g, boolean h, int i) { return 0; }
    public int D18(byte[] a, byte[] b, double c) { return 0; }
    public int D19(int a, int b, String c, double d, double e, double f, byte[] g, byte[] h, byte[] i, byte[] j) { return 0; }
    public int D25(boolean a, int b, boolean c) { return 0; }
    public int E00() { return 0; }
    public int E02() { return 0; }
    public int E04() { return 0; }
    public int E06() { return 0; }
    public int E08_RSA(String a, String b) { return 0; }
    public int E08_x509(String a) { return 0; }
    public int E10(EncryptionMode a) { return 0; }
    public int E12_PublicKey(byte[] a) { return 0; }
    public int E12_KeyId(byte[] a) { return 0; }
    public int I02() { return 0; }
    public int I02(String a, String b) { return 0; }
    public int PS01(String a) { return 0; }
    public int S00() { return 0; }
    public int S01() { return 0; }
    public int S07(int a, int b, int c) { return 0; }
    public int S11(String a, String b, String c, String d) { return 0; }
    public int S12(String a, String b, int c, int d, int e, boolean f, boolean g) { return 0; }
    public int S12(String a, String b, int c, int d, int e, boolean f, boolean g, boolean h, boolean i) { return 0; }
    public int S13(String a, String b, String c, String d, String e, String f) { return 0; }
    public int S14(String a, String b, String c, String d, int e) { return 0; }
    public int S16(int a) { return 0; }
    public int S16(int a, int b) { return 0; }
    public int S20(int a, double b) { return 0; }
    public int S21(double a, int b, boolean c, boolean d, double e) { return 0; }
    public int S23(double a, int b, int c, double d, int e, String f, String g, String h, String i) { return 0; }
    public int S66(byte[] a) { return 0; }
    public int S68() { return 0; }
    public int S70(int a, int b, double c, String d, byte[] e) { return 0; }
    public int S71(byte[] a, int b, byte[] c, byte[] d, String e, String f, byte[] g) { return 0; }
    public int S71Fields(byte[] a, int b, String c, String d, byte[] e, byte[] f, byte[] g, byte[] h, byte[] i) { return 0; }
    public int Z2(String a, boolean b) { return 0; }
    public int Z3(String a, String b, boolean c) { return 0; }
    public int Z8() { return 0; }
    public int Z8(String a) { return 0; }
    public int Z50(int a, int b, int c) { return 0; }
    public int Z60(String a) { return 0; }
    public int Z62(String a, int b, int c, boolean d, String e, String f, String g) { return 0; }

    public byte[] dataLinkEscape(byte[] b) { return new byte[0]; }
    public byte[] dataLinkUnEscape(ByteArrayOutputStream b) { return new byte[0]; }
    public byte[] calculateISCPChecksum(byte[] b) { return new byte[0]; }
    public byte[] wrapISCP(byte[] b) { return new byte[0]; }
    public byte[] unWrapISCP(byte[] b) throws ParseISCPException { return new byte[0]; }
    public int abortScan() { return 0; }
    public int barcodeTypeEnabled(boolean on) { return 0; }
    public int beepOnParsedScan(boolean on) { return 0; }
    public int configureBeep(T_BEEP_DEF beep) { return 0; }
    public int sendBeep(T_BEEP_DEF beep) { return 0; }
    public int excludeBarcodeType(BARCODE_TYPE t) { return 0; }
    public int includeBarcodeType(BARCODE_TYPE t) { return 0; }
    public int includeAllBarcodeTypes() { return 0; }
    public int getBeep() { return 0; }
    public int getVersion() { return 0; }
    public int resetScannerToFactoryDefaults() { return 0; }
    public int sendTriggerEvent(boolean on) { return 0; }
    public int setBeepOff() { return 0; }
    public int setBeepOn() { return 0; }
    public int setLevel() { return 0; }
    public int setEdge() { return 0; }
    public int setPassive() { return 0; }
    public int setScanButtonMode(boolean on) { return 0; }
    public int setSoft() { return 0; }
    public int setMultiScan() { return 0; }
    public int setScanner1D() { return 0; }
    public int setScanner2D() { return 0; }
    public int setScanTimeout(int seconds) { return 0; }
    public int setSingleScan() { return 0; }
    public int startScan() { return 0; }
}
