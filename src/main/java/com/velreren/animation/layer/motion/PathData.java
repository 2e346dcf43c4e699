/*
 * Stores an ordered list of PathPoints and provides a Parser that builds that list from an
 * SVG-like path string. parse cuts the string before each M, L, C, Q or Z letter in either case
 * and sends each piece to parseCmd. parseCmd reads the numbers, appends one point and tracks the
 * current and starting points that relative commands and close need. Only the first coordinates
 * after each letter are used, so extra pairs are ignored.
 */
package com.velreren.animation.layer.motion;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PathData {

	private List<PathPoint> mPoints = new ArrayList<>();

	/**
	 * Returns the internal list itself, so callers see later additions and can change it.
	 */
	public Collection<PathPoint> getPoints() {
		return mPoints;
	}

	public void lineTo(float x, float y) {
		mPoints.add(PathPoint.lineTo(x, y));
	}

	public void moveTo(float x, float y) {
		mPoints.add(PathPoint.moveTo(x, y));
	}

	public void secondBesselCurveTo(float x1, float y1, float x2, float y2) {
		mPoints.add(PathPoint.secondBesselCurveTo(x1, y1, x2, y2));
	}
	public void thirdBesselCurveTo(float x, float y, float x2, float y2, float x3, float y3) {
		mPoints.add(PathPoint.thirdBesselCurveTo(x, y, x2, y2, x3, y3));
	}

	public static class Parser {
		private String path;
		private PointF initP;
		private PointF currP = new PointF(0,0);
		private PathData pathData = new PathData();

		public Parser(String path) {
			this.path = path;
		}

		/**
		 * Splits on spaces and commas. For example, "L10,20" adds 10 when it reaches the comma at
		 * index 3, then moves last to 4, and the tail "20" is added after the loop, giving [10,
		 * 20]. Too few numbers make get throw IndexOutOfBoundsException, and a token that is not a
		 * number makes parseFloat throw.
		 */
		private void parseCmd(String cmd) {
			char cmdChar = cmd.charAt(0);
			List<Float> pointFList = new ArrayList<>();
			int last = 1;
			for(int i = 1, length = cmd.length();i < length;i++) {
				char c = cmd.charAt(i);
				if(c==' '||c==',') {
					// because of this format `M 10 20, 100 110`, we need to keep the non-blank symbol before
					if (cmd.substring(last, i).trim().length() > 0)
						pointFList.add(Float.parseFloat(cmd.substring(last,i).trim()));
					// The start moves past a comma, but a space stays in the next token and is
					// trimmed away there.
					last = c == ',' ? i + 1 : i;
				}

			}

			String lastValue = cmd.substring(last, cmd.length());
			if (lastValue.trim().length() > 0)
				pointFList.add(Float.parseFloat(lastValue.trim()));

			switch (cmdChar) {

				case 'M':
				case 'm':
					// The first move is absolute even when written as lowercase m, and it records
					// the start point that Z returns to.
					if(initP==null) {
						// first is moveTo
						currP = new PointF(pointFList.get(0),pointFList.get(1));
						initP = currP;
					} else {
						currP = cmdChar=='m'?new PointF(currP.x+pointFList.get(0),currP.y+pointFList.get(1)):new PointF(pointFList.get(0),pointFList.get(1));
					}
					pathData.moveTo(currP.x,currP.y);
					break;
				case 'L':
				case 'l':
					currP = cmdChar=='l'?new PointF(currP.x+pointFList.get(0),currP.y+ pointFList.get(1)):new PointF(pointFList.get(0),pointFList.get(1));
					pathData.lineTo(currP.x,currP.y);
					break;
				case 'C':
				case 'c':
					if (cmdChar == 'c') {
						// All three points of a relative curve are offset from the same current
						// point, the segment's start. The end point then becomes the new current
						// point.
						pathData.thirdBesselCurveTo(currP.x+pointFList.get(0), currP.y+pointFList.get(1), currP.x+pointFList.get(2),
								currP.y+pointFList.get(3), currP.x+pointFList.get(4), currP.y+pointFList.get(5));
						currP = new PointF(currP.x+pointFList.get(4),currP.y+pointFList.get(5));
					} else {
						pathData.thirdBesselCurveTo(pointFList.get(0), pointFList.get(1), pointFList.get(2),
								pointFList.get(3), pointFList.get(4), pointFList.get(5));
						currP = new PointF(pointFList.get(4),pointFList.get(5));
					}
					break;
				case 'Q':
				case 'q':
					if (cmdChar == 'q') {
						pathData.secondBesselCurveTo(currP.x+pointFList.get(0), currP.y+pointFList.get(1),
								currP.x+pointFList.get(2), currP.y+pointFList.get(3));
						currP = new PointF(currP.x+pointFList.get(2),currP.y+pointFList.get(3));
					} else {
						pathData.secondBesselCurveTo(pointFList.get(0), pointFList.get(1), pointFList.get(2),
								pointFList.get(3));
						currP = new PointF(pointFList.get(2),pointFList.get(3));
					}
					break;
				case 'Z':
				case 'z':
					// close the path with a line back to the first point
					pathData.lineTo(initP.x,initP.y);
					// Z needs an earlier M, because initP is null until one has been parsed.
					currP = initP;
				default:
					break;
			}
		}

		/**
		 * The scan starts at index 1 so that the leading letter is not split off on its own, and
		 * pos marks where the current piece begins. Parser state is kept between calls, so a
		 * second parse appends the points again, and an empty path makes charAt(0) throw in
		 * parseCmd.
		 */
		public PathData parse() {

			char cmdChar;

			int pos = 0;
			for(int i = 1, length = path.length();i < length;i++) {
				cmdChar = path.charAt(i);
				switch (cmdChar) {

					case 'M':
					case 'm':
					case 'L':
					case 'l':
					case 'C':
					case 'c':
					case 'Q':
					case 'q':
					case 'Z':
					case 'z':
						parseCmd(path.substring(pos, i));
						pos = i;
						break;
					default:
						break;
				}
			}

			// The last piece has no following letter to trigger it, so it is parsed here.
			parseCmd(path.substring(pos, path.length()));



			return pathData;
		}
	}


}
