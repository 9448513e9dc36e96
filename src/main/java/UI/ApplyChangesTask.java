/*
 * Writes the chosen automatic shut-down time to each scanned device over its port and reports the
 * outcome in a dialog. For every entry in the main frame's thermometers array it opens a
 * connection, runs a fixed chain of protocol steps, and moves the progress bar through eight
 * stages. The shared frame fields supply the pods and the selected option and receive progress and
 * status. Whatever happens, the controls are put back so the user has to scan again before another
 * change.
 */
package UI;

import javax.swing.JOptionPane;

import app.pod.PodConnection;
import app.pod.PodInfo;

final class ApplyChangesTask implements Runnable
{
    private MainFrame frame;
    
    ApplyChangesTask(MainFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void run()
    {
        PodConnection connection = null;

        try
        {
            // Eight stages per pod, one bar step each; the value is set directly, so the bar
            // starts again at 1 for every pod.
            frame.progressBar.setMaximum(8);

            for (PodInfo pod : frame.thermometers)
            {
                frame.statusLabel.setText("Modifying feature, please wait... ");

                // Declared outside the try so the catch block can close whichever connection was
                // opened most recently.
                connection = new PodConnection(pod.getPortName(), false);

                if (!connection.connect())
                    throw new Exception("Failed to connect to: " + pod.getSerialNumber());

                frame.progressBar.setValue(1);

                // The steps must run in this order. Any failed step throws, which skips every
                // remaining step and pod, and the catch block closes the port.
                if (!connection.reset())
                    throw new Exception("Communication error E01 with: " + pod.getSerialNumber());

                frame.progressBar.setValue(2);

                if (!connection.enterCommandMode(true))
                    throw new Exception("Communication error E02 with: " + pod.getSerialNumber());

                frame.progressBar.setValue(3);

                if (!connection.unlockDevice())
                    throw new Exception("Communication error E03 with: " + pod.getSerialNumber());

                frame.progressBar.setValue(4);

                float duration = 0.0f;

                // Index 1 is the "Disabled" entry, which writes zero.
                if (frame.shutdownComboBox.getSelectedIndex() == 1)
                    duration = 0.0f;
                else
                {
                    // The number is read from the first two characters of the label, trimmed: "5
                    // Minutes" gives "5 " and then 5.0, and "60 Minutes" gives 60.0. Index 0 never
                    // gets here, because Apply is enabled only when the index is above zero.
                    float minutes = Float.parseFloat(frame.shutdownComboBox.getSelectedItem().toString().substring(0, 2).trim());
                    // For example 5 minutes gives 5 × 427 = 2135.0 and 60 minutes gives 25620.0.
                    duration = minutes * 427.0f;
                }
                
                System.out.println(duration);

                // The returned float is compared for exact equality; these whole-number values are
                // small enough to be stored exactly in a float.
                float rtnValue = connection.setEEPROMFloat(0x102, duration);

                if (rtnValue != duration)
                    throw new Exception("Communication error E04 with: " + pod.getSerialNumber());

                frame.progressBar.setValue(5);

                if (!connection.reloadCalibration())
                    throw new Exception("Communication error E05 with: " + pod.getSerialNumber());

                frame.progressBar.setValue(6);

                if (!connection.reset())
                    throw new Exception("Communication error E06 with: " + pod.getSerialNumber());

                frame.progressBar.setValue(7);

                if (!connection.disconnect())
                    throw new Exception("Communication error E07 with: " + pod.getSerialNumber());

                frame.progressBar.setValue(8);
            }
            
            // Reached only after every pod passes all steps; with an empty thermometers array the
            // loop is skipped and this message still appears.
            JOptionPane.showMessageDialog(frame.mainFrame, "Process completed successfully.\nTurn off the HH42A and then turned it on for the changes to take effect", "", JOptionPane.PLAIN_MESSAGE);   
        } 
        catch (Exception e)
        {
            // Null only if no connection was created yet; the result of this disconnect is
            // ignored.
            if (connection != null)
                connection.disconnect();

            // Every failure, whichever step raised it, leads to this same dialog.
            JOptionPane.showMessageDialog(frame.mainFrame, "Error E08", "Error", JOptionPane.PLAIN_MESSAGE);
        }

        // This reset runs after both success and failure: scanning is enabled again, while apply
        // and the shut-down choice stay locked until a new scan finds a device.
        frame.scanButton.setEnabled(true);
        frame.applyButton.setEnabled(false);
        // Setting index 0 puts the list back on "Select One".
        frame.shutdownComboBox.setSelectedIndex(0);
        frame.shutdownComboBox.setEnabled(false);
        frame.statusLabel.setText("");
        frame.serialField.setText("");
        frame.progressBar.setValue(0);
    }
}
