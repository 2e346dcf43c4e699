/*
 * Swirls the grid around a centre point. Points inside currentRadius are rotated by an angle that
 * is largest near the centre and zero at the edge, and they are pushed outward by up to
 * swirlFactor of their distance. setCenterPoint also sets maxRadius, the distance to the farthest
 * corner. updateFactor grows the radius from 0 to maxRadius and the angle from 180 to 360 degrees.
 * makeVertices reads originVertices and does not write points outside the radius.
 */
package com.velreren.animation.mesh;

public class VortexMesh extends MeshVertices {

    float maxRadius;
    float currentRadius;
    float swirlAngle;
    float swirlFactor;

    public VortexMesh(int pixelWidth, int pixelHeight, int meshWidth, int meshHeight) {
        super(pixelWidth, pixelHeight, meshWidth, meshHeight);
        swirlFactor = 0.8f;
        swirlAngle = 360f;
    }

    private float getRad(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Runs only through setCenterPoint; until then maxRadius stays 0, so updateFactor yields a
     * zero radius.
     */
    private void makeMaxRad(float px, float py) {// 以center为圆心, 到四个角的最大距离作为最大半径

        int leftTopIndex = getLeftTopIndex();
        float radLeftTop = getRad(originVertices[leftTopIndex], originVertices[leftTopIndex + 1], px, py);

        int rightTopIndex = getTopRightIndex();
        float radRightTop = getRad(originVertices[rightTopIndex], originVertices[rightTopIndex + 1], px, py);

        int leftBottomIndex = getLeftBottomIndex();
        float radLeftBottom = getRad(originVertices[leftBottomIndex], originVertices[leftBottomIndex + 1], px, py);

        int rightBottomIndex = getRightBottomIndex();
        float radRightBottom = getRad(originVertices[rightBottomIndex], originVertices[rightBottomIndex + 1], px, py);

        maxRadius = radLeftTop > radRightTop ? radLeftTop : radRightTop;
        if (radLeftBottom > maxRadius) {
            maxRadius = radLeftBottom;
        }
        if (radRightBottom > maxRadius) {
            maxRadius = radRightBottom;
        }
    }

    /**
     * Uses the atan2 of the truncated offsets, mapped to the range 0 to 360. Example: (0,5) gives
     * 90.
     */
    float angleOf(int x, int y) {
        float rad = (float) Math.atan2(y, x);
        float degree = (float) (rad * 180 / Math.PI);
        if (degree < 0) {
            degree += 360;
        }
        return degree;
    }

    @Override
    public void makeVertices() {
        float px = centerX;
        float py = centerY;

        int count = vertices.length;

        for (int i = 0; i < count; i += 2) {
            // 取所有顶点中 x,y坐标
            float x = originVertices[i];
            float y = originVertices[i + 1];
            // x和center中心点比较
            x -= px;
            // Flipping y makes angles run counter-clockwise with y pointing up.
            y = py - y;// 这样转换方式, y轴是反的
            float rad = (float) Math.sqrt(x * x + y * y);
            if (rad > currentRadius) {
                continue;// 处于currentRadius范围外部的顶点不用动
            }
            float angle = angleOf((int) x, (int) y);
            if (Math.abs(x) < 1 && Math.abs(y) < 1) {
                continue;
            }
            // Example: swirlAngle 360, a point at half the radius and angle 30 give 30 + 180 =
            // 210, truncated and taken modulo 360.
            int kAngle = (int) (angle + swirlAngle * (1.0f - rad / currentRadius)) % 360;
            // Example: rad 50 of a radius 100 with swirlFactor 0.8 gives 50 * 1.4 = 70.
            rad = rad * (1.0f + swirlFactor * (1.0f - rad / currentRadius));
            double angleX = rad * Math.cos((float) (kAngle * Math.PI / 180));
            double angleY = rad * Math.sin((float) (kAngle * Math.PI / 180));
            vertices[i] = px + (float) angleX;
            vertices[i + 1] = py - (float) angleY;// 改回去, y轴是反的
        }
    }

    @Override
    public void setCenterPoint(float x, float y) {
        super.setCenterPoint(x, y);
        makeMaxRad(x, y);
    }

    /**
     * 根据动画进度更新旋转角度和当前半径
     *
     * @param factor 动画进度
     */
    @Override
    public void updateFactor(float factor) {
        // Factor 0 gives an angle of 180 and radius 0; factor 1 gives 360 and maxRadius. This
        // replaces the constructor's 360.
        swirlAngle = 180.0f * (1.0f + factor);
        currentRadius = this.maxRadius * factor;
    }
}
