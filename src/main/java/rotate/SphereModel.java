/*
 * Estimates viewing angles from a device rotation matrix by rotating a unit sphere of sample
 * points and projecting it into a 1000 by 1000 box centered at (500,500). transformVertices
 * rebuilds the sphere from a cached copy and maps every point through a base rotation and the
 * given matrix. computeRotation then measures distances from a fixed eye point at z = -1000 to the
 * poles, to the nearest sphere points and to a front marker. From these it derives a vertical
 * angle, a horizontal tilt and a roll. Because vertices are overwritten in place, each
 * computeRotation call rebuilds the sphere before use.
 */
package rotate;

import java.util.ArrayList;
import java.util.List;

import vecmath.Matrix4;
import vecmath.VectorMath;
import vecmath.Vector3;
import vecmath.Vector4;

// 模拟视图旋转的球面模型
public class SphereModel {
    /**
     * 11 latitude rings of 72 points each give 792 vertices. Index i*72+j is ring i at longitude
     * j*5 degrees.
     */
    private ArrayList<Vector3> vertices = new ArrayList<>(793);
    private Vector3 upPoint = new Vector3();
    private Vector3 downPoint = new Vector3();
    private Vector3 center = new Vector3();
    private Vector3 eye = new Vector3();
    private Vector3 north = new Vector3();
    private Vector3 south = new Vector3();
    private Vector3 front = new Vector3();
    private Vector3 top = new Vector3();
    private Vector3 bottom = new Vector3();
    private Vector3 left = new Vector3();
    private Vector3 right = new Vector3();
    private Matrix4 baseMatrix = new Matrix4();
    private Matrix4 viewMatrix = new Matrix4();
    private List<Vector3> allVertices = new ArrayList<>();
    private Vector4 tempVector = new Vector4();
    /**
     * Unit-sphere positions computed on the first build. Later builds copy from here instead of
     * recomputing trigonometry.
     */
    private ArrayList<Vector3> sphereCache = null;

    public SphereModel() {
        // Fixed rotation applied before the caller's matrix in every transform.
        this.baseMatrix.setRotation(0.0F, 0.0F, 1.0F, -1.0F);

        int i;
        for(i = 0; i < 792; ++i) {
            this.vertices.add(new Vector3());
        }

        // The vertices plus the north, south and front markers, which makes 795 points transformed
        // together.
        this.allVertices.addAll(this.vertices);
        this.allVertices.add(this.north);
        this.allVertices.add(this.south);
        this.allVertices.add(this.front);
    }

    /**
     * 生成球面模型
     */
    private void buildSphere() {
        int i;
        int j;
        this.north.set(0.0F, 0.0F, 1.0F);
        this.south.set(0.0F, 0.0F, -1.0F);
        if (this.sphereCache == null) {
            this.sphereCache = new ArrayList<>(792 + 1);
            // 球面顶点角度，纬度先测，从-75-75，经度从0-355
            // 顶点个数由【经度跨度】和【纬度跨度】决定
            for (i = 0; i < 11; ++i) { // 11 条纬线，每条 72 个点
                // Ring i = 0..10 maps to latitudes -75..75 in 15-degree steps; for example, ring 5
                // is the equator at 0.
                int lat = (i - 5) * 15; // 上向为正，下向为负
                float hF = (float) Math.cos(lat * 0.017453292F);
                // cos(90 - lat) equals sin(lat), so z is the height on the unit sphere, for
                // example about 0.97 at lat 75.
                float z = (float) Math.cos((90 - lat) * 0.017453292F);
                for (j = 0; j < (360 / 5); ++j) {
                    double lon = j * 5 * 0.017453292F;
                    float sinV = (float) Math.sin(lon);
                    float cosV = (float) Math.cos(lon);
                    Vector3 v = new Vector3(sinV * hF * 1.0F, -cosV * hF * 1.0F, z * 1.0F);
                    this.sphereCache.add(v);
                    this.vertices.get(i * 72 + j).setTo(v);
                }
            }
        } else {
            for (i = 0; i < this.vertices.size(); ++i) {
                this.vertices.get(i).setTo(this.sphereCache.get(i));
            }
        }

        // Vertex 360 is ring 5, longitude 0, which is about (0, -1, 0) before transformation;
        // front marks that equator point.
        this.front.setTo(this.vertices.get(360));
    }

