/*
 * Shared constants and static conversions for the weight calculations: BMI category limits, unit
 * factors, initial input values and a one-decimal number format.
 */
package weight;

import java.text.DecimalFormat;

import javax.swing.JApplet;

public class WeightApplet extends JApplet {
	public static final String VERSION = "1.4.1";

	public static final double MIN_BMI = 18.5;
	public static final int MIN_AGE = 18;

	public static final double KG_TO_LBS = 2.20462262;
	public static final double LBS_TO_KG = 0.4535923703803783;

	public static final double IN_TO_CM = 2.54;
	public static final double CM_TO_IN = 0.39370078740157477;

	public static final double OBESE = 30.0;
	public static final double OVERWEIGHT = 25.0;
	public static final double NORMAL = 18.5;

	public static final boolean INIT_US = true;
	public static final int INIT_WT = 140;
	public static final int INIT_HT = 65;
	public static final int INIT_AGE = 50;
	public static final boolean INIT_FEMALE = true;
	public static final int INIT_CALORIE = 500;
	public static final int INIT_WT_METRIC = 65;
	public static final int INIT_HT_METRIC = 160;
	public static final int INIT_TEE0 = 2000;
	public static final int INIT_FAT = 40;
	public static final int INIT_FAT_METRIC = 20;
	
	public static final double TOLERANCE = 0.0001;

	/**
	 * w is in kilograms; US mode converts it to pounds, metric returns it unchanged.
	 */
	public static double getWeight(double w, boolean isUS) {
		return w * ( isUS ? KG_TO_LBS : 1.0);
	}

	/**
	 * US inputs are converted to centimetres and kilograms first, e.g. 65 in and 140 lb give 165.1
	 * cm and 63.50 kg, so 63.50 / 1.651² ≈ 23.3.
	 */
	public static double BMI(double H, double W, boolean isUS) {
		if(isUS) {
			H *= IN_TO_CM;
			W *= LBS_TO_KG;
		}
		double h100 = H/100.0;
		return W/(h100*h100);
	}

	/**
	 * Inverse of BMI: with 18.5 and 65 in, 1.651² × 18.5 ≈ 50.43 kg, returned as about 111.2 lb.
	 */
	public static double getWeightFromBMI(double BMI, double H, boolean isUS) {
		if(isUS) H *= IN_TO_CM;
		double h100 = H/100.0;
		return getWeight(BMI*h100*h100, isUS);
	}
	
	/**
	 * Always prints one decimal digit, e.g. 23.3.
	 */
	public static final DecimalFormat decFormat = new DecimalFormat("##0.0");
}
