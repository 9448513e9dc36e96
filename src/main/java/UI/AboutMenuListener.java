/*
 * Handles the About menu item by opening a fresh About window centred on the screen each time the
 * item is chosen.
 */
package UI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutMenuListener implements ActionListener
{
    private MainFrame frame;
    
    AboutMenuListener(MainFrame frame)
    {
        this.frame = frame;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // A new window is built on every click, so repeated clicks open several independent
        // copies.
        AboutPage aboutPage = new AboutPage();
        // A null argument centres the window on the screen rather than on the main frame.
        aboutPage.setLocationRelativeTo(null);
        aboutPage.setVisible(true);
    }
}
