package com.eldera.sevenedit.splash;

import com.eldera.sevenedit.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class SplashScreen extends JWindow 
{
    String version;
    
    
    public SplashScreen(String version)
    {
        this.version = version;
        
        ImageIcon imageIcon = new ImageIcon("splash.jpg");
        imageIcon = SwingUtil.scaleForDPI(imageIcon);
        // The overlay text is drawn from this label's paint override, so the image has to be shown
        // through ImageLabel for the text to appear.
        ImageLabel label = new ImageLabel(imageIcon);
        getContentPane().add(label,BorderLayout.CENTER);
        // pack sizes the window to the scaled image, and paintInfo places all its text relative to
        // that size.
        pack();
        setLocationRelativeTo(null);
    }

    
    class ImageLabel extends JLabel
    {
        public ImageLabel()
        {
        }
        
        public ImageLabel(Icon image)
        {
            super(image);
        }
        
        @Override
        public void paint(Graphics g)
        {
            super.paint(g);
            paintInfo((Graphics2D)g);
        }
    }

    private void paintInfo(Graphics2D g)
    {
        try
        {
            int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
            Dimension size = getSize();
            
            g.setPaintMode();
            g.setColor(Color.BLACK);
            // Scales an 11-point base size by screen DPI relative to 96; at 144 dpi this is
            // 144/96*11 = 16.5, which rounds to 17.
            int fontSize = (int)Math.round((dpi/96.0)*11);
            Font font = new Font("Tahoma",Font.PLAIN,fontSize);
            g.setFont(font);
    
            FontRenderContext frc = new FontRenderContext(null,false,true);
            String versionString = "Version: " + this.version;
            Rectangle2D rect = font.getStringBounds(versionString,frc);
            // Right-aligns the version text 10 pixels from the right edge, using the font's
            // measured string width, with its baseline 15 pixels above the bottom.
            g.drawString(versionString,(int)(size.getWidth()-rect.getWidth()-10),(int)(size.getHeight()-15));
            
            int year = Calendar.getInstance().get(Calendar.YEAR);
            String copyrightString = String.format("(c) 2006-%s Sample Vendor Inc. All rights reserved.",year);
            g.drawString(copyrightString,15,(int)(size.getHeight()-15));
            
            String statusString = "Initializing application...";
            g.drawString(statusString,15,(int)(size.getHeight()-40));
        }
        catch(Exception e)
        {
            // A drawing failure is only printed, so the image still shows without the text.
            e.printStackTrace();
        }
    }
}
