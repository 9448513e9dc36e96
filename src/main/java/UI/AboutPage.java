package UI;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class AboutPage extends BaseFrame
{
    /**
     * The label and separator fields are only touched inside initComponents; they are fields so
     * the layout code can refer to them.
     */
    private JLabel copyrightLabel;
    private JPanel contentPanel;
    private JSeparator separator;
    private JLabel versionLabel;
    private JLabel librariesLabel;
    private JLabel dividerLabel;
    private JLabel jsscLabel;
    
    public AboutPage()
    {
        // All components must exist before the window is shown, so construction does the whole
        // build.
        initComponents();
    }

    private void initComponents() {

        contentPanel = new JPanel();
        copyrightLabel = new JLabel();
        versionLabel = new JLabel();
        separator = new JSeparator();
        librariesLabel = new JLabel();
        dividerLabel = new JLabel();
        jsscLabel = new JLabel();

        // Closing disposes only this window, unlike the main frame, which exits the program when
        // closed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The window keeps the size chosen by pack at the end of this method.
        setResizable(false);

        // The content panel is opaque, so this grey fills the whole window behind the labels.
        contentPanel.setBackground(new java.awt.Color(204, 204, 204));

        copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);
        copyrightLabel.setText("Copyright © 2018 Example Labs. All Rights Reserved");

        versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        versionLabel.setText("HH42A Tools OMEGA ver. 1.0");

        librariesLabel.setText("This software uses the following libraries:");

        dividerLabel.setText("----------------------------------------------------------------------");

        jsscLabel.setText("* JSSC");

        // The panel gets its own GroupLayout; the window's content pane gets a second one below
        // that holds just this panel.
        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(copyrightLabel)
                    .addComponent(versionLabel)
                    .addComponent(separator, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                    .addComponent(librariesLabel)
                    .addComponent(dividerLabel)
                    .addComponent(jsscLabel))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Linking sizes gives all six components the width of the widest one, so the separator,
        // asked for at 50 pixels, stretches to the width of the longest label.
        contentPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {copyrightLabel, versionLabel, librariesLabel, dividerLabel, jsscLabel, separator});

        // Components stack top to bottom in a fixed order with the platform's related spacing
        // between them; the separator is pinned at 10 pixels high.
        contentPanelLayout.setVerticalGroup(
            contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(contentPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(copyrightLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(versionLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(separator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(librariesLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dividerLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jsscLabel)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The panel is held at its preferred height, so the window is never taller than its
        // content.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        // Sizes the window to the preferred sizes worked out by the two layouts; it must run after
        // both layouts are set.
        pack();
    }

    /**
     * Standalone entry point that shows only this window.
     */
    public static void main(String[] args)
    {
        try
        {
            // Picks Nimbus if it is installed; if no entry matches, the loop ends and the default
            // look and feel stays.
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
            // Each failure is logged and startup continues with the default look and feel.
            Logger.getLogger(AboutPage.class.getName()).log(Level.SEVERE, null, e);
        } 
        catch (InstantiationException e)
        {
            Logger.getLogger(AboutPage.class.getName()).log(Level.SEVERE, null, e);
        } 
        catch (IllegalAccessException e)
        {
            Logger.getLogger(AboutPage.class.getName()).log(Level.SEVERE, null, e);
        } 
        catch (UnsupportedLookAndFeelException e)
        {
            Logger.getLogger(AboutPage.class.getName()).log(Level.SEVERE, null, e);
        }

        // The window is built on the event dispatch thread; this path does not centre it, unlike
        // the menu path.
        EventQueue.invokeLater(new AboutPageOpener());
    }
}
