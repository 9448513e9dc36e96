/*
 * Checks PodConnection in two ways: commands sent before connect, and the port speed that the
 * legacy flag selects. No process answers at /dev/ttyUSB59, and connect is never called, so every
 * command returns false or null. The speed test starts a PodStandIn and reads the open port's
 * speed with stty.
 */
package app.pod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;

public class PodConnectionTest
{
    @Test
    public void commandsBeforeConnectGiveFalseOrNull()
    {
        PodConnection connection = new PodConnection("/dev/ttyUSB59", false);
        assertFalse(connection.reset());
        assertFalse(connection.enterCommandMode(true));
        assertFalse(connection.unlockDevice());
        assertFalse(connection.lockDevice());
        assertFalse(connection.reloadCalibration());
        assertNull(connection.getSerialNumber());
        assertNull(connection.getPartNumber());
        assertNull(connection.getCalibrationDate());
        assertNull(connection.getCalibrationDueDate());
        assertNull(connection.getEEPROMFloat(258));
        assertNull(connection.setEEPROMFloat(258, 1.0F));
    }

    private static String speedWhenConnected(boolean legacy) throws Exception
    {
        PodConnection connection = new PodConnection("/dev/ttyUSB58", legacy);
        try
        {
            connection.connect();
            // stty -F reads the speed of the port while the connection still holds it open. The
            // first line of output is the speed as a plain number.
            Process stty = new ProcessBuilder("stty", "-F", "/dev/ttyUSB58", "speed").start();
            return new BufferedReader(new InputStreamReader(stty.getInputStream())).readLine();
        }
        finally
        {
            // Disconnecting in finally frees the port, so the second call in the test can open it
            // again.
            connection.disconnect();
        }
    }

    @Test
    public void legacyConnectionOpensAt9600Baud() throws Exception
    {
        try (PodStandIn pod = new PodStandIn("/dev/ttyUSB58", "L1", "HH42A-01"))
        {
            assertEquals("9600", speedWhenConnected(true));
            assertEquals("57600", speedWhenConnected(false));
        }
    }
}
