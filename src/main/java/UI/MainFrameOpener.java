/*
 * Builds the main window, centres it on the screen and shows it, on the event dispatch thread.
 */
package UI;

final class MainFrameOpener implements Runnable
{
    @Override
    public final void run()
    {
        MainFrame mainFrame = new MainFrame();
        mainFrame.setLocationRelativeTo(null);
        mainFrame.setVisible(true);
    }
}
