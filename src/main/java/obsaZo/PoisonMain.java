/*
 * Opens a window at (30, 0) holding the poison-picking game panel, sized to the panel, which exits
 * when closed.
 */
package obsaZo;

import javax.swing.JFrame;

public class PoisonMain {
	public static void main (String[] args) {
		JFrame frame = new JFrame("Pick your Poison");
		PoisonPanel p = new PoisonPanel();
		frame.add(p);
		frame.setLocation(30,0);
		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

}
