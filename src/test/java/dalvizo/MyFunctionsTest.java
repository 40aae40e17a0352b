/*
 * Checks the model functions in MyFunctions directly. It covers the three tokens main prints, how
 * fat mass and starting expenditure depend on gender, and the daily weights solutionArray gives
 * for a constant cut over a 182-day run.
 */
package dalvizo;

import static org.junit.Assert.*;

import org.junit.Test;

/** The model as its callers use it. */
public class MyFunctionsTest {
	private static final double W0 = 140.0 * 0.4535923703803783;
	private static final double H = 65.0 / 0.39370078740157477;
	private static final int A = 50;
	private static final int DAYS = 182;

	/**
	 * Fills the per-day array, days 0 through DAYS, with one cut and returns row 0 of the result,
	 * the daily weights. The two false flags leave fat mass and expenditure for the model to
	 * derive.
	 */
	private static double[] weights(int gender, double cut) {
		double[] factor = new double[DAYS + 1];
		java.util.Arrays.fill(factor, cut);
		return MyFunctions.solutionArray(W0, gender, A, H, DAYS, factor, 0, 3, 4, 5, 1, 1, 1, 1, false, 0, false, 0)[0];
	}

	@Test
	public void mainPrintsForbesConstantAndFatFreeMass() throws Exception {
		String[] line = SwingDriver.printedBy(() -> MyFunctions.main(new String[0])).trim().split(" ");
		assertEquals(3, line.length);
		assertEquals("Forbes", line[0]);
		assertEquals(0.808, Double.parseDouble(line[1]), 0.001);
		assertEquals(35.784906, Double.parseDouble(line[2]), 1e-6);
	}

	@Test
	public void fatMassAndExpenditureFollowTheGender() {
		double female = MyFunctions.getF0(true, A, H, W0);
		double male = MyFunctions.getF0(false, A, H, W0);
		// For both genders, fat mass plus the fat-free mass derived from it gives back W0 within
		// 0.01.
		assertEquals(W0, female + MyFunctions.FFM_Female(female, A, H), 0.01);
		assertEquals(W0, male + MyFunctions.FFM_Male(male, A, H), 0.01);
		assertTrue(female > male);
		// Female expenditure takes fat-free mass, W0 minus fat mass, while the male one takes W0
		// itself.
		assertEquals(MyFunctions.TEE0_Female(A, H, W0 - female), MyFunctions.getTEE0(true, A, H, W0), 1e-9);
		assertEquals(MyFunctions.TEE0_Male(A, H, W0), MyFunctions.getTEE0(false, A, H, W0), 1e-9);
		assertEquals(2230.9, MyFunctions.computeci(W0, true), 0.1);
		assertEquals(2526.3, MyFunctions.computeci(W0, false), 0.1);
	}

	@Test
	public void dailyWeightsHoldAtNoCutAndFallWithACut() {
		for (int gender = 0; gender <= 1; gender++) {
			double[] steady = weights(gender, 0.0);
			double[] cut = weights(gender, 20.0);
			assertEquals(DAYS + 1, cut.length);
			// Day 0 is W0 exactly. With no cut the weight ends within 0.5 of W0; a cut of 20
			// lowers it every day and by more than 3 overall.
			assertEquals(W0, cut[0], 0.0);
			assertEquals(W0, steady[DAYS], 0.5);
			for (int day = 1; day <= DAYS; day++) {
				assertTrue("day " + day, cut[day] < cut[day - 1]);
			}
			assertTrue(cut[DAYS] < W0 - 3.0);
		}
		// The same cut ends more than 0.1 apart for the two genders.
		assertNotEquals(weights(0, 20.0)[DAYS], weights(1, 20.0)[DAYS], 0.1);
		// The divisor's cl term is the slope of Forbes' fat-free mass.
		assertEquals((MyFunctions.Forbes(25.0001, 0.808) - MyFunctions.Forbes(24.9999, 0.808)) / 0.0002,
				MyFunctions.dFForbes(25.0, 0.808), 1e-6);
	}

	@Test
	public void givenFatMassAndExpenditureAreUsed() {
		double[] factor = new double[DAYS + 1];
		java.util.Arrays.fill(factor, 20.0);
		double f0 = MyFunctions.getF0(true, A, H, W0);
		double tee0 = MyFunctions.getTEE0(true, A, H, W0);
		double[] given = MyFunctions.solutionArray(W0, 1, A, H, DAYS, factor, 0, 3, 4, 5, 1, 1, 1, 1, true, f0, true, tee0)[0];
		// Passing in the derived fat mass and expenditure reproduces the derived run, and gender 1
		// pairs with getF0(true, ...).
		assertArrayEquals(weights(1, 20.0), given, 1e-9);
		double[] lower = MyFunctions.solutionArray(W0, 1, A, H, DAYS, factor, 0, 3, 4, 5, 1, 1, 1, 1, true, f0, true, tee0 - 300)[0];
		// An expenditure 300 lower ends at a lower final weight.
		assertTrue(lower[DAYS] < given[DAYS]);
	}
}
