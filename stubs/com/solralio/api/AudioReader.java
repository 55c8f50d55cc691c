// Stand-in for the driver of the audio-jack card reader ("VR1"), a device whose audio protocol is
// not in this code base. It keeps the driver's contract with GatewayImpl (its messages, fields and
// calls) and reports the jack through HeadphoneCheck (HEADPHONE IN / HEADPHONE OUT); it decodes no
// audio, so no reader ever answers here. What a reader would hand over enters at
// GatewayImpl.audioMSRMessageDel with these fields set.
package com.solralio.api;

import android.content.Context;
import android.os.Build;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class AudioReader implements HeadphoneCheck.HeadphoneMessageDel {

    public interface AudioMSRMessageDel {
        void audioMSRMessageDel(String message);
    }

    public enum AudioMessage {
        CHECKING_FOR_READER, HEADPHONE_IN, HEADPHONE_OUT, READER_DISCONNECTED, READER_CONNECTED, KEEP_ALIVE,
        SHUT_DOWN, SWIPE_ERROR, RECORDING_FINISHED, RECORDING_STARTED, TIMEOUT_ERROR, AUTO_DETECT_OFF,
        SWIPE_ABORTED, SWIPE_TRANSMIT_TIMEOUT, SWIPE_TRANSMIT_DATA_ERROR, WAITING_FOR_TRANSMISSION_SWIPE,
        RECEIVED_GATEWAY_RESPONSE, WAKE_UP, SWIPE_DATA, SWIPE_READY;

        public String text() {
            return name().replace('_', ' ');
        }
    }

    private static final int SAMPLE_RATE = 44100;

    public boolean readerConnected;
    public boolean inRecording;
    public byte[] PTID_VR1, KSN_VR1, EncodedTrack2_VR1;
    public String PTID_VR1_String = "", KSN_VR1_String = "", Firmware_VR1 = "", MaskedPAN_VR1,
            CardholderFirstName_VR1 = "", CardholderLastName_VR1 = "", EncodedTrack2_VR1_String = "";
    public int BatteryVoltage_VR1;

    private final byte[] generatedSnd = new byte[2 * SAMPLE_RATE / 10];
    private Context context;
    private HeadphoneCheck headphoneCheck;
    private AudioMSRMessageDel del;
    private PrintWriter logFile;
    private boolean autoDetect = true;
    private double threshold = 0.5;

    public AudioReader() {
    }

    public AudioReader(Context context) {
        this(context, true);
    }

    /** The microphone, recording and audio-file settings have nothing to act on here. */
    public AudioReader(Context context, boolean openMic) {
        setContext(context);
    }

    public void setContext(Context context) {
        if (this.context != null && headphoneCheck != null)
            this.context.unregisterReceiver(headphoneCheck);
        this.context = context;
        if (context != null) {
            headphoneCheck = new HeadphoneCheck(context);
            headphoneCheck.SetHeadphoneMessageDel(this);
            context.registerReceiver(headphoneCheck, headphoneCheck.commandFilter);
        }
    }

    public void SetAudioMSRMessageDel(AudioMSRMessageDel del) {
        this.del = del;
    }

    private void send(AudioMessage m) {
        if (logFile != null)
            logFile.println("AudioReader: " + m.text());
        if (del != null)
            del.audioMSRMessageDel(m.text());
    }

    @Override
    public void headphoneMessageDel(boolean isHeadphoneIn) {
        send(isHeadphoneIn ? AudioMessage.HEADPHONE_IN : AudioMessage.HEADPHONE_OUT);
        if (isHeadphoneIn && autoDetect)
            DetectReader();
        if (!isHeadphoneIn && readerConnected) {
            readerConnected = false;
            inRecording = false;
            send(AudioMessage.READER_DISCONNECTED);
        }
    }

    /** Plays the wake-up tone and listens; only a reader on the jack would answer with WAKE UP. */
    public void DetectReader() {
        genTone();
        send(AudioMessage.CHECKING_FOR_READER);
    }

    public void AutoDetect(boolean detect) {
        autoDetect = detect;
        if (!detect)
            send(AudioMessage.AUTO_DETECT_OFF);
    }

    public void requestSwipe() {
        if (!readerConnected)
            return;
        inRecording = true;
        send(AudioMessage.RECORDING_STARTED);
    }

    public void cancelSwipe() {
        if (inRecording) {
            inRecording = false;
            send(AudioMessage.SWIPE_ABORTED);
        }
    }

    public void StopThreads() {
        inRecording = false;
    }

    public void resetMediaPlayer() {
    }

    public void playKeepAlive() {
        genTone();
        send(AudioMessage.KEEP_ALIVE);
    }

    public void eraseCardData() {
        MaskedPAN_VR1 = null;
        CardholderFirstName_VR1 = "";
        CardholderLastName_VR1 = "";
        EncodedTrack2_VR1 = null;
        EncodedTrack2_VR1_String = "";
    }

    public void eraseKSN() {
        KSN_VR1 = null;
        KSN_VR1_String = "";
    }

    public void setOpenMic(boolean openMic) {
    }

    public void setAutoRestart(boolean autoRestart) {
    }

    public void setTimeout(int seconds) {
    }

    public void setLogFile(PrintWriter logFile) {
        this.logFile = logFile;
    }

    public void disableSARPrefSaving(boolean disable) {
    }

    public void saveAudioFile(boolean save) {
    }

    public boolean setThreshold(double sar) {
        if (sar <= 0 || sar >= 1)
            return false;
        threshold = sar;
        return true;
    }

    public double getThreshold() {
        return threshold;
    }

    public String deviceManufacture() {
        return Build.MANUFACTURER;
    }

    public String deviceModel() {
        return Build.MODEL;
    }

    public String deviceFirmware() {
        return Build.VERSION.RELEASE;
    }

    public byte[] getGeneratedSnd() {
        return generatedSnd;
    }

    /** A tone at a quarter of the sample rate, as 16-bit little-endian PCM, in place. */
    public void genTone() {
        for (int i = 0; i < generatedSnd.length / 2; i++) {
            short sample = (short) (Math.sin(2 * Math.PI * i / 4) * 32767);
            generatedSnd[2 * i] = (byte) (sample & 0xff);
            generatedSnd[2 * i + 1] = (byte) ((sample >> 8) & 0xff);
        }
    }

    /** Splits on the literal delimiter and keeps every empty field. */
    public String[] splitter(String s, String delim) {
        List<String> parts = new ArrayList<String>();
        int start = 0, at;
        while ((at = s.indexOf(delim, start)) >= 0) {
            parts.add(s.substring(start, at));
            start = at + delim.length();
        }
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    public String byteToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes)
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
