package com.eldera.sevenedit.splash;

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

public class SplashScreen extends JWindow {

	String version;
	
    public SplashScreen(String version) {
		super();
		this.version = version;
		// ImageIcon with a plain file name reads splash.jpg relative to the working directory, and
		// pack then sizes the window to the icon.
		ThisLabel label = new ThisLabel(new ImageIcon("splash.jpg"));
		getContentPane().add( label , BorderLayout.CENTER);	
        pack();
    	setLocationRelativeTo(null);
	}
    
    class ThisLabel extends JLabel {

		public ThisLabel() {
			super();
		}

		public ThisLabel(Icon image) {
			super(image);
		}
	
		public void paint(Graphics g) {
			super.paint(g);
			SplashScreen.this.paintInfo((Graphics2D)g);
		}
    }
    
	private void paintInfo(Graphics2D g) {
		try {
			int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
			Dimension size = getSize();
			g.setPaintMode();
			g.setColor(Color.BLACK);
			
			// Scales the 11-point base size by screen DPI over 96: at 96 dpi it stays 11, and at
			// 120 dpi 13.75 rounds to 14.
			int fontSize = (int) Math.round(dpi/96.0*11.0);
			Font font = new Font( "Tahoma" , Font.PLAIN , fontSize );
			g.setFont(font);
			FontRenderContext frc = new FontRenderContext( null , false , true );
			
			String versionString = "Version: " + version;
			Rectangle2D rect = font.getStringBounds(versionString, frc);
			g.drawString(versionString, (int)(size.getWidth() - rect.getWidth() - 10), (int)(size.getHeight() - 15));
			
			int year = Calendar.getInstance().get( Calendar.YEAR );
			String copyrightString = String.format( "(c) 2006-%s Sample Vendor Inc. All rights reserved." , year );
			g.drawString( copyrightString, 15, (int)(size.getHeight() - 15) );
			
			String statusString = "Initializing application...";
			g.drawString(statusString, 15, (int)(size.getHeight() - 40));
		}
		catch( Exception ex ) {
			ex.printStackTrace();
		}
	}

}
