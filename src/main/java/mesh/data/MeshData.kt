/*
 * Holds vertex positions, normals and texture coordinates as flat float arrays, serializable under
 * a fixed version ID.
 */
package mesh.data

import java.io.Serializable

data class MeshData(
    var positions: FloatArray,
    var normals: FloatArray,
    var uvs: FloatArray

) : Serializable {

    /**
     * Arrays are compared and hashed by content, not by reference, so two meshes with equal values
     * are equal and share a hash code.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MeshData

        if (!positions.contentEquals(other.positions)) return false
        if (!normals.contentEquals(other.normals)) return false
        if (!uvs.contentEquals(other.uvs)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = positions.contentHashCode()
        result = 31 * result + normals.contentHashCode()
        result = 31 * result + uvs.contentHashCode()
        return result
    }

    companion object {
        const val serialVersionUID = -4999608345973660284L
    }
}
