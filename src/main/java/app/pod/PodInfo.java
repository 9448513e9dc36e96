/*
 * Finds devices by probing all serial ports in parallel and keeps one record per serial number.
 * scanPods starts one thread per port and runs a PortProbe on each, all sharing one concurrent
 * map. It waits up to five seconds in total and then returns the map's values. formatError builds
 * the one-line message that PodConnection prints.
 */
package app.pod;

import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import jssc.SerialPortList;

/**
 * Holds the serial number, part number and port name of one pod found by scanPods.
 */
public class PodInfo
{
    private final String serialNumber;
    private final String partNumber;
    private final String portName;

    public PodInfo(String serialNumber, String partNo, String portName, float gain, float high, float low, String calibrationDate, String calibrationDueDate)
    {
        this.serialNumber = serialNumber;
        partNumber = partNo;
        this.portName = portName;
    }

    public final String getSerialNumber() {
        return serialNumber;
    }
    public final String getPartNumber() {
        return partNumber;
    }
    public final String getPortName() {
        return portName;
    }

    public static PodInfo[] scanPods(boolean deepProbe, boolean checkDates, boolean readGain)
    {
        ConcurrentMap<String, PodInfo> results = new ConcurrentHashMap<>();

        final String[] portNames = SerialPortList.getPortNames();
        if (portNames.length > 0) {
            // With one thread per port, slow or silent ports time out side by side instead of one
            // after another.
            ExecutorService executor = Executors.newFixedThreadPool(portNames.length);
            try {
                Collection<PortProbe> probes = new LinkedList<>();
		for (String port : portNames) {
                    probes.add(new PortProbe(port, results, deepProbe, checkDates, readGain));
                }
                // Probes still running after 5 seconds are cancelled and add nothing. Each probe
                // returns null, so only the map is read afterwards.
                executor.invokeAll(probes, 5, TimeUnit.SECONDS);
                executor.shutdown();
                // The map is keyed by serial number, so two ports reporting the same serial give a
                // single entry.
                return results.values().toArray(new PodInfo[results.values().size()]);
            } catch (InterruptedException e) {
                formatError("getTPods()", "Not applicable", e.getMessage());
                executor.shutdown();
                return null;
            }
        }
        // No ports gives an empty array, while an interrupted wait gives null.
        return new PodInfo[0];
    }

    public static String formatError(String command, String port, String message)
    {
        // For example, formatError("reset()", "p", "m") gives "Error @ command: reset()  <<  @
        // Port: p  <<  Message: m".
        return "Error @ command: " + command + "  <<  @ Port: " + port + "  <<  Message: " + message;
    }
}
