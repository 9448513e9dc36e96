/*
 * Exercises MainFrame from the test thread by clicking its buttons and setting its combo box on
 * the Swing event thread with invokeAndWait, then polling the window state until the background
 * work has finished. The helpers waitFor, showing and closeDialog share one polling loop that
 * gives up after about 30 seconds. Tests that need a device start a PodStandIn on a /dev port
 * first, and some read the written value back through PodConnection. Each test begins from an
 * empty desktop, because closeWindows disposes every window after the test.
 */
package UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

import app.pod.PodConnection;
import app.pod.PodStandIn;

public class MainFrameTest
{
    private MainFrame frame;

    /**
     * showing and closeDialog search all the windows in the JVM, so a frame or dialog left over
     * from an earlier test would otherwise be found in place of the new one.
     */
    @After
    public void closeWindows() throws Exception
    {
        EventQueue.invokeAndWait(() -> {
            for (Window window : Window.getWindows())
                window.dispose();
        });
    }

    /**
     * The loop checks the condition every 100 ms, 300 times, so the limit is about 30 seconds. The
     * condition runs on the test thread, not the event thread.
     */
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
        // A one-element array lets the lambda record the frame it found. If several frames match,
        // the last one returned by getFrames is used.
        Frame[] found = new Frame[1];
        waitFor(() -> {
            for (Frame f : Frame.getFrames())
                if (type.isInstance(f) && f.isShowing())
                    found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    // Waits for the modal message dialog, closes it and gives its message.
    private static String closeDialog() throws Exception
    {
        JDialog[] found = new JDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    found[0] = (JDialog) w;
            return found[0] != null;
        });
        // The cast works only because the dialog was built by JOptionPane, which puts its option
        // pane first in the content pane.
        String message = ((JOptionPane) found[0].getContentPane().getComponent(0)).getMessage().toString();
        // A dialog closed before its modal loop has begun leaves the task that showed it waiting.
        Thread.sleep(500);
        EventQueue.invokeAndWait(found[0]::dispose);
        return message;
    }

    private void openFrame() throws Exception
    {
        // The opener runs on the event thread, but the frame may appear later, so showing waits
        // for it.
        EventQueue.invokeAndWait(() -> new MainFrameOpener().run());
        frame = showing(MainFrame.class);
    }

    private void scan() throws Exception
    {
        // doClick returns once the click has been handled, while the scan may still be running.
        // Callers wait for the scan button to be enabled again before they go on.
        EventQueue.invokeAndWait(frame.scanButton::doClick);
    }

