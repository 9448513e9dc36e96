package UI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the Scan button by locking the controls, clearing the shown serial number and searching
 * for devices on a new thread.
 */
final class ScanButtonListener implements ActionListener 
{
    private MainFrame frame;
    
    ScanButtonListener(MainFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Apply and the shut-down list stay disabled until the new scan shows exactly one device;
        // ScanTask enables scanning again when it finishes.
        frame.scanButton.setEnabled(false);
        frame.applyButton.setEnabled(false);
        frame.shutdownComboBox.setEnabled(false);
        frame.serialField.setText("");
        new Thread(new ScanTask(frame)).start();
    }
}
