/*
 * Immutable float holder for a zoom value, four edge margins and a weight; only the margins and
 * weight have getters.
 */
package app.layout.geometry;

public class Margins{
	private float zoom;
	private float left,top,bottom,right,weight;
	public float getBottom() {
		return bottom;
	}
	public float getRight() {
		return right;
	}
	public float getTop() {
		return top;
	}
	public float getLeft() {
		return left;
	}
	public float getWeight() {
		return weight;
	}
	
	/**
	 * Margins(4, 8) yields zoom 4, left 4, and top, right, bottom and weight all 8.
	 */
	public Margins(float paddingHorizon,float paddingVertical){
		this(paddingHorizon,paddingHorizon,paddingVertical,paddingVertical,paddingVertical);
	}
	public Margins(float zoom,
			float marginLeft,
			float marginTop,
			float marginRight,
			float marginBottom){
		// Weight defaults to the right margin.
		this(zoom,marginLeft,marginTop,marginRight,marginBottom,marginRight);
	}
	public Margins(float zoom,
			float marginLeft,
			float marginTop,
			float marginRight,
			float marginBottom,
			float weight){
		this.zoom=zoom;
		this.left=marginLeft;
		this.top=marginTop;
		this.right=marginRight;
		this.bottom=marginBottom;
		this.weight=weight;
	}
}
