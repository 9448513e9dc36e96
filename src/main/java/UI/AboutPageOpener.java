/*
 * Builds and shows an About window on the event dispatch thread.
 */
package UI;

final class AboutPageOpener implements Runnable
{
    @Override
    public final void run()
    {
        new AboutPage().setVisible(true);
    }
}
