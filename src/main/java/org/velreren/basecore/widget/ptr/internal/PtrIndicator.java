/*
 * Tracks the pull geometry of one layout: the current and previous offsets, the last finger
 * position seen, and limits such as maxOffset and pullBackLimit. onMove turns raw finger movement
 * into a damped moveDelta, updatePos records each new offset, and the predicates compare these
 * values with zero and the limits. Positive offsets are pulls at the top and negative ones pulls
 * at the bottom. reset clears the motion state.
 */
package org.velreren.basecore.widget.ptr.internal;

public class PtrIndicator {

    /**
     * When positive, this replaces the computed ratio in getScaleRatio for every instance; -1
     * means it is not set.
     */
    private static float overrideScale = -1f;

    private int invalidPos = -3000;
    private float headerHeight = 0;
    private float dragThreshold = 0 / 5f;
    private int maxOffset = 0;
    private int pullBackLimit = 0;

    private int currentPos = 0;
    private int lastPos = 0;
    private int lastMovePos = 0;

    private int moveDelta;

    private boolean touching = false;

    private boolean forceRefresh = false;

    protected void setMoveDelta(int moveDelta) {
        this.moveDelta = moveDelta;
    }

    /**
     * With lastMovePos 100, currentMovePos 130 and a ratio of 1.5, moveDelta is 20. The cast
     * truncates toward zero.
     */
    public final void onMove(int currentMovePos) {
        float deltaMove = currentMovePos - lastMovePos;
        lastMovePos = currentMovePos;
        setMoveDelta((int) (deltaMove / getScaleRatio()));
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public float getHeaderHeight() {
        return headerHeight;
    }

    public int getInvalidPos() {
        return invalidPos;
    }

    public int getPullBackLimit() {
        return pullBackLimit;
    }

    public int getMaxOffset() {
        return maxOffset;
    }

    public int getMoveDelta() {
        return moveDelta;
    }

    public void setHeaderHeight(float headerHeight) {
        this.headerHeight = headerHeight;
        dragThreshold = headerHeight / 5f;
    }

    public void setPullBackLimit(int pullBackLimit) {
        this.pullBackLimit = pullBackLimit;
    }

    public void setMaxOffset(int max) {
        this.maxOffset = max;
    }

    /*
     * The names the headers use for the same values: the offset the list is pulled to for a
     * refresh is the pull-back limit (where the header stays while refreshing), the largest pull is
     * the max offset.
     */

    public void setOffsetToRefresh(int offsetToRefresh) {
        setPullBackLimit(offsetToRefresh);
    }

    public int getRefreshHeight() {
        return getPullBackLimit();
    }

    public boolean isOverRefreshOffset() {
        // A refresh pull is positive, so it is compared against the limit itself.
        return this.currentPos >= getRefreshHeight();
    }

    public void setMaxPullOffset(float maxPullOffset) {
        setMaxOffset((int) maxPullOffset);
    }

    public float getMaxPullOffset() {
        return getMaxOffset();
    }

    public boolean justLeftStartPosition() {
        return justLeftStart();
    }

    /**
     * Call when start touch
     */
    public void beginTouch() {
        touching = true;
    }

    /**
     * Resistance grows with the offset. factor is a tenth of headerHeight, and while the offset is
     * below half of factor the ratio is 1. With headerHeight 200 (factor 20) and offset 40, the
     * ratio is 2 - 20/sqrt(1600) = 1.5, and larger offsets push it toward 2.
     */
    public final float getScaleRatio() {
        float result;
        if (overrideScale > 0) {
            result = overrideScale;
            return result;
        }
        int offset = Math.abs(currentPos);
        result = 1;
        int factor = (int) headerHeight / 10;
        if (headerHeight < 0 || offset < factor / 2) {
            return result;
        }

        return (float) Math.min(2, Math.max(1, 2 - factor / Math.sqrt(2 * factor * offset)));
    }

    public boolean isAtPos(int pos) {
        return currentPos == pos;
    }

    public boolean isAtStart() {
        return currentPos == 0;
    }

    /**
     * Also true on the update that lands exactly at 0 after a top pull, and always while
     * forceRefresh is set.
     */
    public boolean isAboveStart() {
        return (currentPos > 0 || (currentPos == 0 && lastPos > 0) || forceRefresh);
    }

    public boolean isBelowStart() {
        return currentPos < 0 || (currentPos == 0 && lastPos < 0);
    }

    public boolean isTouching() {
        return touching;
    }

    public boolean isAtStartFromBelow() {
        return isAtStart() && lastPos < 0;
    }

    /**
     * True on an update that leaves 0, because updatePos then holds the 0 in lastPos.
     */
    public boolean justLeftStart() {
        return lastPos == 0 && isMoved();
    }

    public boolean justReachedPullBack() {
        return lastPos != pullBackLimit && isOverPullBack();
    }

    public boolean justReachedMax() {
        return lastPos != maxOffset && isOverMax();
    }

    public boolean isMoved() {
        return currentPos != 0;
    }

    public void endTouch() {
        touching = false;
    }

    /**
     * Compared with the negated limit, so this holds for bottom pulls at least pullBackLimit deep:
     * a limit of 50 is reached at offset -50.
     */
    public boolean isOverPullBack() {
        return this.currentPos <= -pullBackLimit;
    }

    public boolean isOverMax() {
        return this.currentPos >= maxOffset;
    }

    /**
     * Keeps the previous offset in lastPos for the edge tests above.
     */
    public final void updatePos(int toTargetPos) {
        lastPos = currentPos;
        currentPos = toTargetPos;
    }

    /**
     * Takes effect only while no move is tracked, so the first onMove measures from this position
     * rather than from 0.
     */
    public void setInitialPos(int initialPos) {
        if (lastMovePos == 0) {
            lastMovePos = initialPos;
        }
    }

    /**
     * Limits, headerHeight and forceRefresh are left untouched.
     */
    public void reset() {
        moveDelta = 0;
        currentPos = 0;
        lastPos = 0;
        lastMovePos = 0;
        touching = false;
    }

    public void clearLastMove() {
        lastMovePos = 0;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }
}
