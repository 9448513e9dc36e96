/*
 * Builds the main window and holds the state that the listeners and background tasks in this
 * package share. Package-private fields expose the scanned pods, buttons, shut-down list, serial
 * field, status label and progress bar to those classes. The intended order is enforced by
 * enabling controls: Scan runs ScanTask, which enables the shut-down list only when exactly one
 * device is found; picking an entry above index 0 enables Apply; Apply runs ApplyChangesTask and
 * then locks everything except Scan. main tries the Nimbus look and feel and then opens the window
 * centred, on the event dispatch thread.
 */
package UI;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import app.pod.PodInfo;

/**
 * HH42A Tools Main Application.
 */
@SuppressWarnings("serial")
public class MainFrame extends BaseFrame
{
    /**
     * Starts as an empty array, not null, so any read before the first scan sees zero pods.
     * ScanTask replaces it and ApplyChangesTask iterates over it.
     */
    PodInfo thermometers[] = new PodInfo[0];
    /**
     * The buttons, shut-down list, status label, progress bar and serial field are package-private
     * so the listeners and tasks can change them directly.
     */
    JButton scanButton;
    JButton applyButton;
    JComboBox<String> shutdownComboBox;
    private JLabel titleLabel;
    private JLabel serialLabel;
    JLabel statusLabel;
    private JLabel shutdownLabel;
    private JMenu helpMenu;
    private JMenuBar menuBar;
    private JMenuItem aboutMenuItem;
    private JPanel mainPanel;
    JProgressBar progressBar;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    JTextField serialField;
        
    public MainFrame()
    {
        initComponents();
        // Stores this window in the inherited mainFrame field, which ApplyChangesTask uses as the
        // parent of its dialogs.
        mainFrame = this;
    }

    private void initComponents() {

        mainPanel = new JPanel();
        titleLabel = new JLabel();
        topSeparator = new JSeparator();
        scanButton = new JButton();
        serialLabel = new JLabel();
        serialField = new JTextField();
        bottomSeparator = new JSeparator();
        applyButton = new JButton();
        statusLabel = new JLabel();
        progressBar = new JProgressBar();
        shutdownLabel = new JLabel();
        shutdownComboBox = new JComboBox<>();
        menuBar = new JMenuBar();
        helpMenu = new JMenu();
        aboutMenuItem = new JMenuItem();

        // Closing the main window ends the program, unlike the About window, which is only
        // disposed.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        mainPanel.setBackground(new java.awt.Color(204, 204, 204));

        titleLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 14)); // NOI18N
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText("HH42A Tools");

        scanButton.setText("Scan for Connected HH42As");
        // Each listener receives this frame so it can reach the shared fields.
        scanButton.addActionListener(new ScanButtonListener(this));

        serialLabel.setText("Located an HH42A with S/N:");

        // Read-only; only ScanTask fills it with the serial number it finds.
        serialField.setEditable(false);
        serialField.setText(" ");

        applyButton.setText("Apply Changes to the Connected HH42A");
        // Apply starts disabled and is enabled only by ShutdownComboListener once an entry above
        // index 0 is chosen.
        applyButton.setEnabled(false);
        applyButton.addActionListener(new ApplyButtonListener(this));

        statusLabel.setText(" ");

        shutdownLabel.setText("Set Automatic Shut-down to:");

        // Index positions matter: 0 means nothing chosen, 1 is read by ApplyChangesTask as zero,
        // and every other label must start with its number in the first two characters, since that
        // is all the task parses. A label such as "120 Minutes" would be read as 12.
        shutdownComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Select One", "Disabled", "1 Minute", "5 Minutes", "10 Minutes", "15 Minutes", "20 Minutes", "25 Minutes", "30 Minutes", "35 Minutes", "40 Minutes", "45 Minutes", "50 Minutes", "55 Minutes", "60 Minutes" }));
        // Stays disabled until ScanTask finds exactly one device.
        shutdownComboBox.setEnabled(false);
        // The listener runs on every selection change and keeps Apply in step with the chosen
        // index.
        shutdownComboBox.addActionListener(new ShutdownComboListener(this));

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // The inner non-resizable parallel group takes its width from its widest child, and the
        // children set to Short.MAX_VALUE stretch to that width so the buttons, labels and bar
        // line up.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(shutdownLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(shutdownComboBox, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE))
                    .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(topSeparator)
                        .addComponent(statusLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(applyButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(bottomSeparator)
                        .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                            .addComponent(serialLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(serialField, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE))
                        .addComponent(scanButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    ))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The list and the serial field share one width, and the two labels share another, so the
        // two label-and-value rows line up in columns.
        mainPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {shutdownComboBox, serialField});
        mainPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {serialLabel, shutdownLabel});
        // Components stack from the title down to the progress bar; each label-and-value row is
        // aligned on the text baseline, and fixed 18-pixel gaps split off the scan, apply and
        // status sections.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(topSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scanButton)
                .addGap(18, 18, 18)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(serialLabel)
                    .addComponent(serialField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bottomSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(shutdownLabel)
                    .addComponent(shutdownComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(applyButton)
                .addGap(18, 18, 18)
                .addComponent(statusLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        helpMenu.setText("Help");

        aboutMenuItem.setText("About");
        // The About item is the only entry in the Help menu.
        aboutMenuItem.addActionListener(new AboutMenuListener(this));

        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Sizes the window to its layouts' preferred sizes; it must come after both layouts and
        // the menu bar are set.
        pack();
    }

    /**
     * Program entry point.
     */
    public static void main(String args[])
    {
        try
        {
            // Picks Nimbus if it is installed; if it is not, the loop ends and the default look
            // and feel stays.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
            {
                if ("Nimbus".equals(info.getName()))
                {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } 
        catch (ClassNotFoundException e)
        {
            // Each failure is only logged and startup continues with the default look and feel.
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, e);
        } 
        catch (InstantiationException e)
        {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, e);
        } 
        catch (IllegalAccessException e)
        {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, e);
        } 
        catch (UnsupportedLookAndFeelException e)
        {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, e);
        }

        // The window is built and shown on the event dispatch thread through MainFrameOpener.
        EventQueue.invokeLater(new MainFrameOpener());
    }
}
