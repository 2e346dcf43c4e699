/*
 * Value holder for one text style's size at each font size level, read through level-specific
 * getters.
 */
package org.velreren.context.font;

public class FontSizeSpec
{
    private float largeSize;
    private float elderSize;
    private float extraLargeSize;
    private float superLargeSize;

    private float standardSize;
    private float baseSize;


    /**
     * This form has no separate elder size; extra large is passed in its place, so (13, 13, 15,
     * 15, 17) gives elder 15 and super large 17.
     */
    FontSizeSpec(float baseSize, float standardSize, float largeSize, float extraLargeSize, float superLargeSize) {
        this(baseSize, standardSize, largeSize, extraLargeSize, extraLargeSize, superLargeSize);
    }

    /**
     * Stores the values as given; no ordering between levels is checked.
     */
    FontSizeSpec(float baseSize, float standardSize, float largeSize, float extraLargeSize, float elderSize, float superLargeSize) {
        this.extraLargeSize = extraLargeSize;
        this.largeSize = largeSize;
        this.superLargeSize = superLargeSize;
        this.standardSize = standardSize;
        this.baseSize = baseSize;
        this.elderSize = elderSize;
    }

    public float getElderSize() {
        return elderSize;
    }

    public float getExtraLargeSize() {
        return extraLargeSize;
    }

    public float getLargeSize() {
        return largeSize;
    }

    public float getStandardSize() {
        return standardSize;
    }

    public float getSuperLargeSize() {
        return superLargeSize;
    }

}
