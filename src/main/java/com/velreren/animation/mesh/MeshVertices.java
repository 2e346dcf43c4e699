/*
 * Holds a grid of (columnSegments + 1) x (rowSegments + 1) points spread over a width x height
 * area. The points are stored row by row as interleaved x,y floats. originVertices keeps the
 * undeformed grid, and vertices holds the deformed grid that subclasses rewrite in makeVertices,
 * after updateFactor sets the progress. The corner helpers return the float offset of each
 * corner's x.
 */
package com.velreren.animation.mesh;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class MeshVertices {
    protected int rowCount;
    protected int columnCount;
    protected float[] vertices;
    float[] originVertices;
    int pixelWidth;
    int pixelHeight;
    int columnSegments;
    int rowSegments;
    float centerX;
    float centerY;

    /**
     * The segment counts divide the size. Example: width 100 with 4 column segments gives x values
     * 0, 25, 50, 75 and 100.
     */
    public MeshVertices(int width, int height, int mesh_width, int mesh_height) {
        pixelHeight = height;
        pixelWidth = width;
        rowCount = mesh_height + 1;
        columnCount = mesh_width + 1;
        int count = rowCount * columnCount * 2;
        originVertices = new float[count];
        vertices = new float[count];

        float widthStep = (width * 1.0f) / mesh_width;
        float heightStep = (height * 1.0f) / mesh_height;

        columnSegments = mesh_width;
        rowSegments = mesh_height;

        // x轴上的所有点坐标, 最左边是x:0.0, 最右边是x:width.
        float[] columns = new float[columnCount];
        for (int i = 0; i < columnCount; i++) {
            columns[i] = i * widthStep;
        }

        float[] rows = new float[rowCount];
        for (int i = 0; i < rowCount; i++) {
            rows[i] = i * heightStep;
        }

        // Point (row i, column j) has its x at (i * columnCount + j) * 2 and its y one float
        // after.
        int index = 0;
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                vertices[index] = columns[j];
                originVertices[index++] = columns[j];

                vertices[index] = rows[i];
                originVertices[index++] = rows[i];
            }
        }
    }

    /**
     * Draws only the segment from each point to the point on its left, starting at row 1; row 0
     * and vertical segments are not drawn.
     */
    public void drawLines(Canvas canvas, Paint paint) {
        for (int i = 1; i < rowCount; i++) {
            for (int j = 1; j < columnCount; j++) {
                int index = (i * columnCount + j) * 2;
                canvas.drawLine(vertices[index], vertices[index + 1], vertices[index - 2],
                        vertices[index - 1], paint);
            }
        }
    }


    public int getMeshHeight() {
        return rowSegments;
    }

    public int getMeshWidth() {
        return columnSegments;
    }

    public abstract void makeVertices();

    public int getWidth() {
        return pixelWidth;
    }

    public int getHeight() {
        return pixelHeight;
    }

    public void setCenterPoint(float x, float y) {
        centerX = x;
        centerY = y;
    }

    /**
     * Does nothing by default.
     */
    public void updateFactor(float g) {

    }

    public float[] getVertices() {
        return vertices;
    }

    public int getLeftTopIndex() {
        return 0;// for矩阵来说,第一个顶点左上角
    }

    public int getTopRightIndex() {
        // for矩阵来说, 右上角的顶点, 每个点有两个坐标, 所以乘2.
        return columnSegments * 2;
    }

    public int getLeftBottomIndex() {
        // Example: 2 row segments and 3 column segments give 2 * 4 << 1 = 16, the x of row 2,
        // column 0.
        return rowSegments * (columnSegments + 1) << 1;
    }

    public int getRightBottomIndex() {
        // Example: the same grid gives 12 * 2 - 2 = 22, the x of the last point.
        return (((rowSegments + 1) * (columnSegments + 1)) << 1) - 2;
    }
}
