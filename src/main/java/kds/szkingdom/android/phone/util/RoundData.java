package kds.szkingdom.android.phone.util;

/** One slice of the F10 money-flow ring (KdsRoundView): its key, label, share in percent and colour. */
public class RoundData {
	private final String key;
	private final String label;
	private final float percentage;
	private final int color;

	public RoundData(String key, String label, float percentage, int color) {
		this.key = key;
		this.label = label;
		this.percentage = percentage;
		this.color = color;
	}

	public String getLabel() {
		return label;
	}

	public float getPercentage() {
		return percentage;
	}

	public int getSliceColor() {
		return color;
	}

	/** The slice's angle in degrees (percentage of the full circle). */
	public float getSliceAngle() {
		return percentage * 360f / 100f;
	}
}
