package UI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the Apply button enabled only while a real option is selected in the shut-down list.
 */
final class ShutdownComboListener implements ActionListener
{
    private MainFrame frame;
    
    ShutdownComboListener(MainFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Index 0 is "Select One" and -1 means no selection, so both leave Apply disabled.
        if (frame.shutdownComboBox.getSelectedIndex() > 0)
            frame.applyButton.setEnabled(true);
        else
            frame.applyButton.setEnabled(false);
    }
}
