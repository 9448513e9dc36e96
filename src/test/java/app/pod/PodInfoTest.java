/*
 * Starts four PodStandIn processes on different ports with different part numbers and variant
 * options, then checks that each flag setting of scanPods returns exactly the one expected pod.
 */
package app.pod;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PodInfoTest
{
    @Test
    public void scanFlagsPickTheVariant() throws Exception
    {
        try (PodStandIn plain = new PodStandIn("/dev/ttyUSB50", "P100", "HH42A-P");
             PodStandIn ss = new PodStandIn("/dev/ttyUSB51", "S200", "HH42A-S", "--variant", "SS");
             PodStandIn ssShortDate = new PodStandIn("/dev/ttyUSB52", "S300", "HH42A-S", "--variant", "SS", "--cal", "2018-1-5");
             PodStandIn en = new PodStandIn("/dev/ttyUSB53", "E400", "HH42A-E", "--variant", "EN"))
        {
            // With all three flags false, only the pod started without a variant option is
            // returned.
            PodInfo[] pods = PodInfo.scanPods(false, false, false);
            assertEquals(1, pods.length);
            assertEquals("P100", pods[0].getSerialNumber());
            assertEquals("HH42A-P", pods[0].getPartNumber());
            assertEquals("/dev/ttyUSB50", pods[0].getPortName());

            // The pod whose calibration date is not 10 characters long is dropped.
            pods = PodInfo.scanPods(true, false, false);
            assertEquals(1, pods.length);
            assertEquals("S200", pods[0].getSerialNumber());

            // The second flag returns only the pod started with the EN variant.
            pods = PodInfo.scanPods(false, true, false);
            assertEquals(1, pods.length);
            assertEquals("E400", pods[0].getSerialNumber());
        }
    }
}
