/*
 * Animates a fade-out swirl on a mesh. updateFactor turns a 0..1 progress into a twist angle, an
 * active radius and a shrink factor. makeVertices then rotates each original point about the
 * center, pulls it inward by that factor and writes the result into vertices. Call updateFactor
 * before makeVertices on each frame.
 */
package com.velreren.animation.mesh;

/**
 * 淡出
 */
public class VortexMeshHide extends VortexMesh {
    /**
     * Scale applied to each point's distance from the center. It equals 1 - progress, so at
     * progress 1 every moved point lands on the center.
     */
    float radiusFactor;
    /**
     * 当前进度， 0..1
     */
    float progress;
    /**
     * 1-progress
     */
    float remainingProgress;

    public VortexMeshHide(int centerX, int centerY, int meshWidth, int meshHeight) {
        super(centerX, centerY, meshWidth, meshHeight);
    }

    @Override
    public void makeVertices() {
        float rdx;
        float rdy;
        float dx;
        float dy;
        float radian;
        float distance;
        float delta;
        float swirlCenterX = this.centerX;
        float swirlCenterY = this.centerY;

        // Both arrays hold x,y pairs, so i steps by two. dy is taken as center minus y so that it
        // grows upward.
        for (int i = 0, n = vertices.length; i < n; i += 2) {
            dx = originVertices[i] - swirlCenterX;
            dy = swirlCenterY - originVertices[i + 1];
            distance = (float) Math.sqrt(dx * dx + dy * dy);

            // Until the radius reaches 1 no point moves, and vertices keeps its previous values.
            // Progress 0 gives radius 0.
            if (currentRadius < 1) {
                continue;
            }
            // Nearer points twist more: with swirlAngle -270 and currentRadius 100, a point at
            // distance 50 gets -540 and one at 200 gets -135.
            delta = swirlAngle * (currentRadius / distance);
            radian = angleOf((int) dx, (int) dy) + delta;

            if (Math.abs(dx) < 1.0f && Math.abs(dy) < 1.0f) {
                continue;
            }

            // The sum is treated as degrees: it is cut to whole degrees, wrapped to -359..359
            // (Java % keeps the sign), then converted to radians.
            radian = (float) (((int) radian % 360) * Math.PI / 180);
            {//渐隐的调整
                float temp = (distance * radiusFactor);
                distance = temp < 0 ? 0 : temp;
            }
            rdx = (float) (distance * Math.cos(radian));
            rdy = (float) (distance * Math.sin(radian));
            vertices[i] = rdx + swirlCenterX;
            vertices[i + 1] = swirlCenterY - rdy;
        }
    }

    @Override
    public void updateFactor(float factor) {
        this.progress = factor;
        // Progress 0 gives -180 degrees, 0.5 gives -270, and 1 gives -360.
        this.swirlAngle = (factor + 1f) * (-180f);
        this.currentRadius = maxRadius * factor;
        this.remainingProgress = 1 - factor;
        this.radiusFactor = remainingProgress;
    }
}
