// Stand-in for a small vector math library's 3-space vector (package vecmath; no registry serves it): plain float x, y, z.
package vecmath;

public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3 setTo(Vector3 other) {
        return set(other.x, other.y, other.z);
    }
}
