package UI;

import javax.swing.JFrame;

/**
 * The frame that MainFrame and AboutPage share.
 */
@SuppressWarnings("serial")
public class BaseFrame extends JFrame
{
    /**
     * The main window, set by MainFrame once it is built, so tasks can use it as the parent of
     * their dialogs.
     */
    BaseFrame mainFrame;
}
