package greendroid.interpolator;

import android.view.animation.Interpolator;

/**
 * 弹性插值器：按正弦衰减振荡，越过终点后回弹
 */
public class ElasticInterpolator implements Interpolator {

	private final EasingType.Type type;
	private final float amplitude;
	private final float period;

	/**
	 * @param type 缓动方式
	 * @param amplitude 振幅，小于 1 时按 1 处理
	 * @param period 振荡周期（占动画时长的比例）
	 */
	public ElasticInterpolator(EasingType.Type type, float amplitude, float period) {
		this.type = type;
		this.amplitude = amplitude;
		this.period = period;
	}

	public float getInterpolation(float t) {
		switch (type) {
		case IN:
			return in(t, amplitude, period);
		case OUT:
			return out(t, amplitude, period);
		default:
			return inOut(t, amplitude, period);
		}
	}

	private static float in(float t, float a, float p) {
		if (t <= 0) {
			return 0;
		}
		if (t >= 1) {
			return 1;
		}
		float s = shift(a, p);
		a = Math.max(a, 1);
		t -= 1;
		return (float) -(a * Math.pow(2, 10 * t) * Math.sin((t - s) * (2 * Math.PI) / p));
	}

	private static float out(float t, float a, float p) {
		if (t <= 0) {
			return 0;
		}
		if (t >= 1) {
			return 1;
		}
		float s = shift(a, p);
		a = Math.max(a, 1);
		return (float) (a * Math.pow(2, -10 * t) * Math.sin((t - s) * (2 * Math.PI) / p) + 1);
	}

	private static float inOut(float t, float a, float p) {
		if (t < 0.5f) {
			return in(t * 2, a, p) / 2;
		}
		return out(t * 2 - 1, a, p) / 2 + 0.5f;
	}

	/** 相位偏移，使 t=0 时振荡从起点开始 */
	private static float shift(float a, float p) {
		if (a < 1) {
			return p / 4;
		}
		return (float) (p / (2 * Math.PI) * Math.asin(1 / a));
	}
}
