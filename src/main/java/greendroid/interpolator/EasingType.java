package greendroid.interpolator;

/**
 * 缓动方式：开头（IN）、结尾（OUT）或两端（INOUT）
 */
public interface EasingType {

	enum Type {
		IN, OUT, INOUT
	}
}
