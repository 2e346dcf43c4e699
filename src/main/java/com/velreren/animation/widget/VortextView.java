package com.velreren.animation.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.animation.mesh.FlowAwayMeshHide;
import com.velreren.animation.mesh.MeshBuilder;
import com.velreren.animation.mesh.MeshVertices;
import com.velreren.animation.mesh.VortexMesh;
import com.velreren.animation.mesh.VortexMeshHide;

/**
 * Plays a mesh effect over an activity: a picture of the anchor view, laid over the activity's
 * content at the anchor's place, is drawn through a mesh (vortex in, vortex out, or flow away)
 * that the animation's progress bends; the overlay removes itself when the animation ends.
 */
public class VortextView extends View {

    /** Segments of the mesh grid along each side. */
    private static final int MESH_SEGMENTS = 20;

    private final Bitmap bitmap;
    private final MeshVertices mesh;

    private VortextView(Context context, Bitmap bitmap, MeshVertices mesh) {
        super(context);
        this.bitmap = bitmap;
        this.mesh = mesh;
    }

    /**
     * Shows the builder's mesh effect on its anchor view over the activity's content, for the
     * builder's duration; the listener hears the animation's start and end. Does nothing when the
     * anchor has no size yet or the activity has no content view.
     */
    public static void showMesh(Activity activity, MeshBuilder builder, Animator.AnimatorListener listener) {
        final View anchor = builder.anchor;
        if (activity == null || anchor == null || anchor.getWidth() <= 0 || anchor.getHeight() <= 0) {
            return;
        }
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        int width = anchor.getWidth();
        int height = anchor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        anchor.draw(new Canvas(bitmap));

        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int[] contentLocation = new int[2];
        content.getLocationOnScreen(contentLocation);
        int left = anchorLocation[0] - contentLocation[0];
        int top = anchorLocation[1] - contentLocation[1];

        MeshVertices mesh = createMesh(builder, width, height, left, top);
        final VortextView view = new VortextView(activity, bitmap, mesh);
        if (builder.bgColor != 0) {
            view.setBackgroundColor(builder.bgColor);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        content.addView(view, lp);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(builder.duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.update((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * The mesh of the builder's type, in the overlay's own coordinates: vortexes turn about the
     * builder's centre point (given in the content's coordinates) or the anchor's centre; flow away
     * ends in the builder's dismiss rectangle or, without one, at the anchor's bottom centre.
     */
    private static MeshVertices createMesh(MeshBuilder builder, int width, int height, int left, int top) {
        float centerX = width / 2f;
        float centerY = height / 2f;
        if (builder.center != null) {
            centerX = builder.center[0] - left;
            centerY = builder.center[1] - top;
        }
        switch (builder.type) {
            case MeshBuilder.MESH_VORTEX_ROLE_IN: {
                VortexMesh mesh = new VortexMesh(width, height, MESH_SEGMENTS, MESH_SEGMENTS);
                mesh.setCenterPoint(centerX, centerY);
                return mesh;
            }
            case MeshBuilder.MESH_VORTEX_ROLE_OUT: {
                VortexMeshHide mesh = new VortexMeshHide(width, height, MESH_SEGMENTS, MESH_SEGMENTS);
                mesh.setCenterPoint(centerX, centerY);
                return mesh;
            }
            default: {
                FlowAwayMeshHide mesh = new FlowAwayMeshHide(width, height, MESH_SEGMENTS, MESH_SEGMENTS);
                int[] dest = builder.macOsDismissLocation;
                if (dest != null) {
                    mesh.setDestPoint(dest[0] - left, dest[1] - top, dest[2] - left, dest[3] - top);
                } else {
                    int x = width / 2;
                    mesh.setDestPoint(x, height, x, height);
                }
                return mesh;
            }
        }
    }

    private void update(float factor) {
        mesh.updateFactor(factor);
        mesh.makeVertices();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmapMesh(bitmap, mesh.getMeshWidth(), mesh.getMeshHeight(), mesh.getVertices(), 0, null, 0, null);
    }
}