    /**
     * 计算旋转模型并获取当前球面欧拉角
     *
     * @param matrix 三维转动矩阵
     * @param mode   转动的模式
     * @param out    长度为3的数组，会写入以下数据：
     *               index 0: 垂直角度；index 1: 水平角度（-90 ~ 90）；index 2: roll
     */
    public void computeRotation(Matrix4 matrix, int mode, float[] out) {
        float bestDistance = 3.4028235E38F;
        int best = 0;
        // Rebuilds and projects all points, so every distance below is measured in the 1000 by
        // 1000 box.
        this.transformVertices(matrix, mode);
        Vector3 target = this.south;
        this.eye.set(500.0F, 500.0F, -1000.0F);
        this.center.set(500.0F, 500.0F, 0.0F);
        float d2l = VectorMath.distance(this.eye, this.south);
        float d2r = VectorMath.distance(this.eye, this.north);
        float cl = VectorMath.distance(this.center, this.south);
        float ce = VectorMath.distance(this.center, this.eye);
        float es = VectorMath.distance(this.south, this.eye);
        float cosAlpha = VectorMath.cosineOf(cl, ce, es);
        float alpha = VectorMath.vertexAngle(es, cosAlpha);
        // The triangle of center, south pole and eye gives an angle in radians; converted to
        // degrees and offset by 90, it becomes the tilt.
        float horizontal = alpha * 57.29578F - 90.0F; // 以北为转动角，确定转动的方向
        // The eye sits at z = -1000, so being farther from south than from north means the north
        // pole faces the eye, and the sign flips.
        if (d2l > d2r) {
            horizontal = -horizontal;
        }

        if (Float.isNaN(horizontal)) {
            horizontal = 0.0F;
        }

        this.eye.set(500.0F, 500.0F, -1000.0F);
        float vertical;
        int lastIdx;
        // Below 85 degrees of tilt the longitude comes from the nearest ring point; nearer the
        // poles that search is unreliable, so the front marker is used instead.
        if (Math.abs(horizontal) < 85.0F) {
            // 计算视点离哪个顶点最近
            for (lastIdx = 0; lastIdx < 792; ++lastIdx) {
                Vector3 v = this.vertices.get(lastIdx);
                // Only points on the half facing the eye (negative z after projection) are
                // candidates.
                if (v.z < 0.0F) {
                    float d = VectorMath.distance(this.eye, v);
                    if (d < bestDistance) {
                        best = lastIdx;
                        bestDistance = d;
                    }
                }
            }

            int right;
            int left;
            // Finds the two ring neighbours of the nearest point; at a ring start, left wraps to
            // best+71 (for example, best 0 gives right 1 and left 71).
            if (best % 72 == 0) {
                right = best + 1;
                left = best + ('H' - 1);
            } else {
                right = best + 1;
                if (right % 72 == 0) {
                    right = best - 1;
                    left = best - ('H' + 1);
                } else {
                    left = best - 1;
                }
            }

            // 插值所用的基准顶点距离及另一顶点距离，越界时沿用之前的距离值
            float baseDistance = cl;
            float otherDistance = ce;
            int baseIdx;
            if (right >= 0 && left >= 0 && right < 792 && left < 792) {
                float dr = VectorMath.distance(this.eye, this.vertices.get(right));
                float dl = VectorMath.distance(this.eye, this.vertices.get(left));
                float second;
                if (dr < dl) {
                    second = dr;
                    lastIdx = right;
                } else {
                    second = dl;
                    lastIdx = left;
                }

                // Makes the neighbour the base when it sits just before best along the ring,
                // including the wrap from a ring's first index to its last. Otherwise best is the
                // base, so the interpolated offset is added to the earlier longitude.
                if (lastIdx < best ? (best + 1) % 72 != 0 || lastIdx != left : best % 72 == 0 && lastIdx == left) {
                    baseDistance = second;
                    otherDistance = bestDistance;
                    baseIdx = lastIdx;
                } else {
                    baseDistance = bestDistance;
                    otherDistance = second;
                    baseIdx = best;
                }
            } else {
                baseIdx = 0;
                lastIdx = 0;
            }

            if (lastIdx <= 791 && lastIdx >= 0) {
                target = this.vertices.get(lastIdx);
            }

            // Gap between the nearest point and the chosen neighbour, the denominator of the
            // interpolation fraction.
            float span = VectorMath.distance(this.vertices.get(best), target);
            // Base longitude plus a fraction of one 5-degree step, shifted by 180. For example,
            // base index 365 is ring position 5, which is 25 degrees; with a quarter step this
            // gives 26.25 - 180 = -153.75 before normalizeAngle.
            vertical = VectorMath.normalizeAngle(baseIdx % 72 * 5.0F + 5.0F * (Math.cos(VectorMath.sideAngle(otherDistance,
                    VectorMath.cosineOf(baseDistance, otherDistance, span)))
                    * baseDistance / span) - 180.0D);
        } else {
            // 球南北半区要进行roll角度翻转。
            this.top.set(500.0F, 200.0F, 0.0F);
            // Four reference points 300 units above, below, left and right of the center, used to
            // find which quadrant the front marker lies in.
            this.bottom.set(500.0F, 800.0F, 0.0F);
            this.left.set(200.0F, 500.0F, 0.0F);
            this.right.set(800.0F, 500.0F, 0.0F);
            float dt = VectorMath.distance(this.front, this.top);
            float db = VectorMath.distance(this.front, this.bottom);
            float dl = VectorMath.distance(this.front, this.left);
            float dr = VectorMath.distance(this.front, this.right);
            float cf = VectorMath.distance(this.center, this.front);
            float ct = VectorMath.distance(this.center, this.top);
            float ft = VectorMath.distance(this.front, this.top);
            cosAlpha = VectorMath.cosineOf(cf, ct, ft);
            alpha = VectorMath.vertexAngle(ft, cosAlpha);
            vertical = -alpha * 57.29578F;
            // The nearer of top or bottom and of left or right picks the quadrant, mapping the
            // 0..90 angle onto a full circle.
            if (dt < db) {
                if (dl < dr) {
                    vertical = 360.0F - vertical;
                }
            } else if (dl < dr) {
                vertical += 180.0F;
            } else {
                vertical = 180.0F - vertical;
            }

            // Mirrors the result when the tilt is positive.
            if (horizontal > 0.0F) {
                vertical = 180.0F - vertical;
            }

            vertical = VectorMath.normalizeAngle((double) vertical);
        }

        if (Float.isNaN(vertical)) {
            vertical = 0.0F;
        }

        float roll;
        // Roll is only computed below 75 degrees of tilt; beyond that it is 0.
        if (Math.abs(horizontal) < 75.0F) {
            this.upPoint.set(500.0F, 200.0F, 0.0F);
            this.downPoint.set(500.0F, 800.0F, 0.0F);
            boolean upward;
            Vector3 dest;
            Vector3 pole;
            if (horizontal < 0.0F) {
                dest = this.downPoint;
                pole = this.north;
                upward = false;
            } else {
                dest = this.upPoint;
                pole = this.south;
                upward = true;
            }

            // dest sits 300 units above or below center, so r is always 300.
            float r = (float) Math.sqrt((double) ((dest.x - this.center.x)
                    * (dest.x - this.center.x) + (dest.y - this.center.y)
                    * (dest.y - this.center.y)));
            float l = (float) Math.sqrt((double) ((dest.x - pole.x)
                    * (dest.x - pole.x) + (dest.y - pole.y)
                    * (dest.y - pole.y)));
            float r_l = (float) Math.sqrt((double) ((this.center.x - pole.x)
                    * (this.center.x - pole.x) + (this.center.y - pole.y)
                    * (this.center.y - pole.y)));
            // Law of cosines for the angle at center between dest and the pole in the x-y plane. A
            // value of 1 or more, or NaN from a zero length, leaves roll at 0.
            float cosV = (r * r + r_l * r_l - l * l) / (r * 2.0F * r_l);
            if (cosV < 1.0F) {
                alpha = (float) Math.acos((double) cosV) * 57.29578F;
                float v;
                if (upward) {
                    v = dest.x - pole.x < 0.0F ? -alpha : alpha;
                } else {
                    v = dest.x - pole.x > 0.0F ? -alpha : alpha;
                }

                v = VectorMath.normalizeAngle((double) v);
                // Angles within 3 degrees of 0 snap to 0, and others round to half a degree; for
                // example, 12.3 becomes 12.5.
                if (v > 3.0F && v < 357.0F) {
                    roll = (float) Math.round((double) v / 0.5D) * 0.5F;
                } else {
                    roll = 0.0F;
                }
            } else {
                roll = 0.0F;
            }
        } else {
            roll = 0.0F;
        }

        if (Float.isNaN(roll)) {
            roll = 0.0F;
        }

        out[0] = vertical;
        out[1] = horizontal;
        out[2] = roll;
    }

