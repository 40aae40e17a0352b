package weight;

import java.util.Vector;

public class WeightInfo {
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;

	/**
	 * Serves both as the years value meaning half-year format and as the start of last, so the
	 * first increment makes last 0.
	 */
	private static final int HALF_YEAR = -1;

	public double[] solution;

	// the index into the solution array that corresponds to the BMI = 18.5
	// value (below which the program doesn't calculate)
	private int last;

	private double maxValue, minValue;

	public double h;
	public boolean isUS;
	public int years;
	public Vector<Double> actualWeights;

	double obeseWeight, overWeight, normalWeight;

	// Tic marks for the y-axis
	public int[] yTics;

	public WeightInfo(double[] soln, double h, boolean isUS, int years,
			Vector<Double> actualWeights) {
		solution = soln;
		last = HALF_YEAR;
		this.h = h;
		this.isUS = isUS;
		this.years = years;
		this.actualWeights = actualWeights;

		obeseWeight = WeightApplet.getWeightFromBMI(WeightApplet.OBESE, h, isUS);
		overWeight = WeightApplet.getWeightFromBMI(WeightApplet.OVERWEIGHT, h, isUS);
		normalWeight = WeightApplet.getWeightFromBMI(WeightApplet.NORMAL, h, isUS);
		
		maxMin();
	}

	public WeightInfo(double[] soln, double h, boolean isUS, int years) {
		this(soln, h, isUS, years, null);
	}

	/**
	 * solution must be non-empty, or solution[0] throws. When years > 1, only every years-th entry
	 * affects max and min, but last counts every index visited. last stops at the first sampled
	 * entry below MIN_BMI, otherwise at solution.length - 1. Returns {max, min}.
	 */
	public double[] maxMin() {

		last = HALF_YEAR;
		maxValue = solution[0];
		minValue = maxValue;
		
		// record the max and min weight in maxValue and minValue. If there is an "actual"
		// weight stored for a given period, then use it to set the max and min weights.
		for (int i = 0; i < solution.length; i++) {
			last++;
			// set values only if we are using a half year format or have passed
			// the year tick mark
			if(years == HALF_YEAR || years <= 1 || (i % years) == 0) {
				double sol = solution[i];
				if (sol > maxValue) maxValue = sol;
				else if (sol < minValue) minValue = sol;
				if (WeightApplet.BMI(h, sol, false) < WeightApplet.MIN_BMI) {
					// stop once the weight falls below the minimum BMI
					break;
				}
			}
		}
		// if there are "actual" weights, then see if they lie outside the
		// solution max, min values, and if so, then adjust maxValue and minValue
		// accordingly
		if(this.actualWeights != null) {
			// Actual weights only widen the range; they do not affect last.
			for (int i = 0; i < actualWeights.size(); i++) {
				double act = actualWeights.get(i);
				if (act > maxValue) maxValue = act;
				else if (actualWeights.get(i) < minValue) minValue = act;
			}
		}
		return new double[] { maxValue, minValue };
	}
	public void setTics(int[] yTics) {
		this.yTics = yTics;
	}
	
	public String toString() {
		return new StringBuilder()
		.append("maxValue = ").append(maxValue).append("  ")
		.append(" minValue = ").append(minValue)
		.append(" last = ").append(last)
		.append((actualWeights == null ? " null " : " not null"))
		.toString();
	}

	/**
	 * Index of the last solution entry considered by maxMin().
	 */
	public int getLast() {
		return last;
	}
}
