/*
 * Plays the poison-bottle game through its Swing window, clicking bottle buttons as a player would
 * and checking the panel's fields. Each test launches the game with main, finds the one showing
 * frame titled "Pick your Poison", and takes its panel. Every click or read of panel state runs
 * through on, which executes on the event dispatch thread and waits, so no field is read
 * mid-update. round picks a safe untaken bottle, then polls with waitFor until all four picks are
 * recorded and each bottle has reached its drinker.
 */
package obsaZo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Caps each test at 120 seconds, well above one 20-second waitFor, because a test can chain
 * several waits.
 */
@Timeout(120)
class PoisonPanelTest {

	@AfterEach
	void closeWindows() throws Exception {
		// Disposing every frame after each test lets start find exactly one game frame next time.
		on(() -> {
			for (Frame f : Frame.getFrames()) {
				f.dispose();
			}
			return null;
		});
	}

	@Test
	void mainOpensTheTable() throws Exception {
		PoisonPanel p = start();
		assertEquals(new Dimension(1200, 600), on(() -> p.getSize()));
		assertEquals(8L, on(() -> Arrays.stream(p.getComponents()).filter(c -> c instanceof JButton).count()));
	}

	@Test
	void aRoundSendsEachBottleToItsDrinker() throws Exception {
		PoisonPanel p = start();
		int mine = round(p);
		assertEquals(mine, (int) on(() -> p.chosen));
		// Four distinct values mean the player and the three opponents each took a different
		// bottle.
		assertEquals(4, on(() -> new HashSet<>(List.of(p.chosen, p.chosen1, p.chosen2, p.chosen3))).size());
	}

	@Test
	void anOpponentWhoDrinksThePoisonLeaves() throws Exception {
		PoisonPanel p = start();
		round(p);
		round(p);
		// After two rounds all eight bottles are taken and the player avoided the poison, so
		// exactly one opponent drank it; that one's y becomes 1500, while the others stay at their
		// seat's y.
		int[] seats = {305, 300, 305};
		int[] now = on(() -> new int[] {p.m1y, p.m2y, p.m3y});
		int gone = 0;
		for (int k = 0; k < 3; k++) {
			if (now[k] == 1500) {
				gone++;
			} else {
				assertEquals(seats[k], now[k]);
			}
		}
		assertEquals(1, gone);
	}

	@Test
	void thePlayerWhoDrinksThePoisonIsDead() throws Exception {
		PoisonPanel p = start();
		click(p, on(() -> p.poison));
		// The opponents have picked, the poison is still on its way: the next click must wait.
		waitFor(() -> p.turn == 0 && taken(p) == 4);
		// Clicking and reading turn in one dispatch-thread task shows the click never moved turn
		// off 0.
		assertEquals(0, (int) on(() -> {
			int i = 0;
			while (p.pickedPotions[i]) {
				i++;
			}
			p.potions[i].doClick();
			return p.turn;
		}));
		waitFor(() -> showing("You Are Dead").size() == 1);
		// For a full second afterwards the death window must stay the only one of its title.
		long second = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < second) {
			assertEquals(1, on(() -> showing("You Are Dead").size()));
			Thread.sleep(100);
		}
	}

	@Test
	void aClickOnATakenBottleIsIgnored() throws Exception {
		PoisonPanel p = start();
		round(p);
		clickTaken(p);
		round(p);
		// Now all eight are taken, the poisoned one too.
		clickTaken(p);
	}

	// Clicks every bottle already taken: none may count as the player's pick.
	static void clickTaken(PoisonPanel p) throws Exception {
		// Snapshots turn and all four picks so any change made by a click on a taken bottle shows
		// up.
		int[] before = on(() -> new int[] {p.turn, p.chosen, p.chosen1, p.chosen2, p.chosen3});
		assertArrayEquals(before, on(() -> {
			for (int i = 0; i < p.numPotions; i++) {
				if (p.pickedPotions[i]) {
					p.potions[i].doClick();
				}
			}
			return new int[] {p.turn, p.chosen, p.chosen1, p.chosen2, p.chosen3};
		}));
	}

	// Starts the game as a user does and returns its panel.
	static PoisonPanel start() throws Exception {
		PoisonMain.main(new String[0]);
		List<Frame> games = on(() -> showing("Pick your Poison"));
		assertEquals(1, games.size());
		return on(() -> (PoisonPanel) ((JFrame) games.get(0)).getContentPane().getComponent(0));
	}

	// The player takes an untaken bottle that is not poisoned; then the three opponents pick and
	// every bottle of the round reaches its drinker. Returns the player's bottle.
	static int round(PoisonPanel p) throws Exception {
		int taken = on(() -> taken(p));
		int mine = on(() -> {
			int i = 0;
			// Skips both taken bottles and the poisoned one.
			while (p.pickedPotions[i] || i == p.poison) {
				i++;
			}
			return i;
		});
		click(p, mine);
		// turn back at 0 with four more bottles taken means the three opponents have picked too.
		waitFor(() -> p.turn == 0 && taken(p) == taken + 4);
		// The player's bottle must end near x 600 and below y 550, and each opponent's bottle
		// within 10 pixels of that opponent's position.
		waitFor(() -> Math.abs(p.potions[mine].getX() - 600) < 10 && p.potions[mine].getY() > 550
				&& near(p.potions[p.chosen1], p.m1x, p.m1y)
				&& near(p.potions[p.chosen2], p.m2x, p.m2y)
				&& near(p.potions[p.chosen3], p.m3x, p.m3y));
		return mine;
	}

	static int taken(PoisonPanel p) {
		int n = 0;
		for (boolean t : p.pickedPotions) {
			n += t ? 1 : 0;
		}
		return n;
	}

	static boolean near(JButton bottle, int x, int y) {
		return Math.abs(bottle.getX() - x) < 10 && Math.abs(bottle.getY() - y) < 10;
	}

	static List<Frame> showing(String title) {
		return Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && f.getTitle().equals(title))
				.collect(Collectors.toList());
	}

	static void click(PoisonPanel p, int bottle) throws Exception {
		on(() -> {
			p.potions[bottle].doClick();
			return null;
		});
	}

	static void waitFor(Callable<Boolean> state) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		// Polls every 50 ms and fails the test once 20 seconds pass.
		while (!on(state)) {
			assertTrue(System.currentTimeMillis() < deadline, "timed out waiting");
			Thread.sleep(50);
		}
	}

	static <T> T on(Callable<T> task) throws Exception {
		FutureTask<T> f = new FutureTask<>(task);
		SwingUtilities.invokeAndWait(f);
		// An exception thrown by the task surfaces here wrapped in an ExecutionException.
		return f.get();
	}
}
