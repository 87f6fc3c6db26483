package com.renrolia.pizzacut;

import static com.renrolia.pizzacut.PlayJobsTest.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.*;

/**
 * The forbidden pieces of each game type, and Order mode's rounds: targets, the day end after every
 * third round and the end after round 18.
 */
public class OrderRoundsTest {

	@BeforeClass
	public static void boot() {
		PlayJobsTest.boot();
	}

	@Test
	public void forbiddenSpawnsAreLejiaInClassicNoneInZenAndTheChosenToppingsInOrder() throws Exception {
		// The method is private, so it is called by reflection to sample single spawns.
		final Method spawn = PizzaCutGame.class.getDeclaredMethod("spawnPiece", new Class[0]);
		spawn.setAccessible(true);
		// game type, mode, round: Classic, Zen, then Order rounds 1, 4 and 13
		int[][] games = { { 0, 0, 1 }, { 2, 0, 1 }, { 1, 0, 1 }, { 1, 1, 4 }, { 1, 2, 13 } };
		String[] toppings = { "firstTopping", "secondTopping", "thirdTopping" };
		for (int k = 0; k < games.length; k++) {
			int mode = games[k][1];
			PizzaCutGame.gameType = games[k][0];
			final PizzaCutGame g = (PizzaCutGame) Phone.goTo(new PizzaCutGame(mode, 3, 0, games[k][2]));
			// Mode 0 needs 7 cuts. Otherwise the target is 7 + 2 * (round - 3): 9 at round 4 and
			// 27 at round 13.
			assertEquals(mode == 0 ? 7 : 7 + 2 * (games[k][2] - 3), PizzaCutGame.requiredCuts);
			ConfigEntry[] all = (ConfigEntry[]) field(g, "ingredients");
			Set chosen = new HashSet();
			// Mode + 1 toppings are chosen. Zen (type 2) forbids none.
			for (int i = 0; i <= mode && games[k][0] != 2; i++) {
				chosen.add(all[((Integer) field(g, toppings[i])).intValue()].name);
			}
			final Set forbidden = new HashSet();
			final Set normal = new HashSet();
			onEngine(g, () -> {
				// 300 spawns, so that every kind of piece is very likely to appear.
				for (int i = 0; i < 300; i++) {
					try {
						PizzaCutLevel p = (PizzaCutLevel) spawn.invoke(g, new Object[0]);
						String key = p.frame.source.substring(0, p.frame.source.indexOf("000"));
						(p.type == 2 ? forbidden : normal).add(key);
					} catch (Exception e) {
						// The cause of a failure goes into forbidden, so the set comparison fails
						// and shows it.
						forbidden.add(e.getCause().toString());
					}
				}
			});
			assertEquals(chosen, forbidden);
			normal.retainAll(chosen);
			// No chosen topping may spawn as a normal piece.
			assertEquals(new HashSet(), normal);
		}
	}

	@Test
	public void reachingTheTargetEndsTheRoundAndTheNextKeepsLivesAndScore() {
		Config.achievementFlags = "000000000000000";
		final PizzaCutGame g = play(1, 0, 3, 0, 1);
		assertTrue(hasText(g.gameLayer, "ROUND 1"));
		// before the target a dropped piece costs a life
		place(g, "tomato", false, 3, 1, 240, -100);
		Phone.waitFor("a life lost", () -> PizzaCutGame.lives == 2);
		cut(g, place(g, "tomato", false, 3, 7, 240, 250)[0]);
		assertEquals(70, PizzaCutGame.score);
		assertTrue(g.targetReached);
		Phone.frames(2);
		assertTrue(hasText(g, "ROUND OK"));
		// the first round completed unlocks CAMPESTRE, shown at once since play has ended
		assertEquals('1', Storage.load("PC_Achieve").charAt(12));
		assertNotNull(g.getChildByTag(0x14EAA));
		// after the target neither a drop nor the forbidden piece costs anything
		place(g, "tomato", false, 3, 1, 240, -100);
		cut(g, place(g, "lejia", false, 2, 1, 240, 250)[0]);
		Phone.frames(3);
		assertEquals(2, PizzaCutGame.lives);
		Phone.waitFor("round 2", () -> Phone.scene() instanceof PizzaCutGame && Phone.scene() != g);
		assertEquals(2, ((PizzaCutGame) Phone.scene()).round);
		assertEquals(2, PizzaCutGame.lives);
		assertEquals(70, PizzaCutGame.score);
	}

	@Test
	public void everyThirdRoundEndsTheDayAndTheNextStartsWithThreeLives() {
		PizzaCutGame g = play(1, 0, 2, 0, 3);
		cut(g, place(g, "tomato", false, 3, 7, 240, 250)[0]);
		Phone.waitForScene(DayEndScreen.class);
		g = (PizzaCutGame) Phone.waitForScene(PizzaCutGame.class);
		assertEquals(4, g.round);
		assertEquals(1, g.gameMode);
		assertEquals(3, PizzaCutGame.lives);
		// The score carries over across the day end.
		assertTrue(PizzaCutGame.score > 70);
		// after round 12 the day ends into round 13, whose pizzas have three forbidden toppings
		Phone.goTo(new DayEndScreen(1, 0, 13));
		g = (PizzaCutGame) Phone.waitForScene(PizzaCutGame.class);
		assertEquals(13, g.round);
		assertEquals(2, g.gameMode);
	}

	@Test
	public void roundEighteenEndsTheGameWithAllCustomersSatisfied() {
		PizzaCutGame g = play(1, 2, 3, 0, 18);
		// Exactly the cuts the round needs, so this one piece reaches the target.
		cut(g, place(g, "tomato", false, 3, PizzaCutGame.requiredCuts, 240, 250)[0]);
		Layer over = Phone.waitForScene(GameOverScreen.class);
		assertTrue(hasText(over, "Congratulations.\n All customers are satisfied."));
		assertTrue(hasText(over, "17 PIZZAS = 425"));
	}
}
