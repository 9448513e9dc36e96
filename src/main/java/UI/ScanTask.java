package UI;

import javax.swing.JOptionPane;

import app.pod.PodInfo;

/**
 * Searches for connected devices, stores the result in the frame, and acts on the count found.
 */
final class ScanTask implements Runnable
{
    private MainFrame frame;
    
    ScanTask(MainFrame frame)
    {
        this.frame = frame;
    }
    
    @Override
    public final void run()
    {
        // Replaces any earlier result, so Apply always works on the most recent scan.
        frame.thermometers = PodInfo.scanPods(false, false, false);

        // With zero or several devices only a message is shown and the shut-down list stays
        // disabled; a single device shows its serial number and enables the list.
        if (frame.thermometers.length == 0)
            JOptionPane.showMessageDialog(frame, "Could not find any HH42A thermometers.\nEnsure the thermometer is connected to this computer,\nand that it is turned on.", "", JOptionPane.PLAIN_MESSAGE);
        else if (frame.thermometers.length == 1)
        {
            frame.serialField.setText(frame.thermometers[0].getSerialNumber());
            frame.shutdownComboBox.setEnabled(true);
        } 
        else
            JOptionPane.showMessageDialog(frame, "Only one HH42A can be modified at a time.\nEnsure that only one thermometer is connected to this computer", "", JOptionPane.PLAIN_MESSAGE);

        // Runs in every branch, so the user can always scan again.
        frame.scanButton.setEnabled(true);
    }
}
