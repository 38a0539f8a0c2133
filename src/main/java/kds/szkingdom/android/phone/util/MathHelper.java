package kds.szkingdom.android.phone.util;

/** Arithmetic for the ring chart: sums of angles and the end point of an arc from a centre. */
public class MathHelper {
	private static final MathHelper INSTANCE = new MathHelper();
	private float posX;
	private float posY;

	public static MathHelper getInstance() {
		return INSTANCE;
	}

	public float add(float a, float b) {
		return a + b;
	}

	public double add(double a, double b) {
		return a + b;
	}

	public float sub(float a, float b) {
		return a - b;
	}

	/** The point at radius and angle (degrees, clockwise from 3 o'clock) from (cirX, cirY); read it with getPosX/getPosY. */
	public void calcArcEndPointXY(float cirX, float cirY, float radius, float angle) {
		double rad = Math.toRadians(angle);
		posX = (float) (cirX + radius * Math.cos(rad));
		posY = (float) (cirY + radius * Math.sin(rad));
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}
}
