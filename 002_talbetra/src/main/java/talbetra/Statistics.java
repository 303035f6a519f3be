package talbetra;

/**
 * Statistics on the classed data of a map.
 */
public class Statistics {

	/**
	 * The goodness of variance fit, (SDAM - SDCM) / SDAM: SDAM is the sum of the squared deviations
	 * from the mean of all the data, SDCM the sum of those from the mean of each value's class.
	 * @param data The values.
	 * @param classLimits The thresholds of the colour scale, ascending.
	 * @return The GFV, 1 where each class holds equal values only.
	 */
	public static double gfv(double[] data, double[] classLimits) {
		double[] classSums = new double[classLimits.length];
		int[] classCounts = new int[classLimits.length];
		int[] classes = new int[data.length];
		double sum = 0;

		for (int i = 0; i < data.length; i++) {
			int c = classes[i] = classOf(data[i], classLimits);
			classSums[c] += data[i];
			classCounts[c]++;
			sum += data[i];
		}

		double mean = sum / data.length, sdam = 0, sdcm = 0;

		for (int i = 0; i < data.length; i++) {
			int c = classes[i];
			sdam += (data[i] - mean) * (data[i] - mean);
			double classMean = classSums[c] / classCounts[c];
			sdcm += (data[i] - classMean) * (data[i] - classMean);
		}

		return (sdam - sdcm) / sdam;
	}

	/**
	 * The class of a value, as a discrete ColourScale gives its colour: values at or below the first
	 * limit are in class 0, at or above the last in the last class, and otherwise in class i where
	 * limit i < value <= limit i+1.
	 */
	static int classOf(double value, double[] classLimits) {
		int last = classLimits.length - 1;
		if (value <= classLimits[0]) return 0;
		if (value >= classLimits[last]) return last;
		int i = 0;
		while (classLimits[i + 1] < value) i++;
		return i;
	}
}
