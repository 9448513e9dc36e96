package UI;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

public class MainFrameTest
{
    private MainFrame frame;

    @After
    public void closeWindows() throws Exception
    {
        EventQueue.invokeAndWait(() -> {
            for (Window window : Window.getWindows())
                window.dispose();
        });
    }

    private static void waitFor(BooleanSupplier condition) throws Exception
    {
        for (int i = 0; i < 300; i++)
        {
            if (condition.getAsBoolean())
                return;
            Thread.sleep(100);
        }
        fail("timed out");
    }

    private static <T extends Frame> T showing(Class<T> type) throws Exception
    {
        Frame[] found = new Frame[1];
        waitFor(() -> {
            for (Frame f : Frame.getFrames())
                if (type.isInstance(f) && f.isShowing())
                    found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private void openFrame() throws Exception
    {
        EventQueue.invokeAndWait(() -> new MainFrameOpener().run());
        frame = showing(MainFrame.class);
    }

    @Test
    public void startOpensTheMainWindowInItsStartState() throws Exception
    {
        MainFrame.main(new String[0]);
        frame = showing(MainFrame.class);
        assertTrue(frame.scanButton.isEnabled());
        assertFalse(frame.shutdownComboBox.isEnabled());
        assertFalse(frame.applyButton.isEnabled());
    }

    @Test
    public void aboutMenuOpensAboutWindowAndClosingItKeepsTheMainWindow() throws Exception
    {
        openFrame();
        EventQueue.invokeAndWait(frame.getJMenuBar().getMenu(0).getItem(0)::doClick);
        AboutPage about = showing(AboutPage.class);
        EventQueue.invokeAndWait(about::dispose);
        assertTrue(frame.isShowing());
    }

    @Test
    public void aboutPageMainOpensTheAboutWindowAlone() throws Exception
    {
        AboutPage.main(new String[0]);
        showing(AboutPage.class);
    }
}