    @Test
    public void startOpensTheMainWindowInItsStartState() throws Exception
    {
        // main is called from the test thread, so showing polls until the frame appears.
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
        // The first item of the first menu is the one the test expects to open AboutPage.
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

    @Test
    public void scanWithOnePodShowsItsSerial() throws Exception
    {
        openFrame();
        // The PodStandIn constructor returns only after the process prints its first line, so the
        // port exists before the scan starts.
        try (PodStandIn pod = new PodStandIn("/dev/ttyUSB40", "A1234", "HH42A-01"))
        {
            scan();
            waitFor(frame.scanButton::isEnabled);
            assertEquals("A1234", frame.serialField.getText());
            assertTrue(frame.shutdownComboBox.isEnabled());
        }
    }

    @Test
    public void scanWithNoneOrTwoPodsShowsWhy() throws Exception
    {
        openFrame();
        // No PodStandIn is running, so the scan finds nothing. The dialog is closed before the
        // scan button is checked, because the task does not finish until its dialog is closed.
        scan();
        assertTrue(closeDialog().startsWith("Could not find any HH42A"));
        waitFor(frame.scanButton::isEnabled);
        assertFalse(frame.shutdownComboBox.isEnabled());

        try (PodStandIn first = new PodStandIn("/dev/ttyUSB41", "A1", "HH42A-01");
             PodStandIn second = new PodStandIn("/dev/ttyUSB42", "A2", "HH42A-01"))
        {
            scan();
            assertTrue(closeDialog().startsWith("Only one HH42A can be modified"));
            waitFor(frame.scanButton::isEnabled);
            assertFalse(frame.shutdownComboBox.isEnabled());
        }
    }

    // The form is back in its start state once the task has run to its end.
    private boolean inStartState()
    {
        return frame.scanButton.isEnabled() && !frame.applyButton.isEnabled()
            && frame.shutdownComboBox.getSelectedIndex() == 0 && !frame.shutdownComboBox.isEnabled()
            && frame.serialField.getText().isEmpty() && frame.statusLabel.getText().isEmpty()
            && frame.progressBar.getValue() == 0;
    }

    // Chooses the item, clicks Apply and gives the message of the dialog that follows.
    private String apply(String choice) throws Exception
    {
        EventQueue.invokeAndWait(() -> frame.shutdownComboBox.setSelectedItem(choice));
        EventQueue.invokeAndWait(frame.applyButton::doClick);
        String message = closeDialog();
        // Waiting for the whole start state, not only the scan button, makes sure the form has
        // been reset before the next scan.
        waitFor(this::inStartState);
        return message;
    }

    private String scanAndApply(String choice) throws Exception
    {
        scan();
        waitFor(frame.scanButton::isEnabled);
        return apply(choice);
    }

    private static Float readShutdownTime(String port)
    {
        // The false flag opens the port at 57600 baud, as PodConnectionTest shows.
        PodConnection connection = new PodConnection(port, false);
        try
        {
            // The && chain stops at the first step that fails, which fails the assert. The finally
            // block still disconnects.
            assertTrue(connection.connect() && connection.reset() && connection.enterCommandMode(true) && connection.unlockDevice());
            // 0x102 is 258, the same address PodConnectionTest passes to getEEPROMFloat.
            return connection.getEEPROMFloat(0x102);
        }
        finally
        {
            connection.disconnect();
        }
    }

    @Test
    public void applyWritesTheChosenShutdownTime() throws Exception
    {
        openFrame();
        try (PodStandIn pod = new PodStandIn("/dev/ttyUSB43", "A5678", "HH42A-01"))
        {
            assertTrue(scanAndApply("15 Minutes").startsWith("Process completed successfully"));
            assertEquals(6405.0F, readShutdownTime("/dev/ttyUSB43"), 0.0F);

            // Apply returns the form to its start state, so a new scan is needed before the second
            // choice.
            assertTrue(scanAndApply("Disabled").startsWith("Process completed successfully"));
            assertEquals(0.0F, readShutdownTime("/dev/ttyUSB43"), 0.0F);
        }
    }

    @Test
    public void onlyARealChoiceEnablesApply() throws Exception
    {
        openFrame();
        EventQueue.invokeAndWait(() -> frame.shutdownComboBox.setSelectedItem("5 Minutes"));
        assertTrue(frame.applyButton.isEnabled());
        EventQueue.invokeAndWait(() -> frame.shutdownComboBox.setSelectedItem("Select One"));
        assertFalse(frame.applyButton.isEnabled());
    }

    private static boolean holdsOpen(String device) throws Exception
    {
        // Each entry in /proc/self/fd is a link to a file this JVM has open. Comparing canonical
        // paths finds a descriptor that still refers to the device.
        for (File fd : new File("/proc/self/fd").listFiles())
            if (fd.getCanonicalPath().equals(new File(device).getCanonicalPath()))
                return true;
        return false;
    }

    @Test
    public void applyToAPodThatIsGoneOrSilentShowsE08AndReleasesThePort() throws Exception
    {
        openFrame();
        // The PodStandIn is closed right after the scan, so apply finds the port gone.
        try (PodStandIn pod = new PodStandIn("/dev/ttyUSB44", "A9", "HH42A-01"))
        {
            scan();
            waitFor(frame.scanButton::isEnabled);
        }
        assertEquals("Error E08", apply("5 Minutes"));

        // The port opens but nothing answers, as with a pod switched off on its adapter.
        Path port = Files.createSymbolicLink(Paths.get("/dev/ttyUSB44"), Paths.get("/dev/ptmx"));
        try
        {
            assertEquals("Error E08", apply("5 Minutes"));
            assertFalse(holdsOpen("/dev/ptmx"));
        }
        finally
        {
            // Deleting the link in finally leaves /dev/ttyUSB44 free for the next run.
            Files.delete(port);
        }
    }
}
