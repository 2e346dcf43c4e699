/*
 * Narrows the grid toward the bottom: each point moves toward the centre line by a quarter of half
 * the width times its y fraction. Example: width 800 gives a shift of 100 at the bottom. It reads
 * the current vertices, so repeated calls compound.
 */
package com.velreren.animation.mesh;

public class ScaleMesh extends MeshVertices {


    public ScaleMesh(int pixelWidth, int pixelHeight, int meshWidth, int meshHeight) {
        super(pixelWidth, pixelHeight, meshWidth, meshHeight);
    }

    @Override
    public void makeVertices() {
        int x = pixelWidth >> 1;//x坐标中间
        int y = pixelHeight;

        int count = vertices.length;

        for (int i = 0; i < count; i += 2) {
            float yy = vertices[i + 1] * 1.0f / y;//y除以当前页面总高度为yy
            if (vertices[i] < x) {//如果是处于左半边
                vertices[i] = vertices[i] + (x >> 2) * yy;//递增的
            } else {
                vertices[i] = vertices[i] - (x >> 2) * yy;//递减的
            }
        }
    }
}
