package UI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the Apply button by locking the scan, apply and shutdown controls and running the device
 * update on a new thread.
 */
final class ApplyButtonListener implements ActionListener 
{
    private MainFrame frame;
    
    ApplyButtonListener(MainFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Disabling these stops a second scan or apply from starting while the update runs;
        // ApplyChangesTask enables scanning again when it finishes.
        frame.scanButton.setEnabled(false);
        frame.applyButton.setEnabled(false);
        frame.shutdownComboBox.setEnabled(false);
        // The serial exchange runs off the event thread so the window stays responsive; the thread
        // is not kept or joined.
        new Thread(new ApplyChangesTask(frame)).start();
    }
}
