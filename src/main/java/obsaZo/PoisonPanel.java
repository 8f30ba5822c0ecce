/*
 * Runs a round-based game where the user and three computer opponents each take one of eight
 * bottle buttons, one of which is poison picked at random. A user click stores the bottle in
 * chosen and advances turn; a 100 ms Swing timer then has each opponent pick a random unpicked
 * bottle and sets turn back to 0. The same timer slides every picked bottle a tenth of its
 * remaining distance towards its drinker, and sets drinking while any bottle is still travelling,
 * which blocks further clicks. An opponent that reaches the poison has its figure moved below the
 * panel, and a user who drinks it gets a death window. paintComponent draws the scene and the
 * opponents from the shared coordinates.
 */
package obsaZo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class PoisonPanel extends JPanel{
	//GUI: player against 3 AI opponents
	//if an AI drinks the poison, it disappears

	Image bottle;


	/**
	 * Top-left corners of the three opponent figures. paintComponent draws from them and the timer
	 * steers bottles to them, so setting a y to 1500 hides a figure below the 600-pixel-high
	 * panel.
	 */
	int m1x = 300;
	int m1y = 305;
	int m2x = 550;
	int m2y = 300;
	int m3x = 800;
	int m3y = 305;
	int midX = 600;
	Random rand;
	Color badColor;

	int numPotions = 8;
	/**
	 * Index of the poisoned bottle, fixed for the whole game.
	 */
	int poison;

	JButton[] potions;

	/**
	 * Indices into potions of the latest bottle taken by the user and by opponents 1 to 3.
	 */
	int chosen = -1;
	int chosen1 = -1;
	int chosen2 = -1;
	int chosen3 = -1;//-1 means does not exist (null)

	int turn = 0; // 0-user, 1-AI_1, 2-AI_2, 3-AI_3
	boolean drinking; // a bottle of the round is still on its way to its drinker, or the poison in view
	/**
	 * Marks bottles already taken, so neither a click nor an opponent's reroll takes one twice.
	 */
	boolean[] pickedPotions = new boolean[numPotions];


	public PoisonPanel() {
		rand = new Random();

		setLayout(null);
		potions = new JButton[numPotions];

		poison = rand.nextInt(numPotions);

		ImageIcon pic = new ImageIcon (getClass().getResource("/potion.png"));
		bottle = pic.getImage().getScaledInstance(50, 50, Image.SCALE_SMOOTH); //scale the image
		pic = new ImageIcon(bottle);

		for (int i = 0; i < numPotions; i++) {
			int b = i;
			JButton p = new JButton(pic);
			// Bottles sit in a row 100 pixels apart at y 450, with x running from 240 to 940.
			p.setBounds(240+i*100, 450, 50, 50);
			p.setContentAreaFilled(false);
			p.setBorderPainted(false);

			if (i == poison) {
				p.addActionListener(e -> {
					// Clicks count only on the user's turn, once the last round's bottles have reached
					// their drinkers, so each turn takes one bottle.
					if (turn == 0 && !pickedPotions[b] && !drinking) {
						pickedPotions[b] = true;
						System.out.println("POISON");
						chosen = poison;
						pickedPotions[chosen] = true;
						turn++;
					}
				});
			} else {
				p.addActionListener (e -> {
					if (turn == 0 && !pickedPotions[b] && !drinking) {
						pickedPotions[b] = true;
						chosen = b;
						turn++;
					}
				});
			}
			add(p);
			potions[i] = p;
		}
		System.out.println("poisoned one is " + poison);

		setPreferredSize(new Dimension(1200,600));
		setBackground(new Color(50,45,45));


		// each tick moves chosen bottles a tenth of the way towards their drinker

		Timer timer = new Timer(100, e -> {
			// drinking is rebuilt on each tick from the bottles still moving, so it clears once
			// every bottle has stopped.
			drinking = false;

			if (chosen1>=0) {
				int x = potions[chosen1].getX();
				int y = potions[chosen1].getY();
				
				int dx = (m1x - potions[chosen1].getX());
				int dy = (m1y - potions[chosen1].getY());

				// Integer division makes the steps shrink. From y 450 towards 305, dy is -145 and
				// the bottle moves 14 pixels up; once |dy| is under 10 the step is 0 and the
				// bottle stops.
				potions[chosen1].setBounds(x+dx/10, y+dy/10, 50, 50);
				// The poison bottle keeps drinking true until it passes y 600, because its target
				// drops to 1500.
				drinking |= (Math.abs(dy) >= 10 || chosen1 == poison) && y < 600;
				// AI drank the poison: move it off-screen
				if (Math.abs(dy) < 10 && chosen1 == poison) {
					m1y = 1500;
				}
			}

			if (chosen2>=0) {
				int x = potions[chosen2].getX();
				int y = potions[chosen2].getY();

				int dx = (m2x - potions[chosen2].getX());
				int dy = (m2y - potions[chosen2].getY());

				potions[chosen2].setBounds(x+dx/10, y+dy/10, 50, 50);
				drinking |= (Math.abs(dy) >= 10 || chosen2 == poison) && y < 600;
				if (Math.abs(dy) < 10 && chosen2 == poison) {
					m2y = 1500;
				}
			}
			if (chosen3>=0) {
				int x = potions[chosen3].getX();
				int y = potions[chosen3].getY();

				int dx = (m3x - potions[chosen3].getX());
				int dy = (m3y - potions[chosen3].getY());

				potions[chosen3].setBounds(x+dx/10, y+dy/10, 50, 50);
				drinking |= (Math.abs(dy) >= 10 || chosen3 == poison) && y < 600;
				if (Math.abs(dy) < 10 && chosen3 == poison) {
					m3y = 1500;
				}
			}
			if (chosen>=0) {
				int x = potions[chosen].getX();
				int y = potions[chosen].getY();

				int dx = (midX - x);
				// The user's bottle heads to (600, 600), the bottom edge of the panel.
				int dy = (600- y);

				potions[chosen].setBounds(x+dx/10, y+dy/10, 50, 50);
				drinking |= Math.abs(dy) >= 10;
				if (y > 550 && chosen == poison) {
					//make window pop up that says "you died"
					JFrame frame = new JFrame("You Are Dead");
					JPanel panel = new JPanel();
					JLabel label = new JLabel("    You Died");
					label.setFont(new Font("SansSerif", Font.BOLD, 60));
					panel.setLayout(new BorderLayout());
					panel.add(label);
					panel.setBackground(Color.red);
					panel.setPreferredSize(new Dimension(400,200));
					frame.setLocation(450,150);
					frame.add(panel);
					frame.pack();
					frame.setVisible(true);

					// Clearing chosen stops this bottle's animation and keeps the death window
					// from opening again on later ticks.
					chosen = -1;
				}
			}
			// Each block advances turn, so all three opponents pick in the same tick that first
			// sees the user's click. turn is back to 0 before that tick ends.
			if (turn == 1) {

	reroll:	while (true) {
					// Draws indices until one not yet in pickedPotions turns up.
					int a = rand.nextInt(numPotions);
					for (int i = 0; i < pickedPotions.length; i++) { 
						if (pickedPotions[a] == true) {
							continue reroll;
						}
					}
					chosen1 = a;
					pickedPotions[a] = true;
						break;
				}
				turn++;
			}

			if (turn == 2) {
				// the AI picks a random bottle that has not been picked yet
	reroll:	while (true) {
					int a = rand.nextInt(numPotions);
					for (int i = 0; i < pickedPotions.length; i++) { 
						if (pickedPotions[a] == true) {
							continue reroll;
						}
					}
					chosen2 = a;
					pickedPotions[a] = true;
						break;
				}
				turn++;

			}

			if (turn == 3) {
				System.out.println("It's 3's turn");

	reroll:	while (true) {
					int a = rand.nextInt(numPotions);
					for (int i = 0; i < pickedPotions.length; i++) { 
						if (pickedPotions[a] == true) {
							continue reroll;
						}
					}
					chosen3 = a;
					pickedPotions[a] = true;
						break;
				}
				turn = 0;
			}
			repaint();
		});
		timer.start();

		// nextInt(255) gives 0 to 254 for each channel, and all three opponents share the
		// resulting color.
		int red = rand.nextInt(255);
		int green = rand.nextInt(255);
		int blue = rand.nextInt(255);
		badColor = new Color(red, green, blue);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// A black cord and bulb, then a pale light cone widening from the bulb down to the table.
		g.setColor(new Color(0,0,0));
		g.fillRect(595, 0, 10, 150);
		g.fillOval(550, 150, 100, 130);

		int[] xs = {550, 650, 1075, 125};
		int[] ys = {215, 215, 485, 485};
		g.setColor(new Color(220, 220, 150));
		g.fillPolygon (xs,ys,4);

		// The tabletop and both legs share this brown.
		g.setColor(new Color(205, 133, 63));
		g.fillOval(125, 425, 950, 125);

		g.fillRect(175,485, 20, 150);
		g.fillRect(1025,485, 20, 150);

		g.setColor(badColor);

		g.fillOval (m1x, m1y, 100, 120);
		g.fillOval (m2x, m2y, 100, 120);
		g.fillOval (m3x, m3y, 100, 120);

		// The inner oval uses the complement of badColor: for example, (10, 200, 50) gives (245,
		// 55, 205).
		g.setColor(new Color(255-badColor.getRed(), 255-badColor.getGreen(), 255-badColor.getBlue()));
		g.fillOval (m1x+15, m1y+30, 70, 50);
		g.fillOval (m2x+15, m2y+30, 70, 50);
		g.fillOval (m3x+15, m3y+30, 70, 50);
	}
}
