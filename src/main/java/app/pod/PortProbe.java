/*
 * Tests whether one serial port holds a device of the requested kind and, if so, stores its
 * details in the shared results map. call connects at 57600 baud, resets, checks the banner and
 * enters command mode. Depending on the flags, it then reads the calibration dates and EEPROM
 * values between an unlock and a lock, and finally reads the serial and part numbers. Every failed
 * step throws into one catch that resets and disconnects, and the return value is always null.
 */
package app.pod;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentMap;

final class PortProbe implements Callable<Object>
{
    private final String portName;
    private final ConcurrentMap<String, PodInfo> results;
    private final boolean deepProbe;
    private final boolean checkDates;
    private final boolean readGain;

    public PortProbe(String portName, ConcurrentMap<String, PodInfo> results, boolean deepProbe, boolean checkDates, boolean readGain)
    {
        this.portName = portName;
        this.results = results;
        this.deepProbe = deepProbe;
        this.checkDates = checkDates;
        this.readGain = readGain;
    }

    @Override
    public final Object call()
    {
        PodConnection connection = new PodConnection(portName, false);

        // These defaults stay in place when the matching option is off: gain -1, a range of -1000
        // to 1000, and empty dates.
        Float gain = -1.0F;
        Float high = 1000.0F;
        Float low = -1000.0F;
        String calDate = "";
        String dueDate = "";

        // A failed open returns at once, with no reset or disconnect attempted.
        if (!connection.connect())
            return null;
        try
        {
            if (!connection.reset())
                throw new Exception();
            if (!isValidResponse(deepProbe, checkDates, connection.getResponse()))
                throw new Exception();
            if (!connection.enterCommandMode(true))
                throw new Exception();
            if (deepProbe || checkDates) {
                calDate = connection.getCalibrationDate();
                dueDate = connection.getCalibrationDueDate();
                // Both dates must be exactly 10 characters long.
                if ((calDate == null) || (dueDate == null) || (calDate.length() != 10) || (dueDate.length() != 10))
                    throw new Exception();
                if (!connection.unlockDevice())
                    throw new Exception();
                // If a read returns null, low or high stays null and the later floatValue call
                // throws a NullPointerException, which the catch turns into no result.
                low = connection.getEEPROMFloat(286);
                high = connection.getEEPROMFloat(290);
                if (!connection.lockDevice())
                    throw new Exception();
            }
            if (readGain) {
                if (!connection.unlockDevice())
                    throw new Exception();
                gain = connection.getEEPROMFloat(304);
                if (!connection.lockDevice())
                    throw new Exception();
            }

            String serial = connection.getSerialNumber();
            String partNumber = connection.getPartNumber();
            connection.reset();
            connection.disconnect();
            // The device is recorded only when both the serial and part number are non-empty; a
            // later probe with the same serial overwrites the entry.
            if ((serial != null) && (!serial.equals("")) && (partNumber != null) && (!partNumber.equals("")))
                results.put(serial, new PodInfo(serial, partNumber, portName, gain.floatValue(), high.floatValue(), low.floatValue(), calDate, dueDate));
        }
        catch (Exception e)
        {
            connection.reset();
            connection.disconnect();
        }
        return null;
    }

    // Checks the reset banner for the device variant that was asked for.
    private static boolean isValidResponse(boolean deepProbe, boolean checkDates, String response) {
        // A deepProbe alone requires "SS", checkDates alone requires "EN", and neither flag
        // requires a banner with neither marker. With both flags set, every banner is rejected, so
        // the probe always ends in the catch.
        if ((!deepProbe) || (!checkDates)) {
            if (deepProbe) {
                return response.contains("SS");
            }
            if (checkDates) {
                return response.contains("EN");
            }
            return (!response.contains("SS")) && (!response.contains("EN"));
        }
        return false;
    }
}
