/*
 * Flips the grid upside down by setting each y to height minus y; it reads the current vertices,
 * so each makeVertices call toggles the flip.
 */
package com.velreren.animation.mesh;

public class ReverseMesh extends MeshVertices {

    public ReverseMesh(int pixelWidth, int pixelHeight, int meshWidth, int meshHeight) {
        super(pixelWidth, pixelHeight, meshWidth, meshHeight);
    }

    @Override
    public void makeVertices() {

        int x = pixelWidth;
        int y = pixelHeight;

        int count = vertices.length;

        for (int i = 1; i < count; i += 2) {
            vertices[i] = y - vertices[i];
        }
    }
}
