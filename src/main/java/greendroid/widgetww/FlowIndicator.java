package greendroid.widgetww;

/**
 * Indicator bound to a ViewFlow; it is told of view switches and of scroll positions.
 */
public interface FlowIndicator extends ViewSwitchListener {

	/**
	 * Set the current ViewFlow. This method is called by the ViewFlow when the
	 * Indicator is attached to it.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * 
	 * @param h
	 *            Current horizontal scroll origin.
	 * @param v
	 *            Current vertical scroll origin.
	 * @param oldh
	 *            Previous horizontal scroll origin.
	 * @param oldv
	 *            Previous vertical scroll origin.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