    /**
     * 计算球面顶点变换到屏幕坐标后的位置
     *
     * @param matrix 三维转动矩阵
     * @param mode   转动的模式，2 为镜像，0、1、3 为常规，其他值不做变换
     */
    public void transformVertices(Matrix4 matrix, int mode) {
        int rotateMode = mode;
        // Vertices were overwritten by the previous transform, so they are reset to the unit
        // sphere first.
        this.buildSphere();
        // The viewing matrix is recomposed as identity times the base rotation times the caller's
        // matrix on every call.
        this.viewMatrix.setToIdentity().multiply(this.baseMatrix).multiply(matrix);
        switch (rotateMode) {
            case 0:
            case 1:
            case 3:
                for (Vector3 v : this.allVertices) {
                    // y and z are negated before rotation, and w = 0 treats each point as a
                    // direction.
                    this.tempVector.set(v.x, -v.y, -v.z, 0.0F);
                    this.tempVector.multiply(this.viewMatrix);
                    // Maps the range -1..1 to 0..1000 on x and y, for example x = 0.2 becomes 600,
                    // while z keeps its sign scaled by 500.
                    v.x = this.tempVector.x * 500.0F + 500.0F;
                    v.y = this.tempVector.y * 500.0F + 500.0F + 0.0F;
                    v.z = this.tempVector.z * 500.0F;
                }
                break;
            case 2:
                for (Vector3 v : this.allVertices) {
                    this.tempVector.set(v.x, -v.y, -v.z, 0.0F);
                    this.tempVector.multiply(this.viewMatrix);
                    // Mode 2 mirrors x and y about 500, for example 0.2 becomes 400.
                    v.x = -this.tempVector.x * 500.0F + 500.0F;
                    v.y = -this.tempVector.y * 500.0F + 500.0F + 0.0F;
                    v.z = this.tempVector.z * 500.0F;
                }
                break;
            // Unknown modes leave the points at their unit-sphere positions from buildSphere.
            default:
                break;
        }
    }
}
