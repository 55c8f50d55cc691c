// Stand-in for the IDTech uniMag SDK (a card-reader device SDK no registry serves): the reader
// profile that auto config finds and that connectWithProfile takes.
package IDTech.MSR.XMLManager;

public class StructConfigParameters {
    public int frequencyInput = 48000;
    public int frequencyOutput = 48000;
    public int recordBufferSize;
    public int waveDirection = 1;
    public int baudRate = 9600;
}
